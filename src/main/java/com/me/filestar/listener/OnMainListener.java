package com.me.filestar.listener;

/**
 * Implemented by the main screen for the player: screen orientation and closing the player.
 */
public interface OnMainListener {
    void onStartOrientation();

    void onStopOrientation();

    void setSensorOrientation();

    void onPlayerClosed();
}
