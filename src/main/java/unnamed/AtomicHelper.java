/*
 * Implements the AbstractAtomicHelper operations with reflection-based AtomicReferenceFieldUpdater
 * instances. It covers compare-and-set on a future's value, waiter stack and listener stack, an
 * atomic swap of the waiter or listener head, and lazy writes of a Waiter's thread and next link.
 * All updaters are created once in the static initializer and shared by every call.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Atomic helper that performs its field updates through {@link AtomicReferenceFieldUpdater}.
 */
public final class AtomicHelper extends AbstractAtomicHelper {
  public static final AtomicReferenceFieldUpdater<Waiter, Thread> thread;
  public static final AtomicReferenceFieldUpdater<Waiter, Waiter> next;
  public static final AtomicReferenceFieldUpdater<? super FutureBase<?>, Waiter> waiters;
  public static final AtomicReferenceFieldUpdater<? super FutureBase<?>, RunnableExecutorPair> listeners;
  public static final AtomicReferenceFieldUpdater<? super FutureBase<?>, Object> value;

  @Override
  public final boolean casListeners(FutureImpl future, RunnableExecutorPair expect, RunnableExecutorPair update) {
    return FrameData.compareAndSet(listeners, future, expect, update);
  }

  @Override
  public final boolean casValue(FutureBase future, Object expect, Object update) {
    return FrameData.compareAndSet(value, future, expect, update);
  }

  @Override
  public final boolean casWaiters(FutureBase future, Waiter expect, Waiter update) {
    return FrameData.compareAndSet(waiters, future, expect, update);
  }

  @Override
  public final RunnableExecutorPair getAndSetListeners(FutureImpl future, RunnableExecutorPair update) {
    // The raw cast drops the wildcard type so getAndSet accepts the future; the previous listener
    // head is returned and cast back.
    return (RunnableExecutorPair) ((AtomicReferenceFieldUpdater) listeners).getAndSet(future, update);
  }

  @Override
  public final Waiter getAndSetWaiters(FutureImpl future) {
    Waiter sentinel = Waiter.SENTINEL;
    // Swaps in Waiter.SENTINEL and returns the previous waiter chain in one atomic step.
    return (Waiter) ((AtomicReferenceFieldUpdater) waiters).getAndSet(future, sentinel);
  }

  @Override
  public final void putNext(Waiter waiter, Waiter newNext) {
    // lazySet is an ordered store without a full volatile fence, so other threads may observe the
    // new link after a delay.
    next.lazySet(waiter, newNext);
  }

  @Override
  public final void putThread(Waiter waiter, Thread newValue) {
    thread.lazySet(waiter, newValue);
  }

  static {
    // newUpdater throws at class initialization if a named field is missing, not volatile or not
    // of the given type, so each field name here must match its declaring class.
    thread = AtomicReferenceFieldUpdater.newUpdater(Waiter.class, Thread.class, "a");
    next = AtomicReferenceFieldUpdater.newUpdater(Waiter.class, Waiter.class, "b");
    waiters = AtomicReferenceFieldUpdater.newUpdater(FutureBase.class, Waiter.class, "c");
    listeners = AtomicReferenceFieldUpdater.newUpdater(FutureBase.class, RunnableExecutorPair.class, "b");
    value = AtomicReferenceFieldUpdater.newUpdater(FutureBase.class, Object.class, "a");
  }
}
