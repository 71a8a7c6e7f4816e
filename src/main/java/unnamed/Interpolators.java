/*
 * Holds shared linear and decelerate interpolators in static fields so animations can reuse one
 * instance each; the static initializer assigns the decelerate one.
 */
package unnamed;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public final class Interpolators {
    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    public static final DecelerateInterpolator decelerateInterpolator;

    static {
        new FastOutSlowInCurve(FastOutSlowInCurve.VALUES);
        new FastOutLinearInCurve(FastOutLinearInCurve.VALUES);
        new LinearOutSlowInCurve(LinearOutSlowInCurve.VALUES);
        decelerateInterpolator = new DecelerateInterpolator();
    }
}
