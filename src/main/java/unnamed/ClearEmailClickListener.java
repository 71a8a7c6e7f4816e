/*
 * Empties the emailInfo table through the activity's database helper, reloads the activity's
 * history list, then closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityEmailHistory;

public final class ClearEmailClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final ActivityEmailHistory activity;
    public ClearEmailClickListener(ActivityEmailHistory activityEmailHistory, Dialog dialog) {
        this.activity = activityEmailHistory;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ActivityEmailHistory activityEmailHistory = this.activity;
        SQLiteDatabase database = activityEmailHistory.dbHelper.getWritableDatabase();
        try {
            database.execSQL("DELETE FROM emailInfo");
        } catch (Exception e) {
        }
        // A failed delete is swallowed, so the database is still closed and the history still
        // reloaded afterwards.
        database.close();
        activityEmailHistory.loadHistory();
        this.dialog.dismiss();

    }
}
