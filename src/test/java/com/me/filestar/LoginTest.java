/*
 * Covers logging in through LoginActivity's WebView, with the test playing the site's login page
 * by calling setUserInfo on the registered JSInterface. The resulting state is checked in
 * LoginState, Preferences and MainActivity's menu. A StubServer is created for each test after
 * newProcess. Results from LoginActivity are handed back to MainActivity with receiveResult. Also
 * covers backing out without logging in, the certificate error popup, and logging out from the
 * menu while a download runs.
 */
package com.me.filestar;

import static com.me.filestar.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.me.filestar.data_source.Preferences;
import com.me.filestar.data_source.UserInfo;
import com.me.filestar.define.Define;
import com.me.filestar.global.LoginState;
import com.me.filestar.js.JSInterface;
import com.me.filestar.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;


import stubserver.StubServer;

/** The web login hands the user over through the bridge; logout from the menu. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** What the site's login page passes to FILESTAR_HANDLER.setUserInfo (the user of data.json). */
    private static final String PAGE_USER =
            "{\"id\":\"demo_user\",\"uid\":\"1001\",\"nickname\":\"데모\",\"auth_key\":\"ak1001demo\"}";

    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        newProcess();
        mServer = startServer();
    }

    @After
    public void tearDown() throws Exception {
        stopServer(mServer);
    }

    /** Opens the menu and taps its login button: the login screen the main screen started for a result. */
    private static ShadowActivity.IntentForResult tapMenuLogin(MainActivity main) {
        // The menu must be open before btn_login can be tapped. The returned record holds the
        // intent started for a result.
        main.findViewById(R.id.img_main_menu).performClick();
        main.findViewById(R.id.btn_login).performClick();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private static String welcome(MainActivity main) {
        // Opens the menu each time, so txt_welcome is read from the drawer as currently shown.
        main.findViewById(R.id.img_main_menu).performClick();
        return ((TextView) main.findViewById(R.id.txt_welcome)).getText().toString();
    }

    @Test
    public void loginPageHandsUserToBridgeAndMenuShowsThem() {
        MainActivity main = launch();
        ShadowActivity.IntentForResult request = tapMenuLogin(main);
        assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
        WebView web = login.findViewById(R.id.web_view_login);
        assertEquals(Define.SITE_URL.loginUrl(), shadowOf(web).getLastLoadedUrl());
        ((JSInterface) shadowOf(web).getJavascriptInterface(Define.JAVA_SCRIPT_HANDLER)).setUserInfo(PAGE_USER);
        idle(100);

        LoginState state = LoginState.getInstance();
        assertTrue(state.isLogin());
        assertEquals("1001", state.getUID());
        assertEquals("ak1001demo", state.getAuthKey());
        UserInfo stored = Preferences.getUserInfo(app());
        assertEquals("데모", stored.getNickname());
        assertTrue(stored.loginState());
        assertTrue(login.isFinishing());
        assertEquals(Define.ACTIVITY_RESULT.login_ok.get(), shadowOf(login).getResultCode());

        // MainActivity gets only the result code, with a null intent.
        shadowOf(main).receiveResult(request.intent, shadowOf(login).getResultCode(), null);
        idle(100);
        // The welcome line shows the nickname followed by the id in parentheses, and the login
        // button is hidden.
        assertEquals("데모 ( demo_user )", welcome(main));
        assertEquals(android.view.View.GONE, main.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void leavingTheLoginPageWithoutLoggingInStoresNothing() {
        MainActivity main = launch();
        ShadowActivity.IntentForResult request = tapMenuLogin(main);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
        // Going back without a user cancels: RESULT_CANCELED, not logged in, and no stored user.
        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertFalse(LoginState.getInstance().isLogin());
        assertNull(Preferences.getUserInfo(app()));
        assertEquals(main.getString(R.string.login_guide), welcome(main));
    }

    @Test
    public void certificateErrorOnTheLoginPageShowsAPopupWhichCancelsTheLoad() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebView web = login.findViewById(R.id.web_view_login);
        // The popup's expected answer is cancel, so the page load does not go on.
        assertEquals("cancel", answerCertificateError(login, web));
    }

    @Test
    public void menuLogoutClearsLoginStopsRunningDownloadAndLogsOutOfSite() throws Exception {
        logIn();
        mServer.setRateKbPerSec(4); // the 1 MB file keeps downloading for minutes
        MainActivity main = launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("filestar://download?board_idx=5001&file_idx=7001")));
        // Waits until the downloader service connection reports a transfer in progress.
        assertTrue(waitFor(() -> main.getDownloaderServiceConnect().isDownloading(), 10000));

        main.findViewById(R.id.img_main_menu).performClick();
        main.findViewById(R.id.btn_logout).performClick();
        assertFalse(LoginState.getInstance().isLogin());
        // Logout clears both the in-memory state and the stored login flag, stops the running
        // download, and loads the site logout URL in the menu drawer's WebView.
        assertFalse(Preferences.getLoginState(app()));
        assertTrue(waitFor(() -> !main.getDownloaderServiceConnect().isDownloading(), 10000));
        assertEquals(main.getString(R.string.login_guide), welcome(main));
        WebView menuWeb = main.getSupportFragmentManager().findFragmentById(R.id.menu_drawer)
                .requireView().findViewById(R.id.web_view);
        assertEquals(Define.SITE_URL.logoutUrl(), shadowOf(menuWeb).getLastLoadedUrl());
    }
}
