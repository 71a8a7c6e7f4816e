/*
 * Holds an optional CancellationException. The shared SUCCESS and FAILURE instances are created
 * only when FutureSettings.causesEnabled is false and are null otherwise.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class Outcome {
    public final Throwable error;

    public static Outcome SUCCESS;
    public static Outcome FAILURE;
    static {
        if (FutureSettings.causesEnabled) {
            SUCCESS = null;
            FAILURE = null;
        } else {
            SUCCESS = new Outcome(null);
            FAILURE = new Outcome(null);
        }

    }

    public Outcome(CancellationException error) {
        this.error = error;
    }
}
