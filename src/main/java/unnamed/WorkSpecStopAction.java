/*
 * Applied to a Database, this sets state to 5 on the workspec row with the stored id, with
 * stop_reason 1 when the row's state was 1 and -256 otherwise, then returns
 * CoroutineScopes.changedRowCount for that database. The statement is closed in finally, and any
 * throwable is rethrown unchecked through sneakyThrow.
 */
package unnamed;

public final class WorkSpecStopAction implements UnaryFunction {
    public final String id;

    public WorkSpecStopAction(String id) {
        this.id = id;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            String str = this.id;
            Database database = (Database) obj;
            SqlStatement compileStatement = database.prepare("UPDATE workspec SET stop_reason = CASE WHEN state=1 THEN 1 ELSE -256 END, state=5 WHERE id=?");
            try {
                compileStatement.bindString(1, str);
                compileStatement.execute();
                return CoroutineScopes.changedRowCount(database);
            } finally {
                compileStatement.close();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
