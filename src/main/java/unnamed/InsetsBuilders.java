/*
 * Creates a WindowInsets.Builder that starts from the given existing insets.
 */
package unnamed;

import android.view.WindowInsets;

public final class InsetsBuilders {
    public static WindowInsets.Builder newBuilder(WindowInsets insets) {
        return new WindowInsets.Builder(insets);
    }
}
