/*
 * Puts three unrelated one-argument callbacks behind one yb0 type, chosen by kind when it is
 * built. invoke treats its argument as a Database for kind 0 and for any other kind, inserting the
 * stored second object through the first object's insertAdapter. For kind 1 the argument is a
 * Throwable that is not used, and the pending DispatchTask is removed from the handler. xd1.a is
 * returned in every case.
 */
package unnamed;

public final class DispatchFunction implements yb0 {
    public final int kind;
    public final Object first;
    public final Object second;

    public DispatchFunction(Object bindPoint, int kind, Object transaction) {
        this.kind = kind;
        this.first = bindPoint;
        this.second = transaction;
    }

    @Override
    public final Object invoke(Object cause) {
        int kind = this.kind;
        final Object transaction = this.second;
        Object bindPoint = this.first;
        // Any kind other than 0 or 1, for example 2, takes the default branch.
        switch (kind) {
            case 0:
                StoreHolder storeHolder = (StoreHolder) bindPoint;
                StoreEntry storeEntry = (StoreEntry) transaction;
                Database db = (Database) cause;
                // getClass() throws NullPointerException when cause is null, before any insert
                // happens.
                db.getClass();
                storeHolder.insertAdapter.insert(db, storeEntry);
                return xd1.a;
            case 1:
                HandlerHolder handlerHolder = (HandlerHolder) bindPoint;
                final DispatchTask dispatchTask = (DispatchTask) transaction;
                Throwable throwable = (Throwable) cause;
                handlerHolder.handler.removeCallbacks(dispatchTask);
                return xd1.a;
            default:
                WorkDaoHolder workDaoHolder = (WorkDaoHolder) bindPoint;
                aj1 workSpec = (aj1) transaction;
                Database db2 = (Database) cause;
                db2.getClass();
                workDaoHolder.insertAdapter.insert(db2, workSpec);
                return xd1.a;
        }
    }
}
