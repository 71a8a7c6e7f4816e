package unnamed;

import com.lorvovik.virtuino_hmi.TargetHolder;

public final class IndexedTarget {
    public final TargetHolder.Target target;
    public final int index;

    /**
     * Pairs a target with its position; both are fixed once constructed.
     */
    public IndexedTarget(TargetHolder.Target target, int index) {
        this.target = target;
        this.index = index;
    }
}
