/*
 * Holds a WorkDatabase and an ExecutorsProvider supplied at construction; both fields are public
 * and final.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

public final class ProgressUpdater {

    /**
     * Tag is computed once, when the class loads.
     */
    public static final String TAG = Logger2.tagFor("WorkProgressUpdater");

    public final WorkDatabase workDatabase;
    public final ExecutorsProvider progressTracker;

    public ProgressUpdater(WorkDatabase workDatabase,
                           ExecutorsProvider progressTracker) {
        this.workDatabase = workDatabase;
        this.progressTracker = progressTracker;
    }
}
