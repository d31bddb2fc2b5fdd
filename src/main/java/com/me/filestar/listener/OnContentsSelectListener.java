package com.me.filestar.listener;

import com.me.filestar.struct.ContentsInfo;
import com.me.filestar.struct.PlayInfo;

/**
 * Implemented by the main screen: the tabs hand it the contents the user picked to play.
 */
public interface OnContentsSelectListener {
    void onContentsSelect(ContentsInfo contentsInfo, boolean onTouch, boolean isTv);

    void onContentsPlay(PlayInfo playInfo);

    void onContentsPlay(long contentsIdx, String localPlay, String movieUrl, int startPos, String imgUrl, String fileName);

    void onSavedFolderPlay(String playlist, String playlistKey);

    void onContentsHeaderHide();

    void onContentsOrder(long contentsIdx);

    void onPromotionSelect(long contentsIdx, String title, String promotionLink);

    void onPointUpdate();
}
