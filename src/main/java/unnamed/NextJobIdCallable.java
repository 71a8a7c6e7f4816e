/*
 * Hands out a job id from the counter stored under next_job_scheduler_id in the work database. It
 * returns the stored value and writes back that value plus one, wrapping to 0 at
 * Integer.MAX_VALUE. If the stored value lies outside 0..maxId, it returns 0 and stores 1 instead.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

import java.util.concurrent.Callable;

public final class NextJobIdCallable implements Callable {
    public final WorkDatabaseHolder holder;
    public final int maxId;

    public NextJobIdCallable(WorkDatabaseHolder workDatabase, int i) {
        this.holder = workDatabase;
        this.maxId = i;
    }

    @Override
    public final Object call() {
        WorkDatabase workDatabase = (WorkDatabase) holder.database;
        int id;
        Long value = workDatabase.f().a("next_job_scheduler_id");
        // A missing value counts as 0. The cast keeps only the low 32 bits of the stored long.
        int nextId = value != null ? (int) value.longValue() : 0;
        if (nextId == Integer.MAX_VALUE) {
            id = 0;
        } else {
            id = nextId + 1;
        }
        workDatabase.f().b(new PreferenceEntry("next_job_scheduler_id", (long) id));
        // Example with maxId 100: a stored 7 returns 7 and leaves 8. A stored 101 first writes
        // 102, which is then overwritten with 1, and 0 is returned.
        if (nextId < 0 || nextId > maxId) {
            workDatabase.f().b(new PreferenceEntry("next_job_scheduler_id", (long) 1));
            id = 0;
        } else {
            id = nextId;
        }
        return Integer.valueOf(id);
    }
}
