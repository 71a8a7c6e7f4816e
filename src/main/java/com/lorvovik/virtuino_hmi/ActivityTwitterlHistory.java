/*
 * Shows the stored Twitter message records in a full-screen list, newest first. onCreate sets up
 * the views and the clear and back buttons, then calls loadHistory. loadHistory rereads the whole
 * twitterInfo table and replaces the list adapter each time it runs. Because onResume calls it
 * too, the list is rebuilt whenever the screen returns, and twice on first display. The clear
 * button hands a ClearHistoryListener to a ConfirmDialog, and only does so when the list has rows.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.AppUtils;
import unnamed.ContextLocaleHelper;
import unnamed.DbUtils;

public class ActivityTwitterlHistory extends Activity {
    public ClassDatabaseTwitter dbHelper = null;
    public ListView historyList;

    @Override
    public final void attachBaseContext(Context newBase) {
        // Wraps the base context through ContextLocaleHelper, so resources resolve with that
        // locale before any layout is inflated.
        super.attachBaseContext(ContextLocaleHelper.wrapContext(newBase));
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the locale after a configuration change, which would otherwise reset it.
        ContextLocaleHelper.applyLocale(this);
    }
    public Resources resources;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_email_history);

        resources = getResources();

        dbHelper = new ClassDatabaseTwitter(this);

        TextView windowTitle = (TextView) findViewById(R.id.TV_windowTitle);
        windowTitle.setText(
""+resources.getString(R.string.twitter_history_window_title));

        TextView TV_smsListTitle = (TextView) findViewById(R.id.TV_smsListTitle);
        TV_smsListTitle.setText(""+resources.getString(R.string.twitter_history_list_title));

        ImageView clearHistory=(ImageView)findViewById(R.id.IV_clear_sms);
        clearHistory.setOnTouchListener(AppUtils.touchEffect);
        clearHistory.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // getCount reads the current adapter, so an empty or detached list opens no
                // dialog. historyList is already assigned by the time any click can arrive.
                if (historyList.getCount() > 0) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(ActivityTwitterlHistory.this, getResources().getString(R.string.fragment_sms_delete_all_intro), new ClearHistoryListener(ActivityTwitterlHistory.this));
                }
            }
        });

        // Must be assigned before loadHistory, which dereferences historyList straight away.
        this.historyList=(ListView) findViewById(R.id.LV_smsList);
        loadHistory();

        ImageView back_button=(ImageView)findViewById(R.id.IV_back);
        back_button.setOnTouchListener(AppUtils.touchEffect);
        back_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
    }
    public final void loadHistory()
    {
        // Detaches the previous adapter; every call builds a new list from scratch rather than
        // updating the old one.
        historyList.setAdapter(null);
        ArrayList<ClassTwitterInfo> dataList= new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM twitterInfo", null);
        db.beginTransaction();
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Columns are read by position 0 to 6, in the order the ClassTwitterInfo
                    // constructor takes them, so the table's column order must match.
                    ClassTwitterInfo record = new ClassTwitterInfo(cursor.getInt(0), cursor.getString(1), cursor.getLong(2),
                            cursor.getInt(3), cursor.getString(4), cursor.getString(5), cursor.getString(6));
                    dataList.add(record);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {}
        // The transaction ends before the close, or the next load finds the database locked.
        db.setTransactionSuccessful();
        db.endTransaction();
        DbUtils.closeAll(cursor, db);
        // Sorting happens in memory after the cursor and database are closed, because the query
        // carries no ORDER BY.
        Collections.sort(dataList, byTimestampDesc);

        ListAdapterTwiterMessages listAdapter=new ListAdapterTwiterMessages(this, dataList);
        historyList.setAdapter(listAdapter);
        historyList.setOnItemClickListener(new HistoryItemClickListener());
    }
    @Override
    public final void onResume()
    {
        // Reloads on every resume, so records written while another screen was in front appear
        // here.
        loadHistory();
        super.onResume();
    }
    /**
     * Sorts by date, newest first. For dates 100 and 200, compare(100, 200) returns 1, so the
     * record dated 200 is listed first. Comparing directly, instead of subtracting the long dates
     * and casting to int, avoids overflow.
     */
    public static final Comparator<ClassTwitterInfo> byTimestampDesc = new Comparator<ClassTwitterInfo>() {
        public int compare(ClassTwitterInfo o1, ClassTwitterInfo o2) {
            return o1.date< o2.date? 1:(o1.date> o2.date? -1:0);// descending
        }};
}
