/*
 * Gathers static helpers for running suspendable blocks and for small conversions, plus a
 * singleton clock. start launches a block in a scope. runBlocking drives a block on the calling
 * thread by pumping an event loop and parking until the task settles. withContext runs a block
 * under a combined context, either inline or through a dispatcher. closeFinally releases a
 * resource by its runtime type, toDurationOf and toRawDuration pack a time amount into a long with
 * a tag bit, and rethrow lets any throwable escape without a throws clause.
 */
package unnamed;

import android.content.ContentProviderClient;
import android.content.res.TypedArray;
import android.drm.DrmManagerClient;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.locks.LockSupport;

public final class Coroutines implements TimestampProvider {
   public static final Coroutines INSTANCE = new Coroutines();

    /**
     * Pins value into [min, max]: clamp(15, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0. min is
     * tested first, so if min is above max, a value below min returns min.
     */
    public static int clamp(int value, int min, int max) {
      if (value < min) {
         value = min;
      } else if (value > max) {
         value = max;
      }

      return value;
   }

   /**
    * Closes resource after a use block. With no pending cause, it picks a release method by
    * runtime type. With a cause, it closes through CalendarUtils.closeResource and attaches any
    * close failure to cause as suppressed, so the first error is not replaced. Anything thrown
    * here is rethrown unchanged through rethrow.
    */
   public static final void closeFinally(SqlStatement resource, Throwable cause) {
      try {
         if (resource != null) {
            if (cause == null) {
               // The AutoCloseable check comes first, so any resource implementing it takes the
               // close path. The later checks cover Android classes that are released with recycle
               // or release.
               if (resource instanceof AutoCloseable) {
                  resource.close();
               } else if (resource instanceof ExecutorService) {
                  ExecutorUtils.shutdownAndAwaitTermination((ExecutorService) resource);
               } else {
                  if (resource instanceof TypedArray) {
                     ((TypedArray) resource).recycle();
                     return;
                  }

                  if (resource instanceof MediaMetadataRetriever) {
                     ((MediaMetadataRetriever) resource).release();
                     return;
                  }

                  if ((Object) resource instanceof MediaDrm) {
                     ((MediaDrm) (Object) resource).release();
                     return;
                  }

                  if (resource instanceof DrmManagerClient) {
                     ((DrmManagerClient) resource).release();
                     return;
                  }

                  // A resource matching none of the checks goes to DisplayUtils.reportUnsupported
                  // and is not released.
                  if (!(resource instanceof ContentProviderClient)) {
                     DisplayUtils.reportUnsupported();
                     return;
                  }

                  ((ContentProviderClient) resource).release();
                  return;
               }
            } else {
               Throwable closeError = null;

               try {
                  CalendarUtils.closeResource(resource);
               } catch (Throwable error) {
                  closeError = error;
               }

               // Only the close error is attached here; cause itself is not thrown by this method.
               if (closeError != null) {
                  RoomDbUtils.addSuppressed(cause, closeError);
               }
            }

         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Encodes a millisecond amount as a raw long by shifting it left one bit and setting the low
    * bit to 1 as the millisecond tag. For example, 5 ms becomes 11.
    */
   public static final long toRawDuration(long millis) {
      int durationState = DurationMath.state;
      int unitsState = DurationUnits.state;
      return (millis << 1) + 1L;
   }

    /**
     * Launches block in scope and returns its task. flags bit 1 replaces context with
     * EmptyExecutionContext and bit 2 forces StartMode.DEFAULT; flags 3 applies both. LAZY builds
     * a LazyStandaloneTask and every other mode builds a StandaloneTask, and task.start is called
     * in both cases.
     */
    public static StandaloneTask start(TaskScope scope, ExecutionContext context, StartMode startMode, SuspendBlock block, int flags) {
      if ((flags & 1) != 0) {
         context = EmptyExecutionContext.INSTANCE;
      }

      if ((flags & 2) != 0) {
         startMode = StartMode.DEFAULT;
      }

      ExecutionContext newContext = ContextUtils.newScopeContext(scope, context);
      StandaloneTask task;
      if (startMode == StartMode.LAZY) {
         task = new LazyStandaloneTask(newContext, block);
      } else {
         task = new StandaloneTask(newContext, true);
      }

      task.start(startMode, task, block);
      return task;
   }

   /**
    * Runs block to completion on the current thread, then returns its result or throws its failure
    * cause.
    */
   public static final Object runBlocking(ExecutionContext context, SuspendBlock block) throws InterruptedException {
      try {
         Thread thread = Thread.currentThread();
         Interceptor.Key key = Interceptor.Key.INSTANCE;
         Interceptor interceptor = context.getElement(key);
         EmptyExecutionContext empty = EmptyExecutionContext.INSTANCE;
         TaskLoop loop;
         ExecutionContext newContext;
         // Without an interceptor, the thread's current loop is added to the context. With an
         // interceptor, only the LoopHolder.LOCAL value is used, which can be null. In both
         // branches, DispatcherRegistry.DEFAULT is added when the merged context still has no
         // interceptor.
         if (interceptor == null) {
            loop = LoopHolder.currentLoop();
            newContext = ContextUtils.mergeContexts(empty, context.plusContext(loop), true);
            Dispatcher dispatcher = DispatcherRegistry.DEFAULT;
            if (newContext != dispatcher && newContext.getElement(key) == null) {
               newContext = newContext.plusContext(dispatcher);
            }
         } else {
            loop = LoopHolder.LOCAL.get();
            newContext = ContextUtils.mergeContexts(empty, context, true);
            Dispatcher dispatcher = DispatcherRegistry.DEFAULT;
            if (newContext != dispatcher && newContext.getElement(key) == null) {
               newContext = newContext.plusContext(dispatcher);
            }
         }

         BlockingTask task = new BlockingTask<>(newContext, thread, loop);
         task.start(StartMode.DEFAULT, task, block);
         TaskLoop eventLoop = task.eventLoop;
         // The use count is raised before waiting and lowered in the finally block, so it is
         // balanced even if the wait throws.
         if (eventLoop != null) {
            int mode = TaskLoop.mode;
            eventLoop.incrementUseCount(false);
         }

         try {
            // Run queued events until the task leaves its pending state
            while (true) {
               // With no loop the park time is Long.MAX_VALUE, so the thread waits until it is
               // unparked. Otherwise processNextEvent runs queued work, and its return value sets
               // how long to park.
               long parkNanos = eventLoop != null ? eventLoop.processNextEvent() : Long.MAX_VALUE;
               if (!(task.stateValue() instanceof PendingState)) {
                  break;
               }

               LockSupport.parkNanos(task, parkNanos);
               // Thread.interrupted clears the flag, and an interrupt cancels the task instead of
               // leaving the loop. The loop keeps pumping until the task state settles.
               if (Thread.interrupted()) {
                  task.cancelWith(new InterruptedException());
               }
            }
         } finally {
            if (eventLoop != null) {
               int mode = TaskLoop.mode;
               eventLoop.decrementUseCount(false);
            }
         }

         // After unboxing, a FailedResult has its cause thrown; any other state is returned as the
         // result.
         Object result = StateUtils.unbox(task.stateValue());
         FailedResult failure;
         if (result instanceof FailedResult) {
            failure = (FailedResult) result;
         } else {
            failure = null;
         }

         if (failure != null) {
            throw failure.cause;
         }

         return result;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

    /**
     * Converts value, given in scale's unit, to a raw long. If its nanosecond form is within the
     * limit, converted into the source unit so the conversion cannot overflow, it stores
     * nanoseconds shifted left with the low bit 0. Otherwise it falls back to milliseconds,
     * coerced by RangeUtils.coerceMillis, with the low bit 1. For example, 3 seconds becomes
     * 3,000,000,000 ns << 1 = 6,000,000,000.
     */
    public static final long toDurationOf(long value, TimeScale scale) {
      TimeUnit sourceUnit = scale.timeUnit;
      TimeUnit nanos = TimeUnit.NANOSECONDS;
      long limit = sourceUnit.convert(4611686018426999999L, nanos);
      if (-limit <= value && value <= limit) {
         long raw = nanos.convert(value, sourceUnit) << 1;
         int durationState = DurationMath.state;
         int unitsState = DurationUnits.state;
         return raw;
      } else {
         return toRawDuration(RangeUtils.coerceMillis(TimeUnit.MILLISECONDS.convert(value, sourceUnit)));
      }
   }

   /**
    * Runs block under the continuation's context combined with context. It returns the block's
    * result or SuspendState.COROUTINE_SUSPENDED. The ElementFold(1) fold chooses between a plain
    * plusContext and a full merge, and ensureActive checks the new context before anything starts.
    */
   public static final Object withContext(ExecutionContext context, SuspendBlock block, Resumable continuation) {
      try {
         ExecutionContext oldContext = continuation.getContext();
         ExecutionContext newContext;
         if (!(Boolean) context.foldElements(Boolean.FALSE, new ElementFold(1))) {
            newContext = oldContext.plusContext(context);
         } else {
            newContext = ContextUtils.mergeContexts(oldContext, context, false);
         }

         CoroutineScopes.ensureActive(newContext);
         Object result;
         // There are three paths. An unchanged context runs the block inline in a ScopedTask. A
         // changed interceptor sends it through a DispatchedTask. A changed context with the same
         // interceptor runs it inline in an UndispatchedTask, with thread context elements swapped
         // in.
         if (newContext == oldContext) {
            ScopedTask scoped = new ScopedTask<>(continuation, newContext);
            result = StartHelpers.startUndispatched(scoped, true, scoped, block);
         } else {
            Interceptor.Key key = Interceptor.Key.INSTANCE;
            if (!Checks.areEqual(newContext.getElement(key), oldContext.getElement(key))) {
               DispatchedTask dispatched = new DispatchedTask<>(continuation, newContext);
               try {
                  DispatchHelpers.resumeCancellable(CoroutineScopes.intercepted(((BaseContinuation) block).create(dispatched, dispatched)), UnitValue.INSTANCE);
               } catch (Throwable error) {
                  // A DispatchFailure is unwrapped, so both the continuation and the caller get
                  // the underlying cause.
                  Throwable cause = error;
                  if (cause instanceof DispatchFailure) {
                     cause = ((DispatchFailure) cause).cause;
                  }

                  dispatched.resumeWith(ResultUtils.failure(cause));
                  throw cause;
               }

               // Decision states: 0 undecided, 1 suspended, 2 already resumed
               AtomicIntegerFieldUpdater decision = DispatchedTask.DECISION;
               // The compare-and-set settles the race with the dispatched block. Winning 0 to 1
               // means the caller suspends. Finding 2 means the block already finished, so its
               // result is returned or its failure thrown. Finding 1 reports "Already suspended".
               do {
                  int current = decision.get(dispatched);
                  if (current != 0) {
                     if (current == 2) {
                        result = StateUtils.unbox(dispatched.stateValue());
                        if (result instanceof FailedResult) {
                           throw ((FailedResult) result).cause;
                        }

                        return result;
                     }

                     CalendarUtils.illegalState("Already suspended");
                     return null;
                  }
               } while (!decision.compareAndSet(dispatched, 0, 1));

               return SuspendState.COROUTINE_SUSPENDED;
            }

            UndispatchedTask undispatched = new UndispatchedTask<>(continuation, newContext);
            ExecutionContext savedContext = undispatched.savedContext;
            // The token from ThreadContexts.update goes back to restore in the finally block, so
            // the thread's earlier context values return even if the block throws.
            Object token = ThreadContexts.update(savedContext, null);

            try {
               result = StartHelpers.startUndispatched(undispatched, true, undispatched, block);
            } finally {
               ThreadContexts.restore(savedContext, token);
            }
         }

         return result;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

    @Override
    public long getTimeMillis() {
      return SystemClock.elapsedRealtime();
   }

    /**
     * Throws any throwable unchecked by casting it to an inferred type parameter. The return type
     * only lets callers write throw rethrow(x); no value is ever returned.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
