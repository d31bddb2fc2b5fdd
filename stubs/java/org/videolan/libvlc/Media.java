/*
 * Stand-in for LibVLC (org.videolan.android:libvlc-all 3.1.12), whose native engine cannot load
 * here. It decodes nothing; see MediaPlayer for what it does instead.
 */
package org.videolan.libvlc;

import android.net.Uri;

import java.io.File;

/**
 * A media location. It is opened by MediaPlayer.play(), as LibVLC does, not here.
 */
public class Media {

    private final Uri mUri;

    public Media(LibVLC libVLC, Uri uri) {
        mUri = uri;
    }

    /**
     * The local file behind a plain path or a file:// URI, or null for any other scheme (a stream).
     */
    File getLocalFile() {
        String scheme = mUri.getScheme();
        if (scheme == null || scheme.equals("file"))
            return new File(mUri.getPath());
        return null;
    }
}
