/*
 * Turns touches on a view into horizontal swipe callbacks. onTouch feeds every MotionEvent to a
 * GestureDetector, whose nested listener checks each fling and calls onSwipeRight or onSwipeLeft
 * on the supplied TouchListener. Flings that are mostly vertical, or too short or too slow,
 * produce no callback and are reported as not handled.
 */
package com.me.filestar.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeWebviewTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public OnSwipeWebviewTouchListener(Context ctx, TouchListener listener) {
        gestureDetector = new GestureDetector(ctx, new GestureListener(listener));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns the detector's verdict, which for the down event is the value of onDown below;
        // that is what keeps the rest of the gesture coming to this listener.
        return gestureDetector.onTouchEvent(event);
    }

    private static final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Minimum horizontal travel in pixels and minimum horizontal speed in pixels per second
         * that a fling needs before it counts as a swipe.
         */
        private static final int DISTANCE_THRESHOLD = 30;
        private static final int VELOCITY_THRESHOLD = 30;

        private final TouchListener touchListener;

        GestureListener(TouchListener touchListener) {
            this.touchListener = touchListener;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event is required; returning false here would stop later move and
            // up events from reaching the detector, so onFling would never run.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Only flings that move farther sideways than up or down count. For example, dx =
                // -80, dy = 20 and velocityX = -500 pass both thresholds (80 > 30, 500 > 30), and
                // because dx is negative onSwipeLeft is called.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > DISTANCE_THRESHOLD && Math.abs(velocityX) > VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            touchListener.onSwipeRight();
                        } else {
                            touchListener.onSwipeLeft();
                        }
                        result = true;
                    }
                }
            } catch (Exception exception) {
                // Any exception, whether from reading the events or thrown by the callback, is
                // printed and the fling is reported as not handled.
                exception.printStackTrace();
            }
            return result;
        }
    }
}
