/*
 * Feeds a RecyclerView with history entries held in a list of MediaStoreItem, inflating item_video
 * rows and filling each one from its position. updateItems replaces the list contents and redraws
 * everything. Each bound row sends a tap on the row to the inherited item listener and a tap on
 * the more icon to the OnMenuClickListener, both with the holder's current adapter position.
 */
package com.elrelin.videodownloaderforfb.ui.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.base.BaseAdapter;

import com.bumptech.glide.Glide;
import com.elrelin.videodownloaderforfb.R;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter<VideoAdapter.VideoViewHolder> {
    /**
     * The three-argument constructor keeps the caller's list object itself, so updateItems then
     * clears and refills that same list.
     */
    private final List<MediaStoreItem> items;
    private OnMenuClickListener menuClickListener;

    /**
     * Receives the adapter position of the row whose more icon was tapped.
     */
    public interface OnMenuClickListener {
        void onMenuClick(int position);
    }

    public VideoAdapter(@NonNull Context context) {
        super(context);
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        // The position argument is not used; bindItem reads the holder's own adapter position
        // instead.
        holder.bindItem();
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the row's layout params from parent
        // without adding the view, which RecyclerView does itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new VideoViewHolder(view);
    }

    public void updateItems(List<MediaStoreItem> mediaItems) {
        this.items.clear();
        this.items.addAll(mediaItems);
        // Rebinds every visible row, since no finer change information is reported.
        notifyDataSetChanged();
    }

    public VideoAdapter(@NonNull Context context, List<MediaStoreItem> items, OnMenuClickListener menuClickListener) {
        super(context);
        this.items = items;
        this.menuClickListener = menuClickListener;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img)
        public ImageView img;
        @BindView(R.id.tvDuration)
        public TextView tvDuration;
        @BindView(R.id.tvName)
        public TextView tvName;
        @BindView(R.id.tvSize)
        public TextView tvSize;
        @BindView(R.id.tvTime)
        public TextView tvTime;
        @BindView(R.id.imgMore)
        public ImageView imgMore;
        @BindView(R.id.flMusic)
        public FrameLayout flMusic;
        @BindView(R.id.imgVideo)
        public ImageView imgVideo;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void onItemClick(View view) {
            if (itemClickListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
                // removed or the adapter is mid-update.
                itemClickListener.onItemClick(itemView, getAdapterPosition());
            }
        }

        private void onMoreClick(View view) {
            // The single-argument constructor sets no menu listener; the icon does nothing then.
            if (menuClickListener != null) menuClickListener.onMenuClick(getAdapterPosition());
        }

        private void bindItem() {

            // If the entry is null, nothing below runs, and a recycled row keeps the texts and
            // listeners from its previous binding.
            MediaStoreItem mediaItem = items.get(getAdapterPosition());
            if (mediaItem != null) {
                // Videos show a thumbnail and duration, other media show the music placeholder
                if (mediaItem.getName().endsWith(".mp4")) {
                    Glide.with(this.itemView.getContext()).load(mediaItem.getPath()).into(img);
                    tvDuration.setText(mediaItem.getDuration());
                    flMusic.setVisibility(View.GONE);
                    imgVideo.setVisibility(View.VISIBLE);
                    tvDuration.setVisibility(View.VISIBLE);
                } else {
                    flMusic.setVisibility(View.VISIBLE);
                    imgVideo.setVisibility(View.GONE);
                    tvDuration.setVisibility(View.GONE);
                }
                tvName.setText(mediaItem.getName());
                tvTime.setText(mediaItem.getDateModified());
                tvSize.setText(mediaItem.getSize());
                // Listeners are set again on every bind and read the position at click time, so a
                // recycled row reports its current item.
                itemView.setOnClickListener(view -> onItemClick(view));
                imgMore.setOnClickListener(view -> onMoreClick(view));
            }
        }
    }
}
