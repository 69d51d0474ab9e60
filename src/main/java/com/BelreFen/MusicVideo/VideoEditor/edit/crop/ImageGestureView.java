/*
 * Keeps one matrix that fitImage rebuilds from the image and view sizes and that touches then
 * change in place: a pinch scales it about the fingers' focus, and a single-finger move adds the
 * finger's offset. Every change goes through setImageMatrix. The fit or fill choice is remembered
 * and applied again whenever the view's size changes.
 */
package com.BelreFen.MusicVideo.VideoEditor.edit.crop;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows its image through a matrix: fitted inside the view or filling it, then moved by one finger
 * and zoomed by two. The gesture callback hears when a touch starts and ends.
 */
public class ImageGestureView extends ImageView {

    public interface GestureCallback {
        void onGestureStart();

        void onGestureEnd();
    }

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private GestureCallback gestureCallback;
    private boolean fill;
    private float lastX;
    private float lastY;

    public ImageGestureView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales on top of the current matrix about the focus point, so each zoom builds
                // on earlier moves and zooms.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setGestureCallback(GestureCallback gestureCallback) {
        this.gestureCallback = gestureCallback;
    }

    /**
     * Places the image in the middle, scaled to fit inside the view (false) or to cover it (true).
     */
    public void fitImage(boolean fill) {
        // Stored before the size checks so that onSizeChanged can apply the choice once the view
        // and drawable have a size.
        this.fill = fill;
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        float scaleX = getWidth() / dw;
        float scaleY = getHeight() / dh;
        // For example, a 1000 x 500 image in a 600 x 600 view gives scaleX 0.6 and scaleY 1.2:
        // fitting uses 0.6 and centres a 600 x 300 image 150 down, while filling uses 1.2 and
        // centres a 1200 x 600 image 300 to the left.
        float scale = fill ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage(fill);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        // The detector sees every event first, so isInProgress below reflects this move.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                if (gestureCallback != null) {
                    gestureCallback.onGestureStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch or with several fingers, but the last point is
                // still updated so the next pan starts without a jump.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left behind becomes the one that moves the image.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (gestureCallback != null) {
                    gestureCallback.onGestureEnd();
                }
                break;
        }
        // Consuming the down keeps the rest of the gesture coming to this view.
        return true;
    }
}
