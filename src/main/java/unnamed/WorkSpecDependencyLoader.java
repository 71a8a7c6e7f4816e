package unnamed;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Callable that, for one work spec id, adds the linked ids from one DAO to a list supplied by the
 * caller and returns that id's record from a second DAO. The list is filled as a side effect and
 * the record is the return value, so callers read both.
 */
public final class WorkSpecDependencyLoader implements Callable {
    public final WorkManagerController owner;
    public final ArrayList collectedIds;
    public final String workSpecId;

    public WorkSpecDependencyLoader(WorkManagerController owner, ArrayList collectedIds, String workSpecId) {
        this.owner = owner;
        this.collectedIds = collectedIds;
        this.workSpecId = workSpecId;
    }

    @Override
    public final Object call() {
        WorkDatabase database = this.owner.workDatabase;
        WorkDependencyDao dependencyDao = database.k();
        List<String> dependencies = dependencyDao.getLinkedIds(this.workSpecId);
        // Ids are appended, not replaced, so calling again with the same list adds duplicates.
        this.collectedIds.addAll(dependencies);
        WorkRecordDao workSpecDao = database.j();
        return workSpecDao.getRecord(this.workSpecId);
    }
}
