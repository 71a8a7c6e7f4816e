/*
 * Runs one UPDATE on the workspec table in the database passed to invoke. It sets the output
 * column, for the row whose id equals the stored string, to a blob derived from the stored work
 * data. Despite its name, outputJson is bound as the row id, not as the output.
 */
package unnamed;

public final class WorkOutputUpdater implements yb0 {
    public final androidx.work.b workData;
    public final String outputJson;

    public WorkOutputUpdater(androidx.work.b data, String string) {
        workData = data;
        outputJson = string;
    }

    public final Object invoke(Object database) {
        try {
            androidx.work.b data = workData;
            String id = outputJson;
            // The argument must be a Database or the cast throws.
            SqlStatement statement = ((Database) database).compileStatement("UPDATE workspec SET output=? WHERE id=?");
            try {
                androidx.work.b unused = androidx.work.b.b_3;
                statement.bindBlob(1, androidx.work.b.b_2.c(data));
                statement.bindString(2, id);
                statement.execute();
            } finally {
                // The statement is closed even when binding or executing fails.
                statement.close();
            }
            return xd1.a;
        } catch (Throwable thrown) {
            // Any failure, including one from the cast or from compiling the statement, reaches
            // the caller as the original throwable rather than wrapped.
            throw rethrow(thrown);
        }
    }

    // Rethrows any exception unchanged without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
