/*
 * Feeds a RecyclerView with ContentsInfo thumbnails: the adapter keeps the list it was given,
 * creates one PlayerThumbnailAdapterHolder per row and hands each holder the item at its position.
 * A listener set through setOnItemClickListener reaches holders only when they are created, so it
 * must be set before rows are first laid out. addItem and addAll change the list without
 * notifying, so callers follow them with onReload, while clear notifies by itself.
 */
package com.me.filestar.ui.player.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.me.filestar.listener.OnItemClickListener;
import com.me.filestar.struct.ContentsInfo;

import java.util.ArrayList;

public class PlayerThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements PlayerThumbnailAdapterContract.Model, PlayerThumbnailAdapterContract.View {
    private OnItemClickListener onItemClickListener;
    private RequestManager glideRequestManager;

    /**
     * The caller's list is stored as is, not copied, so changes made through the adapter are seen
     * by whoever passed it in, and the other way round.
     */
    private ArrayList<ContentsInfo> arrayList;


    public PlayerThumbnailAdapter(RequestManager glideRequestManager, ArrayList<ContentsInfo> arrayList) {
        this.glideRequestManager = glideRequestManager;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlayerThumbnailAdapterHolder(glideRequestManager, parent, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only this holder type.
        PlayerThumbnailAdapterHolder viewHolder = (PlayerThumbnailAdapterHolder) holder;
        viewHolder.onBindView(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public void onReload() {
        notifyDataSetChanged();
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public void addItem(ContentsInfo contentsInfo) {
        arrayList.add(contentsInfo);
    }

    public void addAll(ArrayList<ContentsInfo> arrayList) {
        this.arrayList.addAll(arrayList);
    }

    @Override
    public ContentsInfo getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public void clear() {
        arrayList.clear();
        notifyDataSetChanged();
    }

    public interface OnMoreItemClickListener {
        void onMoreItemClick(View view, int position);
    }

}
