/*
 * Opens, on each click, a dialog listing the e-mail alarms stored in the table email. The click
 * reads every row into an Alarm inside a transaction on the writable database. It then hands the
 * list to an AlarmListAdapter, whose item clicks go to a PinStateItemListener. In the layout, the
 * second tab and the plus and settings icons are hidden, and the title and first tab get e-mail
 * strings.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.PinStateItemListener;

import java.util.ArrayList;

public final class AlarmSmsDialogClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ActivityMain main = ActivityMain.appContext;
        Dialog dialog = new Dialog(main);
        // DialogHelper.create receives the dialog, the layout and the title id; its result is used
        // as the title TextView, and the other views are looked up in the dialog after this call.
        TextView title = (TextView) DialogHelper.create(dialog, 1, R.layout.dialog_sms_alarm, R.id.TV_title);
        TextView email = (TextView) dialog.findViewById(R.id.TV_tab1);
        TextView sms = (TextView) dialog.findViewById(R.id.TV_tab2);
        ImageView settings = (ImageView) dialog.findViewById(R.id.IV_settings);
        ListView list = (ListView) dialog.findViewById(R.id.LV_list);
        ImageView plus = (ImageView) dialog.findViewById(R.id.IV_plus);
        plus.setVisibility(View.INVISIBLE);

        title.setText(ActivityMain.resources.getString(R.string.email_name));
        email.setText(ActivityMain.resources.getString(R.string.email_notifications));
        sms.setVisibility(View.GONE);
        settings.setVisibility(View.INVISIBLE);

        SQLiteOpenHelper helper = ActivityMain.controller;
        ArrayList<Alarm> alarms = new ArrayList<>();
        SQLiteDatabase database = helper.getWritableDatabase();
        // Columns are read by position 0 to 19, so the table's column order must match the order
        // in which the Alarm fields are filled.
        Cursor cursor = database.rawQuery("SELECT  * FROM email", null);
        database.beginTransaction();
        // An empty table skips the loop and leaves the list empty, so the dialog opens with no
        // rows.
        if (cursor.moveToFirst()) {
            do {
                try {
                    // A table with fewer than 20 columns makes a read throw for every row, so
                    // every row is skipped and the list ends up empty.
                    Alarm alarm = new Alarm();
                    alarm.id = cursor.getInt(0);
                    alarm.serverId = cursor.getInt(1);
                    alarm.pinType = cursor.getInt(2);
                    alarm.pinNumber = cursor.getInt(3);
                    alarm.condition = cursor.getInt(4);
                    alarm.lowValue = cursor.getDouble(5);
                    alarm.highValue = cursor.getDouble(6);
                    alarm.stepValue = cursor.getDouble(7);
                    alarm.delaySeconds = cursor.getInt(8);
                    alarm.enabled = cursor.getInt(9);
                    alarm.subject = cursor.getString(10);
                    alarm.repeatMode = cursor.getInt(11);
                    alarm.repeatInterval = cursor.getInt(12);
                    alarm.message = cursor.getString(13);
                    alarm.recipient = cursor.getString(14);
                    alarm.state = cursor.getInt(15);
                    alarm.priority = cursor.getInt(16);
                    alarm.sentCount = cursor.getInt(17);
                    alarm.lastSentTime = cursor.getLong(18);
                    alarm.options = cursor.getInt(19);
                    alarms.add(alarm);
                } catch (Exception e) {
                    // a row that cannot be read is skipped
                }
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the transaction ends and the database closes, so all rows
        // have been read before the handle goes away.
        cursor.close();
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();

        Context context = ActivityMain.appContext;
        ClassDatabase databaseHelper = ActivityMain.controller;
        AlarmListAdapter adapter = new AlarmListAdapter();
        adapter.activity = null;
        adapter.alarms = alarms;
        adapter.inflater = LayoutInflater.from(context);
        adapter.resources = context.getResources();
        // The activity field ends up holding the helper from ActivityMain.controller, the same
        // helper the rows were read through.
        adapter.activity = databaseHelper;
        list.setAdapter(adapter);
        // Item clicks get both the list and the adapter that holds these alarms.
        list.setOnItemClickListener(new PinStateItemListener(list, adapter));

        ImageView back = (ImageView) dialog.findViewById(R.id.IV_back);
        back.setOnTouchListener(TouchListeners.noOpTouchListener);
        // The dialog is only shown after the back icon's touch and click listeners are set.
        back.setOnClickListener(new DialogDismissListener2(dialog));
        dialog.show();
    }
}
