/*
 * Copies the checkbox state into the static ActivityMain.smsSendEnabled flag on each click, then
 * stores it as 1 or 0 in the smsSendState column of the settings table.
 */
package unnamed;

import android.content.ContentValues;
import android.view.View;
import android.widget.CheckBox;

import com.lorvovik.virtuino_hmi.ActivityMain;

/**
 * The "send SMS" switch of the messaging dialog: stores smsSendState in the settings table.
 */
public final class SendSmsClickListener implements View.OnClickListener {
    public final CheckBox checkBox;

    public SendSmsClickListener(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        ActivityMain.smsSendEnabled = checkBox.isChecked();
        ContentValues values = new ContentValues();
        values.put("smsSendState", ActivityMain.smsSendEnabled ? 1 : 0);
        // The null where clause writes this column in every row of settings, so all rows get the
        // same value.
        ActivityMain.controller.getWritableDatabase().update("settings", values, null, null);
    }
}
