/*
 * Save handler for a server-options dialog. It turns two checkboxes into 1/0 flags on the shared
 * ActivityMain.settings object. It then writes both flags into row ID 1 of the settings table
 * through the activity's database helper, closes the database and dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.CheckBox;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ActivityServers;

public final class ServerOptionsSaveListener implements View.OnClickListener {
    public final ActivityServers activity;
    public final CheckBox firstCheckBox;
    public final CheckBox secondCheckBox;
    public final Dialog dialog;

    public ServerOptionsSaveListener(ActivityServers activity, CheckBox firstCheckBox, CheckBox secondCheckBox, Dialog dialog) {
        this.activity = activity;
        this.firstCheckBox = firstCheckBox;
        this.secondCheckBox = secondCheckBox;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        AppSettings settings;
        // A ticked first box stores disableErrors = 1 and an unticked one stores 0. The second box
        // sets hideEmulator the same way.
        if (firstCheckBox.isChecked()) {
            settings = ActivityMain.settings;
            settings.disableErrors = 1;
        } else {
            settings = ActivityMain.settings;
            settings.disableErrors = 0;
        }
        if (secondCheckBox.isChecked()) {
            settings = ActivityMain.settings;
            settings.hideEmulator = 1;
        } else {
            settings = ActivityMain.settings;
            settings.hideEmulator = 0;
        }
        SQLiteOpenHelper helper = activity.dbHelper;
        // The flags are read back from the shared settings object, so the saved values match what
        // the checkboxes just set.
        settings = ActivityMain.settings;
        int disableErrors = settings.disableErrors;
        settings = ActivityMain.settings;
        int hideEmulator = settings.hideEmulator;
        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // The values are passed with the column names disbleErrors and hideEmulator, spelled
        // exactly as the table uses them.
        ContentValuesHelper.putInts(disableErrors, contentValues, "disbleErrors", hideEmulator, "hideEmulator");
        // Only the row with ID 1 is changed. If that row does not exist, the update matches
        // nothing and no settings are saved.
        writableDatabase.update("settings", contentValues, "ID = ?", new String[]{String.valueOf(1)});
        writableDatabase.close();
        // The dialog closes only after the database is closed.
        dialog.dismiss();
    }
}
