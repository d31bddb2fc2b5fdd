/*
 * Keeps a playback URL with the position reached in it, for Preferences to store as JSON.
 */
package com.me.filestar.data_source;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LastPlayInfo implements Serializable {

    // 마지막 플레이 정보를 저장한다.

    @SerializedName("play_url")
    String playUrl;
    @SerializedName("position")
    long position;

    public LastPlayInfo(final String playUrl, final long position) {
        this.playUrl = playUrl;
        this.position = position;
    }

    /**
     * Returns the stored position only for the same URL, otherwise -1, so callers read -1 as no
     * saved position.
     */
    public long getPosition(final String url) {
        return this.playUrl.equals(url) ? this.position : -1;
    }
}
