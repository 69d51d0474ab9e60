/*
 * Holds a bitmap, a matrix that places it on the view, and a touch mode chosen at the down event.
 * place sets the first matrix once the view has a size; onDraw and onSizeChanged call it until it
 * has run. Touches then only add to that matrix: DRAG adds the finger's offset, while HANDLE and
 * PINCH pass an old and a new vector to turn, which scales and rotates about a centre. corners
 * maps the bitmap's corners through the matrix for drawing the frame and for hit tests on the two
 * circles.
 */
package com.BelreFen.MusicVideo.VideoEditor.edit.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws one bitmap over the photo. A touch on the bitmap brings it to the top and selects it; one
 * finger moves it, two fingers or the handle at its lower right corner scale and rotate it. While
 * in edit it shows a frame, the handle and a delete button at its upper left corner. Touches
 * outside the bitmap go on to the views below.
 */
public class StickerView extends View {

    public interface StickerOperationListener {
        void onDeleteRequested();

        void onSelected(StickerView stickerView);

        void onReplaced(StickerView stickerView);
    }

    private static final int NONE = 0, DRAG = 1, HANDLE = 2, PINCH = 3;

    private final boolean fitToView;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private Bitmap bitmap;
    /**
     * False until place has sized and centred the bitmap. setBitmap clears it, so a new bitmap is
     * placed again, but a later size change does not move a bitmap already placed.
     */
    private boolean placed;
    private boolean inEdit;
    private StickerOperationListener operationListener;
    private int mode = NONE;
    /**
     * In DRAG and HANDLE modes these hold the last finger position; in PINCH mode they hold the
     * vector from the first finger to the second.
     */
    private float lastX, lastY;

    public StickerView(Context context) {
        this(context, true);
    }

    /**
     * @param fitToView true starts the bitmap at half the view's size, false at its own size
     *                  (shrunk only if it would not fit)
     */
    public StickerView(Context context, boolean fitToView) {
        super(context);
        this.fitToView = fitToView;
        // At density 2 the circles have a 24 px radius, and near accepts touches within 36 px of
        // their centres.
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        framePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    private void place() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // For example, a 1600 x 800 bitmap in an 800 x 800 view has fit 0.5, giving scale 0.25
        // with fitToView and 0.5 without; a 400 x 200 bitmap has fit 2, giving scale 1 either way.
        float fit = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float scale = fitToView ? fit / 2 : Math.min(1f, fit);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /** Corners of the bitmap on the view: upper left, upper right, lower right, lower left. */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        place();
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            float[] c = corners();
            framePaint.setColor(Color.WHITE);
            for (int i = 0; i < 4; i++) {
                // Joins each corner to the next, wrapping from the lower left back to the upper
                // left.
                canvas.drawLine(c[i * 2], c[i * 2 + 1], c[(i * 2 + 2) % 8], c[(i * 2 + 3) % 8], framePaint);
            }
            framePaint.setColor(Color.RED);
            // The red circle with an X at the upper left is the delete button; the blue one at the
            // lower right is the scale and rotate handle.
            canvas.drawCircle(c[0], c[1], handleRadius, framePaint);
            framePaint.setColor(Color.WHITE);
            float x = handleRadius / 2;
            canvas.drawLine(c[0] - x, c[1] - x, c[0] + x, c[1] + x, framePaint);
            canvas.drawLine(c[0] - x, c[1] + x, c[0] + x, c[1] - x, framePaint);
            framePaint.setColor(Color.BLUE);
            canvas.drawCircle(c[4], c[5], handleRadius, framePaint);
        }
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= handleRadius * 1.5f;
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        float[] point = {x, y};
        // A matrix that cannot be inverted, such as one scaled to zero, counts as a miss.
        if (!matrix.invert(inverse)) {
            return false;
        }
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    /** Scales and turns the bitmap about (cx, cy) as the vector from it goes from (ox, oy) to (nx, ny). */
    private void turn(float cx, float cy, float ox, float oy, float nx, float ny) {
        double oldLength = Math.hypot(ox, oy);
        double newLength = Math.hypot(nx, ny);
        // A vector shorter than a pixel gives an unstable angle and a ratio near zero or infinity,
        // so that step is skipped. For example, old (100, 0) and new (0, 200) give scale 2 and a
        // 90 degree turn.
        if (oldLength < 1 || newLength < 1) {
            return;
        }
        float scale = (float) (newLength / oldLength);
        float degrees = (float) Math.toDegrees(Math.atan2(ny, nx) - Math.atan2(oy, ox));
        matrix.postScale(scale, scale, cx, cy);
        matrix.postRotate(degrees, cx, cy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] c = corners();
                // The delete circle is checked first and returns at once, so it takes precedence
                // over the handle and the bitmap beneath it.
                if (inEdit && near(x, y, c[0], c[1])) {
                    mode = NONE;
                    if (operationListener != null) {
                        operationListener.onDeleteRequested();
                    }
                    return true;
                }
                if (inEdit && near(x, y, c[4], c[5])) {
                    mode = HANDLE;
                } else if (onBitmap(x, y)) {
                    mode = DRAG;
                    ViewGroup parent = (ViewGroup) getParent();
                    // onReplaced is called only when another child of the parent is drawn above
                    // this one.
                    if (operationListener != null && parent != null
                            && parent.indexOfChild(this) != parent.getChildCount() - 1) {
                        operationListener.onReplaced(this);
                    }
                    if (operationListener != null && !inEdit) {
                        operationListener.onSelected(this);
                    }
                } else {
                    // Returning false on a down outside the bitmap lets the parent offer the
                    // gesture to the views below.
                    return false;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = PINCH;
                // From here on x and y hold the vector between the two fingers, which the end of
                // the method stores as the pinch's starting vector.
                x = event.getX(1) - event.getX(0);
                y = event.getY(1) - event.getY(0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == HANDLE) {
                    float[] c = corners();
                    // Rotates about the midpoint of the diagonal from the upper left to the lower
                    // right corner, which is the bitmap's centre.
                    float cx = (c[0] + c[4]) / 2;
                    float cy = (c[1] + c[5]) / 2;
                    turn(cx, cy, lastX - cx, lastY - cy, x - cx, y - cy);
                } else if (mode == PINCH && event.getPointerCount() > 1) {
                    x = event.getX(1) - event.getX(0);
                    y = event.getY(1) - event.getY(0);
                    turn((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2, lastX, lastY, x, y);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any finger ends the gesture, so a pinch does not turn into a drag with
                // the remaining finger.
                mode = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
