/*
 * Binds a list of DownloadInfo entries into RecyclerView rows with a title, a poster, and either a
 * downloading indicator or a delete button. The adapter tracks a single selected row index.
 * Tapping a row or calling setSelected marks that row and redraws the whole list, so only one row
 * shows as selected. Poster and title taps send a stream event for the entry to the OnClickEvent
 * and then select the row. Delete taps send a JSON summary of the file. The list is stored by
 * reference, so the caller's changes appear after the next notify.
 */
package com.me.filestar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.me.filestar.GlobalApplication;
import com.me.filestar.R;
import com.me.filestar.data_source.DownloadInfo;
import com.me.filestar.listener.OnClickEvent;
import com.me.filestar.utility.NetworkUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CabinetListAdapter extends RecyclerView.Adapter<CabinetListAdapter.CabinetListViewHolder> {
    /**
     * -1 means no row is selected.
     */
    private int mSelectedIdx = -1;
    private int mLastSelectedIdx = -1;
    private List<DownloadInfo> mList;
    private OnClickEvent mClickListener;
    private Context mContext;

    public CabinetListAdapter(Context context, List<DownloadInfo> list, OnClickEvent clickListener) {
        mContext = context;
        mList = list;
        mClickListener = clickListener;
    }

    @NonNull
    @Override
    public CabinetListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_cabinet_list, parent, false);

        return new CabinetListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CabinetListViewHolder holder, int position) {
        holder.mTxtTitle.setText(mList.get(position).getFileName());
        holder.setPoster(mList.get(position).getScreenShot());

        // Only the downloading state shows the indicator. Any other state shows the delete button
        // instead.
        DownloadInfo.DOWN_STATE state = mList.get(position).getDownloadState();
        holder.showDownloadState(state == DownloadInfo.DOWN_STATE.downloading);

        // Selection is set in both branches because recycled holders keep the selected flag from
        // their previous row.
        if (position != mSelectedIdx) {
            holder.itemView.setSelected(false);
        }
        else {
            holder.itemView.setSelected(true);
        }

        // The lambda captures the position when the row is bound. notifyDataSetChanged rebinds the
        // visible rows, which refreshes those captured values.
        holder.itemView.setOnClickListener(v -> {
            v.setSelected(true);
            mSelectedIdx = position;
            // A full redraw is needed so the previously selected row is rebound as not selected.
            notifyDataSetChanged();
        });

        holder.mImgPoster.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.onClickButton(OnClickEvent.CLICK_TYPE.stream, mList.get(position));
                // callOnClick runs the row listener above, so the row becomes selected after the
                // stream event is sent.
                holder.itemView.callOnClick();
            }
        });

        holder.mTxtTitle.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.onClickButton(OnClickEvent.CLICK_TYPE.stream, mList.get(position));
                holder.itemView.callOnClick();
            }
        });

        holder.mBtnDelete.setOnClickListener(v -> {
            if (mClickListener == null) {
                return;
            }

            // Packs the position, saved path, DB index, md5 and the first subtitle path into one
            // JSON string. If a JSONException occurs, the delete event is still sent, with an
            // empty string.
            try {
                JSONObject delData = new JSONObject();
                delData.put("position", position);
                delData.put("file_path", mList.get(position).getSavedPath());
                delData.put("local_db_idx", mList.get(position).getDBIdx());
                delData.put("md5sum", mList.get(position).getMd5Sum());
                delData.put("subtitle_path", mList.get(position).getSubTitleSavedPath().get(0).path);

                mClickListener.onClickButton(OnClickEvent.CLICK_TYPE.delete, delData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                mClickListener.onClickButton(OnClickEvent.CLICK_TYPE.delete, "");
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mList != null ? mList.size() : 0;
    }

    public void setSelected(int position) {
        mSelectedIdx = position;

        notifyDataSetChanged();
    }

    /**
     * Redraws only when a selection exists, so calling this with nothing selected does nothing.
     */
    public void clearSelectedItem() {
        if (mSelectedIdx >= 0) {
            mSelectedIdx = -1;

            notifyDataSetChanged();
        }
    }

    public static class CabinetListViewHolder extends RecyclerView.ViewHolder {
        protected ImageView mImgPoster;
        protected TextView mTxtTitle;
        protected ImageView mImgDownloading;
        protected ImageView mBtnDelete;

        public CabinetListViewHolder(@NonNull View itemView) {
            super(itemView);

            mImgPoster = itemView.findViewById(R.id.img_poster);
            mTxtTitle = itemView.findViewById(R.id.txt_title);

            mImgDownloading = itemView.findViewById(R.id.img_downloading);
            mBtnDelete = itemView.findViewById(R.id.btn_delete);
        }

        /**
         * The indicator and the delete button are never shown together: a downloading row hides
         * delete, and any other row hides the indicator.
         */
        public void showDownloadState(boolean isDown) {
            int visible = View.GONE;
            if (isDown) {
                visible = View.VISIBLE;
            }

            mImgDownloading.setVisibility(visible);

            showButtonInDelete(!isDown);
        }

        public void showButtonInDelete(boolean isShow) {
            int visible = View.GONE;

            if (isShow) {
                visible = View.VISIBLE;
            }

            mBtnDelete.setVisibility(visible);
        }

        public void setPoster(String url) {
            // An empty URL skips the image load.
            if (!url.equals("")) {
                NetworkUtil.getImage(GlobalApplication.getGlobalApplicationContext(), url, mImgPoster);
            }
        }
    }
}
