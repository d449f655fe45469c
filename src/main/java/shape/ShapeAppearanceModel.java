/*
 * Describes a shape as four corner treatments, four corner sizes and four edge treatments, which
 * callers read through the getters. New models come from the Builder: built by hand, copied via
 * toBuilder, or produced by static factories that read cornerFamily and cornerSize style
 * attributes. In those factories each corner's own attribute falls back to the all-corner value,
 * and that value falls back to a caller default. The with and transform methods leave this model
 * unchanged; they copy it into a builder, replace sizes and build a new model.
 */
package shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import app.resources.layouts.ShapeAttrs;

/**
 * Sert à décomposer une forme en coins et en arêtes.
 * El sirve para desglosar una forma en esquinas y bordes.
 */
public class ShapeAppearanceModel {

    /**
     * A relative size of 0.5, the same value readCornerSize yields for a 50% fraction attribute.
     */
    public static final CornerSize HALF_CORNER_SIZE = new RelativeCornerSize(0.5f);

    /**
     * Package-private so Builder(ShapeAppearanceModel) can read them directly; each corner pairs a
     * treatment with a separately stored size.
     */
    CornerTreatment topLeftCorner;
    CornerTreatment topRightCorner;
    CornerTreatment bottomRightCorner;
    CornerTreatment bottomLeftCorner;
    CornerSize topLeftCornerSize;
    CornerSize topRightCornerSize;
    CornerSize bottomRightCornerSize;
    CornerSize bottomLeftCornerSize;

    EdgeTreatment topEdge;
    EdgeTreatment rightEdge;
    EdgeTreatment bottomEdge;
    EdgeTreatment leftEdge;

    /**
     * Matches the Builder's field defaults: default treatments from TreatmentFactory and absolute
     * sizes of 0 on every corner.
     */
    public ShapeAppearanceModel() {
        topLeftCorner = TreatmentFactory.createDefaultCornerTreatment();
        topRightCorner = TreatmentFactory.createDefaultCornerTreatment();
        bottomRightCorner = TreatmentFactory.createDefaultCornerTreatment();
        bottomLeftCorner = TreatmentFactory.createDefaultCornerTreatment();
        topLeftCornerSize = new AbsoluteCornerSize(0);
        topRightCornerSize = new AbsoluteCornerSize(0);
        bottomRightCornerSize = new AbsoluteCornerSize(0);
        bottomLeftCornerSize = new AbsoluteCornerSize(0);
        topEdge = TreatmentFactory.createDefaultEdgeTreatment();
        rightEdge = TreatmentFactory.createDefaultEdgeTreatment();
        bottomEdge = TreatmentFactory.createDefaultEdgeTreatment();
        leftEdge = TreatmentFactory.createDefaultEdgeTreatment();
    }

