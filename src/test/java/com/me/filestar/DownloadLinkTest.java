package com.me.filestar;

import static com.me.filestar.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.me.filestar.data_source.DownloadInfo;
import com.me.filestar.data_source.Preferences;
import com.me.filestar.db.DBManager;
import com.me.filestar.define.Define;
import com.me.filestar.global.LoginState;
import com.me.filestar.js.JSInterface;
import com.me.filestar.service.ServiceConnectionDownloader;
import com.me.filestar.struct.ConfigInfo;
import com.me.filestar.ui.intro.IntroActivity;
import com.me.filestar.ui.login.LoginActivity;
import com.me.filestar.ui.screen_lock.LockScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Collections;
import java.util.function.Consumer;

import stubserver.StubServer;

/** A filestar://download link through lock, login, d_file and the database to the download screen. */
@RunWith(RobolectricTestRunner.class)
public class DownloadLinkTest {

    /** data.json: file 7002 of board 5001. */
    private static final String MD5 = "6777a75795588be0998644fcc0ff538d";

    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        newProcess();
        mServer = startServer();
        mServer.setRateKbPerSec(1); // the file takes 20 s: the download is still running when checked
    }

    @After
    public void tearDown() throws Exception {
        stopServer(mServer);
    }

    /** The link as a browser hands it to Android, resolved through the manifest. */
    private static Intent link(String fileIdx) {
        // The manifest must route this URI to IntroActivity. Setting that class explicitly makes
        // launch start the same activity.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("filestar://download?board_idx=5001&file_idx=" + fileIdx));
        ResolveInfo target = app().getPackageManager().resolveActivity(intent, 0);
        assertEquals(IntroActivity.class.getName(), target.activityInfo.name);
        return intent.setClassName(app(), target.activityInfo.name);
    }

    private static void setLock() {
        ConfigInfo config = LoginState.getInstance().getConfigInfo();
        config.setPassword("1234");
        LoginState.getInstance().updateConfigInfo(config);
    }

    /** Runs the screen that main started for a result, lets the user act there, returns its result to main. */
    private static <T extends Activity> void answer(MainActivity main, Class<T> screen, Consumer<T> user) {
        // The screen must have been started for a result, so its request intent can be replayed
        // into a real activity and the result code handed back with a null data intent. The idle
        // calls let the screen finish, then let main act on the result.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(screen.getName(), request.intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, request.intent).setup().get();
        user.accept(activity);
        idle(100);
        assertTrue(activity.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(activity).getResultCode(), null);
        idle(100);
    }

    private static void unlock(LockScreenActivity lock) {
        // Taps 1, 2, 3, 4, the password that setLock stores.
        for (int id : new int[]{R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4}) {
            lock.findViewById(id).performClick();
        }
    }

    private static void loginOnPage(LoginActivity login) {
        WebView web = login.findViewById(R.id.web_view_login);
        ((JSInterface) shadowOf(web).getJavascriptInterface(Define.JAVA_SCRIPT_HANDLER)).setUserInfo(USER_JSON);
    }

    private static boolean nothingRequested() {
        // An empty download list means no d_file reply has been stored yet.
        return DBManager.getInstance(app()).getDownloadList().isEmpty();
    }

    /** d_file answered: the row is stored and the download screen, given its md5, downloads it. */
    private static void assertDownloadStarted(MainActivity main) throws InterruptedException {
        // Waits up to 10 s for the download destination, which must carry exactly this file's md5
        // in hash_list. It then checks that the stored row is file 7002, that the service is
        // downloading with bytes already on disk, and that the stored link has been cleared.
        NavController nav = Navigation.findNavController(main, R.id.nav_host_fragment);
        assertTrue(waitFor(() -> nav.getCurrentDestination().getId() == R.id.navigation_download, 10000));
        assertEquals(Collections.singletonList(MD5),
                nav.getCurrentBackStackEntry().getArguments().getStringArrayList("hash_list"));
        DownloadInfo row = DBManager.getInstance(app()).getDownloadInfo(MD5, false);
        assertEquals("7002", row.getFileNo());
        ServiceConnectionDownloader service = main.getDownloaderServiceConnect();
        File saved = new File(row.getSavedPath());
        assertTrue(waitFor(() -> service.isDownloading() && saved.length() > 0, 10000));
        assertNull(Preferences.getBoardIdxForDownload(app()));
        // pause it, so that none of it runs on into the next test
        service.stop();
        assertTrue(waitFor(() -> !service.isDownloading(), 10000));
    }

    @Test
    public void linkWhenLoggedInFetchesFileStoresRowAndDownloadsIt() throws Exception {
        logIn();
        MainActivity main = launch(link("7002"));
        assertDownloadStarted(main);
    }

    @Test
    public void lockedLinkWaitsForUnlockThenResumesTheStoredLink() throws Exception {
        logIn();
        setLock();
        MainActivity main = launch(link("7002"));
        // While locked, nothing is fetched. The link waits in Preferences with its file index
        // until the lock screen is answered.
        idle(500);
        assertTrue(nothingRequested());
        assertEquals("7002", Preferences.getBoardIdxForDownload(app()).getFileIdx());

        answer(main, LockScreenActivity.class, DownloadLinkTest::unlock);
        assertDownloadStarted(main);
    }

    @Test
    public void loggedOutLinkOpensLoginAndResumesTheStoredLinkOnceLoggedIn() throws Exception {
        // When logged out, the link is held back until answer replays LoginActivity and a user
        // logs in on its page.
        MainActivity main = launch(link("7002"));
        idle(500);
        assertTrue(nothingRequested());

        answer(main, LoginActivity.class, DownloadLinkTest::loginOnPage);
        assertDownloadStarted(main);
    }

    @Test
    public void lockedLinkWhenLoggedOutAsksForLoginAfterUnlock() {
        setLock();
        MainActivity main = launch(link("7002"));
        // Unlocking alone is not enough when logged out. The next screen requested is login,
        // nothing has been fetched, and the link stays stored.
        answer(main, LockScreenActivity.class, DownloadLinkTest::unlock);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertTrue(nothingRequested());
        assertNotNull(Preferences.getBoardIdxForDownload(app()));
    }

    @Test
    public void linkToUnknownFileShowsServerMessageAndStaysHome() throws Exception {
        logIn();
        // File 9999 is not in the server's data. The reply's message shows as a toast, and no row
        // or navigation follows.
        MainActivity main = launch(link("9999"));
        assertTrue(waitFor(() -> "존재하지 않는 파일입니다.".equals(lastToast()), 10000));
        assertTrue(nothingRequested());
        assertEquals(R.id.navigation_home,
                Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId());
    }
}
