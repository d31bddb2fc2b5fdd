package com.me.filestar.utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;

import com.me.filestar.listener.DialogInterfaceEx;

import java.util.Locale;

/**
 * Static helpers for dialogs, screen units and orientation, sizes, the keypad and the network.
 */
public class CommonUtils {

    /**
     * True when newDlg may replace oldDlg: always when there is no old dialog, otherwise only when
     * the new one's priority is higher.
     */
    public static boolean checkDialogPriorityRule(DialogInterfaceEx oldDlg, DialogInterfaceEx newDlg) {
        if (oldDlg == null) return true;

        return newDlg.getPriority() > oldDlg.getPriority();
    }

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Bytes as B, KB, MB or GB, e.g. 1536 gives "1.5 KB".
     */
    public static String getFormatSize(long size) {
        if (size < 1024) return size + " B";

        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /**
     * The current orientation as an ActivityInfo.SCREEN_ORIENTATION_* value, worked out from the
     * display rotation and whether the device is naturally portrait or landscape.
     */
    public static int getScreenOrientation(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        boolean rotated = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        boolean naturalPortrait = rotated ? dm.widthPixels > dm.heightPixels : dm.heightPixels > dm.widthPixels;

        switch (rotation) {
            case Surface.ROTATION_90:
                return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case Surface.ROTATION_180:
                return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            case Surface.ROTATION_270:
                return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            default:
                return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }

    /**
     * Does nothing when there is no context or no focused view.
     */
    public static void hideKeypad(Context context, View view) {
        if (context == null || view == null) return;

        Utility.hideKeyboard(true, context, view);
    }

    /**
     * True when the active network is a connected Wi-Fi network.
     */
    public static boolean isWifiState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
