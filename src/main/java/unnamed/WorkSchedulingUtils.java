/*
 * Hands pending work to schedulers. In one database transaction it reads content-URI work on API
 * 24 and up plus eligible work, marks each of those entries as scheduled at the current time, and
 * reads all eligible work. After the transaction ends, schedulers with limited slots receive the
 * eligible list and the others receive the full list.
 */
package unnamed;

import android.os.Build;

import androidx.work.impl.WorkDatabase;

import java.util.List;

public final class WorkSchedulingUtils {
    public static final String TAG = Logger2.tagFor("Schedulers");

    /**
     * Marks every entry with one shared System.currentTimeMillis() value; an empty list does
     * nothing, and clock.getClass() throws if clock is null.
     */
    public static void updateLastScheduled(WorkSpecStore workSpecDao, WorkClock clock, List<WorkEntry> workSpecs) {
        if (workSpecs.size() > 0) {
            clock.getClass();
            long now = System.currentTimeMillis();
            for (WorkEntry workSpec : workSpecs) {
                workSpecDao.markScheduled(workSpec.id, now);
            }
        }
    }

    public static void reschedulePendingWork(androidx.work.a configuration, WorkDatabase workDatabase, List<WorkScheduler> schedulers) {
        // With no schedulers nothing is read or marked.
        if ((schedulers == null) || (schedulers.size() == 0)) {
            return;
        }

        WorkSpecStore workSpecDao = workDatabase.j();
        // Reads and marks share one transaction; endTransaction in finally rolls it back if any
        // step throws before setTransactionSuccessful.
        workDatabase.beginTransaction();

        List<WorkEntry> eligibleWorkSpecs;
        List<WorkEntry> allEligibleWorkSpecs;
        try {
            List<WorkEntry> contentUriWorkSpecs;
            if (Build.VERSION.SDK_INT >= 24) {
                contentUriWorkSpecs = workSpecDao.getContentUriWork();
                updateLastScheduled(workSpecDao, configuration.d, contentUriWorkSpecs);
            } else {
                contentUriWorkSpecs = null;
            }

            eligibleWorkSpecs = workSpecDao.getEligibleWork(configuration.k);
            updateLastScheduled(workSpecDao, configuration.d, eligibleWorkSpecs);
            // Content-URI entries join the eligible list only after both lists were marked, so
            // each is stamped once by its own call.
            if (contentUriWorkSpecs != null) {
                eligibleWorkSpecs.addAll(contentUriWorkSpecs);
            }

            allEligibleWorkSpecs = workSpecDao.getAllEligibleWork();
            workDatabase.setTransactionSuccessful();
        } finally {
            workDatabase.endTransaction();
        }

        // Scheduling runs after the transaction has ended, so the scheduled marks are already
        // committed.
        if (eligibleWorkSpecs.size() > 0) {
            WorkEntry[] workSpecArray = eligibleWorkSpecs.toArray(new WorkEntry[eligibleWorkSpecs.size()]);
            for (WorkScheduler scheduler : schedulers) {
                if (scheduler.hasLimitedSlots()) {
                    scheduler.schedule(workSpecArray);
                }
            }
        }

        if (allEligibleWorkSpecs.size() > 0) {
            WorkEntry[] workSpecArray = allEligibleWorkSpecs.toArray(new WorkEntry[allEligibleWorkSpecs.size()]);
            for (WorkScheduler scheduler : schedulers) {
                if (!scheduler.hasLimitedSlots()) {
                    scheduler.schedule(workSpecArray);
                }
            }
        }

    }
}
