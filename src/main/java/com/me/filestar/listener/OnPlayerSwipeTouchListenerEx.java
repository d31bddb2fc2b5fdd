package com.me.filestar.listener;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener for the player surface. A horizontal drag is counted in seconds (negative means
 * forward) and shown through onMove; it ends with onSwipeRight/onSwipeLeft and onSwipe when the
 * finger flings, the next touch starts, or forceHorizonSwipe is called. A vertical drag on the
 * right half of the screen goes to onMoveVerticalRight, an upward fling to onSwipeTop, a single
 * tap to onTouch and a double tap to onDoubleTouch.
 */
public abstract class OnPlayerSwipeTouchListenerEx extends GestureDetector.SimpleOnGestureListener {

    private enum DRAG { none, horizontal, vertical }

    /**
     * A horizontal drag of this many dp moves the position by one second.
     */
    private static final float DP_PER_SECOND = 10f;
    /**
     * In pixels and pixels per second, as in OnSwipeWebviewTouchListener.
     */
    private static final int SWIPE_DISTANCE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private DRAG mDrag = DRAG.none;
    private boolean mHorizonPending = false;
    private float mOffsetSec = 0;

    /**
     * speed is the number of seconds to move forward.
     */
    public abstract boolean onSwipeRight(int speed);

    /**
     * speed is the number of seconds to move back.
     */
    public abstract boolean onSwipeLeft(int speed);

    public abstract boolean onSwipeTop();

    /**
     * A horizontal drag ended.
     */
    public abstract void onSwipe();

    /**
     * Seconds dragged so far; negative means forward.
     */
    public abstract void onMove(float offsetSec);

    /**
     * Pixels dragged since the last call; positive means up.
     */
    public abstract void onMoveVerticalRight(int scrollLine);

    public abstract boolean onTouch();

    public abstract boolean onDoubleTouch(float x, float y);

    /**
     * Ends a pending horizontal drag: seeks by the whole seconds dragged, then calls onSwipe. Does
     * nothing when no horizontal drag is pending.
     */
    public void forceHorizonSwipe() {
        if (!mHorizonPending) return;

        int sec = (int) Math.abs(mOffsetSec);
        if (sec > 0) {
            if (mOffsetSec < 0) onSwipeRight(sec);
            else onSwipeLeft(sec);
        }
        mHorizonPending = false;
        mOffsetSec = 0;
        onSwipe();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The detector reports no finger-up, so a new touch is what ends a drag left pending.
        forceHorizonSwipe();
        mDrag = DRAG.none;
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (mDrag == DRAG.none)
            mDrag = Math.abs(distanceX) >= Math.abs(distanceY) ? DRAG.horizontal : DRAG.vertical;

        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        if (mDrag == DRAG.horizontal) {
            // distanceX is the previous x minus the current x, so a drag to the right adds up
            // negative.
            mOffsetSec += distanceX / (DP_PER_SECOND * dm.density);
            mHorizonPending = true;
            onMove(mOffsetSec);
        } else if (e2.getX() > dm.widthPixels / 2f) {
            onMoveVerticalRight(Math.round(distanceY));
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (mDrag == DRAG.horizontal) {
            forceHorizonSwipe();
            return true;
        }

        if (e1 != null && e1.getY() - e2.getY() > SWIPE_DISTANCE_THRESHOLD
                && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD && Math.abs(velocityY) > Math.abs(velocityX))
            return onSwipeTop();

        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return onTouch();
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return onDoubleTouch(e.getX(), e.getY());
    }
}
