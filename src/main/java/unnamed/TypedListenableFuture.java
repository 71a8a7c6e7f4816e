/*
 * Generic interface extending ListenableFuture2 with no members of its own.
 */
package unnamed;

public interface TypedListenableFuture<V> extends ListenableFuture2<V> {
}
