/*
 * Empties the twitterInfo table when the confirm dialog answers yes, then has the history activity
 * reload its list. Any other answer changes nothing.
 */
package com.lorvovik.virtuino_hmi;

import android.database.sqlite.SQLiteDatabase;

public final   class ClearHistoryListener implements ConfirmDialog.ConfirmListener {
    public final ActivityTwitterlHistory activity;
    public ClearHistoryListener(ActivityTwitterlHistory activity)
    {
        this.activity = activity;
    }
    @Override
    public final void onConfirmed(int which) {
        if (which == ConfirmDialog.RESULT_YES) {
            SQLiteDatabase database = activity.dbHelper.getWritableDatabase();
            try {
                database.execSQL("DELETE FROM twitterInfo");
            } catch (Exception e) {
            }
            // This runs even if the delete threw, because the exception is caught above.
            database.close();
            activity.loadHistory();
        }
    }
}
