package com.me.filestar.listener;

/**
 * Implemented by the main screen for the side menu's items.
 */
public interface OnMenuListener {
    void gotoCustomCenter();

    void gotoConfig();

    void gotoCharge();

    void gotoLogin();

    void onLogout();
}
