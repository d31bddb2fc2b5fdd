/*
 * Wraps android.util.Log so every message is logged under a tag that starts with a fixed app
 * prefix, and splits long messages into several log calls. printLongLog picks the level from an
 * android.util.Log priority constant and sends each piece through the matching wrapper below.
 */
package com.me.filestar.utility;

import android.util.Log;

public class AppLog {
    /**
     * Joined to each caller tag, so the tag "Main" is logged as "filestar_Main".
     */
    private static final String TAG = "filestar_";

    public static void v(String tag, String msg) {
        Log.v(TAG + tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(TAG + tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(TAG + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(TAG + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG + tag, msg);
    }

    public static void printLongLog(int priority, String tag, String msg) {
        // Messages above 3000 characters are cut into slices of at most that size; 7000 characters
        // give the slices 0-3000, 3000-6000 and 6000-7000.
        int maxLogSize = 3000;
        int length = msg.length();

        if(length > maxLogSize) {
            for (int i = 0; i <= length / maxLogSize; i++) {
                int start = i * maxLogSize;
                int end = (i + 1) * maxLogSize;
                end = end > length ? length : end;

                // Priorities other than the five checked here, such as Log.ASSERT, log nothing.
                if (priority == Log.VERBOSE)
                    AppLog.v(tag, msg.substring(start, end));
                else if (priority == Log.DEBUG)
                    AppLog.d(tag, msg.substring(start, end));
                else if (priority == Log.INFO)
                    AppLog.i(tag, msg.substring(start, end));
                else if (priority == Log.WARN)
                    AppLog.w(tag, msg.substring(start, end));
                else if (priority == Log.ERROR)
                    AppLog.e(tag, msg.substring(start, end));
            }
        } else {
            if (priority == Log.VERBOSE)
                AppLog.v(tag, msg);
            else if (priority == Log.DEBUG)
                AppLog.d(tag, msg);
            else if (priority == Log.INFO)
                AppLog.i(tag, msg);
            else if (priority == Log.WARN)
                AppLog.w(tag, msg);
            else if (priority == Log.ERROR)
                AppLog.e(tag, msg);
        }
    }

}
