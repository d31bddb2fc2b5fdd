/*
 * Listener through which a downloader sends state strings, errors and messages to its owner.
 */
package com.me.filestar.downloader;

import com.me.filestar.data_source.DownloadInfo;

public interface DownloadCallback {
    abstract void onDownFileCallback(String state);

    abstract void onDownFileError(DownloadErrorInfo ErrInfo, DownloadInfo downloadInfo);

    abstract void    SendMessage(int what, Object... data);
}
