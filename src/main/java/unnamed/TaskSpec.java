/*
 * Abstract description of a task: its id, title, status, kind, start and end times, and its list
 * of RecordData items.
 */
package unnamed;

import java.util.List;

public abstract class TaskSpec {
    public abstract Integer getId();

    public abstract String getTitle();

    public abstract TaskStatus getStatus();

    public abstract TaskKind getKind();

    public abstract long getStartTime();

    public abstract long getEndTime();

    public abstract List<RecordData> getItems();
}
