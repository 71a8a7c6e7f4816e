package unnamed;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivitySmsHistory;

/**
 * The yes button of the SMS history's "delete all" question: empties the smsItem table and
 * reloads the list.
 */
public final class ClearSmsConfirmListener implements View.OnClickListener {
    public final Dialog dialog;
    public final ActivitySmsHistory activity;

    public ClearSmsConfirmListener(ActivitySmsHistory activitySmsHistory, Dialog dialog) {
        this.activity = activitySmsHistory;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        SQLiteDatabase database = activity.dbHelper.getWritableDatabase();
        try {
            database.execSQL("DELETE FROM smsItem");
        } catch (Exception e) {
        }
        database.close();
        activity.refreshList();
        this.dialog.dismiss();
    }
}
