/*
 * Animates a position over time either as a timed scroll, eased by the given interpolator or by
 * viscousFluid, or as a fling whose duration and distance follow from its starting speed and whose
 * path follows a precomputed spline table. startScroll or fling fills the shared start, final,
 * mode and timing fields; the caller then polls computeScrollOffset each frame and reads getCurrX
 * and getCurrY. The spline table and the class-wide constants are built once in the static
 * initializer.
 */
package com.valsara.numberpicker;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

public final class FlingScroller {
    public static final Companion Companion;
    private final Interpolator interpolator;
    private final boolean flywheel;
    private final float physicalCoeff;
    /**
     * 0 for a timed scroll, 1 for a fling; selects the formula used in computeScrollOffset.
     */
    private int mode;
    private int startX;
    private int startY;
    private long startTime;
    private float distance;
    private float deceleration;
    private int duration;
    private boolean finished;
    /**
     * Bounds set only by fling; timed scrolls ignore them.
     */
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;
    private int finalX;
    private int finalY;
    private int currX;
    private int currY;
    private float deltaX;
    private float deltaY;
    private float durationReciprocal;

    private static final float decelerationRate;
    private static float splineFlingScale;
    private static float splineFlingNormalizer;
    private static final float[] splinePositions;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Maps a time fraction to a distance fraction: x is scaled by 8, a
         * linear-minus-exponential piece is used below 1 and an exponential approach above it,
         * then the normalizer makes x = 1 map to 1. For x = 0.0625, scaled is 0.5 and the raw
         * value is 0.5 - (1 - e^-0.5), about 0.107.
         */
        public final float viscousFluid(float x) {
            float scaled = x * FlingScroller.getSplineFlingScale();
            float expMinus;
            if (scaled < 1.0F) {
                expMinus = scaled - (1.0F - (float) Math.exp((double) (-scaled)));
            } else {
                // 0.36787945 is the first branch's value at scaled = 1, namely 1 - (1 - e^-1), so
                // the two pieces join without a jump.
                float start = 0.36787945F;
                expMinus = start + (1.0F - start) * (1.0F - (float) Math.exp((double) (1.0F - scaled)));
            }

            return expMinus * FlingScroller.getSplineFlingNormalizer();
        }

    }

    static {
        Companion = new Companion((DefaultConstructorMarker) null);
        double logNumerator = Math.log(0.75D);
        double logDenominator = Math.log(0.9D);
        // ln 0.75 / ln 0.9, about 2.73; fling derives both its duration and distance exponents
        // from it.
        decelerationRate = (float) (logNumerator / logDenominator);
        splinePositions = new float[101];

        // Bisection search for each of the 101 samples of the fling distance curve.
        float min = 0.0F;
        // min is not reset per sample: alpha only grows, so the previous sample's solution is a
        // valid lower bound for the next search.
        for (int index = 0; index <= 100; index++) {
            float alpha = (float) index / 100;
            float max = 1.0F;
            while (true) {
                // Halves [min, max] until the curve value tx is within 1e-5 of alpha; coef + cube
                // is then the matching distance fraction.
                float x = (max - min) / 2.0F + min;
                float oneMinusX = 1.0F - x;
                float coef = 3.0F * x * oneMinusX;
                float cube = x * x * x;
                float tx = (oneMinusX * 0.4F + 0.6F * x) * coef + cube;
                if (Math.abs(tx - alpha) < 1e-05) {
                    splinePositions[index] = coef + cube;
                    break;
                }

                if (tx > alpha) {
                    max = x;
                } else {
                    min = x;
                }
            }
        }

        // Pins the last sample to exactly 1, which computeScrollOffset reads as nextIndex when
        // index is 99.
        splinePositions[100] = 1.0F;
        splineFlingScale = 8.0F;
        // Setting the normalizer to 1 first makes viscousFluid return its raw value at 1, about
        // 0.9994, whose reciprocal becomes the normalizer.
        splineFlingNormalizer = 1.0F;
        splineFlingNormalizer = 1.0F / Companion.viscousFluid(1.0F);
    }

    public static final float getSplineFlingScale() {
        return splineFlingScale;
    }

    public static final float getSplineFlingNormalizer() {
        return splineFlingNormalizer;
    }

    public FlingScroller(Context context, Interpolator interpolator, boolean flywheel) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.interpolator = interpolator;
        this.flywheel = flywheel;
        // Starting as finished makes computeScrollOffset return false until startScroll or fling
        // is called.
        this.finished = true;
        this.physicalCoeff = 160.0F * context.getResources().getDisplayMetrics().density;
        this.deceleration = this.computeDeceleration(ViewConfiguration.getScrollFriction());
    }

    // Default-argument constructor: bit 2 drops the interpolator, bit 4 enables the flywheel.
    public FlingScroller(Context context, Interpolator interpolator, boolean flywheel, int defaults, DefaultConstructorMarker marker) {
        this(context, (defaults & 2) != 0 ? null : interpolator, (defaults & 4) != 0 ? true : flywheel);
    }

    private final float computeDeceleration(float friction) {
        return physicalCoeff * 386.0878F * friction;
    }

    /**
     * Used by the flywheel: the starting speed stored in distance minus deceleration times elapsed
     * milliseconds over 2000.
     */
    private final float computeCurrentVelocity() {
        return distance - deceleration * (float) timePassed() / 2000.0F;
    }

    private final int timePassed() {
        long now = AnimationUtils.currentAnimationTimeMillis();
        return (int) (now - startTime);
    }

    public final int getCurrX() {
        return currX;
    }

    public final int getCurrY() {
        return currY;
    }

    public final int getFinalX() {
        return finalX;
    }

    public final int getFinalY() {
        return finalY;
    }

    public final int getStartX() {
        return startX;
    }

    public final int getStartY() {
        return startY;
    }

    public final boolean isFinished() {
        return finished;
    }

    /**
     * Setting true stops in place: computeScrollOffset then returns false without moving to the
     * final position.
     */
    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Starts a timed scroll; with a zero duration, computeScrollOffset jumps straight to the final
     * position on its next call.
     */
    public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
        mode = 0;
        finished = false;
        this.duration = duration;
        long now = AnimationUtils.currentAnimationTimeMillis();
        startTime = now;
        this.startX = startX;
        this.startY = startY;
        finalX = startX + dx;
        finalY = startY + dy;
        deltaX = dx;
        deltaY = dy;
        durationReciprocal = 1.0F / this.duration;
    }

    /**
     * Returns true if the animation was running when called, including the call that finishes it,
     * and false only once finished is already set.
     */
    public final boolean computeScrollOffset() {
        if (finished) {
            return false;
        }

        long now = AnimationUtils.currentAnimationTimeMillis();
        int elapsed = (int) (now - startTime);
        int totalDuration = duration;
        if (elapsed < totalDuration) {
            switch (mode) {
                case 0: {
                    float x = (float) elapsed * durationReciprocal;
                    Interpolator currentInterpolator = interpolator;
                    Float interpolated;
                    if (currentInterpolator == null) {
                        interpolated = null;
                    } else {
                        interpolated = currentInterpolator.getInterpolation(x);
                    }

                    float progress = interpolated == null ? Companion.viscousFluid(x) : interpolated;
                    currX = startX + MathKt.roundToInt(deltaX * progress);
                    currY = startY + MathKt.roundToInt(progress * deltaY);
                    return true;
                }
                case 1: {
                    // t stays below 1 here, so index is at most 99 and nextIndex at most 100. For
                    // t = 0.255, index is 25 and distanceCoef lies halfway between samples 25 and
                    // 26.
                    float t = (float) elapsed / totalDuration;
                    float sampleCount = 100;
                    int index = (int) (sampleCount * t);
                    float tInf = index / sampleCount;
                    int nextIndex = index + 1;
                    float dInf = splinePositions[index];
                    float distanceCoef = dInf + (t - tInf) / (nextIndex / sampleCount - tInf) * (splinePositions[nextIndex] - dInf);
                    currX = startX + MathKt.roundToInt((float) (finalX - startX) * distanceCoef);
                    currX = Math.min(currX, maxX);
                    currX = Math.max(currX, minX);
                    currY = startY + MathKt.roundToInt(distanceCoef * (float) (finalY - startY));
                    currY = Math.min(currY, maxY);
                    currY = Math.max(currY, minY);
                    // Either axis still short of its target keeps the fling running; reaching both
                    // breaks out of the switch to finish early.
                    if (currX != finalX || currY != finalY) {
                        return true;
                    }
                    break;
                }
                default:
                    return true;
            }
        } else {
            currX = finalX;
            currY = finalY;
        }

        finished = true;
        return true;
    }

    public final void fling(
        int startX,
        int startY,
        int velocityX,
        int velocityY,
        int minX,
        int maxX,
        int minY,
        int maxY
    ) {
        // With flywheel on, an unfinished fling's remaining speed, split along its old direction,
        // is added to the new velocity when the signs match on both axes.
        if (flywheel && !finished) {
            float oldVelocity = computeCurrentVelocity();
            float dx = (float) (finalX - this.startX);
            float dy = (float) (finalY - this.startY);
            float hypotenuse = (float) Math.sqrt((double) (dx * dx + dy * dy));
            float oldVelocityX = dx / hypotenuse * oldVelocity;
            float oldVelocityY = dy / hypotenuse * oldVelocity;
            if (Math.signum((float) velocityX) == Math.signum(oldVelocityX)
                    && Math.signum((float) velocityY) == Math.signum(oldVelocityY)) {
                velocityX += (int) oldVelocityX;
                velocityY += (int) oldVelocityY;
            }
        }

        mode = 1;
        finished = false;
        float velocity = (float) Math.sqrt((double) (velocityX * velocityX + velocityY * velocityY));
        distance = velocity;
        // Duration and distance both grow as powers of v / 2000. For a speed of 4000,
        // splineDeceleration is ln 2, duration is about 1492 ms and totalDistance about 2388.
        double splineDeceleration = Math.log((double) (0.4F * velocity / 800.0F));
        float rate = decelerationRate;
        duration = (int) (Math.exp(splineDeceleration / (rate - 1.0D)) * 1000.0D);
        long now = AnimationUtils.currentAnimationTimeMillis();
        startTime = now;
        this.startX = startX;
        this.startY = startY;

        // At zero speed the log is negative infinity, so duration and totalDistance become 0; the
        // coefficients default to 1 to avoid dividing by zero.
        float coeffX = velocity == 0.0F ? 1.0F : (float) velocityX / velocity;
        float coeffY = velocity == 0.0F ? 1.0F : (float) velocityY / velocity;

        int totalDistance = (int) (800.0F * Math.exp(rate / (rate - 1.0D) * splineDeceleration));
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        float flingDistance = totalDistance;
        this.finalX = startX + MathKt.roundToInt(coeffX * flingDistance);
        this.finalX = Math.min(this.finalX, this.maxX);
        this.finalX = Math.max(this.finalX, this.minX);
        this.finalY = MathKt.roundToInt(flingDistance * coeffY) + startY;
        this.finalY = Math.min(this.finalY, this.maxY);
        this.finalY = Math.max(this.finalY, this.minY);
    }

}
