/*
 * Forwards a delay to JobInfo.Builder.setTriggerContentMaxDelay, which takes milliseconds.
 */
package unnamed;

import android.app.job.JobInfo;

public final class JobInfoHelper {
   public static void setTriggerMaxDelay(JobInfo.Builder builder, long delay) {
      builder.setTriggerContentMaxDelay(delay);
   }
}
