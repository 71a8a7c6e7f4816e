/*
 * ValueMapper that inserts one stored record through a DAO's insertAdapter using the Database
 * passed to invoke. Kind 0 uses EntityDao with an EntityRecord, and any other kind uses
 * WorkEntityDao with a WorkEntityRecord.
 */
package unnamed;

public final class InsertFunction implements ValueMapper {

    public final int kind;

    public final Object argument1;

    public final Object argument2;

    public InsertFunction(Object a, int b, Object c) {
        // The parameters are not in field order: the middle one is the kind, the first is the DAO
        // and the last is the record.
        this.kind = b;
        this.argument1 = a;
        this.argument2 = c;
    }

    @Override
    public final Object invoke(Object p0) {
        int kind = this.kind;
        Object a2 = this.argument2;
        Object a1 = this.argument1;

        switch (kind) {

            case 0:
                EntityDao thiz = (EntityDao) a1;
                EntityRecord record = (EntityRecord) a2;
                Database it = (Database) p0;
                // Each call inserts the same stored record again, into whichever database is
                // passed in.
                thiz.insertAdapter.insert(it, record);
                return Unit.INSTANCE;

            default:
                WorkEntityDao thiz2 = (WorkEntityDao) a1;
                WorkEntityRecord si = (WorkEntityRecord) a2;
                Database it2 = (Database) p0;
                thiz2.insertAdapter.insert(it2, si);
                return Unit.INSTANCE;
        }
    }
}
