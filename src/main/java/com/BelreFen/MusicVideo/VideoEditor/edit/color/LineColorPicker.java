/*
 * Draws the palette given to setColors as equal-width cells across the view, and turns a finger
 * lift into a cell index, marks that colour and passes it to the listener. The mark is kept as a
 * colour value, not an index, so setSelectedColor works whether it is called before or after
 * setColors.
 */
package com.BelreFen.MusicVideo.VideoEditor.edit.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of equal colour cells. Tapping a cell selects its colour and reports it; the selected cell
 * is marked with a frame.
 */
public class LineColorPicker extends View {
    /**
     * Starts empty so that onDraw and onTouchEvent need no null check; setColors keeps the array
     * it is given rather than a copy.
     */
    private int[] colors = new int[0];
    private int selectedColor;
    private ColorChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    /**
     * Marks the cell of this colour, if the palette has one. It does not report to the listener.
     */
    public void setSelectedColor(int color) {
        this.selectedColor = color;
        invalidate();
    }

    public void setOnColorChangedListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colors.length == 0) {
            return;
        }
        // Cells share the width evenly; for example, 16 colours on 800 px give 50 px each.
        float cell = (float) getWidth() / colors.length;
        float frame = getResources().getDisplayMetrics().density * 2;
        for (int i = 0; i < colors.length; i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i]);
            canvas.drawRect(i * cell, 0, (i + 1) * cell, getHeight(), paint);
            if (colors[i] == selectedColor) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(frame);
                // Picks a frame colour that stands out against the cell: white sums to 765 and
                // gets a black frame, while red sums to 255 and gets a white one.
                paint.setColor(Color.red(colors[i]) + Color.green(colors[i]) + Color.blue(colors[i]) > 384
                        ? Color.BLACK : Color.WHITE);
                canvas.drawRect(i * cell + frame, frame, (i + 1) * cell - frame, getHeight() - frame, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (colors.length == 0 || getWidth() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Maps the lift point to a cell: at width 800 with 16 colours, x = 130 gives 130 * 16
            // / 800 = 2.6, which truncates to 2; the clamp below covers lifts dragged past either
            // edge.
            int index = (int) (event.getX() * colors.length / getWidth());
            index = Math.max(0, Math.min(colors.length - 1, index));
            setSelectedColor(colors[index]);
            if (listener != null) {
                listener.onColorChanged(colors[index]);
            }
        }
        // Taking every event, including the down, is what lets the up event reach this view.
        return true;
    }
}
