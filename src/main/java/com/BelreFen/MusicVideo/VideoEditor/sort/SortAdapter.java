/*
 * Lays out square tiles, one per ImageItem in a list whose order can change. Each tile shows the
 * photo, its 1-based position and edit and delete buttons whose taps go to an ItemActionListener.
 * The list given to the constructor is held and reordered in place by swapItems, and getItems
 * returns that same list, so the caller sees the current order. setListener must run before any
 * button is tapped, because the handlers call the listener without a null check.
 */
package com.BelreFen.MusicVideo.VideoEditor.sort;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.BelreFen.MusicVideo.VideoEditor.R;
import com.BelreFen.MusicVideo.VideoEditor.SortAndEditActivity;
import com.BelreFen.MusicVideo.VideoEditor.gallerynew.ui.ShapedImageView;
import com.BelreFen.MusicVideo.VideoEditor.picker.model.ImageItem;

import java.util.ArrayList;
import java.util.Collections;

public class SortAdapter extends RecyclerView.Adapter<SortAdapter.SortViewHolder> {

    private SortAndEditActivity activity;
    private ItemActionListener<ImageItem> listener;
    private RequestManager glide;
    private int itemSize;
    private ArrayList<ImageItem> items = new ArrayList<>();


    public ArrayList<ImageItem> getItems() {
        return items;
    }

    /**
     * itemSize is the side in pixels applied to both the width and the height of each tile.
     */
    public SortAdapter(SortAndEditActivity activity, ArrayList<ImageItem> imgList, int itemSize) {
        this.items = imgList;
        this.activity = activity;
        this.itemSize = itemSize;
        this.glide = Glide.with(activity);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setListener(ItemActionListener<ImageItem> listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(SortViewHolder holder, final int position) {
        final ImageItem item = this.items.get(position);
        String path = item.getPath();
        // Memory and disk caching are both off, so every bind reads the file at the path again
        // instead of a cached copy.
        this.glide.load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.photoView);
        // Positions are shown from 1, e.g. the first tile reads "1".
        holder.positionText.setText(String.valueOf(position + 1));
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SortAdapter.this.listener.onItemDelete(item);
            }
        });
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit goes through the holder's dispatchEdit, which passes the tapped button view
                // along with the item.
                holder.dispatchEdit(v, item);
            }
        });
    }

    @Override
    public SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(SortAdapter.this.activity).inflate(R.layout.item_grid_drag, parent, false);
        SortViewHolder holder = new SortViewHolder(view);
        // The container's size is fixed here once per holder, so every recycled tile keeps the
        // itemSize square.
        holder.container.getLayoutParams().width = SortAdapter.this.itemSize;
        holder.container.getLayoutParams().height = SortAdapter.this.itemSize;
        return holder;
    }

    public void swapItems(int fromPosition, int toPosition) {
        // Collections.swap exchanges the two entries; the move notification matches this when the
        // positions are adjacent, e.g. 2 and 3.
        Collections.swap(this.items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }


    public class SortViewHolder extends RecyclerView.ViewHolder {


        private ImageView editButton;

        private ImageView deleteButton;

        private ShapedImageView photoView;

        private TextView positionText;

        private RelativeLayout container;

        private SortViewHolder(View itemView) {
            super(itemView);

            editButton = (ImageView) itemView.findViewById(R.id.imageEdit);
            photoView = (ShapedImageView) itemView.findViewById(R.id.item_img);
            deleteButton = (ImageView) itemView.findViewById(R.id.imgeDelDrop);
            positionText = (TextView) itemView.findViewById(R.id.posImage);
            container = (RelativeLayout) itemView.findViewById(R.id.rMainPhoto);
        }

        void dispatchEdit(View view, ImageItem item) {
            SortAdapter.this.listener.onItemEdit(view, item);
        }
    }
}
