/*
 * Adds item click and long-click callbacks to a RecyclerView without involving its adapter. One
 * instance is stored as a tag on the RecyclerView. As each child view attaches, shared listeners
 * are set on it that turn a tap into that child's adapter position and forward it. attach reuses a
 * tagged instance, so repeated calls share one set of listeners. Only children that attach after a
 * callback is set receive the click handler, so the callback should be set before rows appear.
 */
package com.BelreFen.MusicVideo.VideoEditor.video;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.MusicVideo.VideoEditor.R;

public class ItemClickSupport {
    private final RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an adapter
                // change is pending, and that value is passed on unchanged.
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                itemClickListener.onItemClicked(recyclerView, holder.getAdapterPosition(), view);
            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (itemLongClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                // The callback's result becomes the long-click result: true consumes the event.
                // With no callback, false lets the view handle the long click normally.
                return itemLongClickListener.onItemLongClicked(recyclerView, holder.getAdapterPosition(), view);
            }
            return false;
        }
    };

    private RecyclerView.OnChildAttachStateChangeListener attachListener
            = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (itemClickListener != null) {
                view.setOnClickListener(clickListener);
            }
            if (itemLongClickListener != null) {
                view.setOnLongClickListener(longClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {

        }


    };

    private ItemClickSupport(RecyclerView rv) {
        this.recyclerView = rv;
        // The tag under R.id.item_click_support lets attach find this instance later instead of
        // registering a second attach listener.
        recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static ItemClickSupport attach(RecyclerView recyclerView) {
        ItemClickSupport support= (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        if (support==null) {
            support=new ItemClickSupport(recyclerView);
        }
        return support;
    }

    /**
     * Returns this so the call can be chained after attach.
     */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }


    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClicked(RecyclerView recyclerView, int position,View v);
    }
}
