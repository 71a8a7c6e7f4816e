/*
 * Decides from a worker's WorkSpec whether its run should be held back. call returns TRUE when the
 * spec isn't ENQUEUED. It also returns TRUE when the spec is periodic or has a positive initial
 * delay and the current wall-clock time is still before nextScheduleTime. Otherwise it returns
 * FALSE. Each TRUE case logs its reason under WorkTags.TAG.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class ScheduleCheckCallable implements Callable {
    public final WorkerWrapper task;

    public ScheduleCheckCallable(WorkerWrapper workerWrapper) {
        this.task = workerWrapper;
    }

    @Override
    public final Object call() {
        WorkerWrapper workerWrapper = this.task;
        WorkSpec workSpec = workerWrapper.workSpec;
        WorkState workState = workSpec.state;
        String workId = workSpec.id;
        WorkState enqueued = WorkState.ENQUEUED;
        // Compares by identity, which holds for enum constants such as WorkState values.
        if (workState != enqueued) {
            String tag = WorkTags.TAG;
            Logger2.getInstance().debug(tag, workId + " is not in ENQUEUED state. Nothing more to do");
            return Boolean.TRUE;
        }
        if (workSpec.isPeriodic() || (workSpec.state == enqueued && workSpec.initialDelay > 0)) {
            // Only throws NullPointerException if the clock is null; the time below comes from
            // System.currentTimeMillis, not from this clock.
            workerWrapper.clock.getClass();
            // For example, with nextScheduleTime 5000 and the current time 4000, this returns TRUE
            // and logs the delay; at 5000 or later it falls through to FALSE.
            if (System.currentTimeMillis() < workSpec.nextScheduleTime()) {
                Logger2 logger = Logger2.getInstance();
                String tag = WorkTags.TAG;
                StringBuilder sb = new StringBuilder("Delaying execution for ");
                sb.append(workId);
                sb.append(" because it is being executed before schedule.");
                logger.debug(tag, sb.toString());
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }
}
