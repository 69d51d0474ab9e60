/*
 * Draws a horizontal track of equally spaced ticks with two thumbs and lets the user drag one
 * thumb at a time to a tick. A drag starts on touch-down with the nearer thumb, moves it tick by
 * tick, and ends on lift or cancel. Each move keeps leftIndex below rightIndex, reports the new
 * range as it changes, and reports the final range on lift. A separate flag makes the thumbs
 * meeting count once per contact, so the limit callback fires once each time they close up.
 */
package com.BelreFen.MusicVideo.VideoEditor.joinandcut.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of evenly spaced ticks with two thumbs. The left thumb marks the first tick of the range
 * and the right thumb the last; the two never share a tick.
 */
public class RangeBar extends View {

    private static final float THUMB_RADIUS_DP = 10f;
    private static final float BAR_HEIGHT_DP = 4f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    /**
     * With two or more ticks, 0 <= leftIndex < rightIndex <= tickCount - 1; the defaults give the
     * smallest range.
     */
    private int tickCount = 2;
    private int leftIndex = 0;
    private int rightIndex = 1;
    /**
     * The thumb being dragged: 0 none, 1 left, 2 right.
     */
    private int draggedThumb = 0;
    /**
     * Set once the thumbs met during this drag, so the limit is reported once until they part.
     */
    private boolean minReported = false;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        barPaint.setColor(Color.LTGRAY);
        barPaint.setStrokeWidth(BAR_HEIGHT_DP * density);
        linePaint.setColor(Color.BLUE);
        linePaint.setStrokeWidth(BAR_HEIGHT_DP * density);
        thumbPaint.setColor(Color.WHITE);
    }

    /**
     * Sets the number of ticks and moves the thumbs to the first and the last one.
     */
    public void setTickCount(int count) {
        // A count of zero or less becomes 1. With one tick both thumbs sit on index 0 and touches
        // are ignored.
        tickCount = Math.max(1, count);
        leftIndex = 0;
        rightIndex = tickCount - 1;
        invalidate();
    }

    public void setConnectingLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    private float thumbRadius() {
        return THUMB_RADIUS_DP * density;
    }

    /**
     * Ticks run from the left padding plus one thumb radius to the right padding minus one, so the
     * thumbs are never clipped. For example, width 220, no padding, radius 10 and 5 ticks give
     * left 10 and span 200, so index 2 is at 10 + 200 * 2 / 4 = 110.
     */
    private float tickX(int index) {
        float left = getPaddingLeft() + thumbRadius();
        float width = getWidth() - getPaddingRight() - thumbRadius() - left;
        return tickCount < 2 ? left : left + width * index / (tickCount - 1);
    }

    /**
     * Rounds to the closest tick and clamps to the ends. With the numbers above the step is 50, so
     * x = 140 gives (140 - 10) / 50 = 2.6, which is tick 3. A touch left of the track gives tick
     * 0.
     */
    private int nearestTick(float x) {
        if (tickCount < 2) {
            return 0;
        }
        float left = tickX(0);
        float step = (tickX(tickCount - 1) - left) / (tickCount - 1);
        // The step is zero or less before the view has a usable width; every touch then maps to
        // tick 0.
        int index = step <= 0 ? 0 : Math.round((x - left) / step);
        return Math.max(0, Math.min(tickCount - 1, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        // The track is drawn first, then the blue range over it, then the thumbs last so they
        // cover the line ends.
        canvas.drawLine(tickX(0), y, tickX(tickCount - 1), y, barPaint);
        canvas.drawLine(tickX(leftIndex), y, tickX(rightIndex), y, linePaint);
        canvas.drawCircle(tickX(leftIndex), y, thumbRadius(), linePaint);
        canvas.drawCircle(tickX(rightIndex), y, thumbRadius(), linePaint);
        // The white dot of half the radius on top of the coloured circle gives each thumb a ring
        // look.
        canvas.drawCircle(tickX(leftIndex), y, thumbRadius() / 2, thumbPaint);
        canvas.drawCircle(tickX(rightIndex), y, thumbRadius() / 2, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN makes this view receive no more events of that gesture.
        if (!isEnabled() || tickCount < 2) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; at equal distance the side of the touch decides.
                float toLeft = Math.abs(x - tickX(leftIndex));
                float toRight = Math.abs(x - tickX(rightIndex));
                draggedThumb = toLeft < toRight || (toLeft == toRight && x < tickX(leftIndex)) ? 1 : 2;
                minReported = false;
                // Stops a scrolling parent from taking the gesture over while a thumb is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Does nothing when no thumb is taken, for example after ACTION_CANCEL.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
                // onRangeChanged is sent on every lift after a drag, even when no index changed.
                if (draggedThumb != 0) {
                    moveThumb(x);
                    draggedThumb = 0;
                    if (listener != null) {
                        listener.onRangeChanged(this, leftIndex, rightIndex);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag keeps the last indices but sends no onRangeChanged.
                draggedThumb = 0;
                return true;
        }
        return false;
    }

    /**
     * Example: left 1, right 3, dragging the left thumb to tick 4. The index is capped to 2 and
     * met is set; the thumb moves to 2, onRangeChanging is sent and onMinDurationReached fires.
     * Staying at tick 4 caps to 2 again, which equals leftIndex, so nothing is redrawn and no
     * second limit report is sent.
     */
    private void moveThumb(float x) {
        int index = nearestTick(x);
        boolean met = false;
        if (draggedThumb == 1) {
            if (index >= rightIndex) {
                index = rightIndex - 1;
                met = true;
            }
            // An unchanged index skips the redraw and onRangeChanging but still updates the
            // meeting flag.
            if (index == leftIndex) {
                reportMin(met);
                return;
            }
            leftIndex = index;
        } else if (draggedThumb == 2) {
            if (index <= leftIndex) {
                index = leftIndex + 1;
                met = true;
            }
            if (index == rightIndex) {
                reportMin(met);
                return;
            }
            rightIndex = index;
        } else {
            return;
        }
        invalidate();
        if (listener != null) {
            listener.onRangeChanging(this, leftIndex, rightIndex);
        }
        reportMin(met);
    }

    /**
     * Fires only when met goes from false to true. Storing met resets the flag once the thumbs
     * part, so the next meeting is reported again.
     */
    private void reportMin(boolean met) {
        if (met && !minReported && listener != null) {
            listener.onMinDurationReached();
        }
        minReported = met;
    }

    public interface OnRangeBarChangeListener {
        void onRangeChanging(RangeBar rangeBar, int leftPinIndex, int rightPinIndex);

        void onRangeChanged(RangeBar rangeBar, int leftPinIndex, int rightPinIndex);

        void onMinDurationReached();
    }
}
