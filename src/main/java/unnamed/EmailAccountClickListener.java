/*
 * Each click builds a new title-less dialog and fills its two fields from the shared
 * ActivityMain.emailSettings. OK copies the fields back into those settings and into the database,
 * then dismisses. The in-memory settings change before the write, so they hold the new values even
 * if the write throws.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;

/**
 * Opens the email account form of the messaging dialog: the sender account and its password,
 * stored in row 1 of the emailSettings table and in ActivityMain.emailSettings.
 */
public final class EmailAccountClickListener implements View.OnClickListener {
    public final ActivityMain activity;
    public final Dialog parentDialog;

    public EmailAccountClickListener(ActivityMain activity, Dialog parentDialog) {
        this.activity = activity;
        this.parentDialog = parentDialog;
    }

    @Override
    public final void onClick(View view) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_email_account);
        final EditText account = (EditText) dialog.findViewById(R.id.ET_emailAccount);
        final EditText password = (EditText) dialog.findViewById(R.id.ET_emailPassword);
        // The fields show the values held in memory, not a fresh read from the table.
        account.setText(ActivityMain.emailSettings.emailAccount);
        password.setText(ActivityMain.emailSettings.emailPassword);
        dialog.findViewById(R.id.IV_OK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the account is trimmed. The password is stored exactly as typed, spaces
                // included.
                ActivityMain.emailSettings.emailAccount = account.getText().toString().trim();
                ActivityMain.emailSettings.emailPassword = password.getText().toString();
                ContentValues values = new ContentValues();
                values.put("emailAccount", ActivityMain.emailSettings.emailAccount);
                values.put("emailPassword", ActivityMain.emailSettings.emailPassword);
                SQLiteDatabase db = ActivityMain.controller.getWritableDatabase();
                // update returns the number of rows changed. A result of 0 means row ID 1 does not
                // exist yet, so it is inserted with ID 1 and generalSendEmailState 0 beside the
                // two values, and later saves then update it.
                if (db.update("emailSettings", values, "ID=?", new String[]{"1"}) == 0) {
                    values.put("ID", 1);
                    values.put("generalSendEmailState", 0);
                    db.insert("emailSettings", null, values);
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.IV_back).setOnClickListener(new com.lorvovik.virtuino_hmi.DialogDismissListener2(dialog));
        dialog.show();
    }
}
