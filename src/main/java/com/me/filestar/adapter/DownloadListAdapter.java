/*
 * Binds a list of DownloadInfo entries to RecyclerView rows, each showing a file name, a
 * screenshot, transfer text, a progress bar and one action button chosen from the entry's download
 * state. The RecyclerView calls onCreateViewHolder to inflate a row, then onBindViewHolder, which
 * reads the shared mList by position. Binding first hides all four buttons, then lets
 * setButtonState reveal the one that fits. Taps go to the OnClickEvent listener as a click type
 * plus a string argument: the row position for download, pause and error, and the file number for
 * play.
 */
package com.me.filestar.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.me.filestar.GlobalApplication;
import com.me.filestar.R;
import com.me.filestar.data_source.DownloadInfo;
import com.me.filestar.listener.OnClickEvent;
import com.me.filestar.utility.NetworkUtil;

import java.util.List;

public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.DownloadListViewHolder>
{
    /**
     * Holds the caller's list reference, not a copy, so changes to that list appear once the owner
     * notifies the adapter; a null list gives zero rows.
     */
    private List<DownloadInfo> mList;
    /**
     * May be null; every button handler in onBindViewHolder checks it before forwarding a tap.
     */
    private OnClickEvent mClickListener;
    private Context mContext;

    //.-------------------------------------------------
    //. constructor

    public DownloadListAdapter(Context context, List<DownloadInfo> list, OnClickEvent listener)
    {
        this.mContext = context;
        this.mList = list;
        this.mClickListener = listener;
    }

    //.-------------------------------------------------
    //. interface about adapter

    @NonNull
    @Override
    public DownloadListAdapter.DownloadListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_download_list, parent, false);

        return new DownloadListAdapter.DownloadListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadListViewHolder holder, int position)
    {
        holder.mTxtTitle.setText(mList.get(position).getFileName());
        holder.setPoster(mList.get(position).getScreenShot());
        holder.mTxtDownloadTransInfo.setText(mList.get(position).getTransferInfo());
        holder.mProgress.setProgress(mList.get(position).getProgressRate());

        // Holders are recycled, so all buttons are hidden before setButtonState shows one; without
        // this, a button left visible by an earlier row would remain beside the new one.
        holder.hideButtons();
        // Example: pause with completed true shows only play, and pause with completed false shows
        // only download.
        holder.setButtonState(mList.get(position).getDownloadState(), mList.get(position).isDownloadCompleted());


        // The position is captured at bind time and sent as text, so row 3 sends "3", and the
        // listener maps it back to the list.
        holder.mBtnDownload.setOnClickListener(v ->
            {
                if (mClickListener != null)
                    mClickListener.onClickButton(OnClickEvent.CLICK_TYPE.download, String.valueOf(position));
            });


        holder.mBtnPlay.setOnClickListener(v ->
        {
            if (mClickListener != null)
                mClickListener.onClickButton(OnClickEvent.CLICK_TYPE.stream, mList.get(position).getFileNo());
        });


        holder.mBtnPause.setOnClickListener(v ->
        {
            if (mClickListener != null)
                mClickListener.onClickButton(OnClickEvent.CLICK_TYPE.pause, String.valueOf(position));
        });


        holder.mBtnError.setOnClickListener(v ->
        {
            if (mClickListener != null)
                mClickListener.onClickButton(OnClickEvent.CLICK_TYPE.error, String.valueOf(position));
        });

    }

    @Override
    public int getItemCount()
    {
        return mList != null ? mList.size() : 0;
    }

    public static class DownloadListViewHolder extends RecyclerView.ViewHolder
    {
        protected ImageView  mImgPoster;
        protected TextView   mTxtTitle;
        protected TextView   mTxtDownloadTransInfo;
        protected ProgressBar mProgress;

        protected ImageButton mBtnDownload;
        protected ImageButton mBtnPause;
        protected ImageButton mBtnPlay;
        protected ImageButton mBtnError;

        public DownloadListViewHolder(View itemView)
        {
            super(itemView);
            mImgPoster = itemView.findViewById(R.id.img_poster);
            mTxtTitle = itemView.findViewById(R.id.txt_title);

            mBtnDownload = itemView.findViewById(R.id.btn_download);
            mBtnPause = itemView.findViewById(R.id.btn_pause);
            mBtnPlay = itemView.findViewById(R.id.btn_play);
            mBtnError = itemView.findViewById(R.id.btn_error);

            mTxtDownloadTransInfo = itemView.findViewById(R.id.txt_download_transfer_info);
            mProgress = itemView.findViewById(R.id.progress_download);
        }

        /**
         * Sets GONE rather than INVISIBLE, so hidden buttons take no layout space and the visible
         * button fills the slot.
         */
        public void hideButtons()
        {
            mBtnPause.setVisibility(View.GONE);
            mBtnDownload.setVisibility(View.GONE);
            mBtnPlay.setVisibility(View.GONE);
            mBtnError.setVisibility(View.GONE);
        }


        public void setProgress(int progress, String transInfo)
        {
            mProgress.setProgress(progress);
            mTxtDownloadTransInfo.setText(transInfo);
        }

        /**
         * An empty URL skips the image request, so the ImageView keeps whatever drawable it
         * already had.
         */
        public void setPoster(String posterUrl)
        {
            if(posterUrl.equals("") == false) {
                NetworkUtil.getImage(GlobalApplication.getGlobalApplicationContext(), posterUrl, mImgPoster);
            }
        }

        /**
         * Each listed state reveals exactly one button. Standby and pause choose play or download
         * by the completion flag, downloading and playing both show pause, and error shows the
         * error button. A state with no case leaves all four hidden.
         */
        public void setButtonState(DownloadInfo.DOWN_STATE downloadState, boolean isDownloadComplete)
        {
            switch (downloadState)
            {
            case standby:
            case pause:
                if(isDownloadComplete == true) {
                    mBtnPlay.setVisibility(View.VISIBLE);
                }else{
                    mBtnDownload.setVisibility(View.VISIBLE);
                }
                break;

            case downloading:
            case playing:
                mBtnPause.setVisibility(View.VISIBLE);
                break;

            case error:
                mBtnError.setVisibility(View.VISIBLE);
                break;
            }
        }

    }

    /**
     * Puts the title as plain text, then a space, then the message in bold with a fixed font
     * color; both strings are joined into the HTML as is, so any tags inside them are parsed.
     */
    public Spanned makeDisplayOfDifference(String diffTitle, String diffMsg)
    {
        return Html.fromHtml(diffTitle + " <b><font color='#101010'>" + diffMsg + "</font></b>");
    }

}
