/*
 * Runs one of two database operations on the object passed to invoke, picked by kind and using the
 * receiver and argument fixed at construction. Kind 0 passes a PingEntity and its PingDao_Impl to
 * PingDao_Impl.d, and any other kind updates the state of one workspec row by id. Failures from
 * the casts or the database calls are rethrown unchanged through rethrow, so callers see the
 * original exception type even though invoke declares none.
 */
package unnamed;

import info.mqtt.android.service.room.PingDao_Impl;
import info.mqtt.android.service.room.entity.PingEntity;

public final class DelegatingTask implements yb0 {
    public final int kind;
    public final Object receiver;
    public final Object argument;

    public DelegatingTask(Object receiver, int kind, Object arg) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = arg;
    }

    @Override
    public final Object invoke(Object input) {
        try {
            int kind = this.kind;
            Object arg = this.argument;
            Object receiver = this.receiver;
            // kind selects which wrapped database operation runs on the given database
            switch (kind) {
                case 0:
                    PingEntity ping = (PingEntity)arg;
                    PingDao_Impl dao = (PingDao_Impl)receiver;
                    q11 db = (q11)input;
                    return PingDao_Impl.d(dao, ping, db);
                default:
                    zh1 state = (zh1)receiver;
                    String id = (String)arg;
                    q11 database = (q11)input;
                    final String sql = "UPDATE workspec SET state=? WHERE id=?";
                    a21 statement = database.f0(sql);
                    int updated;
                    try {
                        // The state goes through uj1.i at position 1 and the id at position 2,
                        // matching the two placeholders in order; the finally block closes the
                        // statement even when a step throws.
                        statement.e(1, uj1.i(state));
                        statement.O(2, id);
                        statement.a0();
                        updated = mw.i(database);
                    } finally {
                        statement.close();
                    }
                    return updated;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
