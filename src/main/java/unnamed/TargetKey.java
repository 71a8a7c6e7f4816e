/*
 * Pairs a non-null target with an int key; a null target is rejected at construction.
 */
package unnamed;

public final class TargetKey {
    public final int key;
    public final Target target;

    public TargetKey(Target connectionResult, int targetKey) {
        NullChecks.requireNonNull(connectionResult);
        target = connectionResult;
        key = targetKey;
    }
}
