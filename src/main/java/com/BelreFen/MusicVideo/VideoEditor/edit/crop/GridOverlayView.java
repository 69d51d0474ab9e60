/*
 * Paints two vertical and two horizontal lines at one third and two thirds of its size, drawn over
 * the crop image; setShowGrid hides or shows them.
 */
package com.BelreFen.MusicVideo.VideoEditor.edit.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Lines that split the crop frame into thirds each way. It takes no touches.
 */
public class GridOverlayView extends View {
    private boolean showGrid = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridOverlayView(Context context) {
        super(context);
        // Translucent white at alpha 160 of 255, with a stroke one dp wide.
        paint.setColor(Color.argb(160, 255, 255, 255));
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!showGrid) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        for (int i = 1; i < 3; i++) {
            // At width 900 the vertical lines fall at 300 and 600.
            canvas.drawLine(w * i / 3, 0, w * i / 3, h, paint);
            canvas.drawLine(0, h * i / 3, w, h * i / 3, paint);
        }
    }
}
