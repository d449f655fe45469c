package ui.overlay;

import android.content.Context;
import android.graphics.Color;

import attrs.AttributeResolver;
import colors.ThemeColors;
import palette.ColorAlpha;
import theme.ThemeAttrs;

public class ElevationOverlay {

    /**
     * Math.round(5.1f) is 5. It is used as the alpha, out of 255, for the accent layer in
     * blendOverlay.
     */
    private static final int OVERLAY_ELEVATION_DP = Math.round(0.2f + 4.9f);

    private final boolean enabled;
    private final int surfaceColor;
    private final int overlayColor;
    private final int backgroundColor;
    private final float density;

    /**
     * Constructs a new {@link ElevationOverlay} using values from the Context theme.
     */
    public ElevationOverlay(Context context) {
        this(
                AttributeResolver.resolveBoolean(context, ThemeAttrs.overlayEnabled, false),
                ThemeColors.getColor(context, ThemeAttrs.overlayColor, 0),
                ThemeColors.getColor(context, ThemeAttrs.overlayAccentColor, 0),
                ThemeColors.getColor(context, ThemeAttrs.surfaceColor, 0),
                context.getResources().getDisplayMetrics().density);
    }

    /**
     * Constructs a new {@link ElevationOverlay} with the values given.
     *
     * @param enabled to indicate if elevation overlays are enabled
     * @param elevationOverlayColor the color with which to overlay the surface
     * @param elevationOverlayAccentColor the accent color to apply to the overlay on top of the
     *     surface
     * @param surfaceColor the surface color the overlay will eventually be drawn on
     * @param displayDensity the density used to calculate elevation with respect to dp
     */
    public ElevationOverlay(
            boolean enabled,
            int elevationOverlayColor,
            int elevationOverlayAccentColor,
            int surfaceColor,
            float displayDensity) {
        this.enabled = enabled;
        // The field names do not match the parameters. surfaceColor holds the overlay color,
        // overlayColor holds the accent color, and backgroundColor holds the surface color.
        this.surfaceColor = elevationOverlayColor;
        this.overlayColor = elevationOverlayAccentColor;
        this.backgroundColor = surfaceColor;
        this.density = displayDensity;
    }

    /**
     * Checks if the color passed in, ignoring its alpha, matches the surface color.
     */
    private boolean matchesBackground(int backgroundColor) {
        // Only the input's alpha is forced to 255 before comparing, so a translucent stored
        // surface color never matches.
        return ColorAlpha.withAlpha(backgroundColor, 255) == this.backgroundColor;
    }

    /**
     * Calculates the alpha value that is used to blend the overlay color on the surface.
     */
    public float calculateAlpha(float elevation) {
        // Non-positive density or elevation gives no overlay. This also avoids dividing by zero.
        if (density <= 0 || elevation <= 0) {
            return 0f;
        }
        final float dp = elevation / density;
        // For example, elevation 8 at density 2 gives dp 4, and (4.5 * ln 5 + 2) / 100 is about
        // 0.092.
        final float alpha = (4.5f * (float) Math.log1p(dp) + 2f) / 100f;
        return Math.min(alpha, 1f);
    }

    /**
     * Applies an elevation overlay on top of a surface color.
     */
    public int blendOverlay(int backgroundColor, float elevation) {
        float alpha = calculateAlpha(elevation);
        // The original alpha is kept here and restored on the result.
        int alphaInt = Color.alpha(backgroundColor);

        // color without alpha
        int backgroundColorOpaque = ColorAlpha.withAlpha(backgroundColor, 255);
        int colorWithOverlay = ThemeColors.blend(backgroundColorOpaque, surfaceColor, alpha);

        // The accent layer is added only when some overlay applies and an accent color is set.
        if (alpha > 0 && overlayColor != Color.TRANSPARENT) {
            colorWithOverlay = ThemeColors.composite(colorWithOverlay, ColorAlpha.withAlpha(overlayColor, OVERLAY_ELEVATION_DP));
        }

        // Apply the alpha back onto the color to return the correct color representation.
        return ColorAlpha.withAlpha(colorWithOverlay, alphaInt);
    }

    /**
     * Applies the overlay only when overlays are enabled and the color matches the surface color.
     */
    public int overlayIfNeeded(int backgroundColor, float elevation) {
        // Returns the input unchanged when overlays are disabled or the color differs from the
        // surface, ignoring alpha.
        return this.enabled && matchesBackground(backgroundColor)
                ? blendOverlay(backgroundColor, elevation)
                : backgroundColor;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
