/*
 * Saves the auto connect checkbox on each click, writing its state as 1 or 0 to the in-memory
 * general settings and to the database.
 */
package unnamed;

import android.content.ContentValues;
import android.view.View;
import android.widget.CheckBox;

import com.lorvovik.virtuino_hmi.ActivityMain;

/**
 * The "auto connect" box of the user settings: stores autoConnectOnStartup in the settings table.
 */
public final class AutoConnectClickListener implements View.OnClickListener {
    public final CheckBox checkBox;

    public AutoConnectClickListener(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        int state = checkBox.isChecked() ? 1 : 0;
        ActivityMain.generalSettings.autoConnectOnStartup = state;
        ContentValues values = new ContentValues();
        values.put("autoConnectOnStartup", state);
        // A null where clause updates every row of the settings table.
        ActivityMain.controller.getWritableDatabase().update("settings", values, null, null);
    }
}
