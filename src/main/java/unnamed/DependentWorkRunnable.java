/*
 * When run, passes each string from workDatabase.j().t(workSpecId) to CoroutineScopes.cancelWork
 * together with the listener. An empty result does nothing.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

public final class DependentWorkRunnable implements Runnable {
   public final WorkDatabase workDatabase;
   public final WorkController listener;
   public final String workSpecId;

   public DependentWorkRunnable(WorkDatabase workDatabase, String workSpecId, WorkController listener) {
      this.workDatabase = workDatabase;
      this.workSpecId = workSpecId;
      this.listener = listener;
   }

    @Override
    public final void run() {
      for (String id : this.workDatabase.j().t(this.workSpecId)) {
         CoroutineScopes.cancelWork(this.listener, id);
      }

   }
}
