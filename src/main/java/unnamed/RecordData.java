/*
 * Abstract record exposing a schedule, a raw payload, a title, start and end times, a timestamp
 * and an optional row id.
 */
package unnamed;

public abstract class RecordData {

    public abstract NetworkConnectionInfo getSchedule();

    public abstract byte[] getPayload();

    public abstract String getTitle();

    public abstract long getStartTime();

    public abstract long getEndTime();

    public abstract long getTimestamp();

    public abstract Integer getRowId();

    /**
     * Has no members.
     */
    public abstract static class Builder {
    }
}
