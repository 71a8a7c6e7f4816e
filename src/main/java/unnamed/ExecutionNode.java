/*
 * Links a Runnable, together with the Executor to run it on, into a chain through next; EMPTY
 * holds both as null.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutionNode {
    public static final ExecutionNode EMPTY;
    public final Executor executor;
    public ExecutionNode next;
    public final Runnable runnable;

    static {
        EMPTY = new ExecutionNode(null, null);
    }

    public ExecutionNode(Runnable runnable, Executor executor) {
        this.runnable = runnable;
        this.executor = executor;
    }
}
