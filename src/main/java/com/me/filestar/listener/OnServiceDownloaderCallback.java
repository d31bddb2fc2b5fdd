/*
 * Most events carry the DownloadInfo they concern, so a single implementer can follow several
 * downloads through the same callback.
 */
package com.me.filestar.listener;

import com.me.filestar.data_source.DownloadInfo;

/**
 * Download service events relayed to the download screen.
 */
public interface OnServiceDownloaderCallback {
    void loading(boolean showLoading);

    void onDownOrderUpdate(String path, String errorMsg);

    void onDownCheckUpdate(boolean isSuccess, String code);

    void onDownloadInfoUpdate(DownloadInfo info, boolean isProgress, boolean isCheckServer);

    void onDownloadStop(DownloadInfo info);

    void onDownloadComplete(DownloadInfo info);

    void onErrorUpdate(DownloadInfo info, int errorType, String item);

    void onDownloadError(DownloadInfo info);
}
