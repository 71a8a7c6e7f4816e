/*
 * Shows the stored email log in a full-screen list, newest first, and lets the user clear it after
 * a yes/no confirmation. loadHistory reads every row of emailInfo through dbHelper into
 * ClassEmailInfo items, sorts them with timeComparator and hands them to a ListAdapterEmail. It
 * runs from onCreate and again from each onResume, so the list is rebuilt whenever the screen
 * returns to the front. The clear icon opens the confirmation dialog only when the list has rows,
 * and its yes button is handed to ClearEmailClickListener together with this activity and the
 * dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.AppUtils;
import unnamed.ClearEmailClickListener;
import unnamed.ContextLocaleHelper;
import unnamed.DbUtils;
import unnamed.DismissDialogOnClick;

public class ActivityEmailHistory extends Activity {
    public ClassDatabase dbHelper=null;
    @Override
    public final void attachBaseContext(Context base) {
        // Every resource lookup of this activity goes through the context returned by
        // ContextLocaleHelper.wrap rather than the plain base context.
        super.attachBaseContext(ContextLocaleHelper.wrap(base));
    }
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        ContextLocaleHelper.updateLocale(this);
    }
    public ListView listView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses a window feature request once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_email_history);
        getResources();

        dbHelper = new ClassDatabase(this);



        ImageView IV_clear = (ImageView) findViewById(R.id.IV_clear_sms);
        IV_clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // With an empty list the click does nothing, so no confirmation appears for a log
                // that is already empty.
                if(listView.getCount()>0) {
                    Dialog dialog = new Dialog(ActivityEmailHistory.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_info_yes_no);
                    TextView TV_body = (TextView) dialog.findViewById(R.id.body);
                    TV_body.setText(getResources().getString(R.string.fragment_sms_delete_all_intro));
                    TextView yes = (TextView) dialog.findViewById(R.id.TV_YES);
                    TextView no = (TextView) dialog.findViewById(R.id.TV_NO);
                    yes.setOnClickListener(new ClearEmailClickListener(ActivityEmailHistory.this, dialog));
                    no.setOnClickListener(new DismissDialogOnClick(dialog));
                    dialog.show();
                }

            }
        });

        // listView has to be assigned before loadHistory runs, since loadHistory clears and sets
        // its adapter.
        listView=findViewById(R.id.LV_smsList);
        loadHistory();

        View back = (ImageView) findViewById(R.id.IV_back);
        back.setOnTouchListener(AppUtils.touchEffect);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    public final void loadHistory() {
        listView.setAdapter(null);
        ArrayList sms_items = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM emailInfo", null);
        db.beginTransaction();
        try {
            // An empty table makes moveToFirst return false and yields an empty adapter; an
            // exception while reading ends the loop, and the rows collected so far are still
            // shown.
            if (cursor.moveToFirst()) {
                do {
                    // Columns are read by position (0 id, 1 message, 2 time, 3 status), so the
                    // emailInfo column order must stay as shown.
                    int id = cursor.getInt(0);
                    String message = cursor.getString(1);
                    long time = cursor.getLong(2);
                    int status = cursor.getInt(3);
                    ClassEmailInfo item = new ClassEmailInfo(id, message, time, status);
                    sms_items.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        }
        // The items already hold the values they need, so the cursor and database can be handed
        // off before sorting. The transaction begun above ends first, or the next load finds the
        // database locked.
        db.setTransactionSuccessful();
        db.endTransaction();
        DbUtils.closeAll(cursor, db);
        Collections.sort(sms_items, timeComparator);
        listView.setAdapter(new ListAdapterEmail(this, sms_items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {


            }
        });
    }

    // newest entries first
    public final static Comparator timeComparator = new Comparator() {
        public int compare(Object arg0, Object arg1) {
            ClassEmailInfo p0 = (ClassEmailInfo) arg0;
            ClassEmailInfo p1 = (ClassEmailInfo) arg1;
            // Compares date in reverse: with dates 100 and 200 the call returns 1, so the 200 item
            // sorts first; equal dates return 0 and, since Collections.sort is stable, keep their
            // query order.
            return ((p0.date < p1.date) ? 1 : ((p0.date > p1.date) ? -1 : 0));
        }
    };



    @Override
    public final void onResume() {
        // Runs on every resume; on first start it follows the load already done in onCreate, so
        // the table is read twice.
        loadHistory();
        super.onResume();
    }


}
