/*
 * Lists the rows of the people table in the shared database and lets the user add or edit one
 * through a dialog form. loadPeople reads every row into ClassPeople objects and binds them to the
 * list. Tapping a row with a positive ID opens the form for that row, and the add button opens it
 * blank through showPersonForm(-1). The form's OK handler updates the row when the ID is positive
 * and inserts a new one otherwise, then reloads the list and asks ActivityMain to refresh its
 * phone numbers. The database field comes from ActivityMain.controller in onCreate and must be set
 * before loadPeople or showPersonForm runs.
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
import android.database.sqlite.SQLiteOpenHelper;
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

import unnamed.AppUtils;
import unnamed.ContentValuesHelper;
import unnamed.ContextLocaleHelper;
import unnamed.EditTextHelper;

public class ActivityPeople extends ListActivity {

    /**
     * Shared helper taken from ActivityMain.controller in onCreate; each query opens a database
     * from it and closes that database again after use.
     */
    public ClassDatabase database=null;
    /**
     * Adapter last bound to the list; when a reload finds no rows this field keeps the earlier
     * adapter, while the list itself is left without one.
     */
    public ListAdapter_people adapter=null;

    /**
     * Rebuilds the list from scratch: the list is first detached from any adapter, so an empty
     * table leaves it blank rather than showing stale rows.
     */
    public final void loadPeople() {
      ListView listView=getListView();
        listView.setAdapter(null);
        SQLiteOpenHelper helper=database;
        // getClass() on the helper throws NullPointerException right here when database was never
        // assigned, before any query starts.
        helper.getClass();
        ArrayList<ClassPeople> phones = new ArrayList<ClassPeople>();
        SQLiteDatabase db = helper.getReadableDatabase();
        String selectQuery = "SELECT  * FROM people";
        Cursor cursor =db.rawQuery(selectQuery, null);
        // A failure while reading rows is swallowed; rows read before it stay in the list, so an
        // error on the fourth row still shows the first three.
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Columns are read by position from SELECT *, so this relies on the people
                    // table's column order matching the ClassPeople constructor's argument order;
                    // showPersonForm repeats the same mapping.
                    ClassPeople p=new ClassPeople(cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5));
                    phones.add(p);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Nothing to do;
        }
        // Cursor and database are closed whether or not reading failed, since any exception is
        // caught above.
        cursor.close();
        db.close();

        if(phones.size()>0) {
            // The adapter gets its own ClassDatabase on this activity, separate from the
            // shared database field.
            ListAdapter_people vl=new ListAdapter_people(this, phones);
            Resources resources=getResources();
            adapter=vl;
            if(phones.size()!=0) {
                // set an OnItemClickListener to handle click events
                listView.setAdapter(adapter);
                // The listener is set again on each reload; it maps the tapped position back to
                // its ClassPeople and opens the edit form only for a positive ID.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ClassPeople peopleRaw = (ClassPeople) getListView().getItemAtPosition(position);
                        int peopleID = peopleRaw.ID;
                        if (peopleID > 0) {
                            showPersonForm(peopleID);
                        }
                    }
                });
            }
        }
    }//end loadPeople

    @Override
    public final void attachBaseContext(Context newBase) {
        // Passes the base context through ContextLocaleHelper.wrapContext before attaching it, so
        // resources this activity loads come from the wrapped context.
        super.attachBaseContext(ContextLocaleHelper.wrapContext(newBase));
    }

    // Set up People form
    public final void showPersonForm(final int peopleID) {
        // Blank record for a new person; with peopleID at -1, as from showAddForm, the lookup
        // below is skipped and OK later takes the insert branch.
        ClassPeople phoneRaw=new ClassPeople(-1,"","",0,1,0);
        if(peopleID>0) {
            SQLiteOpenHelper helper=database;
            helper.getClass();
            // peopleID is an int, so the concatenated text holds only its digits; for example 7
            // gives a WHERE clause of ID='7'.
            String selectQuery = "SELECT  * FROM people where ID='" + peopleID + "'";
            SQLiteDatabase db=helper.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (!cursor.moveToFirst()) {
               phoneRaw=null;
            }
            else {
                phoneRaw=new ClassPeople(cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5));
            }
            cursor.close();
            db.close();
        }
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_people_form);
        final EditText ET_phoneNumber=dialog.findViewById(R.id.ET_phoneNumber);
        final EditText ET_name=dialog.findViewById(R.id.ET_name);
        final CheckBox CB_receive=dialog.findViewById(R.id.CB_receive);
        final CheckBox CB_send=dialog.findViewById(R.id.CB_send);
        final CheckBox CB_receiveCalls=dialog.findViewById(R.id.CB_receiveCalls);
        // ET_phoneNumber holds the name and ET_name the phone number
        ET_phoneNumber.setText(phoneRaw.name);
        ET_name.setText(phoneRaw.number);
        // Each checkbox is checked only when its stored value is exactly 1; any other number shows
        // it unchecked.
        if(phoneRaw.receive==1) CB_receive.setChecked(true) ;
        else CB_receive.setChecked(false) ;
        if(phoneRaw.send==1) CB_send.setChecked(true) ;
        else CB_send.setChecked(false) ;
        if(phoneRaw.receiveCalls==1) CB_receiveCalls.setChecked(true) ;
        else CB_receiveCalls.setChecked(false) ;

        // check for call phone permissions
        CB_receiveCalls.setOnClickListener(new CallPermissionListener(CB_receiveCalls));
        // ok button pressed
        ImageView btnOk=dialog.findViewById(R.id.IV_OK); // Get a reference to the Button itself.
        // Saves only when the name field, trimmed, is non-empty; the phone number may be blank.
        // Each checkbox state becomes 0 or 1 before it is written.
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            if(ET_phoneNumber.getText().toString().trim().length()>0) {
                final int receive;
                final int send;
                final int receiveCalls;
                if(CB_receive.isChecked()) receive=1;
                else receive=0;
                if(CB_send.isChecked()) send=1;
                else send=0;
                if(CB_receiveCalls.isChecked()) receiveCalls=1;
                else receiveCalls=0;
                final String name=EditTextHelper.getText(ET_phoneNumber);
                final String phoneNumber=EditTextHelper.getText(ET_name);
                SQLiteOpenHelper helper = database;
                // A positive ID means the form was opened from an existing row, so that row is
                // updated in place; otherwise a new row is inserted.
                if (peopleID > 0) {
                    SQLiteDatabase db=helper.getWritableDatabase();
                    ContentValues args = new ContentValues();
                    args.put("phoneNumber", phoneNumber);
                    args.put("name", name);
                    ContentValuesHelper.putInts(receive, args, "receive", send, "send");
                    args.put("receiveCalls",receiveCalls);
                    try {
                        // An error during the update is ignored, and the dialog still closes and
                        // the list reloads afterwards.
                        db.update("people", args, "ID" + " = ?", new String[]{String.valueOf(peopleID)});
                    } catch (Exception e) {
                    }
                    db.close();
                } else {
                    SQLiteDatabase db = helper.getWritableDatabase();
                    ContentValues args = new ContentValues();
                    args.put("phoneNumber", phoneNumber);
                    args.put("name", name);
                    ContentValuesHelper.putInts(receive, args, "receive", send, "send");
                    args.put("receiveCalls",receiveCalls);

                    // Inserting Row
                    db.insert("people", null, args);
                    db.close(); // Closing database connection
                }

                // Reload phones list
                loadPeople();
                // The reload runs after the database is closed, so the list reads the saved row;
                // the keyboard is hidden before its dialog is dismissed.
                AppUtils.hideKeyboard(ActivityPeople.this, ET_phoneNumber);
                // Dismiss once everything is OK.
                dialog.dismiss();
                // notify the main activity
                if (ActivityMain.appContext !=null) ActivityMain.getAllPhoneNumbers();
                } else {
                    // With no name, a centred message is shown and the dialog stays open with its
                    // input intact.
                    Toast toast = Toast.makeText(ActivityPeople.this, getResources().getString(R.string.people_edit_no_name_intro), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
            }
        });
        ImageView btnClose=dialog.findViewById(R.id.IV_back); // Get a reference to the back top button.
        btnClose.setOnTouchListener(AppUtils.buttonTouchListener);
        // The back icon closes the form without writing anything.
        btnClose.setOnClickListener(new DismissListener(dialog));
        dialog.show();
    }//end showPersonForm


    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ContextLocaleHelper.updateLocale(this);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        // requestWindowFeature has to come before setContentView, which is why it precedes the
        // layout here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_people);

        // Assigned before loadPeople below, which opens this helper.
        database=ActivityMain.controller;
        final Resources resources= this.getResources();
        final Context context=getApplicationContext();

        final TextView TV_windowTitle=findViewById(R.id.TV_windowTitle);
        final TextView TV_listTitle=findViewById(R.id.TV_listTitle);
        TV_windowTitle.setText(resources.getString(R.string.sms_users));
        TV_listTitle.setText(resources.getString(R.string.sms_users));

        // Back button
        ImageView IV_back=findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(AppUtils.buttonTouchListener);
        IV_back.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        loadPeople();
    }



    // Button add people pressed
    public void showAddForm(View view) {
        // -1 selects the blank-form and insert path of showPersonForm.
        showPersonForm(-1);
    }//end showAddForm



}
