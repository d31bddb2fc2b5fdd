package com.me.filestar.extension;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a fixed gap (in pixels) to the right of every item of a horizontal list.
 */
public class HorizontalMarginItemDecoration extends RecyclerView.ItemDecoration {
    private final int mMarginPx;

    public HorizontalMarginItemDecoration(int px) {
        mMarginPx = px;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = mMarginPx;
    }
}
