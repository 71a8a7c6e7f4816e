package unnamed;

import android.graphics.RectF;

/**
 * Obtains the metrics of a rect
 */
public interface RectMeasurer {
    /**
     * Reduces the rect to one float value, computed by the implementation.
     */
    float measure(RectF rect);
}
