/*
 * Lists the email recipients stored in emailUserSettings and opens a form dialog to add or edit
 * one. loadUsers reads all rows into ClassEmailUser items for a ListAdapterEmail_users and wires
 * each row's click to showUserForm with that row's ID. showUserForm treats an ID above zero as an
 * edit and loads that row to prefill the fields; any other ID gives a new entry with blank text
 * and both boxes checked. On OK the address must pass a pattern check, after which the row is
 * updated or inserted, the list is reloaded and the dialog is dismissed.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

import unnamed.AppUtils;
import unnamed.ContentValuesHelper;
import unnamed.ContextLocaleHelper;
import unnamed.EditTextHelper;
import unnamed.ViewDbUtils;

public class ActivityEmailUsers extends ListActivity {

    /**
     * Set in onCreate and read by the OK handler to get the invalid-address message.
     */
    public Resources resources;
    public ClassDatabase dbHelper=null;

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(ContextLocaleHelper.wrap(base));
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        ContextLocaleHelper.updateLocale(this);
    }

    public final void showUserForm(final int userID){
        // Defaults for a new entry: ID -1, empty text, and receive and send both 1, so the form
        // opens with both boxes checked.
        ClassEmailUser emailUserSetting=new ClassEmailUser(-1,"","",1,1);
        // Only positive IDs load a row; the -1 passed from the add icon skips the query and keeps
        // the defaults.
        if (userID>0){
            String query = "SELECT  * FROM emailUserSettings where ID='" + userID + "'";
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null);

            ClassEmailUser emailUser = null;
            // Columns are taken by position 0 to 4 and passed to ClassEmailUser in the order ID,
            // email, name, receive, send.
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(0);
                String email = cursor.getString(1);
                String name = cursor.getString(2);
                int receive = cursor.getInt(3);
                int send = cursor.getInt(4);

                emailUser = new ClassEmailUser(id, email, name, receive, send);

            }
            emailUserSetting = emailUser;
            cursor.close();
            db.close();
        }


        final Dialog dialog = new Dialog(ActivityEmailUsers.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_email_user_form);
        // Taps outside the dialog do not close it, so a stray touch does not lose typed values;
        // the back icon or a successful OK closes it.
        dialog.setCanceledOnTouchOutside(false);

        final EditText emailEditText = (EditText) ViewDbUtils.findDialogView(dialog, 3, R.id.ET_phoneNumber);
        final EditText ET_userName = dialog.findViewById(R.id.ET_name);
        final CheckBox CB_receiveEmail = dialog.findViewById(R.id.CB_receive);
        final CheckBox CB_sendEmail = dialog.findViewById(R.id.CB_send);

        emailEditText.setText(emailUserSetting.email);
        ET_userName.setText(emailUserSetting.name);
        // Stored states are ints; only 1 checks a box, and any other value leaves it unchecked.
        if (emailUserSetting.receive == 1)  CB_receiveEmail.setChecked(true);
        else CB_receiveEmail.setChecked(false);
        if (emailUserSetting.send == 1)  CB_sendEmail.setChecked(true);
        else CB_sendEmail.setChecked(false);

        ImageView btnOK = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView btnBack = (ImageView) dialog.findViewById(R.id.IV_back);
        btnBack.setOnTouchListener(AppUtils.touchEffect);
        btnBack.setOnClickListener(new DismissClickListener(dialog));
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String emailAddress = EditTextHelper.getText(emailEditText);
                boolean validEmail = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")
                        .matcher(emailAddress).matches();
                // On a failed check the toast appears and the return leaves the dialog open with
                // nothing written.
                if (!validEmail){
                    Toast toast = Toast.makeText(ActivityEmailUsers.this, resources.getString(R.string.email_no_valid_email), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                // Checkboxes are stored as 1 or 0, the same values the form tests for when it
                // prefills.
                int receiveState = 0;
                if (CB_receiveEmail.isChecked()) receiveState = 1;
                int sendState = 0;
                if (CB_sendEmail.isChecked()) sendState = 1;
                String userName = EditTextHelper.getText(ET_userName);


                // The same positive-ID test used when loading decides between update and insert,
                // so an edited entry keeps its row.
                if (userID > 0) {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues valuesToUpdate = new ContentValues();
                    valuesToUpdate.put("userEmail", userName);
                    valuesToUpdate.put("userName", emailAddress);
                    ContentValuesHelper.putInts(receiveState, valuesToUpdate, "receiveEmailState", sendState, "sendEmailState");
                    String whereClause = "ID = ?";
                    String[] whereArgs = {String.valueOf(userID)};
                    // The ID is bound through whereArgs, so only the row opened in the form is
                    // changed.
                    db.update("emailUserSettings", valuesToUpdate, whereClause, whereArgs);
                    db.close();
                } else {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("userEmail", userName);
                    values.put("userName", emailAddress);
                    ContentValuesHelper.putInts(receiveState, values, "receiveEmailState", sendState, "sendEmailState");
                    db.insert("emailUserSettings", null, values);
                    db.close();
                }
                // Reloading before dismissing refreshes the list behind the dialog with the saved
                // row.
                loadUsers();
                AppUtils.hideKeyboard(ActivityEmailUsers.this, emailEditText);
                dialog.dismiss();
                // The main screen is only notified while ActivityMain.appContext is set.
                if (ActivityMain.appContext!=null) ActivityMain.loadEmailAddresses();
            }
        });
        dialog.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_people);

        dbHelper = new ClassDatabase(this);



        resources = this.getResources();

        getApplicationContext();

        TextView windowsTitle=findViewById(R.id.TV_windowTitle);
        TextView listTitle=findViewById(R.id.TV_listTitle);
        windowsTitle.setText(resources.getString(R.string.email_recipients));
        listTitle.setText(resources.getString(R.string.email_recipients_list_title));

        ImageView img = (ImageView) findViewById(R.id.imageView1);
        img.setOnTouchListener(AppUtils.touchEffect);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 is not above zero, so showUserForm opens an empty form and a valid OK inserts
                // a new row.
                final int userID = -1;
                showUserForm(userID);
            }
        });
        loadUsers();

        View back = (ImageView) findViewById(R.id.IV_back);
        back.setOnTouchListener(AppUtils.touchEffect);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Clears the adapter first, then reads every row of emailUserSettings; a new adapter is set
     * only when at least one row exists, so an emptied table leaves the list blank.
     */
    public final void loadUsers(){
        ListView listView=getListView();
        listView.setAdapter(null);
        ArrayList<ClassEmailUser> userList=new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();


        String query = "SELECT  * FROM emailUserSettings";
        Cursor cursor = db.rawQuery(query, null);

        ClassEmailUser emailUser;
        db.beginTransaction();
        try {
            if (cursor.moveToFirst()) {
                do {
                    int userID, userReceiveState, userSendState;
                    String userName, userAddress;
                    userID = cursor.getInt(0);
                    userName = cursor.getString(1);
                    userAddress = cursor.getString(2);
                    userReceiveState = cursor.getInt(3);
                    userSendState = cursor.getInt(4);
                    emailUser = new ClassEmailUser(userID, userName, userAddress, userReceiveState, userSendState);
                    userList.add(emailUser);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        }
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        if (userList.size()>0) {
            final ListAdapterEmail_users adapter=new ListAdapterEmail_users(this, userList);
            getResources();

            if(userList.size()!=0){
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                        // A row click passes that item's ID, which takes the edit path in
                        // showUserForm.
                        ClassEmailUser emailUser =(ClassEmailUser) getListView().getItemAtPosition(pos);
                        showUserForm(emailUser.ID);
                    }
                });
            }
        }
    }

}
