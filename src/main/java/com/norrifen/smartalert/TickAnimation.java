package com.norrifen.smartalert;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import kotlin.jvm.internal.Intrinsics;

public final class TickAnimation extends Animation {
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
        View view = this.fadeView;
        if (view != null) {
            // Fades fadeView from 0 at 0.54 to 1 at 1.0. Earlier, its alpha is left untouched.
            if (interpolatedTime >= 0.54f) {
                view.setAlpha((interpolatedTime - 0.54f) / 0.46f);
            }
        }
        // Up to 0.7 the short stroke grows from the left edge up to tickX. After 0.65 the long
        // stroke begins. At 0.7 it is tickLength times about 0.26.
        if (0.54f < interpolatedTime && 0.7f >= interpolatedTime) {
            SuccessTickView.setFirstStrokeActive(this.tickView, true);
            SuccessTickView successTickView = this.tickView;
            SuccessTickView.setLeftStrokeLength(successTickView, SuccessTickView.getTickX(successTickView) * ((interpolatedTime - 0.54f) / 0.16f));
            if (0.65f < interpolatedTime) {
                SuccessTickView successTickView2 = this.tickView;
                SuccessTickView.setRightStrokeOffset(successTickView2, SuccessTickView.getTickLength(successTickView2) * ((interpolatedTime - 0.65f) / 0.19f));
            }
        } else if (0.7f < interpolatedTime && 0.84f >= interpolatedTime) {
            SuccessTickView.setFirstStrokeActive(this.tickView, false);
            SuccessTickView successTickView3 = this.tickView;
            SuccessTickView.setLeftStrokeLength(successTickView3, SuccessTickView.getTickX(successTickView3) * (1 - ((interpolatedTime - 0.7f) / 0.14f)));
            SuccessTickView successTickView4 = this.tickView;
            SuccessTickView.setLeftStrokeLength(successTickView4, SuccessTickView.getLeftStrokeLength(successTickView4) < SuccessTickView.getMinStroke(this.tickView) ? SuccessTickView.getMinStroke(this.tickView) : SuccessTickView.getLeftStrokeLength(this.tickView));
            SuccessTickView successTickView5 = this.tickView;
            SuccessTickView.setRightStrokeOffset(successTickView5, SuccessTickView.getTickLength(successTickView5) * ((interpolatedTime - 0.65f) / 0.19f));
        } else if (0.84f < interpolatedTime && 1.0f >= interpolatedTime) {
            SuccessTickView.setFirstStrokeActive(this.tickView, false);
            SuccessTickView successTickView6 = this.tickView;
            SuccessTickView.setLeftStrokeLength(successTickView6, SuccessTickView.getMinStroke(successTickView6) + ((SuccessTickView.getShortLength(this.tickView) - SuccessTickView.getMinStroke(this.tickView)) * ((interpolatedTime - 0.84f) / 0.16f)));
            SuccessTickView successTickView7 = this.tickView;
            SuccessTickView.setRightStrokeOffset(successTickView7, SuccessTickView.getLongLength(successTickView7) + ((SuccessTickView.getTickLength(this.tickView) - SuccessTickView.getLongLength(this.tickView)) * (1 - ((interpolatedTime - 0.84f) / 0.16f))));
        } else {
            // Outside the tick phases nothing changes, so no redraw is needed
            return;
        }
        this.tickView.invalidate();
    }
}
