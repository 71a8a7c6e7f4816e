/*
 * A future completed by one value: setValue stores the value once, using a marker in place of
 * null, then runs BaseFuture.complete; later calls return false.
 */
package unnamed;

public final class ValueFuture<V> extends BaseFuture<V> {

    public final boolean setValue(V value) {
        Object stored = value == null ? BaseFuture.NULL_VALUE : value;
        if (BaseFuture.atomicHelper.casValue(this, null, stored)) {
            BaseFuture.complete(this);
            return true;
        }
        return false;
    }

    @Override
    public final boolean setException(Throwable throwable) {
        throw null;
    }
}
