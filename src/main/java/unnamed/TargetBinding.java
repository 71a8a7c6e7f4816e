/*
 * Immutable link of a TaskApiCallImpl target, an index and an ActionLoader source; the constructor
 * takes the target first.
 */
package unnamed;

public final class TargetBinding {
    public final ActionLoader source;
    public final int index;
    public final TaskApiCallImpl target;

    public TargetBinding(TaskApiCallImpl requestApiCall, int i, ActionLoader task) {
        this.target = requestApiCall;
        this.index = i;
        this.source = task;
    }
}
