package com.me.filestar.listener;

/**
 * Told when the download service is bound and when the binding is lost.
 */
public interface OnServiceConnectionDownloaderCallback {
    void onConnectService();

    void onDisConnectService();
}
