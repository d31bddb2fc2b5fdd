/*
 * Splits the thumbnail adapter's surface into Model calls that change or read its items and View
 * calls that refresh rows or set the click listener.
 */
package com.me.filestar.ui.player.adapter;

import com.me.filestar.listener.OnItemClickListener;
import com.me.filestar.struct.ContentsInfo;

public interface PlayerThumbnailAdapterContract {

    interface Model {
        void addItem(ContentsInfo contentsInfo);

        void clear();

        ContentsInfo getItem(int position);
    }

    interface View {

        void onReload();

        void setOnItemClickListener(final OnItemClickListener onItemClickListener);
    }
}
