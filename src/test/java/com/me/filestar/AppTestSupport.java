package com.me.filestar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.me.filestar.data_source.CashingData;
import com.me.filestar.data_source.Preferences;
import com.me.filestar.data_source.UserInfo;
import com.me.filestar.db.DBManager;
import com.me.filestar.struct.ConfigInfo;
import com.me.filestar.utility.FileUtil;
import com.me.filestar.global.LoginState;
import com.me.filestar.network.RetrofitCreator;
import com.me.filestar.service.ServiceDownloader;
import com.me.filestar.ui.intro.IntroActivity;
import com.me.filestar.ui.player.PlayerFragment;
import com.me.filestar.utility.popup.BasePopup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.StubServer;

/**
 * Test helper: starts the app the way Android does (launcher or VIEW intent to IntroActivity, then
 * the intent it starts), binds the real download service, and runs the API stand-in.
 */
public final class AppTestSupport {

    public static final String USER_JSON =
            "{\"id\":\"demo_user\",\"uid\":\"1001\",\"nickname\":\"데모\",\"auth_key\":\"AK1001\"}";

    private AppTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clears the app's process-wide singletons, as a new process would have them. */
    public static void newProcess() throws Exception {
        // a device's shared storage, where getExternalMediaDirs() lies (Robolectric has none)
        ShadowEnvironment.addExternalDir("storage");
        for (File file : new File(FileUtil.getMediaFolder(app())).listFiles()) {
            file.delete();
        }
        Field roots = FileProvider.class.getDeclaredField("sCache"); // a new process reads the roots anew
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        DBManager.manager = null;
        GlobalApplication.setPlayerShow(false);
        CashingData.getInstance().clear();
        Field player = PlayerFragment.class.getDeclaredField("fragment");
        player.setAccessible(true);
        player.set(null, null);
    }

    /** Starts the stand-in API server (file port 5588, as the app's grid downloader asks). */
    public static StubServer startServer() throws Exception {
        StubServer server = new StubServer(new File(StubServer.DEFAULT_DATA));
        server.start(0, 5588);
        System.setProperty(RetrofitCreator.BASE_URL_PROPERTY, server.getBaseUrl());
        return server;
    }

    /**
     * Lets the work the app has under way (server calls, transfers and what their callbacks start)
     * end inside this test: Robolectric keeps the main looper, so a callback arriving later would
     * run in the next test, on this test's activities and the process-wide flags they set.
     */
    private static void settle() throws Exception {
        Field client = RetrofitCreator.class.getDeclaredField("mClient");
        client.setAccessible(true);
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) client.get(null)).dispatcher();
        long end = System.currentTimeMillis() + 30000;
        for (int quiet = 0; quiet < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            idle(1100);
            boolean transferring = Thread.getAllStackTraces().values().stream().flatMap(java.util.Arrays::stream)
                    .anyMatch(frame -> frame.getClassName().startsWith("com.me.filestar.downloader")
                            || frame.getClassName().startsWith("kr.co.icoxs"));
            quiet = calls.runningCallsCount() > 0 || transferring ? 0 : quiet + 1;
        }
    }

    /** Ends a test that ran the stand-in: the app's work under way ends first, then the server. */
    public static void stopServer(StubServer server) throws Exception {
        settle();
        if (server != null) server.stop();
    }

    /** Stores the user as the login page's bridge call does, through LoginState. */
    public static void logIn() {
        UserInfo user = new com.google.gson.Gson().fromJson(USER_JSON, UserInfo.class);
        user.setLoginState(true);
        Preferences.setUserInfo(app(), user);
        LoginState.getInstance().loadUserInfo();
    }

    /** Lets bindService hand out the real ServiceDownloader's binder, as Android would. */
    public static ServiceDownloader bindableService() {
        ServiceDownloader service = Robolectric.buildService(ServiceDownloader.class).create().get();
        Intent intent = new Intent(app(), ServiceDownloader.class);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app(), ServiceDownloader.class), service.onBind(intent));
        return service;
    }

    /** IntroActivity from the given intent, its splash, then the MainActivity it starts. */
    public static ActivityController<MainActivity> launchController(Intent introIntent) {
        bindableService();
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class, introIntent).setup();
        idle(600);
        Intent next = shadowOf(app()).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        intro.pause().stop().destroy(); // the finished splash goes, as Android ends it
        idle(100);
        // drop what the start asked for (the WRITE_SETTINGS panel), so tests see only their own
        while (shadowOf(app()).getNextStartedActivity() != null) { }
        return main;
    }

    public static ActivityController<MainActivity> launchController() {
        return launchController(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    public static MainActivity launch(Intent introIntent) {
        return launchController(introIntent).get();
    }

    public static MainActivity launch() {
        return launchController().get();
    }

    /** The settings as a new LoginState reads them from storage. */
    public static ConfigInfo freshConfig() throws Exception {
        Field instance = LoginState.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        return LoginState.getInstance().getConfigInfo();
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits (up to the limit) for work on other threads, running the main looper meanwhile. */
    public static boolean waitFor(java.util.function.BooleanSupplier done, long limitMs) throws InterruptedException {
        long end = System.currentTimeMillis() + limitMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(10);
            idle(10);
        }
        return true;
    }

    /** The text of the last toast the app showed (its own toast layout). */
    public static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null
                : ((android.widget.TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    public static NavController nav(MainActivity main) {
        return Navigation.findNavController(main, R.id.nav_host_fragment);
    }

    /** The id of the screen the main screen shows now. */
    public static int destination(MainActivity main) {
        return nav(main).getCurrentDestination().getId();
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Plays a certificate error on web's page, presses the button of the popup that the screen
     * shows for it, and returns what the page's handler was told ("proceed" or "cancel").
     */
    public static String answerCertificateError(FragmentActivity activity, WebView web) {
        StringBuilder answer = new StringBuilder();
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override public void proceed() { answer.append("proceed"); }
            @Override public void cancel() { answer.append("cancel"); }
        }, null);
        idle(100);
        DialogFragment popup = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(BasePopup.TAG);
        if (popup == null) {
            throw new AssertionError("no popup for the certificate error: the page waits for its answer");
        }
        popup.getDialog().findViewById(R.id.popup_confirm).performClick();
        return answer.toString();
    }
}
