/*
 * Shared static retry setups: two RetryProvider policies, a RetryExecutor for each built with the
 * system clock, and a noRetry executor built from a TimePatternTable.
 */
package unnamed;

public abstract class RetryDefaults {
    public static final RetryProvider defaultPolicy = new RetryProvider();
    public static final RetryProvider alternatePolicy = new RetryProvider(BackoffPolicy.DEFAULT, TypeCode.DEFAULT, IndexedConstant.DEFAULT);
    public static final RetryExecutor defaultRetry = new RetryExecutor(defaultPolicy, Clock2.SystemClock2);
    public static final RetryExecutor alternateRetry = new RetryExecutor(alternatePolicy, Clock2.SystemClock2);
    public static final RetryExecutor noRetry = new RetryExecutor(new TimePatternTable());
}
