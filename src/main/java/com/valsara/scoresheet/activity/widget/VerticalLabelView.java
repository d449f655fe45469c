/*
 * A View that measures and draws one line of text turned a quarter counterclockwise, so it reads
 * upward from the bottom edge. Measuring swaps the text's height and length into width and height.
 * Drawing rotates the canvas about the bottom-left padding corner.
 */
package com.valsara.scoresheet.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A label whose text reads from bottom to top.
 */
public final class VerticalLabelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public VerticalLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        // 14sp turned into pixels, so the size follows the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        // The measured height depends on the text's length, so new text needs a new layout as well
        // as a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Turned a quarter, the text's height is the view's width and its length the height.
        int width = (int) Math.ceil(metrics.descent - metrics.ascent) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(paint.measureText(text)) + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps an exact size from the parent and caps the wanted size at an at-most
        // limit.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // ascent is negative, so x is the left padding plus the ascent's size. After the rotation
        // the glyph tops point left and reach the padding, and the baseline starts at the bottom
        // padding.
        canvas.translate(getPaddingLeft() - paint.getFontMetrics().ascent, getHeight() - getPaddingBottom());
        canvas.rotate(-90);
        canvas.drawText(text, 0, 0, paint);
        canvas.restore();
    }
}