    /**
     * Copies references, so the model shares treatment and size objects with the builder that made
     * it.
     */
    private ShapeAppearanceModel(Builder builder) {
        topLeftCorner = builder.topLeftCorner;
        topRightCorner = builder.topRightCorner;
        bottomRightCorner = builder.bottomRightCorner;
        bottomLeftCorner = builder.bottomLeftCorner;

        topLeftCornerSize = builder.topLeftCornerSize;
        topRightCornerSize = builder.topRightCornerSize;
        bottomRightCornerSize = builder.bottomRightCornerSize;
        bottomLeftCornerSize = builder.bottomLeftCornerSize;

        topEdge = builder.topEdge;
        rightEdge = builder.rightEdge;
        bottomEdge = builder.bottomEdge;
        leftEdge = builder.leftEdge;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A default of 0 applies to any corner whose size attribute is absent or is neither a
     * dimension nor a fraction.
     */
    public static Builder builderFromStyle(
            Context context, int componentStyleRes, int styleRes) {
        return builderFromStyleDefault(context, componentStyleRes, styleRes, 0);
    }

    private static Builder builderFromStyleDefault(
            Context context, int componentStyleRes, int styleRes, int defaultCornerSize) {
        // The int default is wrapped as an AbsoluteCornerSize so readCornerSize can return it as
        // the last fallback.
        return builderFromStyleOverlay(context, componentStyleRes, styleRes, new AbsoluteCornerSize(defaultCornerSize));
    }

    private static Builder builderFromStyleOverlay(
            Context context, int componentStyleRes, int styleRes, CornerSize defaultCornerSize) {

        // With a second style, the first one becomes the theme and the second one is read
        if (styleRes != 0) {
            // Making the component style the theme lets theme attribute references inside styleRes
            // resolve against it when styleRes is read.
            context = new ContextThemeWrapper(context, componentStyleRes);
            componentStyleRes = styleRes;
        }

        TypedArray a = context.obtainStyledAttributes(componentStyleRes, ShapeAttrs.ShapeAppearance);


        try {
            // Family 0 is used when no cornerFamily is set, and each corner's own family attribute
            // falls back to that shared value.
            int cornerFamily = a.getInt(ShapeAttrs.ShapeAppearance_cornerFamily, 0);
            int cornerFamilyTopLeft = a.getInt(ShapeAttrs.ShapeAppearance_cornerFamilyTopLeft, cornerFamily);
            int cornerFamilyTopRight = a.getInt(ShapeAttrs.ShapeAppearance_cornerFamilyTopRight, cornerFamily);
            int cornerFamilyBottomRight = a.getInt(ShapeAttrs.ShapeAppearance_cornerFamilyBottomRight, cornerFamily);
            int cornerFamilyBottomLeft = a.getInt(ShapeAttrs.ShapeAppearance_cornerFamilyBottomLeft, cornerFamily);

            // Each corner's size comes from its own attribute, then from cornerSize, then from
            // defaultCornerSize. For example, cornerSize 8dp with cornerSizeTopLeft 50% gives a
            // relative top-left corner and 8dp, in pixels, on the other three.
            CornerSize allCornerSize = readCornerSize(a, ShapeAttrs.ShapeAppearance_cornerSize, defaultCornerSize);
            CornerSize topLeftCornerSize = readCornerSize(a, ShapeAttrs.ShapeAppearance_cornerSizeTopLeft, allCornerSize);
            CornerSize topRightCornerSize = readCornerSize(a, ShapeAttrs.ShapeAppearance_cornerSizeTopRight, allCornerSize);
            CornerSize bottomRightCornerSize = readCornerSize(a, ShapeAttrs.ShapeAppearance_cornerSizeBottomRight, allCornerSize);
            CornerSize bottomLeftCornerSize = readCornerSize(a, ShapeAttrs.ShapeAppearance_cornerSizeBottomLeft, allCornerSize);

            // Each family-and-size setter installs the treatment first and the read size second,
            // so the read size wins over any size the treatment carries.
            return new Builder()
                    .setTopLeftCorner(cornerFamilyTopLeft, topLeftCornerSize)
                    .setTopRightCorner(cornerFamilyTopRight, topRightCornerSize)
                    .setBottomRightCorner(cornerFamilyBottomRight, bottomRightCornerSize)
                    .setBottomLeftCorner(cornerFamilyBottomLeft, bottomLeftCornerSize);
        } finally {
            // In a finally block so the TypedArray is recycled even when a read throws; the
            // returned Builder keeps no reference to it.
            a.recycle();
        }
    }

    public static Builder builderFromAttributes(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Same as builderFromAttributesDefault with a default corner size of 0.
        return builderFromAttributesDefault(context, attrs, defStyleAttr, defStyleRes, 0);

    }

    public static Builder builderFromAttributesDefault(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int defaultCornerSize) {
        // The int default becomes an absolute size before any attribute is read.
        return builderFromAttributesWithSize(context, attrs, defStyleAttr, defStyleRes, new AbsoluteCornerSize(defaultCornerSize));
    }

    public static Builder builderFromAttributesWithSize(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes,
            CornerSize defaultCornerSize) {
        // Resolves only the two style references, from the view attributes, the default style
        // attribute and the default style resource; the shape attributes are read later by
        // builderFromStyleOverlay.
        TypedArray a =
                context.obtainStyledAttributes(attrs, ShapeAttrs.ShapeStyle, defStyleAttr, defStyleRes);

        // The appearance style is passed first and the overlay second. With an overlay set, the
        // appearance becomes the theme and the overlay is read; without one, the appearance is
        // read directly.
        int themeOverlay = a.getResourceId(ShapeAttrs.ShapeStyle_appearance, 0);
        int componentStyle = a.getResourceId(ShapeAttrs.ShapeStyle_appearanceOverlay, 0);
        // Recycled right away because only the two resource ids are needed from it.
        a.recycle();

        return builderFromStyleOverlay(context, themeOverlay, componentStyle, defaultCornerSize);
    }

    /**
     * Returns the {@link CornerSize} read from the given TypedArray at the given index. If the value
     * is not defined, it will return the defaultValue instead.
     */
    private static CornerSize readCornerSize(TypedArray a, int index, CornerSize defaultValue) {
        // peekValue gives null for an absent attribute, which keeps the caller's fallback.
        TypedValue value = a.peekValue(index);
        if (value == null) {
            return defaultValue;
        }
        if (value.type == TypedValue.TYPE_DIMENSION) {
            // complexToDimensionPixelSize turns a dimension such as 4dp into whole pixels using
            // the display density, so absolute sizes are in pixels.
            return new AbsoluteCornerSize(
                    TypedValue.complexToDimensionPixelSize(value.data, a.getResources().getDisplayMetrics()));
        }
        if (value.type == TypedValue.TYPE_FRACTION) {
            // With base and parent base both 1, getFraction returns the raw fraction: 25% and 25%p
            // both become 0.25.
            return new RelativeCornerSize(value.getFraction(1.0f, 1.0f));
        }
        // Any other value type, such as a plain integer or a string, gives way to the default.
        return defaultValue;
    }


    public EdgeTreatment getBottomEdge() {
        return bottomEdge;
    }

    public CornerTreatment getBottomLeftCorner() {
        return bottomLeftCorner;
    }

    public CornerSize getBottomLeftCornerSize() {
        return bottomLeftCornerSize;
    }

    public CornerTreatment getBottomRightCorner() {
        return bottomRightCorner;
    }

    public CornerSize getBottomRightCornerSize() {
        return bottomRightCornerSize;
    }

    public EdgeTreatment getLeftEdge() {
        return leftEdge;
    }

    public EdgeTreatment getRightEdge() {
        return rightEdge;
    }

    public EdgeTreatment getTopEdge() {
        return topEdge;
    }

    public CornerTreatment getTopLeftCorner() {
        return topLeftCorner;
    }

    public CornerSize getTopLeftCornerSize() {
        return topLeftCornerSize;
    }

    public CornerTreatment getTopRightCorner() {
        return topRightCorner;
    }

    public CornerSize getTopRightCornerSize() {
        return topRightCornerSize;
    }


    /**
     * Indique si la forme est un rectangle arrondi avec la même taille pour les quatre coins,
     * des arêtes de base et des coins arrondis.
     */
    public boolean isRoundRect(RectF bounds) {
        // Sizes are compared after each one resolves against bounds, so corners described
        // differently still count as equal when they yield the same float for these bounds.
        boolean hasEqualSizeCorners =
                topLeftCornerSize.getCornerSize(bounds) == topRightCornerSize.getCornerSize(bounds)
                        && bottomLeftCornerSize.getCornerSize(bounds) == topLeftCornerSize.getCornerSize(bounds)
                        && bottomRightCornerSize.getCornerSize(bounds) == topLeftCornerSize.getCornerSize(bounds);

        // getClass().equals requires the exact EdgeTreatment class, so a subclass on any edge
        // makes this false.
        boolean allEdges =
                leftEdge.getClass().equals(EdgeTreatment.class)
                        && rightEdge.getClass().equals(EdgeTreatment.class)
                        && topEdge.getClass().equals(EdgeTreatment.class)
                        && bottomEdge.getClass().equals(EdgeTreatment.class);

        // instanceof also accepts subclasses of RoundedCornerTreatment, unlike the exact class
        // check on edges.
        boolean allCornersAreRound =
                topLeftCorner instanceof RoundedCornerTreatment
                        && topRightCorner instanceof RoundedCornerTreatment
                        && bottomRightCorner instanceof RoundedCornerTreatment
                        && bottomLeftCorner instanceof RoundedCornerTreatment;

        return hasEqualSizeCorners && allEdges && allCornersAreRound;
    }

    /**
     * returns a new instance initialized with values from `this`.
     */
    public Builder toBuilder() {
        // Starting from this model lets the with and transform methods change only sizes while
        // treatments and edges carry over.
        return new Builder(this);
    }

    /**
     * Returns the new instance with all corners overriden by the given new `cornerSize`
     */
    public ShapeAppearanceModel withCornerSize(float cornerSize) {
        // The float is wrapped as an AbsoluteCornerSize on all four corners; treatments and edges
        // stay as they are.
        return toBuilder().setAllCornerSizes(cornerSize).build();
    }

    public ShapeAppearanceModel withCornerSize(CornerSize cornerSize) {
        return toBuilder().setAllCornerSizes(cornerSize).build();
    }

    /**
     * Each corner size passes through the transformation once, in the order top left, top right,
     * bottom left, bottom right, and the result replaces only that corner's size.
     */
    public ShapeAppearanceModel transform(SizeTransform transformation) {
        return toBuilder()
                .setTopLeftCornerSize(transformation.apply(getTopLeftCornerSize()))
                .setTopRightCornerSize(transformation.apply(getTopRightCornerSize()))
                .setBottomLeftCornerSize(transformation.apply(getBottomLeftCornerSize()))
                .setBottomRightCornerSize(transformation.apply(getBottomRightCornerSize()))
                .build();
    }

    /**
     * interface representing the transformation of a {@link CornerSize}
     */
    public interface SizeTransform {
        /**
         * Receives a corner's current size and returns the one the new model should use.
         */
        CornerSize apply(CornerSize size);
    }

    /**
     * Builds {@link ShapeAppearanceModel} instances.
     */
    public static final class Builder {

        /**
         * These defaults match the no-argument model constructor, so build() on a fresh builder
         * gives the same default configuration.
         */
        private CornerTreatment topLeftCorner = TreatmentFactory.createDefaultCornerTreatment();
        private CornerTreatment topRightCorner = TreatmentFactory.createDefaultCornerTreatment();
        private CornerTreatment bottomRightCorner = TreatmentFactory.createDefaultCornerTreatment();
        private CornerTreatment bottomLeftCorner = TreatmentFactory.createDefaultCornerTreatment();

        private CornerSize topLeftCornerSize = new AbsoluteCornerSize(0);
        private CornerSize topRightCornerSize = new AbsoluteCornerSize(0);
        private CornerSize bottomRightCornerSize = new AbsoluteCornerSize(0);
        private CornerSize bottomLeftCornerSize = new AbsoluteCornerSize(0);

        private EdgeTreatment topEdge = TreatmentFactory.createDefaultEdgeTreatment();
        private EdgeTreatment rightEdge = TreatmentFactory.createDefaultEdgeTreatment();
        private EdgeTreatment bottomEdge = TreatmentFactory.createDefaultEdgeTreatment();
        private EdgeTreatment leftEdge = TreatmentFactory.createDefaultEdgeTreatment();

        public Builder() {
        }

        /**
         * Copies references, so the builder and the source model share treatment and size objects
         * until a setter replaces one.
         */
        public Builder(ShapeAppearanceModel model) {
            topLeftCorner = model.topLeftCorner;
            topRightCorner = model.topRightCorner;
            bottomRightCorner = model.bottomRightCorner;
            bottomLeftCorner = model.bottomLeftCorner;

            topLeftCornerSize = model.topLeftCornerSize;
            topRightCornerSize = model.topRightCornerSize;
            bottomRightCornerSize = model.bottomRightCornerSize;
            bottomLeftCornerSize = model.bottomLeftCornerSize;

            topEdge = model.topEdge;
            rightEdge = model.rightEdge;
            bottomEdge = model.bottomEdge;
            leftEdge = model.leftEdge;
        }

        // Size carried by rounded or cut treatments, -1 for any other treatment
        private static float getTreatmentSize(CornerTreatment cornerTreatment) {
            if (cornerTreatment instanceof RoundedCornerTreatment) {
                return ((RoundedCornerTreatment) cornerTreatment).radius;
            } else if (cornerTreatment instanceof CutCornerTreatment) {
                return ((CutCornerTreatment) cornerTreatment).size;
            }

            return -1;
        }

        public Builder setTopLeftCornerSize(float cornerSize) {
            topLeftCornerSize = new AbsoluteCornerSize(cornerSize);
            return this;
        }

        public Builder setTopLeftCornerSize(CornerSize topLeftCornerSize) {
            this.topLeftCornerSize = topLeftCornerSize;
            return this;
        }

        public Builder setTopRightCorner(int cornerFamily, CornerSize topRightCornerSize) {
            // Installing the treatment may set a size taken from it; the chained size setter runs
            // afterwards and overrides that.
            return setTopRightCorner(TreatmentFactory.createCornerTreatment(cornerFamily))
                    .setTopRightCornerSize(topRightCornerSize);
        }


        public Builder setTopRightCorner(CornerTreatment topRightCorner) {
            this.topRightCorner = topRightCorner;
            // When the treatment carries a radius or cut size, that value becomes an absolute size
            // and replaces any size set earlier; a treatment without one leaves the current size
            // unchanged.
            float size = getTreatmentSize(topRightCorner);
            if (size != -1) {
                setTopRightCornerSize(size);
            }
            return this;
        }

        /**
         * Sets the top right corner size in pixels.
         */
        public Builder setTopRightCornerSize(float cornerSize) {
            topRightCornerSize = new AbsoluteCornerSize(cornerSize);
            return this;
        }

        public Builder setTopRightCornerSize(CornerSize topRightCornerSize) {
            this.topRightCornerSize = topRightCornerSize;
            return this;
        }


        /**
         * Each call creates a new model from the builder's current references, so one builder can
         * produce several models that share treatment and size objects.
         */
        public ShapeAppearanceModel build() {
            return new ShapeAppearanceModel(this);
        }


        /**
         * Set the corners to a {@link AbsoluteCornerSize} of the given dimension.
         */
        public Builder setAllCornerSizes(float cornerSize) {
            // Each corner gets its own AbsoluteCornerSize object built from the same value.
            return this.setTopLeftCornerSize(cornerSize)
                    .setTopRightCornerSize(cornerSize)
                    .setBottomRightCornerSize(cornerSize)
                    .setBottomLeftCornerSize(cornerSize);
        }


        public Builder setAllCornerSizes(CornerSize cornerSize) {
            // All four corners share this single CornerSize object.
            return this.setTopLeftCornerSize(cornerSize)
                    .setTopRightCornerSize(cornerSize)
                    .setBottomRightCornerSize(cornerSize)
                    .setBottomLeftCornerSize(cornerSize);
        }

        public Builder setBottomLeftCorner(
                int cornerFamily, CornerSize bottomLeftCornerSize) {
            // Treatment first, then the given size, so the passed size is the one kept.
            return setBottomLeftCorner(TreatmentFactory.createCornerTreatment(cornerFamily))
                    .setBottomLeftCornerSize(bottomLeftCornerSize);
        }

        public Builder setBottomLeftCorner(CornerTreatment bottomLeftCorner) {
            this.bottomLeftCorner = bottomLeftCorner;
            // As in setTopRightCorner, a rounded or cut treatment's own size replaces the
            // bottom-left size.
            float size = getTreatmentSize(bottomLeftCorner);
            if (size != -1) {
                setBottomLeftCornerSize(size);
            }
            return this;
        }



        public Builder setBottomLeftCornerSize(float cornerSize) {
            bottomLeftCornerSize = new AbsoluteCornerSize(cornerSize);
            return this;
        }


        public Builder setBottomLeftCornerSize(CornerSize bottomLeftCornerSize) {
            this.bottomLeftCornerSize = bottomLeftCornerSize;
            return this;
        }



        public Builder setBottomRightCorner(int cornerFamily, CornerSize bottomRightCornerSize) {
            // Treatment first, then the given size, so the passed size is the one kept.
            return setBottomRightCorner(TreatmentFactory.createCornerTreatment(cornerFamily))
                    .setBottomRightCornerSize(bottomRightCornerSize);
        }

        public Builder setBottomRightCorner(CornerTreatment bottomRightCorner) {
            this.bottomRightCorner = bottomRightCorner;
            // A rounded or cut treatment also sets bottomRightCornerSize from its own size.
            float size = getTreatmentSize(bottomRightCorner);
            if (size != -1) {
                setBottomRightCornerSize(size);
            }
            return this;
        }




        public Builder setBottomRightCornerSize(float cornerSize) {
            bottomRightCornerSize = new AbsoluteCornerSize(cornerSize);
            return this;
        }


        public Builder setBottomRightCornerSize(CornerSize bottomRightCornerSize) {
            this.bottomRightCornerSize = bottomRightCornerSize;
            return this;
        }




        public Builder setTopLeftCorner(int cornerFamily, CornerSize topLeftCornerSize) {
            return setTopLeftCorner(TreatmentFactory.createCornerTreatment(cornerFamily))
                    .setTopLeftCornerSize(topLeftCornerSize);
        }

        public Builder setTopLeftCorner(CornerTreatment topLeftCorner) {
            this.topLeftCorner = topLeftCorner;
            // A rounded or cut treatment also sets topLeftCornerSize from its own size.
            float size = getTreatmentSize(topLeftCorner);
            if (size != -1) {
                setTopLeftCornerSize(size);
            }
            return this;
        }


    }
}
