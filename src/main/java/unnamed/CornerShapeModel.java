/*
 * Describes a shape by four corner treatments, four corner sizes and four edges, and builds such
 * descriptions from styled attributes. createFromAttributes resolves a theme and an optional
 * overlay, then hands the resulting TypedArray to builderFromTypedArray, which reads each corner's
 * family and size with shared fallbacks through readCornerSize. The mutable Builder holds the same
 * twelve fields; build copies its references into a new model and toBuilder copies a model's
 * references back, which is how withCornerSize makes a copy with four new sizes. isRoundRect tells
 * whether the model reduces to a plain rounded rectangle for given bounds.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

public final class CornerShapeModel implements ShapeModel {
    public p50 bottomEdge;
    public RoomDbUtils bottomLeftCorner;
    public RectMeasurer bottomLeftCornerSize;
    public RoomDbUtils bottomRightCorner;
    public RectMeasurer bottomRightCornerSize;
    public p50 leftEdge;
    public p50 rightEdge;
    public p50 topEdge;
    public RoomDbUtils topLeftCorner;
    public RectMeasurer topLeftCornerSize;
    public RoomDbUtils topRightCorner;
    public RectMeasurer topRightCornerSize;

    /**
     * Fills all twelve fields with fresh defaults: arc corners, zero fixed sizes and new p50
     * edges.
     */
    public CornerShapeModel() {
        topLeftCorner = new ArcEdgeTreatment();
        topRightCorner = new ArcEdgeTreatment();
        bottomRightCorner = new ArcEdgeTreatment();
        bottomLeftCorner = new ArcEdgeTreatment();
        topLeftCornerSize = new FixedCornerSize(0.0f);
        topRightCornerSize = new FixedCornerSize(0.0f);
        bottomRightCornerSize = new FixedCornerSize(0.0f);
        bottomLeftCornerSize = new FixedCornerSize(0.0f);
        topEdge = new p50();
        rightEdge = new p50();
        bottomEdge = new p50();
        leftEdge = new p50();
    }

    /** Leaves every field unset. */
    public CornerShapeModel(int ignored) {}

    /**
     * i and i2 are passed on as the default style attribute and default style resource. Index 0 of
     * SPINNER_ATTRS gives the theme for the ContextThemeWrapper and index 1 an optional overlay
     * style. The first array is recycled before the second one is obtained. Any size not found
     * falls back to a zero fixed size.
     */
    public static Builder createFromAttributes(Context context, AttributeSet attributeSet, int i, int i2) {
        FixedCornerSize cornerSize = new FixedCornerSize(0.0f);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, StyleableIds3.SPINNER_ATTRS, i, i2);
        int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        int size = obtainStyledAttributes.getResourceId(1, 0);
        obtainStyledAttributes.recycle();
        Context anotherContext = new ContextThemeWrapper(context, resourceId);
        // A zero id means no overlay, so applyStyle is skipped; otherwise the overlay is applied
        // with force, so its values replace the theme's.
        if (size != 0) {
            anotherContext.getTheme().applyStyle(size, true);
        }
        // Reads CHIP_ATTRS from the wrapped theme alone, with no AttributeSet;
        // builderFromTypedArray recycles this array.
        return builderFromTypedArray(anotherContext.obtainStyledAttributes(StyleableIds3.CHIP_ATTRS), cornerSize);
    }

    /**
     * Index 0 holds a corner family used as the default, and indices 3, 4, 2 and 1 override it for
     * top-left, top-right, bottom-right and bottom-left. Index 5 gives a shared size that indices
     * 8, 9, 7 and 6 override in the same corner order; when index 5 is absent, size is used.
     * Example: index 0 = 1 with only index 4 = 0 set gives top-right family 0 and family 1 on the
     * other three corners. Edges keep the Builder defaults. The finally block recycles the array
     * even when a read throws, so callers must not use it afterwards.
     */
    public static Builder builderFromTypedArray(TypedArray typedArray, FixedCornerSize size) {
        try {
            int i = typedArray.getInt(0, 0);
            int i2 = typedArray.getInt(3, i);
            int i3 = typedArray.getInt(4, i);
            int i4 = typedArray.getInt(2, i);
            int i5 = typedArray.getInt(1, i);
            RectMeasurer size2 = readCornerSize(typedArray, 5, size);
            RectMeasurer size3 = readCornerSize(typedArray, 8, size2);
            RectMeasurer size4 = readCornerSize(typedArray, 9, size2);
            RectMeasurer size5 = readCornerSize(typedArray, 7, size2);
            RectMeasurer size6 = readCornerSize(typedArray, 6, size2);
            Builder builder = new Builder();
            builder.topLeftCorner = ByteUtils.cornerFor(i2);
            builder.topLeftCornerSize = size3;
            builder.topRightCorner = ByteUtils.cornerFor(i3);
            builder.topRightCornerSize = size4;
            builder.bottomRightCorner = ByteUtils.cornerFor(i4);
            builder.bottomRightCornerSize = size5;
            builder.bottomLeftCorner = ByteUtils.cornerFor(i5);
            builder.bottomLeftCornerSize = size6;
            return builder;
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Only dimension values (type 5) and fraction values (type 6) produce a new size; any other
     * type, or an absent index, returns the fallback. Dimensions become whole pixels through
     * complexToDimensionPixelSize. Fractions use base and pbase 1, so a value of 50% becomes
     * PercentSize(0.5).
     */
    public static RectMeasurer readCornerSize(TypedArray typedArray, int i, RectMeasurer size) {
        TypedValue peekValue = typedArray.peekValue(i);
        if (peekValue != null) {
            int i2 = peekValue.type;
            if (i2 == 5) {
                return new FixedCornerSize((float) TypedValue.complexToDimensionPixelSize(peekValue.data, typedArray.getResources().getDisplayMetrics()));
            }
            if (i2 == 6) {
                return new PercentSize(peekValue.getFraction(1.0f, 1.0f));
            }
        }
        return size;
    }

    /** True when all edges are plain, all corners are arcs and all corner sizes match. */
    public final boolean isRoundRect(RectF rectF) {
        // Edges must be exactly p50, so a subclass fails this test, while corners use instanceof,
        // so an ArcEdgeTreatment subclass passes.
        boolean z = leftEdge.getClass().equals(p50.class) && rightEdge.getClass().equals(p50.class) && topEdge.getClass().equals(p50.class) && bottomEdge.getClass().equals(p50.class);
        // Each size is measured against rectF and compared with exact float equality, so the same
        // model can pass for some bounds and fail for others.
        float measure = topLeftCornerSize.measure(rectF);
        boolean z2 = topRightCornerSize.measure(rectF) == measure && bottomLeftCornerSize.measure(rectF) == measure && bottomRightCornerSize.measure(rectF) == measure;
        boolean z3 = (topRightCorner instanceof ArcEdgeTreatment) && (topLeftCorner instanceof ArcEdgeTreatment) && (bottomRightCorner instanceof ArcEdgeTreatment) && (bottomLeftCorner instanceof ArcEdgeTreatment);
        if (!z || !z2 || !z3) {
            return false;
        }
        return true;
    }

    /**
     * Keeps this model's corners and edges and gives all four corners the same fixed size f; the
     * returned model shares the untouched objects with this one.
     */
    @Override
    public final CornerShapeModel withCornerSize(float f) {
        Builder builder = toBuilder();
        builder.topLeftCornerSize = new FixedCornerSize(f);
        builder.topRightCornerSize = new FixedCornerSize(f);
        builder.bottomRightCornerSize = new FixedCornerSize(f);
        builder.bottomLeftCornerSize = new FixedCornerSize(f);
        return builder.build();
    }

    /**
     * Ignores the array and returns this same instance; normalize does likewise, and isEmpty
     * always reports false.
     */
    @Override
    public final CornerShapeModel withTransform(int[] iArr) {
        return this;
    }

    @Override
    public final CornerShapeModel normalize() {
        return this;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    /**
     * The defaults set first are all overwritten below, so every field ends up holding this
     * model's reference and the builder shares its corner, size and edge objects with the model.
     */
    public final Builder toBuilder() {
        Builder builder = new Builder(0);
        builder.topLeftCorner = new ArcEdgeTreatment();
        builder.topRightCorner = new ArcEdgeTreatment();
        builder.bottomRightCorner = new ArcEdgeTreatment();
        builder.bottomLeftCorner = new ArcEdgeTreatment();
        builder.topLeftCornerSize = new FixedCornerSize(0.0f);
        builder.topRightCornerSize = new FixedCornerSize(0.0f);
        builder.bottomRightCornerSize = new FixedCornerSize(0.0f);
        builder.bottomLeftCornerSize = new FixedCornerSize(0.0f);
        builder.topEdge = new p50();
        builder.rightEdge = new p50();
        builder.bottomEdge = new p50();
        new p50();
        builder.topLeftCorner = topLeftCorner;
        builder.topRightCorner = topRightCorner;
        builder.bottomRightCorner = bottomRightCorner;
        builder.bottomLeftCorner = bottomLeftCorner;
        builder.topLeftCornerSize = topLeftCornerSize;
        builder.topRightCornerSize = topRightCornerSize;
        builder.bottomRightCornerSize = bottomRightCornerSize;
        builder.bottomLeftCornerSize = bottomLeftCornerSize;
        builder.topEdge = topEdge;
        builder.rightEdge = rightEdge;
        builder.bottomEdge = bottomEdge;
        builder.leftEdge = leftEdge;
        return builder;
    }

    @Override
    public final String toString() {
        // Lists only the four sizes, in top-left, top-right, bottom-right, bottom-left order;
        // corners and edges are not shown.
        return "[" + this.topLeftCornerSize + ", " + this.topRightCornerSize + ", " + this.bottomRightCornerSize + ", " + this.bottomLeftCornerSize + "]";
    }

    /**
     * Mutable counterpart with the same twelve fields: callers assign fields directly, then call
     * build. The no-argument constructor gives the same defaults as the model's.
     */
    public static final class Builder {
        public p50 bottomEdge;
        public RoomDbUtils bottomLeftCorner;
        public RectMeasurer bottomLeftCornerSize;
        public RoomDbUtils bottomRightCorner;
        public RectMeasurer bottomRightCornerSize;
        public p50 leftEdge;
        public p50 rightEdge;
        public p50 topEdge;
        public RoomDbUtils topLeftCorner;
        public RectMeasurer topLeftCornerSize;
        public RoomDbUtils topRightCorner;
        public RectMeasurer topRightCornerSize;

        public Builder() {
            topLeftCorner = new ArcEdgeTreatment();
            topRightCorner = new ArcEdgeTreatment();
            bottomRightCorner = new ArcEdgeTreatment();
            bottomLeftCorner = new ArcEdgeTreatment();
            topLeftCornerSize = new FixedCornerSize(0.0f);
            topRightCornerSize = new FixedCornerSize(0.0f);
            bottomRightCornerSize = new FixedCornerSize(0.0f);
            bottomLeftCornerSize = new FixedCornerSize(0.0f);
            topEdge = new p50();
            rightEdge = new p50();
            bottomEdge = new p50();
            leftEdge = new p50();
        }

        /** Leaves every field unset. */
        public Builder(int ignored) {}

        /**
         * Can be called more than once; each model receives the builder's current references, and
         * reassigning a builder field later leaves models already built unchanged.
         */
        public final CornerShapeModel build() {
            CornerShapeModel cornerShapeModel = new CornerShapeModel(0);
            cornerShapeModel.topLeftCorner = topLeftCorner;
            cornerShapeModel.topRightCorner = topRightCorner;
            cornerShapeModel.bottomRightCorner = bottomRightCorner;
            cornerShapeModel.bottomLeftCorner = bottomLeftCorner;
            cornerShapeModel.topLeftCornerSize = topLeftCornerSize;
            cornerShapeModel.topRightCornerSize = topRightCornerSize;
            cornerShapeModel.bottomRightCornerSize = bottomRightCornerSize;
            cornerShapeModel.bottomLeftCornerSize = bottomLeftCornerSize;
            cornerShapeModel.topEdge = topEdge;
            cornerShapeModel.rightEdge = rightEdge;
            cornerShapeModel.bottomEdge = bottomEdge;
            cornerShapeModel.leftEdge = leftEdge;
            return cornerShapeModel;
        }
    }
}
