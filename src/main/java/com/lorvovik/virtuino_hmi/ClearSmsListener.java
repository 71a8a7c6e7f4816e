/*
 * Shows a yes/no selector and deletes all rows of the smsItem table, but only when OK is picked
 * and a project controller exists.
 */
package com.lorvovik.virtuino_hmi;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.lorvovik.virtuino.R;

/**
 * Asks, then removes every stored SMS message of the open project.
 */
public final class ClearSmsListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        new ClassSelectorYesNo(v.getContext(), v.getContext().getResources().getString(R.string.fragment_sms_delete_all_intro), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
            @Override
            public void onSelect(int id) {
                if (id != ClassSelectorYesNo.ID_OK || ActivityMain.controller == null) return;
                SQLiteDatabase db = ActivityMain.controller.getWritableDatabase();
                // A null where clause deletes every row, and the database is closed straight
                // after.
                db.delete("smsItem", null, null);
                db.close();
            }
        });
    }
}
