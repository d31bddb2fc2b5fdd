/*
 * Supplies one grid tile for each BrowserFavoriteInfo in the list and sends taps to an
 * OnClickEvent. A single remove-mode flag decides whether each tile shows its remove badge and
 * whether a tap removes the entry or opens its URL. A URL that is exactly "add" becomes the add
 * tile, which is hidden in remove mode. URLs containing "filestar" get a built-in icon. Every
 * other URL gets a favicon loaded through NetworkUtil.
 */
package com.me.filestar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.me.filestar.R;
import com.me.filestar.listener.OnClickEvent;
import com.me.filestar.struct.BrowserFavoriteInfo;
import com.me.filestar.utility.NetworkUtil;

import java.util.List;

public class BrowserIconAdapter extends BaseAdapter {
    Context mContext;
    int mLayout;
    List<BrowserFavoriteInfo> mData;
    LayoutInflater mInf;
    OnClickEvent mClickEvent;

    private boolean mEnableRemove;

    public BrowserIconAdapter(Context context, int layout, List<BrowserFavoriteInfo> data, OnClickEvent clickEvent) {
        this.mContext = context;
        this.mLayout = layout;
        this.mData = data;

        mInf = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mClickEvent = clickEvent;
        this.mEnableRemove = false;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids move when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the layout root's LayoutParams are not applied
            // against the grid.
            convertView = mInf.inflate(mLayout, null);
        }
        // A recycled view may be the "add" tile that remove mode hid.
        convertView.setVisibility(View.VISIBLE);

        ImageView ivIcon = convertView.findViewById(R.id.img_icon_bg);
        ImageView ivRemove = convertView.findViewById(R.id.img_icon_remove);

        // The badge is set on every bind because a recycled view may carry the previous mode's
        // visibility.
        if (isRemovable()) {
            ivRemove.setVisibility(View.VISIBLE);
        }
        else {
            ivRemove.setVisibility(View.GONE);
        }

        // The "add" check is an exact match, while the "filestar" check matches anywhere in the
        // URL.
        if (mData.get(position).getUrl().equals("add") || mData.get(position).getUrl().contains("filestar")) {
            if (mData.get(position).getUrl().equals("add")) {
                ivIcon.setImageResource(R.drawable.ico_add);
                if (isRemovable()) {
                    convertView.setVisibility(View.GONE);
                }
                else {
                    convertView.setVisibility(View.VISIBLE);
                }
            }
            else {
                ivIcon.setImageResource(R.drawable.ico_filestar);
            }

            // A long press reports onLongClick no matter which mode is active.
            ivIcon.setOnLongClickListener(v -> {
                mClickEvent.onLongClick();
                return true;
            });

            ivIcon.setOnClickListener(v -> {
                // The flag is read when the tap happens, so these two tile kinds follow a mode
                // change at once, even before a redraw.
                if(isRemovable())
                {
                    mClickEvent.onClickRemove(position);
                }
                else
                {
                    mClickEvent.onClickForGoToSite(mData.get(position).getUrl());
                }
            });
        }
        else {
            ivIcon.setOnClickListener(v -> {
                // Ordinary tiles decide from the badge visibility set at their last bind, so they
                // follow a mode change only after getView runs again.
                if(ivRemove.getVisibility() == View.GONE) {
                    mClickEvent.onClickForGoToSite(mData.get(position).getUrl());
                }
                else {
                    mClickEvent.onClickRemove(position);
                }
            });

            ivIcon.setOnLongClickListener(v -> {
                mClickEvent.onLongClick();
                return true;
            });

            // getWWW is applied to the stored URL before the favicon request.
            NetworkUtil.getFavIcon(mContext, NetworkUtil.getWWW(mData.get(position).getUrl()), ivIcon);
        }

        return convertView;
    }

    /**
     * Does not notify the adapter; the caller must trigger a redraw for badges and ordinary tiles
     * to reflect the new mode.
     */
    public void setEnableRemove(boolean isEnable) {
        this.mEnableRemove = isEnable;
    }

    public boolean isRemovable() {
        return mEnableRemove;
    }
}
