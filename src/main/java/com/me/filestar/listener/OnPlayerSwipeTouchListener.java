package com.me.filestar.listener;

/**
 * Swipe and tap callbacks for the player; each returns whether it handled the gesture.
 */
public interface OnPlayerSwipeTouchListener {
    boolean onSwipeTop();

    boolean onSwipeBottom();

    boolean onSwipeRight();

    boolean onSwipeLeft();

    boolean onTouch();

    boolean onDoubleTouch(float x, float y);
}
