/*
 * Lists stored SMS records from the smsItem table, newest first. refreshList reads every row into
 * ClassSMS objects, sorts them with newestFirst and hands them to a ListAdapter_SMS. It runs at
 * the end of onCreate and again on every onResume, so a normal start loads the list twice. The
 * clear button opens a yes/no dialog only when the list has entries, and passes the dialog to the
 * two listener classes.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.AppUtils;
import unnamed.ClearSmsConfirmListener;
import unnamed.ContextLocaleHelper;
import unnamed.ClearSmsNoClickListener;

public class ActivitySmsHistory extends Activity {
    /**
     * Compares the second date with the first, so later timestamps sort earlier. For example,
     * dates 200 and 100 order as 200, then 100.
     */
    public static final Comparator<ClassSMS> newestFirst = (topic1, topic2) -> Long.compare(topic2.date, topic1.date);
    /**
     * Set to the shared ActivityMain.controller in onCreate, before the first refreshList.
     */
    public ClassDatabase dbHelper=null;
    public  ListView listView;

    public final void refreshList() {

        // Detaches the old adapter before the database is reread.
        listView.setAdapter(null);
        ArrayList<ClassSMS> items = new ArrayList<>();
        // A fresh handle is opened and closed on each refresh.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM smsItem", null);
        // Columns are read by position from SELECT *, so this depends on the table's column order.
        try {
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(0);
                    String number = cursor.getString(1);
                    String text = cursor.getString(2);
                    long timestamp = cursor.getLong(3);
                    int state = cursor.getInt(4);
                    int attemts = cursor.getInt(5);
                    int status = cursor.getInt(6);
                    int ioID = cursor.getInt(7);
                    String info = cursor.getString(8);
                    ClassSMS item = new ClassSMS(id, number, text, timestamp, state, attemts, status, ioID, info);
                    items.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {}
        cursor.close();
        db.close();
        Collections.sort(items, newestFirst);
        // The adapter gets its own ClassDatabase, not the shared ActivityMain one.
        listView.setAdapter(new ListAdapter_SMS(this, items));
        listView.setOnItemClickListener((parent, view, position, id) -> {
        });
    }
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
        // Window features are requested before super.onCreate and setContentView, as Android
        // requires.
        this.setTitle("");
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_history);
        getResources();

      dbHelper= ActivityMain.controller;
      ImageView clearList= findViewById(R.id.IV_clear_sms);
      // The handler reads listView, which is assigned just below; by the time a click arrives,
      // onCreate has set it.
      clearList.setOnClickListener(v -> {
          // With an empty list, the button does nothing.
          if(listView.getCount()>0) {
              final Dialog dialog = new Dialog(ActivitySmsHistory.this);
              dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
              dialog.setContentView(R.layout.dialog_info_yes_no);
              TextView TV_body =  dialog.findViewById(R.id.body);
              TV_body.setText(getResources().getString(R.string.fragment_sms_delete_all_intro));
              TextView dialogButton_YES =  dialog.findViewById(R.id.TV_YES);
              TextView dialogButton_NO =  dialog.findViewById(R.id.TV_NO);

              dialogButton_YES.setOnClickListener(new ClearSmsConfirmListener(ActivitySmsHistory.this, dialog));
              dialogButton_NO.setOnClickListener(new ClearSmsNoClickListener(dialog));
              dialog.show();
          }
      });
       listView = findViewById(R.id.LV_smsList);

        ImageView back= findViewById(R.id.IV_back);
        back.setOnTouchListener(AppUtils.buttonTouchEffect);
        back.setOnClickListener(view -> ActivitySmsHistory.this.finish());


        // Initial load. onResume then runs refreshList again.
        refreshList();
    }

    @Override
    public final void onResume() {
        // Rereads the table whenever the screen returns to the foreground, so changes made
        // elsewhere appear.
        refreshList();
        super.onResume();
    }
}
