/*
 * Returns as a Boolean whether the workspec table has any row whose state is not 2, 3 or 5,
 * running a compiled statement on the Database passed to invoke.
 */
package unnamed;

public final class HasUnfinishedWorkQuery implements yb0 {

    @Override
    public final Object invoke(Object obj) {
        try {
            Database it = (Database) obj;
            a21 prepare = it.compileStatement("SELECT COUNT(*) > 0 FROM workspec WHERE state NOT IN (2, 3, 5) LIMIT 1");
            try {
                boolean hasNext = prepare.a0();
                boolean valueOf = false;
                // True only when a0() returns true and the first column reads non-zero.
                if (hasNext && (int) prepare.getLong(0) != 0) {
                    valueOf = true;
                }
                return Boolean.valueOf(valueOf);
            }
            finally {
                prepare.close();
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, propagates unchanged, after the inner finally has
            // closed the statement.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
