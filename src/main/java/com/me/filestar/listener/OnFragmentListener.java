package com.me.filestar.listener;

/**
 * Tells the visible fragment that the player was maximized or minimized.
 */
public interface OnFragmentListener {
    void onPlayerMaximized();

    void onPlayerMinimized();
}
