package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.lorvovik.virtuino_hmi.ActivityValueViewer;
import com.lorvovik.virtuino_hmi.ClassStatUnit;

/**
 * Writes a new value for a ClassStatUnit to the statUnit table, then refreshes the list and closes the
 * dialog.
 */
public final class StatUnitSaveListener implements View.OnClickListener {
    public final ActivityValueViewer activity;
    public final EditText input;
    public final ClassStatUnit stat;
    public final Dialog dialog;

    public StatUnitSaveListener(ActivityValueViewer activity, EditText input, ClassStatUnit stat, Dialog dialog) {
        this.activity = activity;
        this.input = input;
        this.stat = stat;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        String[] whereArgs = new String[1];
        ClassStatUnit stat = this.stat;

        // Apply transformation from input to sample object
        stat.value = AppUtils.applyInput(stat.value, input);

        // Get database reference
        ActivityValueViewer activity = this.activity;
        SQLiteDatabase writableDatabase = activity.dbHelper.getWritableDatabase();

        // stat.value was already changed in memory, and it stays changed if this update throws.
        // Only the update is guarded, so closing, the list refresh and the dismiss still run.
        try {
            // Create content values with new value
            ContentValues values = new ContentValues();
            values.put("value", Double.valueOf(stat.value));

            // Update database
            whereArgs[0] = String.valueOf(stat.ID);

            writableDatabase.update("statUnit", values, "ID = ?", whereArgs);
        } catch (Exception e) {
            // Silently ignore database errors
        }

        // Close database and update UI
        writableDatabase.close();
        ((BaseAdapter) activity.listView.getAdapter()).notifyDataSetChanged();

        // Dismiss dialog
        dialog.dismiss();
    }
}
