package com.me.filestar.listener;

import android.view.MotionEvent;

/**
 * Sees touch events before the screen dispatches them; returning true consumes the event.
 */
public interface OnDispatchTouchEvent {
    boolean onDispatchTouchEvent(MotionEvent event);
}
