/*
 * Stand-in for LibVLC (org.videolan.android:libvlc-all 3.1.12), whose native engine cannot load
 * here. It decodes nothing; see MediaPlayer for what it does instead.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;

/**
 * The engine instance. The options (subtitle encoding, video output) have nothing to act on here.
 */
public class LibVLC {

    public LibVLC(Context context, ArrayList<String> options) {
    }

    public String version() {
        return "3.1.12 stand-in (decodes nothing)";
    }

    public void release() {
    }
}
