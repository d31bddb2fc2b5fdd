/*
 * Swipe callbacks whose methods both default to doing nothing, so an implementer overrides only
 * the direction it needs.
 */
package com.me.filestar.listener;

public interface TouchListener {
    default void onSwipeRight() {}

    default void onSwipeLeft() {}
}
