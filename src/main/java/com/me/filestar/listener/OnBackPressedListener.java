package com.me.filestar.listener;

/**
 * Asked before the screen handles back; returning true consumes the press.
 */
public interface OnBackPressedListener {
    boolean onBackPressedListener();
}
