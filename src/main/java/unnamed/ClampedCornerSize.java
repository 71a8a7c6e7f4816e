/*
 * Gives a corner size that is clamped to half of the rectangle's shorter side.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

public final class ClampedCornerSize implements RectMeasurer {
	public final float size;

	public ClampedCornerSize(float f) {
		this.size = f;
	}

	@Override
	public final float measure(RectF rectF) {
		// For a 100 by 40 rectangle the limit is 20. A size of 30 gives 20, a size of 10 gives 10,
		// and a size of -5 gives 0.
		float min = Math.min(rectF.width() / 2.0f, rectF.height() / 2.0f);
		float f = this.size;
		if (f < 0.0f) {
			return 0.0f;
		}
		return f > min ? min : f;
	}

	@Override // java.lang.Object
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ClampedCornerSize)) {
			return false;
		}
		// Equality compares the float with ==, so an instance holding NaN never equals another
		// instance.
		return this.size == ((ClampedCornerSize) obj).size;
	}

	@Override // java.lang.Object
	public final int hashCode() {
		return Arrays.hashCode(new Object[]{Float.valueOf(this.size)});
	}
}
