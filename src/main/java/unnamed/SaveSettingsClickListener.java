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
        String[] strArr = new String[1];
        ActivityMain.panelSettings.serverID = this.settingsView.serverID;
        ClassPanelPinSettings buttonBounds = ActivityMain.panelSettings;
        ClassSelectorPinCloud pinSettingsView = this.settingsView;
        buttonBounds.pinMode = pinSettingsView.pinMode;
        buttonBounds.pin = pinSettingsView.pin;
        if (this.checkBox.isChecked()) {
            ActivityMain.panelSettings.hudMode = 1;
        } else {
            ActivityMain.panelSettings.hudMode = 0;
        }
        SQLiteDatabase sql_db = ActivityMain.controller.getWritableDatabase();
        ContentValues values = new ContentValues();
        int value = buttonBounds.serverID;
        values.put("panelsServer", value);
        int value1 = buttonBounds.pinMode;
        values.put("panelsPinMode", value1);
        int value2 = buttonBounds.pin;
        values.put("panelsPin", value2);
        int value3 = buttonBounds.registerFormat;
        values.put("registerFormat", value3);
        int value4 = buttonBounds.hudMode;
        String strArr3 = MessageHelper.putIntReturnString(value4, values, "hudMode", 1);
        strArr[0] = strArr3;
        sql_db.update("settings", values, "ID = ?", strArr);
        sql_db.close();
        if (ActivityMain.panelSettings.hudMode == 1) {
            ActivityMain.hudModeIcon.setVisibility(0);
        } else {
            ActivityMain.hudModeIcon.setVisibility(8);
        }
        this.dialog.dismiss();
    }

    public final Dialog dialog;
    public final CheckBox checkBox;
    public final ClassSelectorPinCloud settingsView;
}
