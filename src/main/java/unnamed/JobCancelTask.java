/*
 * Runs one of two actions chosen by kind. Kind 0 invokes the payload as a Callable. Any other kind
 * treats the payload as a WorkManager context: it cancels that context's scheduled system jobs,
 * then reschedules pending work from the work database.
 */
package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Build;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

public final class JobCancelTask implements Action {
    public final int kind;
    public final Object payload;

    public JobCancelTask(Object obj, int i) {
        this.kind = i;
        this.payload = obj;
    }

    @Override
    public final Object execute() {
        switch (this.kind) {
            case 0:
                return CallableUtils.invoke((Callable) this.payload);
            default:
                WorkManagerContext workManager = (WorkManagerContext) this.payload;
                WorkDatabase workDatabase = workManager.workDatabase;
                Context context = workManager.context;
                String tag = JobSchedulerHelper.TAG;
                // On API 34 and above, every job of the work job scheduler is cancelled first,
                // before the per-job pass below.
                if (Build.VERSION.SDK_INT >= 34) {
                    WorkJobScheduler.get(context).cancelAll();
                }
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
                ArrayList pendingJobs = JobSchedulerHelper.getPendingJobs(context, jobScheduler);
                // A null or empty list means there are no pending jobs, so the cancel loop is
                // skipped.
                if (pendingJobs != null && !pendingJobs.isEmpty()) {
                    Iterator it = pendingJobs.iterator();
                    while (it.hasNext()) {
                        JobSchedulerHelper.cancelJob(jobScheduler, ((JobInfo) it.next()).getId());
                    }
                }
                workDatabase.j().z();
                // Rescheduling comes last, after the cancels, so pending work is queued again from
                // the database state.
                WorkSchedulingUtils.reschedulePendingWork(workManager.configuration, workDatabase, workManager.schedulers);
                return NoValue.INSTANCE;
        }
    }
}
