/*
 * Drives a SuccessTickView frame by frame while fading another view in over the last 46% of the
 * normalized time. It works in three phases, split at 0.54, 0.7 and 0.84. In each phase it
 * reshapes the tick strokes through the view's static setters and then invalidates the view.
 * Before 0.54 neither the strokes nor the alpha change.
 */
package com.norrifen.smartalert;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import kotlin.jvm.internal.Intrinsics;

public final class TickAnimation extends Animation {
    /**
     * When this is null only the tick is animated.
     */
    final View fadeView;

    final SuccessTickView tickView;

    TickAnimation(View view, SuccessTickView successTickView) {
        this.fadeView = view;
        this.tickView = successTickView;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Intrinsics.checkNotNullParameter(t, "t");
        super.applyTransformation(interpolatedTime, t);
        if (this.fadeView != null) {
            if (interpolatedTime >= 0.54f) {
                // For example, at time 0.77 the alpha is 0.23 / 0.46 = 0.5, and it reaches 1 at
                // the end.
                this.fadeView.setAlpha((interpolatedTime - 0.54f) / 0.46f);
            }
        }
        if (0.54f < interpolatedTime && 0.7f >= interpolatedTime) {
            SuccessTickView.setFirstStrokeActive(this.tickView, true);
            // In phase one the left-anchored arm grows from 0 to tickX; at 0.62 it is half of
            // tickX.
            SuccessTickView.setLeftStrokeLength(this.tickView, SuccessTickView.getTickX(this.tickView) * ((interpolatedTime - 0.54f) / 0.16f));
            if (0.65f < interpolatedTime) {
                // Dividing by 0.19 makes the long arm reach tickLength at 0.84. Phase two keeps
                // the same formula, so the growth carries on smoothly.
                SuccessTickView.setRightStrokeOffset(this.tickView, SuccessTickView.getTickLength(this.tickView) * ((interpolatedTime - 0.65f) / 0.19f));
            }
        } else if (0.7f < interpolatedTime && 0.84f >= interpolatedTime) {
            SuccessTickView.setFirstStrokeActive(this.tickView, false);
            // In phase two the arm is anchored at its right end and shrinks from tickX; at 0.77 it
            // is half of tickX.
            SuccessTickView.setLeftStrokeLength(this.tickView, SuccessTickView.getTickX(this.tickView) * (1 - ((interpolatedTime - 0.7f) / 0.14f)));
            // The arm never shrinks below minStroke, so it stays visible.
            SuccessTickView.setLeftStrokeLength(this.tickView, SuccessTickView.getLeftStrokeLength(this.tickView) < SuccessTickView.getMinStroke(this.tickView) ? SuccessTickView.getMinStroke(this.tickView) : SuccessTickView.getLeftStrokeLength(this.tickView));
            SuccessTickView.setRightStrokeOffset(this.tickView, SuccessTickView.getTickLength(this.tickView) * ((interpolatedTime - 0.65f) / 0.19f));
        } else if (0.84f < interpolatedTime && 1.0f >= interpolatedTime) {
            SuccessTickView.setFirstStrokeActive(this.tickView, false);
            // In phase three the short arm grows from minStroke to shortLength and the long arm
            // shrinks from tickLength to longLength. This ends on the resting shape that init
            // sets.
            SuccessTickView.setLeftStrokeLength(this.tickView, SuccessTickView.getMinStroke(this.tickView) + ((SuccessTickView.getShortLength(this.tickView) - SuccessTickView.getMinStroke(this.tickView)) * ((interpolatedTime - 0.84f) / 0.16f)));
            SuccessTickView.setRightStrokeOffset(this.tickView, SuccessTickView.getLongLength(this.tickView) + ((SuccessTickView.getTickLength(this.tickView) - SuccessTickView.getLongLength(this.tickView)) * (1 - ((interpolatedTime - 0.84f) / 0.16f))));
        } else {
            // Outside the tick phases nothing changes, so no redraw is needed
            return;
        }
        // The redraw makes draw rebuild both rectangles from the new values.
        this.tickView.invalidate();
    }
}
