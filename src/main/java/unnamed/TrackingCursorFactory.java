/*
 * Tracking runs synchronously each time a cursor is created, so the tracker's work happens on the
 * querying thread before the cursor exists. The returned cursor is a plain SQLiteCursor.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import java.util.Objects;

// SQLiteDatabase.CursorFactory that hands each query to the holder's tracker
// before creating the cursor for it.
public final class TrackingCursorFactory implements SQLiteDatabase.CursorFactory {
    public final TrackerHolder holder;

    public TrackingCursorFactory(TrackerHolder holder) {
        this.holder = holder;
    }

    @Override
    public final Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
        // requireNonNull makes a null query fail with NullPointerException before tracking, so no
        // cursor is created for it.
        holder.tracker.track(
                new QueryEvent(Objects.requireNonNull(query)));
        return new SQLiteCursor(masterQuery, editTable, query);
    }
}
