/*
 * Inserts its one ItemEntity through the dao's inserter into the Database passed to invoke, then
 * returns xd1.a.
 */
package unnamed;

public final class InsertAction implements yb0 {
    public final ItemDao dao;
    public final ItemEntity entity;

    public InsertAction(ItemDao dao, ItemEntity entity) {
        this.dao = dao;
        this.entity = entity;
    }

    @Override
    public final Object invoke(Object obj) {
        Database db = (Database) obj;
        this.dao.inserter.insert(db, this.entity);
        return xd1.a;
    }
}
