package com.me.filestar.listener;

import com.me.filestar.data_source.DownloadInfo;

/**
 * Click callbacks from the list adapters to their fragment. Every method does nothing by default,
 * so each fragment overrides only the clicks its adapter sends.
 */
public interface OnClickEvent {

    enum CLICK_TYPE {
        layer, cancel, stream, download, delete, pause, error
    }

    default void onClickButton(CLICK_TYPE clickType, String param) {}

    default void onClickButton(CLICK_TYPE clickType, DownloadInfo downloadInfo) {}

    default void onClickRemove(int position) {}

    default void onClickForGoToSite(String url) {}

    default void onLongClick() {}
}
