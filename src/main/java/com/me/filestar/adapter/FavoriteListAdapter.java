/*
 * Shows favorite entries as rows of title, category, and two labelled values, uploader nickname
 * and size, that makeDisplayOfDifference renders as plain label and bold value. onBindViewHolder
 * reads mList by the bound position and wires two taps. The delete icon sends that position to
 * onClickRemove, and tapping anywhere on the row sends a layer click carrying the entry's board
 * number.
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
import androidx.recyclerview.widget.RecyclerView;

import com.me.filestar.GlobalApplication;
import com.me.filestar.R;
import com.me.filestar.data_source.FavoriteInfo;
import com.me.filestar.listener.OnClickEvent;

import java.util.List;

public class FavoriteListAdapter extends RecyclerView.Adapter<FavoriteListAdapter.FavoriteListViewHolder>
{
    private List<FavoriteInfo> mList;
    private OnClickEvent mClickListener;

    //.-------------------------------------------------
    //. constructor

    public FavoriteListAdapter(List<FavoriteInfo> list, OnClickEvent listener){
        this.mList = list;
        this.mClickListener = listener;
    }

    //.-------------------------------------------------
    //. interface about adapter

    @NonNull
    @Override
    public FavoriteListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_favorite_list, parent, false);

        return new FavoriteListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FavoriteListViewHolder holder, int position)
    {
        holder.mTxtTitle.setText(mList.get(position).getTitle());
        holder.mTxtCategory.setText(mList.get(position).getCategory());
        // The fixed label goes in as diffTitle, so it renders as plain text with the nickname in
        // bold after it; the size line below follows the same pattern.
        holder.mTxtUploaderNickName.setText(makeDisplayOfDifference("\ud310\ub9e4\uc790", mList.get(position).getUploaderNickname()));
        holder.mTxtSize.setText(makeDisplayOfDifference("\uc6a9\ub7c9", mList.get(position).getSize()));

        //.-- Button
        holder.mImgDelete.setOnClickListener(v ->
        {
            if(mClickListener != null)
                mClickListener.onClickRemove(position);
        });

        // The whole row view is the tap target, so taps on the text fields also arrive here, while
        // taps on the delete icon are handled by its own listener.
        holder.itemView.setOnClickListener(v->
        {
            if(mClickListener != null)
                mClickListener.onClickButton(OnClickEvent.CLICK_TYPE.layer, mList.get(position).getBoardNo());
        });
    }

    @Override
    public int getItemCount()
    {
        // A null list gives zero rows, so no bind ever reads it.
        return mList != null ? mList.size() : 0;
    }

    /**
     * Joins a string resource and the minute count with a colon, so 5 gives the resource text
     * followed by ":5".
     */
    private String getLeftTime(int minutes)
    {
        return String.format("%s:%d",GlobalApplication.getGlobalApplicationContext().getString(R.string.left_time), minutes);
    }


    public static class FavoriteListViewHolder extends RecyclerView.ViewHolder
    {
        protected TextView    mTxtTitle;
        protected TextView    mTxtCategory;
        protected TextView    mTxtUploaderNickName;
        protected TextView    mTxtSize;
        protected ImageView   mImgDelete;

        public FavoriteListViewHolder(View itemView)
        {
            super(itemView);
            mTxtTitle = itemView.findViewById(R.id.txt_title);
            mTxtCategory = itemView.findViewById(R.id.txt_category);
            mTxtUploaderNickName = itemView.findViewById(R.id.txt_uploader_nickname);
            mTxtSize = itemView.findViewById(R.id.txt_size);
            mImgDelete = itemView.findViewById(R.id.img_delete);

        }
    }

    /**
     * Title stays plain and the message becomes bold with a fixed font color; tags inside either
     * string are parsed as HTML.
     */
    public Spanned makeDisplayOfDifference(String diffTitle, String diffMsg)
    {
        return Html.fromHtml(diffTitle + " <b><font color='#101010'>" + diffMsg + "</font></b>");
    }

}
