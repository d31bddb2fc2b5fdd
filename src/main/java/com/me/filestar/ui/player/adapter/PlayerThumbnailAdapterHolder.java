/*
 * Binds one ContentsInfo to a landscape thumbnail row: it inflates the row layout and loads the
 * image URL into imgItem with Glide, keeping a placeholder view visible until the image is ready.
 * It also sets the file name and formats the play time as hours, minutes and seconds. Row clicks
 * go to the listener given at construction, together with the holder's current adapter position.
 */
package com.me.filestar.ui.player.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.me.filestar.R;
import com.me.filestar.define.Define;
import com.me.filestar.listener.OnItemClickListener;
import com.me.filestar.struct.ContentsInfo;

public class PlayerThumbnailAdapterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    ImageView imgItem;
    ImageView noItem;
    TextView tvTitle;
    TextView tvPlayTime;


    private RequestManager glideRequestManager;
    private OnItemClickListener onItemClickListener;

    public PlayerThumbnailAdapterHolder(RequestManager glideRequestManager, ViewGroup parent, final OnItemClickListener onItemClickListener) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_landscape_item, parent, false));
        this.glideRequestManager = glideRequestManager;
        this.onItemClickListener = onItemClickListener;

        imgItem = itemView.findViewById(R.id.imgItem);
        noItem = itemView.findViewById(R.id.noItem);
        tvTitle = itemView.findViewById(R.id.tvTitle);
        tvPlayTime = itemView.findViewById(R.id.tv_play_time);



        itemView.setOnClickListener(this);

    }

    public void onBindView(ContentsInfo contentsInfo, final int position) {

        if (contentsInfo == null) {
            return;
        }
            // The placeholder is shown on every bind, since a recycled holder may have hidden it
            // for its previous item; only onResourceReady hides it again.
            noItem.setVisibility(View.VISIBLE);
            String imgUrl = contentsInfo.getImageurl();

            if (imgUrl != null) {
                RequestOptions options = new RequestOptions().centerCrop().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).override(720, 340);
                glideRequestManager
                        .load(imgUrl)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade(Define.DELAY_TIME.glide_cross_fade.get()))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false lets Glide handle the failure in its usual way,
                                // and the placeholder stays visible.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // hide the placeholder once the thumbnail is shown
                                noItem.setVisibility(View.GONE);
                                return false;
                            }

                        })
                        .into(imgItem);
            } else {
                // Cancels the load and clears any image left from the item this recycled holder
                // showed before.
                glideRequestManager.clear(imgItem);
                imgItem.setImageDrawable(null);
            }

            tvTitle.setText(contentsInfo.getFilename());

            long playTime = contentsInfo.getPlaytime();

            // playTime is read as seconds, and zero shows 00:00:00. For example, 3725 gives Sec 5,
            // Min 2 and Hour 1, shown as "01:02:05". Hours are not wrapped, so 360000 shows
            // "100:00:00".
            if (playTime != 0) {
                int Sec = (int) (playTime % 60);
                int Min = (int) ((playTime / 60) % 60);
                int Hour = (int) ((playTime / 60) / 60);
                String traningTime = String.format("%02d:%02d:%02d", Hour, Min, Sec);
                tvPlayTime.setText(traningTime);
            } else {
                tvPlayTime.setText("00:00:00");
            }
        }


    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            // The position is read at click time, so it follows inserts and removals made since
            // the bind. It can be RecyclerView.NO_POSITION while a change is still pending.
            onItemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
