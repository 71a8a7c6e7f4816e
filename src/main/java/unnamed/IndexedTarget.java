/*
 * Pairs a BoardManager.PinMapAdapter with an int index in final fields and has no behavior.
 */
package unnamed;

import com.lorvovik.virtuino_hmi.BoardManager;

public final class IndexedTarget {
    public final BoardManager.PinMapAdapter target;
    public final int index;

    public IndexedTarget(BoardManager.PinMapAdapter target, int index) {
        this.target = target;
        this.index = index;
    }
}
