/*
 * Shows the chosen videos as thumbnails, each with a close button that removes that video. The
 * list is the caller's own object, so a removal also changes the caller's data.
 * notifyDataSetChanged rebinds every row, so the remaining rows take their new positions.
 */
package com.BelreFen.MusicVideo.VideoEditor.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.MusicVideo.VideoEditor.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class SelectedVideoAdapter extends RecyclerView.Adapter<SelectedVideoAdapter.SelectedViewHolder> {
    List<SelectedVideo> videos;
    private Context context;

    public SelectedVideoAdapter(Context context,List<SelectedVideo> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onViewRecycled(SelectedViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(SelectedViewHolder selectedViewHolder, int position) {
        final SelectedVideo video = videos.get(position);
        // The close handler removes this bind-time position. Because each removal rebinds every
        // row, later taps use the shifted positions; for example, after removing row 0 of 3, the
        // old row 1 is rebound as position 0.
        final int pos=position;
        Glide.with(context)
                .load(video.getPath())
                .into(selectedViewHolder.thumbnail);
        selectedViewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videos.remove(pos);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public SelectedViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SelectedViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_item_select, viewGroup, false));
    }

    public static class SelectedViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView closeButton;
        SelectedViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.iv_video_select);
            closeButton = (ImageView) view.findViewById(R.id.iv_video_close);
        }
    }
}
