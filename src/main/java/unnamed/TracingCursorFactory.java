/*
 * Creates plain SQLite cursors, first sending a QueryEvent for each query to the tracer.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import java.util.Objects;

public final class TracingCursorFactory implements SQLiteDatabase.CursorFactory {
  public final EventSink tracer;

  public TracingCursorFactory(EventSink tracer) {
    this.tracer = tracer;
  }

  @Override
  public final Cursor newCursor(
      SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
    // requireNonNull throws NullPointerException on a null query before the tracer sees anything,
    // so no cursor is made.
    QueryEvent event = new QueryEvent(Objects.requireNonNull(query));
    // Reported before the cursor exists; if accept throws, no cursor is returned.
    tracer.accept(event);
    return new SQLiteCursor(masterQuery, editTable, query);
  }
}
