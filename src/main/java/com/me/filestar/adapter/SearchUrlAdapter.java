/*
 * Shows saved search entries as rows of URL text and date, each with a remove button.
 * onBindViewHolder reads mList by position. Tapping the URL text passes that URL to the listener's
 * onClickForGoToSite, and the remove button passes the row index to onClickRemove. Both handlers
 * call the listener without a null check, so a listener must be supplied.
 */
package com.me.filestar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.me.filestar.R;
import com.me.filestar.listener.OnClickEvent;
import com.me.filestar.struct.SearchKeywordInfo;

import java.util.List;

public class SearchUrlAdapter extends RecyclerView.Adapter<SearchUrlAdapter.SearchUrlListViewHolder>
{
    /**
     * Keeps the caller's list reference; a null list gives zero rows through getItemCount.
     */
    private List<SearchKeywordInfo> mList;
    private OnClickEvent mClickListener;

    //.-------------------------------------------------
    //. constructor
    public SearchUrlAdapter(List<SearchKeywordInfo> list, OnClickEvent listener)
    {
        this.mList = list;
        this.mClickListener = listener;
    }

    //.-------------------------------------------------
    //. interface about adapter

    @NonNull
    @Override
    public SearchUrlListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_search_url_list, parent, false);

        return new SearchUrlListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchUrlListViewHolder holder, int position)
    {
        holder.mTxtUrl.setText(mList.get(position).getURL());
        holder.mTxtUrl.setOnClickListener( v->
        {
            // Reads the URL from mList when tapped, using the position captured at bind, so it
            // gives whatever entry sits at that index at tap time.
            mClickListener.onClickForGoToSite(mList.get(position).getURL());
        });
        holder.mTxtDate.setText(mList.get(position).getDate());
        // Passes the bound index as an int; removing from the list and refreshing is left to the
        // listener.
        holder.mBtnRemove.setOnClickListener(v -> mClickListener.onClickRemove(position));
    }

    @Override
    public int getItemCount()
    {
        // A null list yields zero, so onBindViewHolder is never called on it.
        return mList != null ? mList.size() : 0;
    }

    public static class SearchUrlListViewHolder extends RecyclerView.ViewHolder
    {
        protected TextView mTxtUrl;
        protected TextView mTxtDate;
        protected ImageButton mBtnRemove;

        public SearchUrlListViewHolder(View itemView)
        {
            super(itemView);
            mTxtUrl = itemView.findViewById(R.id.txtUrl);
            mTxtDate = itemView.findViewById(R.id.txtDate);
            mBtnRemove = itemView.findViewById(R.id.btnRemove);
        }
    }

}
