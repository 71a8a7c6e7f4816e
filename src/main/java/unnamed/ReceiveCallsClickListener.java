/*
 * Copies the checkbox state into the static ActivityMain.callsSendEnabled flag on each click, then
 * stores it as 1 or 0 in the callsSendState column of the settings table.
 */
package unnamed;

import android.content.ContentValues;
import android.view.View;
import android.widget.CheckBox;

import com.lorvovik.virtuino_hmi.ActivityMain;

/**
 * The "calls" switch of the messaging dialog: stores callsSendState in the settings table.
 */
public final class ReceiveCallsClickListener implements View.OnClickListener {
    public final CheckBox checkBox;

    public ReceiveCallsClickListener(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        ActivityMain.callsSendEnabled = checkBox.isChecked();
        ContentValues values = new ContentValues();
        // The stored value is derived from the flag just set, so memory and database hold the same
        // state.
        values.put("callsSendState", ActivityMain.callsSendEnabled ? 1 : 0);
        // A null where clause updates every row of the settings table, so all rows get this value.
        ActivityMain.controller.getWritableDatabase().update("settings", values, null, null);
    }
}
