/*
 * Lists the Twitter users held in ClassDatabase and edits them in a dialog. refreshList loads the
 * users with loadTwitterUsers(0) and attaches an adapter and tap handler only when at least one
 * user exists. A tap opens showUserDialog with the user's ID, and the add button opens it with -1.
 * Saving a positive ID updates that row of twitterUserSettings, and any other ID inserts a new
 * row. Then the list is rebuilt and ActivityMain is asked to reload its Twitter users when its
 * appContext is set.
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

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.ContentValuesHelper;
import unnamed.ContextLocaleHelper;
import unnamed.EditTextHelper;
import unnamed.ViewDbUtils;

public class ActivityTwitterlUsers extends ListActivity {
    public ClassDatabase dbHelper=null;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextLocaleHelper.wrapContext(newBase));
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ContextLocaleHelper.applyLocale(this);
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_people);
        dbHelper=new ClassDatabase(this);
        resources=getResources();
        getApplicationContext();


        TextView info=(TextView) findViewById(R.id.TV_listTitle);

        TextView windowTitle = (TextView) findViewById(R.id.TV_windowTitle);
        windowTitle.setText(resources.getString(R.string.people_window_title));
        info.setText(resources.getString(R.string.email_recipients_list_title));

        ImageView add_button=(ImageView)findViewById(R.id.imageView1);
        add_button.setOnTouchListener(AppUtils.touchEffect);
        add_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // -1 is not a positive ID, so the dialog starts from blank defaults and saving
                // inserts a new row.
                showUserDialog(-1);
            }
        });

        refreshList();

        ImageView back_button=(ImageView)findViewById(R.id.IV_back);
        back_button.setOnTouchListener(AppUtils.touchEffect);
        back_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
    }

    public final void refreshList()
    {
        ListView listView= getListView();
        // Clearing the adapter first means an empty result leaves an empty list rather than the
        // previous rows.
        listView.setAdapter(null);
        ArrayList<ClassTwitterUser> users= dbHelper.loadTwitterUsers(0);
        // With no users, neither an adapter nor an item click listener is attached.
        if(users.size()>0) {
            listView.setAdapter(new ListAdapterTwitter_users(this, users));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                    // The item at the tapped position is the user from the adapter's list, and its
                    // id selects the row to edit.
                    ClassTwitterUser item = (ClassTwitterUser)getListView().getItemAtPosition(position);
                    showUserDialog(item.ID);
                }
            });
        }
    }

    public Resources resources;
    public final void showUserDialog(final int SelectID_edit_userRecord)
    {
        // Defaults for a new entry: ID -1 and empty texts.
        ClassTwitterUser user=new ClassTwitterUser(-1,"","",1,0);
        // Only positive IDs are read from the database; -1 or 0 keep the defaults above.
        if(SelectID_edit_userRecord>0) {
            String query = "SELECT  * FROM twitterUserSettings where ID='" + SelectID_edit_userRecord + "'";
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            // Columns are read by position, in the order the ClassTwitterUser constructor takes them.
            user = cursor.moveToFirst()
                    ? new ClassTwitterUser(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3),
                    cursor.getInt(4)) : null;
            cursor.close();
            // The read-only handle is closed here; the save handler opens its own writable one
            // later.
            db.close();
        }

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_twitter_user_form);
        // Stops a tap outside the dialog from discarding typed input; only the cancel or OK
        // buttons close it.
        dialog.setCanceledOnTouchOutside(false);

        final EditText twitterNameText=(EditText) ViewDbUtils.findDialogView(dialog, 3, R.id.ET_phoneNumber);
        final EditText userName=(EditText)dialog.findViewById(R.id.ET_name);
        final CheckBox receiveMessage=(CheckBox)dialog.findViewById(R.id.CB_receive);
        final CheckBox permitSendMessages=(CheckBox)dialog.findViewById(R.id.CB_send);

        twitterNameText.setText(""+user.twitterName);
        userName.setText(user.friendlyName);
        // A box is checked only for a stored value of exactly 1; any other value leaves it
        // unchecked.
        if(user.receive==1)receiveMessage.setChecked(true);else receiveMessage.setChecked(false);
        if(user.send==1)permitSendMessages.setChecked(true);else permitSendMessages.setChecked(false);

        ImageView ok_button=(ImageView)dialog.findViewById(R.id.IV_OK);
        ImageView cancel_button=(ImageView)dialog.findViewById(R.id.IV_back);

        cancel_button.setOnTouchListener(AppUtils.touchEffect);
        cancel_button.setOnClickListener(new DialogDismissListener(dialog));
        ok_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String twitterName = EditTextHelper.getText(twitterNameText);
                // An empty Twitter name shows a toast and returns without saving, leaving the
                // dialog open for correction.
                if(twitterName.length()==0) {
                    AppUtils.showToast(ActivityTwitterlUsers.this, resources.getString(R.string.terminal_enter_command));
                    return;
                }
                // Checkbox states are stored as the integers 1 or 0.
                int receiveSMSData=0;
                if(receiveMessage.isChecked())receiveSMSData=1;

                int allowReceiveSMSCommands=0;
                if(permitSendMessages.isChecked())allowReceiveSMSCommands=1;

                String friendlyName=EditTextHelper.getText(userName);
                // Local alias of the activity's helper; both names refer to the same ClassDatabase
                // object.
                ClassDatabase dbHelper=ActivityTwitterlUsers.this.dbHelper;

                // The captured ID picks update or insert. An update matches the row through a
                // bound "ID = ?" argument, and both paths write the same four values.
                if (SelectID_edit_userRecord > 0) {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues cv = new ContentValues();
                    cv.put("userName", friendlyName);
                    cv.put("twitterName", twitterName);
                    // The two flags go through ContentValuesHelper.putInts under the keys
                    // receiveState and sendState.
                    ContentValuesHelper.putInts(receiveSMSData,cv,"receiveState",allowReceiveSMSCommands,"sendState");
                    String[] args = {String.valueOf(SelectID_edit_userRecord)};
                    db.update("twitterUserSettings", cv, "ID = ?", args);
                    db.close();
                } else {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues cv = new ContentValues();
                    cv.put("userName", friendlyName);
                    cv.put("twitterName", twitterName);
                    ContentValuesHelper.putInts(receiveSMSData,cv,"receiveState",allowReceiveSMSCommands,"sendState");
                    db.insert("twitterUserSettings", null, cv);
                    db.close();
                }
                // The list is rebuilt after the write is closed, so it shows the saved row.
                refreshList();
                AppUtils.hideKeyboard(ActivityTwitterlUsers.this, twitterNameText);
                dialog.dismiss();
                // ActivityMain is told to reload its Twitter users only when its static appContext
                // is non-null.
                if(ActivityMain.appContext!=null){
                    ActivityMain.reloadUsersTwitter();
                }
            }
        });
        dialog.show();
    }

}
