/*
 * Sets last_enqueue_time on the work spec with the given id, run as a function over the database
 * passed in.
 */
package unnamed;

/**
 * Stores the last enqueue time of a work spec.
 */
public final class UpdateLastEnqueueTime implements SingleArgFunction {
  public final String workSpecId;
  public final long lastEnqueueTime;

  public UpdateLastEnqueueTime(String workSpecId, long lastEnqueueTime) {
    this.lastEnqueueTime = lastEnqueueTime;
    this.workSpecId = workSpecId;
  }

  @Override
  public Object invoke(Object t) {
    // The argument must be a Database; anything else throws ClassCastException.
    Database database = (Database) (t);
    DatabaseStatement statement =
        database.prepare("UPDATE workspec SET last_enqueue_time=? WHERE id=?");
    // The statement is closed in finally, so it is released even if binding or stepping throws. If
    // no row has the id, nothing changes.
    try {
      // Parameter indexes start at 1 and follow the placeholder order: 1 is the time and 2 is the
      // id.
      statement.bindLong(1, this.lastEnqueueTime);
      statement.bindText(2, this.workSpecId);
      statement.step();
    } finally {
      statement.close();
    }
    return EmptyResult.INSTANCE;
  }
}
