/*
 * Applies a fixed pending-intent background-activity start mode to the given ActivityOptions and
 * returns what the platform setter returns.
 */
package unnamed;

import android.app.ActivityOptions;

public final class BackgroundActivityOptions {
    public static ActivityOptions withBackgroundStartMode(ActivityOptions options) {
        return options.setPendingIntentBackgroundActivityStartMode(3);
    }
}
