/*
 * Copies server ID, pin mode and pin from the selector view into the shared
 * ActivityMain.panelSettings and sets hudMode from the check box. It then writes those values plus
 * registerFormat to the settings table. Finally it shows or hides the HUD icon to match the saved
 * mode and closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassPanelPinSettings;
import com.lorvovik.virtuino_hmi.ClassSelectorPinCloud;

public final class SaveSettingsClickListener implements View.OnClickListener {
    public SaveSettingsClickListener(ClassSelectorPinCloud view, CheckBox checkBox, Dialog dialog) {
        this.settingsView = view;
        this.checkBox = checkBox;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        String[] whereArgs = new String[1];
        // Set through the static field before the local alias is taken; both refer to the same
        // panelSettings object.
        ActivityMain.panelSettings.serverID = this.settingsView.serverID;
        ClassPanelPinSettings panelPinSettings = ActivityMain.panelSettings;
        ClassSelectorPinCloud pinSettingsView = this.settingsView;
        panelPinSettings.pinMode = pinSettingsView.pinMode;
        panelPinSettings.pin = pinSettingsView.pin;
        // Checked maps to hudMode 1, unchecked to 0.
        if (this.checkBox.isChecked()) {
            ActivityMain.panelSettings.hudMode = 1;
        } else {
            ActivityMain.panelSettings.hudMode = 0;
        }
        SQLiteDatabase sql_db = ActivityMain.controller.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("panelsServer", panelPinSettings.serverID);
        values.put("panelsPinMode", panelPinSettings.pinMode);
        values.put("panelsPin", panelPinSettings.pin);
        values.put("registerFormat", panelPinSettings.registerFormat);
        // The helper receives values together with hudMode, and its returned string becomes the
        // only where argument, so it decides which settings row is updated.
        whereArgs[0] = MessageHelper.putIntReturnString(panelPinSettings.hudMode, values, "hudMode", 1);
        // If no row has that ID, update changes nothing and raises no error, while the in-memory
        // settings keep the new values.
        sql_db.update("settings", values, "ID = ?", whereArgs);
        sql_db.close();
        // The icon follows the mode just saved: VISIBLE for 1, and GONE otherwise, so it takes no
        // layout space.
        if (ActivityMain.panelSettings.hudMode == 1) {
            ActivityMain.hudModeIcon.setVisibility(View.VISIBLE);
        } else {
            ActivityMain.hudModeIcon.setVisibility(View.GONE);
        }
        this.dialog.dismiss();
    }

    public final Dialog dialog;
    public final CheckBox checkBox;
    public final ClassSelectorPinCloud settingsView;
}
