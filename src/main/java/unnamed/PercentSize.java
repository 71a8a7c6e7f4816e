/*
 * Measures a rectangle as a fraction of its shorter side, with value equality on that fraction and
 * a percentage label.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

public final class PercentSize implements RectMeasurer 
{
    public final float percent;

    public PercentSize(float percent) 
    {
        this.percent = percent;
    }

    @Override public final float measure(RectF rect) 
    {
        // For example, a 200 by 100 rectangle with percent 0.25 gives 25.
        float minSize = Math.min(rect.width(), rect.height());
        return minSize * percent;
    }

    @Override public final boolean equals(Object object)
    {
        if (this == object) return true;
        else if (!(object instanceof PercentSize)) return false;
        PercentSize ps = (PercentSize) object;
        boolean areEqual = (this.percent == ps.percent);
        return areEqual;
    }

    @Override public final int hashCode() 
    {
        return Arrays.hashCode(new Object[]{percent});
    }

    @Override public final String toString() 
    {
        // The cast truncates, so 0.125 shows as 12%.
        return "" + (int) (100 * percent) + "%";
    }
}
