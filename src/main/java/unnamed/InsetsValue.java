/*
 * Immutable four-sided inset value with value equality, convertible to and from
 * android.graphics.Insets. The of factory returns the shared EMPTY instance when all sides are
 * zero, so zero insets do not allocate. The public constructor can still build other all-zero
 * instances, so comparisons must use equals, not reference identity.
 */
package unnamed;

import android.graphics.Insets;

public final class InsetsValue {
    /**
     * Empty insets have zeros on all sides.
     */
    public static final InsetsValue EMPTY = new InsetsValue(0, 0, 0, 0);

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public InsetsValue(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Returns the shared EMPTY instance when all sides are zero.
     */
    public static InsetsValue of(int left, int top, int right, int bottom) {
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return InsetsValue.EMPTY;
        }
        return new InsetsValue(left, top, right, bottom);
    }

    public static InsetsValue fromInsets(Insets insets) {
        return InsetsValue.of(insets.left, insets.top, insets.right, insets.bottom);
    }

    /**
     * Conversion goes through PlatformInsets, which calls Insets.of; that platform class needs API
     * level 29 or higher.
     */
    public Insets toInsets() {
        return PlatformInsets.of(left, top, right, bottom);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || InsetsValue.class != o.getClass()) return false;

        InsetsValue insetsValue = (InsetsValue) o;

        if (bottom != insetsValue.bottom) return false;
        if (left != insetsValue.left) return false;
        if (right != insetsValue.right) return false;
        if (top != insetsValue.top) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over left, top, right and bottom in that order; for example
        // (1, 2, 3, 4) gives ((1*31+2)*31+3)*31+4 = 31810.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        return result;
    }

    @Override
    public String toString() {
        return "Insets{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                '}';
    }

    /**
     * Creates platform Insets instances.
     */
    public static final class PlatformInsets {
        /**
         * Wraps Insets.of so that toInsets has a single place where the platform object is
         * created.
         */
        public static Insets of(int left, int top, int right, int bottom) {
            return Insets.of(left, top, right, bottom);
        }
    }
}
