/*
 * Implements the OrientationHelper operations with one AtomicReferenceFieldUpdater per field:
 * thread and next on a WaiterNode, and waiters, listeners and value on a FutureBase. The three
 * compare methods pass a future, an expected and a new reference to AtomicUtils.compareAndSet with
 * the matching updater and return its result. handleThread and swapEntries instead write a
 * WaiterNode field with lazySet.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class FieldUpdaterHelper extends OrientationHelper {
    public final AtomicReferenceFieldUpdater listenersUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater valueUpdater;
    public final AtomicReferenceFieldUpdater waitersUpdater;

    /**
     * Arguments arrive in the order thread, next, waiters, listeners, value, which differs from
     * the field declaration order; swapping two would make every call update the wrong field.
     */
    public FieldUpdaterHelper(AtomicReferenceFieldUpdater atomicReferenceFieldUpdater, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater2, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater3, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater4, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater5) {
        this.threadUpdater = atomicReferenceFieldUpdater;
        this.nextUpdater = atomicReferenceFieldUpdater2;
        this.waitersUpdater = atomicReferenceFieldUpdater3;
        this.listenersUpdater = atomicReferenceFieldUpdater4;
        this.valueUpdater = atomicReferenceFieldUpdater5;
    }

    @Override
    public final void handleThread(WaiterNode waiterNode, Thread thread) {
        // lazySet gives an ordered write whose visibility to other threads may be delayed;
        // WaiterNode's default constructor uses it to record its creating thread.
        this.threadUpdater.lazySet(waiterNode, thread);
    }

    @Override
    public final boolean compareNodes(FutureBase future, ExecutionNode executionNode, ExecutionNode executionNode2) {
        return AtomicUtils.compareAndSet(this.listenersUpdater, future, executionNode, executionNode2);
    }

    @Override
    public final boolean compareValues(FutureBase future, Object obj, Object obj2) {
        return AtomicUtils.compareAndSet(this.valueUpdater, future, obj, obj2);
    }

    @Override
    public final boolean compareEntries(FutureBase future, WaiterNode waiterNode, WaiterNode waiterNode2) {
        return AtomicUtils.compareAndSet(this.waitersUpdater, future, waiterNode, waiterNode2);
    }

    @Override
    public final void swapEntries(WaiterNode waiterNode, WaiterNode waiterNode2) {
        // Only sets waiterNode's next field to waiterNode2; nothing is exchanged between the two
        // nodes.
        this.nextUpdater.lazySet(waiterNode, waiterNode2);
    }
}
