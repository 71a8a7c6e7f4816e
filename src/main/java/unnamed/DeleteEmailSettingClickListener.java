/*
 * Deletes one saved email setting when clicked: removes its row from emailUserSettings by id,
 * drops it from the adapter's list, refreshes the list, closes the dialog and, when the main
 * activity exists, has it reload email settings.
 */
package unnamed;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityMain;

import java.util.ArrayList;

public final class DeleteEmailSettingClickListener implements View.OnClickListener {
    public final EmailSettingsAdapter adapter;
    public final EmailUserSetting settingItem;
    public final int position;
    public final Dialog dialog;

    public DeleteEmailSettingClickListener(EmailSettingsAdapter adapter, EmailUserSetting settingItem, int position, Dialog dialog) {
        this.adapter = adapter;
        this.settingItem = settingItem;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        EmailSettingsAdapter adapter = this.adapter;
        SQLiteOpenHelper dataHelper = adapter.dbHelper;
        EmailUserSetting settingItem = this.settingItem;
        int settingId = settingItem.id;
        SQLiteDatabase writableDatabase = dataHelper.getWritableDatabase();
        StringBuilder sb = new StringBuilder("DELETE FROM emailUserSettings where ID='");
        sb.append(settingId);
        sb.append("'");
        String str = sb.toString();
        try {
            // A failed DELETE is swallowed, so the entry still leaves the list below.
            writableDatabase.execSQL(str);
        } catch (Exception e) {
        }
        writableDatabase.close();

        ArrayList arrayList = adapter.items;
        // Removes by index through the int overload; position must still be the item's index, or a
        // different entry is removed or IndexOutOfBoundsException is thrown.
        arrayList.remove(this.position);
        adapter.notifyDataSetChanged();
        this.dialog.dismiss();
        ActivityMain activityMain = ActivityMain.appContext;
        if (activityMain != null) {
            ActivityMain.reloadEmailSettings();
        }
    }
}
