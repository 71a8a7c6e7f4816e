/*
 * Contract for objects that can produce a LiteMessage snapshot on request.
 */
package unnamed;

public interface SnapshotSource {
    LiteMessage getSnapshot();
}
