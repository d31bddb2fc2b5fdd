/*
 * Stand-in for LibVLC (org.videolan.android:libvlc-all 3.1.12), whose native engine cannot load
 * here. It decodes nothing; see MediaPlayer for what it does instead.
 */
package org.videolan.libvlc;

import android.view.SurfaceView;
import android.view.TextureView;

/**
 * A player's video output. Nothing is drawn: attaching and detaching only tell the callbacks that
 * the surfaces were created or destroyed, and no video layout is ever reported, as no video size
 * is known.
 */
public interface IVLCVout {

    interface Callback {
        void onSurfacesCreated(IVLCVout vlcVout);

        void onSurfacesDestroyed(IVLCVout vlcVout);
    }

    interface OnNewVideoLayoutListener {
        void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);
    }

    void setVideoView(TextureView videoTextureView);

    void setSubtitlesView(SurfaceView subtitlesSurfaceView);

    void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener);

    void detachViews();

    void addCallback(Callback callback);

    void removeCallback(Callback callback);
}
