/*
 * Looks up a work spec's state by id in the given WorkDatabase and returns a WorkState. It returns
 * null when no row matches or the stored state is null.
 */
package unnamed;

public final class WorkSpecStateQuery implements SingleArgFunction {
    public final String id;

    public WorkSpecStateQuery(String id) {
        this.id = id;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            String str = this.id;
            WorkDatabase database = (WorkDatabase) obj;
            SqlStatement statement = database.prepare("SELECT state FROM workspec WHERE id=?");
            try {
                statement.bindText(1, str);
                if (!statement.step()) {
                    statement.close();
                    return null;
                }
                // The state column is read as a long and narrowed to int before conversion.
                Integer valueOf = !statement.isNull(0) ? Integer.valueOf((int) statement.getLong(0)) : null;
                WorkState state = valueOf != null ? StateConverters.intToState(valueOf.intValue()) : null;
                statement.close();
                return state;
            } catch (Throwable th) {
                // Closing here as well as on both return paths releases the statement however the
                // query ends.
                statement.close();
                throw th;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
