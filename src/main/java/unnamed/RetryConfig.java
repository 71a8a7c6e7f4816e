/*
 * Returns fixed retry settings: 3 retries, a 100 ms minimum delay, a 60000 ms (one minute) timeout
 * and a multiplier of 2.0.
 */
package unnamed;

public final class RetryConfig {
    public static long getRetries() {
        synchronized (RetryConfig.class) {
        }
        return 3;
    }

    public static long getMinDelayMillis() {
        synchronized (RetryConfig.class) {
        }
        return 100;
    }

    public static long getTimeoutMillis() {
        synchronized (RetryConfig.class) {
        }
        return 60000;
    }

    public static double getMultiplier() {
        synchronized (RetryConfig.class) {
        }
        return 2.0d;
    }
}
