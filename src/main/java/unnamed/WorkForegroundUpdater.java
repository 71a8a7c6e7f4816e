/*
 * Updates a work item's foreground notice asynchronously by handing a ForegroundUpdateTask to the
 * background executor.
 */
package unnamed;

import android.content.Context;

import androidx.work.impl.WorkDatabase;

import java.util.UUID;

public final class WorkForegroundUpdater {
    public final ForegroundController foregroundController;
    public final ExecutorsProvider taskExecutor;
    public final WorkSpecAccess workSpecs;

    static {
        Logger2.tagFor("WMFgUpdater");
    }

    public WorkForegroundUpdater(WorkDatabase workDatabase, ForegroundController foregroundController, ExecutorsProvider taskExecutor) {
        this.foregroundController = foregroundController;
        this.taskExecutor = taskExecutor;
        // The work-spec access object is fetched from the database once, at construction.
        this.workSpecs = workDatabase.j();
    }

    /**
     * Returns at once with an AsyncResult. The task runs on the background executor under the
     * label "setForegroundAsync" and receives this updater along with the id, the notice and the
     * context.
     */
    public final AsyncResult setForegroundAsync(Context context, UUID id, ForegroundNotice foregroundInfo) {
        return AsyncTasks.run(this.taskExecutor.backgroundExecutor, "setForegroundAsync", new ForegroundUpdateTask(this, id, foregroundInfo, context));
    }
}
