/*
 * Applies a grid size typed into a dialog. It parses the text, stores the size in the settings
 * table and publishes it to the activity's static field. It then redraws the background and, in
 * edit mode, reapplies edit mode before closing the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import com.lorvovik.virtuino_hmi.ActivityMain;

public final class GridSizeClickListener implements View.OnClickListener {
    public final ActivityMain activity;
    public final EditText gridSizeInput;
    public final Dialog dialog;

    public GridSizeClickListener(ActivityMain activity, EditText gridSizeInput, Dialog dialog) {
        this.activity = activity;
        this.gridSizeInput = gridSizeInput;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int size;
        try {
            size = Integer.parseInt(this.gridSizeInput.getText().toString().trim());
        } catch (NumberFormatException unused) {
            // Blank or non-numeric input falls back to 20.
            size = 20;
        }
        // Zero is raised to 1 because widgets divide drag positions by the grid size when
        // snapping.
        if (size == 0) {
            size = 1;
        }
        SQLiteDatabase writableDatabase = ActivityMain.controller.getWritableDatabase();
        String[] whereArgs = new String[1];
        ContentValues contentValues = new ContentValues();
        whereArgs[0] = DbUtils.putIntAndFormatInt(size, contentValues, "gridSize", 1);
        writableDatabase.update("settings", contentValues, "ID = ?", whereArgs);
        writableDatabase.close();
        // The static value is set after the database write and before the background is rebuilt,
        // so the redraw uses the new size.
        ActivityMain.gridSize = size;
        ActivityMain.createBackgroundDrawable(this.activity);
        if (ActivityMain.editMode) {
            ActivityMain.applyEditMode(this.activity);
        }
        this.dialog.dismiss();
    }
}
