/*
 * Builds a fresh title-less dialog on each click, fills four of its fields from the shared
 * ActivityMain.twitterSettings object and wires its OK and back icons. OK copies the trimmed field
 * texts into that shared object first and then writes them, with the account name, to the
 * database, so the in-memory and stored values agree after a save. Back only dismisses, leaving
 * both untouched.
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
 * Opens the Twitter account form of the messaging dialog: the account name and the four OAuth
 * values, stored in row 1 of the twitterSettings table and in ActivityMain.twitterSettings.
 */
public final class TwitterAccountClickListener implements View.OnClickListener {
    public final ActivityMain activity;

    public TwitterAccountClickListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_twitter_account);
        final EditText name = (EditText) dialog.findViewById(R.id.ET_accountName);
        final EditText key = (EditText) dialog.findViewById(R.id.ET_consumerApiKey);
        final EditText secret = (EditText) dialog.findViewById(R.id.ET_consumerApiSecretKey);
        final EditText token = (EditText) dialog.findViewById(R.id.ET_accessToken);
        final EditText tokenSecret = (EditText) dialog.findViewById(R.id.ET_accessTokenSecret);
        // Only the four OAuth fields are filled from memory; the account name field starts with
        // whatever the layout gives it.
        key.setText(ActivityMain.twitterSettings.consumerApiKey);
        secret.setText(ActivityMain.twitterSettings.consumerApiSecretKey);
        token.setText(ActivityMain.twitterSettings.accessToken);
        tokenSecret.setText(ActivityMain.twitterSettings.accessTokenSecret);
        dialog.findViewById(R.id.IV_OK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming drops spaces or line ends pasted around a key, so they reach neither
                // memory nor the table.
                ActivityMain.twitterSettings.consumerApiKey = key.getText().toString().trim();
                ActivityMain.twitterSettings.consumerApiSecretKey = secret.getText().toString().trim();
                ActivityMain.twitterSettings.accessToken = token.getText().toString().trim();
                ActivityMain.twitterSettings.accessTokenSecret = tokenSecret.getText().toString().trim();
                ContentValues values = new ContentValues();
                values.put("accountName", name.getText().toString().trim());
                values.put("consumerApiKey", ActivityMain.twitterSettings.consumerApiKey);
                values.put("consumerApiSecretKey", ActivityMain.twitterSettings.consumerApiSecretKey);
                values.put("accessToken", ActivityMain.twitterSettings.accessToken);
                values.put("accessTokenSecret", ActivityMain.twitterSettings.accessTokenSecret);
                SQLiteDatabase db = ActivityMain.controller.getWritableDatabase();
                // update returns the number of changed rows; 0 means there is no row with ID 1
                // yet, as on a first save, so one is inserted with ID 1 and
                // generalSendTwitterState 0. Later saves update that row and keep its
                // generalSendTwitterState.
                if (db.update("twitterSettings", values, "ID=?", new String[]{"1"}) == 0) {
                    values.put("ID", 1);
                    values.put("generalSendTwitterState", 0);
                    db.insert("twitterSettings", null, values);
                }
                dialog.dismiss();
            }
        });
        // The back icon dismisses without reading the fields, so typed changes are dropped.
        dialog.findViewById(R.id.IV_back).setOnClickListener(new com.lorvovik.virtuino_hmi.DialogDismissListener2(dialog));
        dialog.show();
    }
}
