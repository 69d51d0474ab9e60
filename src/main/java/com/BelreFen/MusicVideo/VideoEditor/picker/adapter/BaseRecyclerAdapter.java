/*
 * Supplies a RecyclerView adapter base that keeps an optional list of ImageItem and reports its
 * size. On every bind it attaches the registered click and long-click listeners, then hands the
 * typed holder to the subclass's bindItem. Subclasses create holders and fill them, and setItems
 * swaps the list and redraws every row.
 */
package com.BelreFen.MusicVideo.VideoEditor.picker.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.MusicVideo.VideoEditor.picker.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    OnItemClickListener clickListener;
    OnItemLongClickListener longClickListener;
    private Context context;
    protected List<ImageItem> items;

    public interface OnItemClickListener {
        void onItemClick(View view, int i);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int i);
    }

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setItems is called.
        return this.items == null ? 0 : this.items.size();
    }

    public void setItems(ArrayList<ImageItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder rholder, final int position) {
        if (this.clickListener != null) {
            rholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position reported is the one captured at bind time, passed together with
                    // the whole row view.
                    BaseRecyclerAdapter.this.clickListener.onItemClick(rholder.itemView, position);
                }
            });
        }
        if (this.longClickListener != null) {
            rholder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    BaseRecyclerAdapter.this.longClickListener.onItemLongClick(rholder.itemView, position);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
        // The unchecked cast relies on the subclass's onCreateViewHolder returning holders of type
        // H.
        bindItem((H) rholder, position);
    }

    public abstract void bindItem(H h, int i);

    public Context getContext() {
        return context;
    }

    public ImageItem getItem(int position) {
        return this.items == null ? null : this.items.get(position);
    }
}
