/*
 * Acts on the answer to a delete confirmation for one user row. On result code 100 it deletes the
 * row's record from the twitterUserSettings table by id, removes the entry at the stored position
 * from the adapter's list, and refreshes the list. When the main activity's context is set, it
 * also reloads the app-wide user list. Any other result code changes nothing.
 */
package com.lorvovik.virtuino_hmi;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import unnamed.MessageHelper;
import unnamed.TwitterUser;

public final class TwitterUserDeleteCallback implements ConfirmDialog.ConfirmListener {
    public final UserListAdapter adapter;
    public final TwitterUser item;
    public final int position;

    public TwitterUserDeleteCallback(UserListAdapter adapter, TwitterUser item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onConfirmed(int i) {
        if (i == 100) {
            SQLiteOpenHelper databaseHelper = this.adapter.dataSource;
            int id = this.item.id;
            SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
            String str = MessageHelper.concatWithInt(id, "DELETE FROM twitterUserSettings where ID='", "'");
            try {
                // A failed delete is swallowed, so the row still leaves the on-screen list even if
                // the table keeps it.
                writableDatabase.execSQL(str);
            } catch (Exception e) {
            }
            writableDatabase.close();
            // The position is the one captured when this callback was built; the database is
            // closed before the list changes.
            this.adapter.users.remove(this.position);
            this.adapter.notifyDataSetChanged();
            // The shared list is reloaded from the database only when appContext is set, so other
            // screens see the removal.
            if (ActivityMain.appContext != null) {
                ActivityMain.twitterUsers = ActivityMain.controller.loadTwitterUsers(0);
            }
        }
    }
}
