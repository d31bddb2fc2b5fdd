package com.me.filestar.listener;

import com.me.filestar.data_source.DownloadInfo;
import com.me.filestar.data_source.UserInfo;

import java.util.List;

/**
 * Receives the calls web pages make through the JavaScript bridge. Every method does nothing by
 * default, so each screen overrides only the calls it handles.
 */
public interface JavascriptResult {
    default void goBack() {}

    default void setStreamUrl(String url, int streamingType) {}

    default void setUserInfo(UserInfo userInfo) {}

    default void logOut() {}

    default void appPlay(String url) {}

    default void setDownloadInfoList(List<DownloadInfo> list) {}

    default void popupClose(boolean isReload) {}
}
