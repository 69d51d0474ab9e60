/*
 * Shows merge candidates as a numbered RecyclerView list, where each row has a thumbnail, the
 * duration formatted by TimeFormatter and a highlight if the item is selected. The adapter keeps
 * the caller's list object rather than a copy, and reads each item's selected flag on every bind.
 * A row tap passes the bind-time position to the MergeListener. selectItem is the way to move the
 * highlight: it rewrites the flag on every item and rebinds all rows.
 */
package com.BelreFen.MusicVideo.VideoEditor.merge;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.BelreFen.MusicVideo.VideoEditor.R;
import com.BelreFen.MusicVideo.VideoEditor.util.TimeFormatter;

import java.util.List;

public class MergeAdapter extends RecyclerView.Adapter<MergeAdapter.MergeViewHolder> {

    private MergeListener listener;
    /**
     * Package-visible, and the same list object the constructor received.
     */
    List<MergeItem> items;
    private RequestManager requestManager;
    private Context context;

    public MergeAdapter(Context context, List<MergeItem> items, MergeListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // A single RequestManager, tied to the constructor's Context, is reused for every
        // thumbnail load.
        requestManager = Glide.with(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewRecycled(MergeViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(final MergeViewHolder mergeViewHolder, final int position) {
        MergeItem item = items.get(position);
        // The number shown is 1-based: position 0 displays "1".
        mergeViewHolder.positionText.setText("" + (position + 1));
        // Selected rows get the colorTextButton background and hide the marker, while other rows
        // show the marker on a transparent background. Both branches set both properties because a
        // recycled view may still carry the other state.
        if (item.isSelected()) {
            mergeViewHolder.itemLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorTextButton));
            mergeViewHolder.markerImage.setVisibility(View.GONE);

        } else {
            mergeViewHolder.markerImage.setVisibility(View.VISIBLE);
            mergeViewHolder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        mergeViewHolder.durationText.setVisibility(View.VISIBLE);
        // Shows fullDuration, not the item's duration field.
        mergeViewHolder.durationText.setText(TimeFormatter.formatMinutesSeconds(item.getFullDuration()));
        requestManager
                .load(item.getPath())
                .into(mergeViewHolder.thumbImage);
        // A new listener replaces the one left from the view's previous item, and it reports the
        // position captured when this row was bound.
        mergeViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public MergeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MergeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_merge_item, viewGroup, false));
    }

    /**
     * Marks only the item at position as selected and clears every other item, so at most one
     * stays selected. For example, with 3 items and position 1, items 0 and 2 become false and
     * item 1 true. A position outside 0..size-1 clears all items. notifyDataSetChanged then
     * rebinds every row so the highlight moves.
     */
    public void selectItem(int position) {
        for (int i = 0; i < items.size(); i++) {
            MergeItem item = items.get(i);
            if (i == position) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views, looked up once by id from the video_merge_item layout.
     */
    public static class MergeViewHolder extends RecyclerView.ViewHolder {
        ImageView markerImage;
        ImageView thumbImage;
        TextView durationText;
        RelativeLayout itemLayout;
        TextView positionText;

        MergeViewHolder(View view) {
            super(view);
            markerImage = (ImageView) view.findViewById(R.id.iv_marker_image_merge);
            thumbImage = (ImageView) view.findViewById(R.id.iv_thumb_image_merge);
            durationText = (TextView) view.findViewById(R.id.tv_duration_merge);
            itemLayout = (RelativeLayout) view.findViewById(R.id.layout_item_merge);
            positionText = (TextView) view.findViewById(R.id.tv_pos);
        }
    }
}
