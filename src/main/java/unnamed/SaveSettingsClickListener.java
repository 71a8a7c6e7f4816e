package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.PinSettingsView;

public final class SaveSettingsClickListener implements View.OnClickListener {
    public SaveSettingsClickListener(PinSettingsView view, CheckBox checkBox, Dialog dialog) {
        this.settingsView = view;
        this.checkBox = checkBox;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        String[] strArr = new String[1];
        ActivityMain.panelSettings.pinId = this.settingsView.pinId;
        ButtonBounds buttonBounds = ActivityMain.panelSettings;
        PinSettingsView pinSettingsView = this.settingsView;
        buttonBounds.pinMode = pinSettingsView.pinMode;
        buttonBounds.address = pinSettingsView.address;
        if (this.checkBox.isChecked()) {
            ActivityMain.panelSettings.flag = 1;
        } else {
            ActivityMain.panelSettings.flag = 0;
        }
        SQLiteDatabase sql_db = ActivityMain.controller.getWritableDatabase();
        ContentValues values = new ContentValues();
        int value = buttonBounds.pinId;
        values.put("panelsServer", value);
        int value1 = buttonBounds.pinMode;
        values.put("panelsPinMode", value1);
        int value2 = buttonBounds.address;
        values.put("panelsPin", value2);
        int value3 = buttonBounds.registerFormat;
        values.put("registerFormat", value3);
        int value4 = buttonBounds.flag;
        String strArr3 = MessageHelper.putIntReturnString(value4, values, "", 1);
        strArr[0] = strArr3;
        sql_db.update("settings", values, "", strArr);
        sql_db.close();
        if (ActivityMain.panelSettings.flag == 1) {
            ActivityMain.panelsView.setVisibility(0);
        } else {
            ActivityMain.panelsView.setVisibility(8);
        }
        this.dialog.dismiss();
    }

    public final Dialog dialog;
    public final CheckBox checkBox;
    public final PinSettingsView settingsView;
}
