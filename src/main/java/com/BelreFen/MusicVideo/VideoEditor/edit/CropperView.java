package com.BelreFen.MusicVideo.VideoEditor.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.BelreFen.MusicVideo.VideoEditor.edit.crop.GridOverlayView;
import com.BelreFen.MusicVideo.VideoEditor.edit.crop.ImageGestureView;

/**
 * A square frame holding the photo (moved and zoomed by touch) under a thirds grid. The photo
 * starts fitted inside the frame; fillCrop makes it cover the frame instead.
 */
public class CropperView extends FrameLayout {
    private ImageGestureView mImageView;
    private GridOverlayView mGridView;
    private boolean isFill;

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageGestureView(context);
        mGridView = new GridOverlayView(context);
        addView(mImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mGridView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int side = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
        int spec = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
        super.onMeasure(spec, spec);
    }

    /**
     * Shows the bitmap fitted or filling as the last resetCrop or fillCrop chose.
     */
    public void setImageBitmap(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
        mImageView.fitImage(isFill);
    }

    public void resetCrop() {
        isFill = false;
        mImageView.fitImage(false);
    }

    public void fillCrop() {
        isFill = true;
        mImageView.fitImage(true);
    }

    public ImageGestureView getmImageView() {
        return mImageView;
    }

    public GridOverlayView getmGridView() {
        return mGridView;
    }
}
