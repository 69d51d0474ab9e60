package com.BelreFen.MusicVideo.VideoEditor.picker.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces items along one axis, 0 for vertical and 1 for horizontal, with no spacing after the last
 * item.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int mode;
    private int spacing;

    /**
     * mode must be 0 or 1.
     */
    public SpacingItemDecoration(int spacing, int mode) {
        if (mode == 1 || mode == 0) {
            this.spacing = spacing;
            this.mode = mode;
            return;
        }
        // The exception is created but not thrown; an invalid mode leaves the spacing at zero.
        new RuntimeException("mode have to  TYPE_VERTICAL or TYPE_VERTICAL");
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item except the last gets spacing below (mode 0) or to the right.
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
            if (this.mode == 0) {
                outRect.bottom = this.spacing;
            } else {
                outRect.right = this.spacing;
            }
        }
    }
}
