/*
 * Runnable that tells a JobInfoSchedulerService that the job described by its JobParameters has
 * finished. It passes false to jobFinished, which asks the system not to reschedule the job.
 */
package unnamed;

import android.app.job.JobParameters;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

public final class JobFinishRunnable implements Runnable {
    public final JobInfoSchedulerService service;
    public final JobParameters params;

    public JobFinishRunnable(JobInfoSchedulerService service, JobParameters params) {
        this.service = service;
        this.params = params;
    }

    @Override
    public final void run() {
        int i = JobInfoSchedulerService.a;
        this.service.jobFinished(this.params, false);
    }

}
