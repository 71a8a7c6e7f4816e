/*
 * Completion callback that takes a Throwable. If that Throwable carries a stop reason, the reason
 * is passed to the work's stop method. Then, when tracing is on and a trace name exists, the
 * callback ends the async trace section whose cookie is the hash of the owner's workSpecId. The
 * end matches only if the section was begun with the same name and cookie.
 */
package unnamed;

import android.os.Build;
import android.os.Trace;

public final class TraceEndCallback implements Function1 {
    public final androidx.work.c work;
    public final boolean tracingEnabled;
    public final String traceName;
    public final WorkerWrapper owner;

    public TraceEndCallback(
            androidx.work.c work,
            boolean tracingEnabled,
            String traceName,
            WorkerWrapper owner) {
        this.work = work;
        this.tracingEnabled = tracingEnabled;
        this.traceName = traceName;
        this.owner = owner;
    }

    @Override
    public Object invoke(Object throwable) {
        // A null argument fails the instanceof check, so for null only the tracing step runs.
        Throwable cause = (Throwable) throwable;
        if (cause instanceof StopReasonException) {
            int reason = ((StopReasonException) cause).stopReason;
            work.stop(reason);
        }
        if (tracingEnabled) {
            String name = traceName;
            if (name != null) {
                WorkerWrapper owner = this.owner;
                int cookie = owner.workSpecId.hashCode();
                if (Build.VERSION.SDK_INT >= 29) {
                    TraceApi29.endAsyncSection(cookie, TraceHelper.truncatedTraceSectionLabel(name));
                } else {
                    // Trace.asyncTraceEnd is not public before API 29, so it is called reflectively
                    String label = TraceHelper.truncatedTraceSectionLabel(name);
                    try {
                        // The reflected Method is cached in a static field after the first lookup.
                        // A failed lookup or call goes to handleException, and nothing propagates.
                        if (TraceHelper.asyncTraceEndMethod == null) {
                            TraceHelper.asyncTraceEndMethod = Trace.class.getMethod("asyncTraceEnd", long.class, String.class, int.class);
                        }
                        TraceHelper.asyncTraceEndMethod.invoke(null, TraceHelper.traceTagApp, label, cookie);
                    } catch (Exception e) {
                        TraceHelper.handleException("asyncTraceEnd", e);
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }
}
