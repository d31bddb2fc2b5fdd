/*
 * Keeps process-wide app state in static fields. onCreate records the package name and application
 * context, sets the restore flag, and registers a lifecycle callback that counts started
 * activities to keep appStatus current. The other static getters and setters let any component
 * share values such as a Bundle, a fragment id, the current sub-category, player, popup and
 * service flags, and a saved web view state. Because the fields are static, values last for the
 * life of the process. getGlobalApplicationContext returns null until onCreate has run.
 */
package com.me.filestar;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.HashMap;

public class GlobalApplication extends Application {
    public static String PACKAGE_NAME;

    private static Context applicationContext = null;

    public static enum AppStatus {
        BACKGROUND,             // application is in background
        RETURNED_TO_FOREGROUND, // application woke up from background to foreground
        FOREGROUND;             // app is in foreground, if it was already in foreground this remains foreground
    }

    private static Bundle bundle;
    private static boolean isRestoreProcess;
    private static boolean isNetworkPopup;
    private static int fragmentID;
    /**
     * Starts as FOREGROUND, so it reads FOREGROUND until the first activity start runs the
     * lifecycle callback.
     */
    private static AppStatus appStatus = AppStatus.FOREGROUND;
    private static boolean isPlayer = false;
    /**
     * Defaults to "ALL" until setPresentSubCategory replaces it.
     */
    private static String presentSubCategory = "ALL";

    private static boolean isServiceBind;

    /**
     * Public and shared by every caller; nothing in this class ever clears it, so entries stay
     * until a caller removes them.
     */
    public static HashMap<String, Parcelable> parcelableCache = new HashMap<>();
    /**
     * Public, so it can be written directly as well as through setIsShownDownloadScreen.
     */
    public static boolean isShownDownloadScreen = false;

    @Override
    public void onCreate() {
        super.onCreate();

        PACKAGE_NAME = getApplicationContext().getPackageName();
        applicationContext = getApplicationContext();
        // Set to true on each process start; callers clear it with setRestoreProcess(false).
        isRestoreProcess = true;

        // Without this registration appStatus would never leave its initial FOREGROUND value.
        registerActivityLifecycleCallbacks(new AppActivityLifecycleCallbacks());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    public static class AppActivityLifecycleCallbacks implements ActivityLifecycleCallbacks {

        /**
         * Number of activities between onActivityStarted and onActivityStopped, counted across the
         * whole app.
         */
        private int running = 0;

        public AppActivityLifecycleCallbacks() { }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

        @Override
        public void onActivityStarted(Activity activity) {
            running++;
            // Going from 0 to 1 started activity marks a return, including the very first launch.
            // When a second activity starts before the first stops, the count reaches 2 and the
            // status becomes FOREGROUND.
            if (running == 1) {
                appStatus = AppStatus.RETURNED_TO_FOREGROUND;
            } else if (running > 1) {
                appStatus = AppStatus.FOREGROUND;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) { }

        @Override
        public void onActivityPaused(Activity activity) { }

        @Override
        public void onActivityStopped(Activity activity) {
            running--;
            // Only a drop to zero changes the status. Going from 2 to 1 leaves the status
            // unchanged.
            if (running == 0) {
                appStatus = AppStatus.BACKGROUND;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

        @Override
        public void onActivityDestroyed(Activity activity) { }
    }

    public static Context getGlobalApplicationContext() {
        return applicationContext;
    }

    public static void setBundle(Bundle data) {
        bundle = data;
    }

    public static Bundle getBundle() {
        return bundle;
    }

    public static void setRestoreProcess(boolean isRestore) {
        isRestoreProcess = isRestore;
    }

    public static boolean getRestoreProcess() {
        return isRestoreProcess;
    }

    public static void setNetworkPopupOpen(boolean isOpen) {
        isNetworkPopup =  isOpen;
    }

    public static boolean getNetworkPopupOpen() {
        return isNetworkPopup;
    }

    public static int getFragmentByID() {
        return fragmentID;
    }

    public static void setFragmentByID(int fragmentId) {
        fragmentID = fragmentId;
    }

    public static AppStatus getAppStatus() {
        return appStatus;
    }

    /**
     * Instance method, unlike the other accessors. Comparing ordinals gives the same result as
     * comparing appStatus to RETURNED_TO_FOREGROUND directly.
     */
    public boolean isReturnedForground() {
        if (appStatus.ordinal() == GlobalApplication.AppStatus.RETURNED_TO_FOREGROUND.ordinal() ) {
            return true;
        }

        return false;
    }

    public static boolean isPlayerShow() {
        return isPlayer;
    }

    public static void setPlayerShow(boolean isShow) {
        isPlayer = isShow;
    }

    public static String getPresentSubCategory() {
        return presentSubCategory;
    }

    public static void setPresentSubCategory(String presentSubCategory) {
        GlobalApplication.presentSubCategory = presentSubCategory;
    }

    public static void setIsServiceBind(boolean isServiceBind) {
        GlobalApplication.isServiceBind = isServiceBind;
    }

    public static boolean isServiceBind() {
        return isServiceBind;
    }

    public static void setIsShownDownloadScreen(boolean isShownDownloadScreen) {
        GlobalApplication.isShownDownloadScreen = isShownDownloadScreen;
    }

    public static boolean isShownDownloadScreen() {
        return isShownDownloadScreen;
    }

    private static Bundle webViewState = null;
    public static void setWebViewState(Bundle state) {
        GlobalApplication.webViewState = state;
    }

    public static Bundle getWebViewState() {
        return GlobalApplication.webViewState;
    }
}
