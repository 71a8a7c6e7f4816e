/*
 * Migration that adds a BLOB column extras to transport_contexts and replaces the index
 * contexts_backend_priority with a unique index that also covers extras.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class TransportContextsMigration implements DatabaseSchema.Migration {
    @Override
    public final void migrate(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE transport_contexts ADD COLUMN extras BLOB");
        // Existing rows get NULL in extras, and SQLite treats NULLs as distinct in a unique index,
        // so duplicate backend and priority pairs do not make this step fail.
        db.execSQL(
            "CREATE UNIQUE INDEX contexts_backend_priority_extras "
                + "on transport_contexts(backend_name, priority, extras)");
        db.execSQL("DROP INDEX contexts_backend_priority");
    }
}
