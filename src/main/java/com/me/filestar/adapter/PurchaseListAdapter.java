/*
 * Lists purchased files and lets a row open a button layer with stream, download and cancel
 * actions. mSelectedIndex starts at -1, meaning none, and on each bind it decides whether that
 * row's layer is shown. Tapping a row's item area shows its layer at once and records its
 * position, while cancel resets the index to -1. Actions reach the OnClickEvent listener with a
 * click type and the entry's file number, and the delete icon reports the position through
 * onClickRemove.
 */
package com.me.filestar.adapter;

import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.me.filestar.R;
import com.me.filestar.data_source.PurchaseInfo;
import com.me.filestar.listener.OnClickEvent;

import java.util.List;

public class PurchaseListAdapter extends RecyclerView.Adapter<PurchaseListAdapter.PurchaseListViewHolder>
{
    private List<PurchaseInfo> mList;
    private OnClickEvent mClickListener;
    /**
     * Position of the row whose button layer is open, or -1 for none; only binding reads it, so
     * other rows change only when they are bound again.
     */
    private int mSelectedIndex;

    //.-------------------------------------------------
    //. constructor

    public PurchaseListAdapter(List<PurchaseInfo> list, OnClickEvent listener)
    {
        this.mList = list;
        this.mClickListener = listener;
        this.mSelectedIndex = -1;
    }

    public void setSelectedIndex(int position){
        mSelectedIndex = position;
    }
    public int getSelectedIndex(){
        return mSelectedIndex;
    }
    public void clearSelectedIndex(){
        mSelectedIndex = -1;
    }

    //.-------------------------------------------------
    //. interface about adapter

    @NonNull
    @Override
    public PurchaseListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_purchase_list, parent, false);

        return new PurchaseListAdapter.PurchaseListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PurchaseListViewHolder holder, int position)
    {
        //.-- show the button layer only for the selected item
        holder.hideLayerButtons(getSelectedIndex() != position);

        holder.mTxtTitle.setText(mList.get(position).getFileName());
        holder.mTxtCategory.setText(mList.get(position).getCategory());
        holder.mTxtUploaderNickName.setText(makeDisplayOfDifference("\ud310\ub9e4\uc790", mList.get(position).getUploaderNickname()));
        holder.mTxtSize.setText(makeDisplayOfDifference("\uc6a9\ub7c9", mList.get(position).getSize()));
        // getLeftTime uses the same bold-value markup as makeDisplayOfDifference, with a fixed
        // label as the title.
        holder.mTxtLeftTime.setText(getLeftTime("\uc794\uc5ec\uc2dc\uac04",mList.get(position).getLeftTime()));

        //.-- Button
        holder.mImgDelete.setOnClickListener(v ->
        {
            // Only this handler checks the listener for null; the other four call it directly, so
            // the adapter needs a non-null listener once rows can be tapped.
            if(mClickListener != null)
                mClickListener.onClickRemove(position);
        });

        holder.mLayerPurchaseItem.setOnClickListener(v->
        {
            // Shows this row's layer without waiting for a rebind; a row opened earlier keeps its
            // layer until it is bound again, since only binding hides it.
            holder.hideLayerButtons(false);

            setSelectedIndex(position);
            mClickListener.onClickButton(OnClickEvent.CLICK_TYPE.layer, mList.get(position).getFileNo());
        });

        holder.mBtnCancel.setOnClickListener(v->
        {
            // Clears the selection so the next bind hides the layer; the layer stays visible on
            // screen until this row is rebound.
            setSelectedIndex(-1);
            mClickListener.onClickButton(OnClickEvent.CLICK_TYPE.cancel, mList.get(position).getFileNo());
        });

        holder.mBtnStream.setOnClickListener(v->
        {
            // Stream and download both pass the file number and leave the selection unchanged, so
            // the layer stays open after these taps.
            mClickListener.onClickButton(OnClickEvent.CLICK_TYPE.stream, mList.get(position).getFileNo());
        });

        holder.mBtnDownload.setOnClickListener(v->
        {
            mClickListener.onClickButton(OnClickEvent.CLICK_TYPE.download, mList.get(position).getFileNo());
        });

    }

    @Override
    public int getItemCount()
    {
        // A null list gives zero rows.
        return mList != null ? mList.size() : 0;
    }

    /**
     * Renders the title as plain text and the time in bold with a fixed font color; the time
     * string is inserted as is.
     */
    private Spanned getLeftTime(String title, String time)
    {
        return Html.fromHtml(title + " <b><font color='#101010'>" + time + "</font></b>");
    }

    public static class PurchaseListViewHolder extends RecyclerView.ViewHolder
    {
        protected TextView    mTxtTitle;
        protected TextView    mTxtCategory;
        protected TextView    mTxtUploaderNickName;
        protected TextView    mTxtLeftTime;
        protected TextView    mTxtSize;
        protected ImageView mImgDelete;

        protected ConstraintLayout  mLayerBtns;
        protected ConstraintLayout  mLayerPurchaseItem;

        protected MaterialButton mBtnStream;
        protected MaterialButton mBtnDownload;
        protected MaterialButton mBtnCancel;

        public PurchaseListViewHolder(View itemView)
        {
            super(itemView);
            mTxtTitle = itemView.findViewById(R.id.txt_title);
            mTxtCategory = itemView.findViewById(R.id.txt_category);
            mTxtUploaderNickName = itemView.findViewById(R.id.txt_uploader_nickname);
            mTxtLeftTime = itemView.findViewById(R.id.txt_left_time);
            mTxtSize = itemView.findViewById(R.id.txt_size);
            mImgDelete = itemView.findViewById(R.id.img_delete);

            mLayerBtns = itemView.findViewById(R.id.layer_btns);
            mLayerPurchaseItem = itemView.findViewById(R.id.layer_purchase_item);

            mBtnStream = itemView.findViewById(R.id.btn_stream);
            mBtnDownload = itemView.findViewById(R.id.btn_download);
            mBtnCancel = itemView.findViewById(R.id.btn_cancel);
        }

        /**
         * true sets GONE, so the layer takes no space and the row shrinks; false makes it visible.
         */
        public void hideLayerButtons(boolean isHide){
            int visible = isHide ? View.GONE : View.VISIBLE;

            mLayerBtns.setVisibility(visible);
        }
    }

    public Spanned makeDisplayOfDifference(String diffTitle, String diffMsg)
    {
        return Html.fromHtml(diffTitle + " <b><font color='#101010'>" + diffMsg + "</font></b>");
    }

}
