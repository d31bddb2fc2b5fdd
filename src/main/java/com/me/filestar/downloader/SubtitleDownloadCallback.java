/*
 * Reports the final outcome of a subtitle download: complete or error.
 */
package com.me.filestar.downloader;

public interface SubtitleDownloadCallback {

    public enum    DOWN_STATE {
        complete, error;
    }

    abstract void onDownloadResult(DOWN_STATE down_state);
}
