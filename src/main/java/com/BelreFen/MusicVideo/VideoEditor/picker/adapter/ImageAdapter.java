/*
 * Shows a grid of ImageItem thumbnails and marks each one whose URI appears in a shared selection
 * list with a dimming overlay, a check foreground and a pick count. Each holder sends taps to the
 * ImageSelectionListener with the adapter position. selectImage and deselectImage then edit the
 * selection list and the item's count and refresh that one cell. The selection list passed in is
 * held as the same reference, and the context must be a PickImageActivity because selectImage
 * forwards each pick to it.
 */
package com.BelreFen.MusicVideo.VideoEditor.picker.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import com.BelreFen.MusicVideo.VideoEditor.R;
import com.BelreFen.MusicVideo.VideoEditor.activities.PickImageActivity;
import com.BelreFen.MusicVideo.VideoEditor.picker.listener.ImageSelectionListener;
import com.BelreFen.MusicVideo.VideoEditor.picker.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    private Context context;
    private List<ImageItem> images = new ArrayList<>();
    private LayoutInflater inflater;
    private ImageSelectionListener listener;
    private List<ImageItem> selectedImages;

    public static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View alphaOverlay;
        private TextView countText;
        private ImageView imageView;
        private final ImageSelectionListener listener;

        ImageViewHolder(View itemView, ImageSelectionListener listener) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.image_view);
            this.alphaOverlay = itemView.findViewById(R.id.view_alpha);
            this.countText = (TextView) itemView.findViewById(R.id.tv_count);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            v.setSelected(true);
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the item is being
            // removed or before layout finishes.
            this.listener.onImageClick(v, getAdapterPosition());
        }
    }

    public ImageAdapter(Context context, List<ImageItem> selectedImages, ImageSelectionListener imageSelectionListener) {
        this.context = context;
        this.selectedImages = selectedImages;
        this.listener = imageSelectionListener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Matches by URI with a linear scan, so a different ImageItem object with the same URI also
     * counts as selected.
     */
    private boolean isSelected(ImageItem image) {
        for (ImageItem sImage : this.selectedImages) {
            if (sImage.getUri().equals(image.getUri())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return this.images.size();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        ImageItem image = this.images.get(position);
        RequestBuilder<Drawable> builder = Glide.with(this.context).load(image.getUri()).placeholder(R.drawable.empty_photo);
        builder.transition(new DrawableTransitionOptions().crossFade());
        builder.error(R.drawable.empty_photo).into(holder.imageView);
        // Both branches set the overlay alpha, the foreground and the count visibility, because a
        // recycled holder keeps whatever the previous item left.
        if (isSelected(image)) {
            holder.alphaOverlay.setAlpha(0.5f);
            ((FrameLayout) holder.itemView).setForeground(ContextCompat.getDrawable(this.context, R.mipmap.ic_done_white));
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setText(String.valueOf(image.getCount()));
            return;
        }
        holder.alphaOverlay.setAlpha(0.0f);
        ((FrameLayout) holder.itemView).setForeground(null);
        holder.countText.setVisibility(View.GONE);
    }

    public void selectImage(ImageItem image) {
        if (isSelected(image)) {
            // An image that is picked again has its count raised and is appended once more, so the
            // list can hold the same image several times; e.g. three picks give a count of 3 and
            // three entries.
            image.setCount(image.getCount() + 1);
        } else {
            image.setCount(1);
        }
        this.selectedImages.add(image);
        notifyItemChanged(this.images.indexOf(image));
        ((PickImageActivity) this.context).addSelectedImage(image);
    }

    public void setImages(List<ImageItem> images) {
        this.images.clear();
        // No change is notified here, so the grid shows the new list only after a later
        // notification.
        this.images.addAll(images);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(this.inflater.inflate(R.layout.imagepicker_item_image, parent, false), this.listener);
    }

    public void deselectImage(ImageItem image) {
        if (isSelected(image)) {
            image.setCount(image.getCount() - 1);
        }
        // List.remove drops only the first equal entry, which matches the single decrement above.
        this.selectedImages.remove(image);
        notifyItemChanged(this.images.indexOf(image));
    }

    public ImageItem getImage(int position) {
        return this.images.get(position);
    }

    public List<ImageItem> getSelectedImages() {
        if (this.selectedImages == null) {
            return new ArrayList<>();
        }
        // Returns the live list, so changes made by the caller affect what isSelected sees.
        return this.selectedImages;
    }

    public int getSelectedCount() {
        // Counts entries, so an image picked twice adds two.
        return this.selectedImages.size();
    }

    public void clearSelection() {
        this.selectedImages.clear();
        notifyDataSetChanged();
    }
}
