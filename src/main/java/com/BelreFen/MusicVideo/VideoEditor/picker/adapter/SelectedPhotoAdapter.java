/*
 * Shows the chosen photos as a strip of thumbnails, each with a close button that asks the
 * PickImageActivity to remove that image. The base adapter supplies the list, the count and the
 * click wiring. This subclass inflates the thumbnail layout and, in bindItem, loads the image and
 * stores it on the close button's tag.
 */
package com.BelreFen.MusicVideo.VideoEditor.picker.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.BelreFen.MusicVideo.VideoEditor.R;
import com.BelreFen.MusicVideo.VideoEditor.activities.PickImageActivity;
import com.BelreFen.MusicVideo.VideoEditor.picker.model.ImageItem;

public class SelectedPhotoAdapter extends BaseRecyclerAdapter<Uri, SelectedPhotoAdapter.SelectedPhotoViewHolder> {
    PickImageActivity activity;

    class SelectedPhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView closeButton;
        ImageView photoView;

        public SelectedPhotoViewHolder(View itemView) {
            super(itemView);
            this.photoView = (ImageView) itemView.findViewById(R.id.selected_photo);
            this.closeButton = (ImageView) itemView.findViewById(R.id.iv_close);
            // The listener is attached once per holder, so it reads the current image from the tag
            // instead of capturing one.
            this.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bound image is stored as the close button's tag.
                    ImageItem img = (ImageItem) v.getTag();
                    SelectedPhotoAdapter.this.activity.removeSelectedImage(img);
                }
            });
        }
    }

    /**
     * The activity serves both as the Context for the base adapter and as the target of remove
     * requests.
     */
    public SelectedPhotoAdapter(PickImageActivity activity, int itemSize) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void bindItem(SelectedPhotoViewHolder holder, int position) {
        ImageItem image = getItem(position);
        // The image is center-cropped with no animation, and a failed load shows the delete icon
        // instead.
        Glide.with(this.activity).load(image.getUri().toString()).centerCrop().dontAnimate().error(R.drawable.icon_delete).into(holder.photoView);
        holder.closeButton.setTag(image);
    }

    @Override
    public SelectedPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPhotoViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.adapter_selected_photo_thumbnail, parent, false));
    }
}
