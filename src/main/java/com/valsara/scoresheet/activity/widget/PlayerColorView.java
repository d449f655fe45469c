/*
 * A View that paints its whole area with fillColor. When selected, it also draws a black frame
 * inside its edges and pulls the colour in from the frame. Setting the colour or the selection
 * invalidates, so the box redraws in the new state.
 */
package com.valsara.scoresheet.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A player's colour box: a square filled with the colour, framed when selected.
 */
public final class PlayerColorView extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int fillColor = Color.GRAY;

    public PlayerColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.BLACK);
        // 3dp in pixels: at density 2 the frame is 6px wide.
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        fillColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float frame = framePaint.getStrokeWidth();
        // A selected box shrinks inside its frame so the frame shows around the colour.
        float inset = isSelected() ? frame * 1.5f : 0f;
        fillPaint.setColor(fillColor);
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, fillPaint);
        if (isSelected()) {
            // A stroke is centred on the rect's edge, so drawing it frame/2 in keeps it inside the
            // view. At 6px it covers 0 to 6, the fill starts at 9, and a 3px gap remains.
            canvas.drawRect(frame / 2, frame / 2, getWidth() - frame / 2, getHeight() - frame / 2, framePaint);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }
}
