/*
 * Click handler for the email-sending check box: it refuses to enable sending until an email
 * account is set, and otherwise stores the choice in a static flag and in the emailSettings table.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.CheckBox;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;

public final class EmailSendStateListener implements View.OnClickListener {
    public final CheckBox checkBox;

    public EmailSendStateListener(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        CheckBox box = this.checkBox;
        // Checking the box with no account shows a setup alert and unticks it, leaving the flag
        // and the database unchanged.
        if (box.isChecked() & ActivityMain.emailSettings.emailAccount.length() == 0) {
            AppUtils.showAlert(ActivityMain.appContext, ActivityMain.resources.getString(R.string.email_configure_account_settings_intro));
            box.setChecked(false);
            return;
        }
        ActivityMain.emailEnabled = box.isChecked();
        SQLiteOpenHelper helper = ActivityMain.controller;
        boolean sendEmail = ActivityMain.emailEnabled;
        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("generalSendEmailState", Integer.valueOf(sendEmail ? 1 : 0));
        try {
            // Only the row with ID 1 is updated; any exception is ignored, and the database is
            // closed either way.
            writableDatabase.update("emailSettings", contentValues, "ID=?", new String[]{String.valueOf(1)});
        } catch (Exception ignored) {
        }
        writableDatabase.close();
    }
}
