/*
 * Builds an immutable set of render options. Callers set values on RenderOptionsBuilder through
 * chained setters, then build() hands the builder to the package-private constructor. That
 * constructor copies each value out through the builder's static accessors. Values never set keep
 * the builder defaults: disabled, count 0, not compact, style 1, no icon and not animated.
 */
package app.render;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import model.GameViewModel;

public final class MediaContent {

    public static final class RenderOptionsBuilder {

        private boolean enabled = false;
        private int count = 0;
        private boolean compact = false;
        /**
         * Style defaults to 1 rather than 0, so a built object reports style 1 unless setStyle was
         * called.
         */
        private int style = 1;

        /**
         * Stays null until setIcon is called, which is why MediaContent.getIcon is marked
         * nullable.
         */
        private GameViewModel icon;
        private boolean animated = false;

        /**
         * These static accessors are how the MediaContent constructor reads each builder value.
         */
        static int getStyle(RenderOptionsBuilder builder) {
            return builder.style;
        }

        static int getCount(RenderOptionsBuilder builder) {
            return builder.count;
        }

        static GameViewModel getIcon(RenderOptionsBuilder builder) {
            return builder.icon;
        }

        static boolean isCompact(RenderOptionsBuilder builder) {
            return builder.compact;
        }

        static boolean isEnabled(RenderOptionsBuilder builder) {
            return builder.enabled;
        }

        static boolean isAnimated(RenderOptionsBuilder builder) {
            return builder.animated;
        }

        @RecentlyNonNull
        public MediaContent build() {
            // The new object copies the builder's current values, so later setter calls on the
            // same builder don't change it, and the builder can be reused to build another
            // instance.
            return new MediaContent(this);
        }

        @RecentlyNonNull
        public RenderOptionsBuilder setStyle(int style) {
            this.style = style;
            return this;
        }

        @RecentlyNonNull
        public RenderOptionsBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        @RecentlyNonNull
        public RenderOptionsBuilder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        @RecentlyNonNull
        public RenderOptionsBuilder setCompact(boolean compact) {
            this.compact = compact;
            return this;
        }

        @RecentlyNonNull
        public RenderOptionsBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        @RecentlyNonNull
        public RenderOptionsBuilder setIcon(@RecentlyNonNull GameViewModel icon) {
            this.icon = icon;
            return this;
        }
    }

    private final boolean enabled;
    private final int count;
    private final boolean compact;
    private final int style;
    private final GameViewModel icon;
    private final boolean animated;

    /**
     * Package-private, so code outside this package can only get an instance through
     * RenderOptionsBuilder.build().
     */
    MediaContent(RenderOptionsBuilder builder) {
        this.enabled = RenderOptionsBuilder.isEnabled(builder);
        this.count = RenderOptionsBuilder.getCount(builder);
        this.compact = RenderOptionsBuilder.isCompact(builder);
        this.style = RenderOptionsBuilder.getStyle(builder);
        this.icon = RenderOptionsBuilder.getIcon(builder);
        this.animated = RenderOptionsBuilder.isAnimated(builder);
    }

    public int getStyle() {
        return style;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns null when the builder never had setIcon called.
     */
    @RecentlyNullable
    public GameViewModel getIcon() {
        return icon;
    }

    public boolean isCompact() {
        return compact;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public final boolean isAnimated() {
        return animated;
    }
}
