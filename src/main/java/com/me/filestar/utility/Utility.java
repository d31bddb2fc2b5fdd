/*
 * Static helpers over Android system services: showing or hiding the soft keyboard, music stream
 * volume as raw steps or as a percentage, screen brightness, moving between navigation
 * destinations, a short vibration, and the auto-rotate setting. Every volume method works on
 * STREAM_MUSIC, and the percentage helpers convert through the stream's maximum step count.
 */
package com.me.filestar.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.me.filestar.R;

public class Utility {

    public static void hideKeyboard(boolean hide, Context context, View view) {
        if (hide) { // 키보드 숨기기
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else { // 키보드 보이기
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        }
    }

    // 시스템 볼륨(미디어) 가져오기
    public static int getSystemMaxVolume(Context context) {
        AudioManager audom = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audom.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        return maxVolume;
    }

    public static int getSystemVolume(Context context) {
        AudioManager audom = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audom.getStreamVolume(AudioManager.STREAM_MUSIC);

        return currentVolume;
    }

    public static int getSystemVolumePercent(Context context) {
        int maxVolume = getSystemMaxVolume(context);
        int currentVolume = getSystemVolume(context);
        // A zero or negative maximum is reported as 100 so that no division by zero happens.
        // Otherwise, 7 of 15 steps gives 46.
        if(maxVolume <= 0) return 100; // 받아올 최대볼륨값이 없는 경우 100으로 처리

        return (int) ((currentVolume / (float) maxVolume) * 100.0);
    }

    // 시스템 볼륨 설정
    public static void setSystemVolumePercent(Context context, int percent) {
        AudioManager audom = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audom.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The percent is mapped to a step count, truncated toward zero and raised to at least 0.
        // For example, 50 percent of 15 steps is 7.5, which is set as 7. FLAG_PLAY_SOUND plays a
        // feedback sound.
        percent = Math.max((int) ((float) (percent / 100.0) * maxVolume), 0);
        audom.setStreamVolume(AudioManager.STREAM_MUSIC, percent, AudioManager.FLAG_PLAY_SOUND);
    }

    // 시스템 MUTE
    public static void setSystemVolumeMute(Context context, boolean bMute) {
        AudioManager audom = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        audom.setStreamMute(AudioManager.STREAM_MUSIC, bMute);
    }

    public static boolean isSystemVolumeMute(Context context) {
        int currentVolume = getSystemVolume(context);
        // Mute is judged only by whether the current step level is zero or less.
        if(currentVolume <= 0) return true;
        else return false;
    }

    // Brightness
    public static int getCurrentBrightness(Context context) {
        ContentResolver cResolver = context.getContentResolver();
        int nBright = 0;
        try {
            // If the setting is missing, the result stays 0.
            nBright = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return nBright;
    }

    public static void setBrightness(Context context, int nBright) {
        // Values are clamped to 0..255, the range of the brightness setting. Writing this setting
        // needs the permission to write system settings.
        if(nBright < 0) nBright = 0;
        else if(nBright > 255) nBright = 255;

        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, nBright);
    }

    // Fragment
    public static void moveFragment(View view, int navigationId, Bundle args, boolean bPopCurrent) {
        if(view == null) return;
        // The pop runs before the navigation, so the new destination replaces the current one on
        // the back stack instead of going on top of it.
        if(bPopCurrent) Navigation.findNavController(view).popBackStack();
        if(args == null) Navigation.findNavController(view).navigate(navigationId);
        else Navigation.findNavController(view).navigate(navigationId, args);
    }

    public static void moveFragmentEx(FragmentActivity fragmentActivity, int navigationId, Bundle args) {
        // The activity must hold a NavHostFragment with the id nav_host_fragment. Any other result
        // fails the cast or the next call.
        NavHostFragment navHostFragment = (NavHostFragment) fragmentActivity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        NavController navController = navHostFragment.getNavController();
        if(args == null) navController.navigate(navigationId);
        else navController.navigate(navigationId, args);
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // From Android 10, a predefined click effect plays after any running vibration is
        // cancelled. Older versions vibrate for 100 ms.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            VibrationEffect vibrationEffect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK);
            // it is safe to cancel other vibrations currently taking place
            vibrator.cancel();
            vibrator.vibrate(vibrationEffect);
        } else {
            vibrator.vibrate(100);
        }
    }

    public static boolean isLockRotation(Context context) {
        boolean bAutoRotation = false;

        try {
            // A value of 1 means auto-rotate is on. A missing setting counts as off, so the method
            // then reports rotation as locked.
            bAutoRotation = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
        } catch (Settings.SettingNotFoundException e) {

        }

        return !bAutoRotation;
    }
}
