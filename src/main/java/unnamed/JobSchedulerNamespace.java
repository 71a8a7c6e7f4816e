/*
 * Returns the scheduler scoped to the namespace androidx.work.systemjobscheduler.
 * JobScheduler.forNamespace exists only from API 34.
 */
package unnamed;

import android.app.job.JobScheduler;

public final class JobSchedulerNamespace {
    public static JobScheduler withNamespace(JobScheduler scheduler){
        return scheduler.forNamespace(JobSchedulerNamespace2);
    }

    private static final String JobSchedulerNamespace2 = "androidx.work.systemjobscheduler";
}
