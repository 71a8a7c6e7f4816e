/*
 * Runnable that passes the tracker's id to schedule on each work item in list order. It then hands
 * the same list, with the configuration and database, to
 * WorkSchedulingUtils.reschedulePendingWork.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

import java.util.List;

public final class WorkFinishRunnable implements Runnable {
    public final List works;
    public final WorkGenerationalId tracker;
    public final androidx.work.a configuration;
    public final WorkDatabase database;

    public WorkFinishRunnable(List works, WorkGenerationalId tracker, androidx.work.a configuration, WorkDatabase database) {
        this.works = works;
        this.tracker = tracker;
        this.configuration = configuration;
        this.database = database;
    }

    @Override
    public final void run() {
        List works = this.works;
        // Every list element is cast to WorkItem, so any other type fails with a
        // ClassCastException.
        for (WorkItem item : (List<WorkItem>) works) {
            item.schedule(this.tracker.id);
        }

        WorkSchedulingUtils.reschedulePendingWork(
                this.configuration,
                this.database,
                works);
    }
}
