/*
 * Draws an animated check mark as two rounded rectangles on a canvas rotated 45 degrees about the
 * view centre, so one rectangle becomes the short arm and the other the long arm. The arm lengths
 * come from leftStrokeLength and rightStrokeOffset, which TickAnimation rewrites on every frame
 * through the static accessors before it calls invalidate. playAnimation hides both arms and then
 * starts that animation. All sizes are given in dp and converted to pixels once, in the
 * constructor.
 */
package com.norrifen.smartalert;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.valsara.scoresheet.R;

import kotlin.jvm.internal.Intrinsics;

public final class SuccessTickView extends View {
    private final float cornerRadius;
    private final Paint paint;
    private final float strokeWidth;
    private final float shortLength;
    private final float longLength;
    private final float minStroke;
    private final float tickLength;
    /**
     * A value of -1 means the display density has not been read yet; dpToPx reads it on its first
     * call and keeps it.
     */
    private float density;
    /**
     * When true, the short arm is anchored at x = 0 and grows to the right; when false, its right
     * end is fixed at tickX and it extends to the left.
     */
    private boolean firstStrokeActive;
    private float leftStrokeLength;
    private float rightStrokeOffset;
    private RectF firstRect;
    private RectF secondRect;
    /**
     * Set only in draw, so it stays 0 until the first frame; TickAnimation scales the short arm by
     * it.
     */
    private float tickX;

    public SuccessTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        // This must run before any dpToPx call, because a density left at its default of 0 would
        // make every size come out as 0.5 px.
        this.density = -1.0f;
        this.paint = new Paint();
        this.cornerRadius = dpToPx(1.2f);
        this.strokeWidth = dpToPx(3.0f);
        this.shortLength = dpToPx(15.0f);
        this.longLength = dpToPx(25.0f);
        this.minStroke = dpToPx(3.3f);
        // For example, at density 2 longLength is 50.5 and 6.7 dp is 13.9, so tickLength is 64.4.
        this.tickLength = this.longLength + dpToPx(6.7f);
        this.firstRect = new RectF();
        this.secondRect = new RectF();
        init();
    }

    /**
     * These static accessors let TickAnimation read and change the private stroke state.
     */
    public static final float getShortLength(SuccessTickView view) {
        return view.shortLength;
    }

    public static final float getLongLength(SuccessTickView view) {
        return view.longLength;
    }

    public static final float getLeftStrokeLength(SuccessTickView view) {
        return view.leftStrokeLength;
    }

    public static final float getTickLength(SuccessTickView view) {
        return view.tickLength;
    }

    public static final float getMinStroke(SuccessTickView view) {
        return view.minStroke;
    }

    public static final float getTickX(SuccessTickView view) {
        return view.tickX;
    }

    public static final void setFirstStrokeActive(SuccessTickView view, boolean firstStrokeActive) {
        view.firstStrokeActive = firstStrokeActive;
    }

    public static final void setLeftStrokeLength(SuccessTickView view, float leftStrokeLength) {
        view.leftStrokeLength = leftStrokeLength;
    }

    public static final void setRightStrokeOffset(SuccessTickView view, float rightStrokeOffset) {
        view.rightStrokeOffset = rightStrokeOffset;
    }

    private final float dpToPx(float dp) {
        if (this.density == -1.0f) {
            this.density = getResources().getDisplayMetrics().density;
        }
        // The 0.5 is added for rounding, but the result stays a float. For example, 3 dp at
        // density 2 gives 6.5, not 6.
        return (dp * this.density) + 0.5f;
    }

    private final void init() {
        this.paint.setColor(ContextCompat.getColor(getContext(), R.color.tickColor));
        // These values give the resting shape that the last animation phase also ends on.
        this.leftStrokeLength = this.shortLength;
        this.rightStrokeOffset = this.longLength;
        this.firstStrokeActive = false;
    }

    @Override
    public void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The pivot uses integer halves of the size, so odd sizes rotate about a point half a
        // pixel off centre.
        canvas.rotate(45.0f, width / 2, height / 2);
        int scaledHeight = (int) (height / 1.4d);
        int scaledWidth = (int) (width / 1.2d);
        // For example, with width 100 and density 2, scaledWidth is 83, so tickX = (83 + 30.5) / 2
        // + 6.5 - 1 = 62.25.
        this.tickX = (((scaledWidth + this.shortLength) / 2) + this.strokeWidth) - 1.0f;
        if (this.firstStrokeActive) {
            this.firstRect.left = 0.0f;
            this.firstRect.right = 0.0f + this.leftStrokeLength;
            this.firstRect.top = (scaledHeight + this.longLength) / 2;
            this.firstRect.bottom = this.firstRect.top + this.strokeWidth;
        } else {
            // The right end sits at the same point as tickX, so the arm shrinks or grows toward
            // the left.
            this.firstRect.right = (((scaledWidth + this.shortLength) / 2) + this.strokeWidth) - 1.0f;
            this.firstRect.left = this.firstRect.right - this.leftStrokeLength;
            this.firstRect.top = (scaledHeight + this.longLength) / 2;
            this.firstRect.bottom = this.firstRect.top + this.strokeWidth;
        }
        canvas.drawRoundRect(this.firstRect, this.cornerRadius, this.cornerRadius, this.paint);
        // The bottom of the vertical bar lines up with the bottom of the horizontal bar, less one
        // pixel of overlap. The bar grows upward by rightStrokeOffset, so an offset of 0 draws a
        // bar with no height.
        this.secondRect.bottom = (((scaledHeight + this.longLength) / 2) + this.strokeWidth) - 1.0f;
        this.secondRect.left = (scaledWidth + this.shortLength) / 2;
        this.secondRect.right = this.secondRect.left + this.strokeWidth;
        this.secondRect.top = this.secondRect.bottom - this.rightStrokeOffset;
        canvas.drawRoundRect(this.secondRect, this.cornerRadius, this.cornerRadius, this.paint);
    }

    /**
     * The given view only receives the fade in TickAnimation and may be null. The stroke lengths
     * are zeroed first so nothing shows during the 100 ms start offset.
     */
    public final void playAnimation(View view) {
        this.leftStrokeLength = 0.0f;
        this.rightStrokeOffset = 0.0f;
        invalidate();
        TickAnimation tickAnimation = new TickAnimation(view, this);
        tickAnimation.setDuration(750L);
        tickAnimation.setStartOffset(100L);
        startAnimation(tickAnimation);
    }
}
