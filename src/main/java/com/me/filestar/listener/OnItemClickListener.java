package com.me.filestar.listener;

import android.view.View;

/**
 * Row callbacks from the player's thumbnail list.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onDelete(int position);
}
