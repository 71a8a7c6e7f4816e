/*
 * Wraps one UPDATE as an invokable action: given a Database, it stores scheduleRequestedAt in
 * schedule_requested_at of the workspec row whose id is workSpecId and returns the count
 * CoroutineScopes.countUpdated reports.
 */
package unnamed;

public final class ScheduleUpdateAction implements yb0 {
    public final long scheduleRequestedAt;
    public final String workSpecId;

    public ScheduleUpdateAction(String str, long requestedAt) {
        this.scheduleRequestedAt = requestedAt;
        this.workSpecId = str;
    }

    @Override
    public final Object invoke(Object db) {
        // The argument must be a Database, or the cast throws ClassCastException; the int result
        // is boxed.
        return markScheduled(scheduleRequestedAt, this.workSpecId, (Database) db);
    }

    // Stores the schedule request time for the given work spec and returns the number of changed rows.
    private static int markScheduled(long requestedAt, String id, Database database) {
        Database _connection = (database);
        SqlStatement _stmt2 = (_connection.prepare("UPDATE workspec SET schedule_requested_at=? WHERE id=?"));
        int result;
        try {
            SqlStatement _stmt = ((SqlStatement)_stmt2);
            // Placeholders are 1-based: 1 takes the time, 2 the id.
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, requestedAt);
            _argIndex = 2;
            _stmt.bindString(_argIndex, id);
            _stmt.execute();
            result = CoroutineScopes.countUpdated(_connection);
        } finally {
            _stmt2.close();
        }
        return result;
    }
}
