package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Checks the project database found at start-up before it is loaded: it must open and hold the
 * project's settings table. A readable database reports onReady; one that cannot be read reports
 * onCancel, and the caller starts over with a new project.
 */
public class StartupChecker {
    public interface StartupListener {
        void onReady();

        void onCancel();
    }

    public StartupChecker(Context context, StartupListener listener) {
        boolean ready;
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(
                    context.getDatabasePath(ClassDatabase.databaseName).getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            try {
                Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{"settings"});
                try {
                    ready = cursor.moveToFirst();
                } finally {
                    cursor.close();
                }
            } finally {
                db.close();
            }
        } catch (Exception e) {
            ready = false;
        }
        if (ready) listener.onReady();
        else listener.onCancel();
    }
}
