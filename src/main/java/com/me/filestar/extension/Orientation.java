package com.me.filestar.extension;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Watches the device's physical orientation through the orientation sensor and reports whether it
 * is held in landscape (rotated about 90 or 270 degrees) or portrait.
 */
public class Orientation {

    public interface Listener {
        void onOrientationChanged(boolean isLandscape);
    }

    private final OrientationEventListener mEventListener;
    private Listener mListener;

    public Orientation(Context context) {
        mEventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN || mListener == null) return;
                // 45..135 and 225..315 degrees are the two landscape quadrants.
                boolean isLandscape = (degrees > 45 && degrees < 135) || (degrees > 225 && degrees < 315);
                mListener.onOrientationChanged(isLandscape);
            }
        };
    }

    public void startListening(Listener listener) {
        mListener = listener;
        mEventListener.enable();
    }

    /**
     * Safe to call when listening never started.
     */
    public void stopListening() {
        mEventListener.disable();
        mListener = null;
    }
}
