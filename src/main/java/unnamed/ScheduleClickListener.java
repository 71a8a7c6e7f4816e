/*
 * When a server exists for the item's address, serializes the editor's weekly schedule entries and
 * the current date into JSON. It sends that JSON as a GateUpdate, then dismisses the editor's
 * dialog. Without a server it shows a message and returns before the item is changed.
 */
package unnamed;

import android.view.View;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ProgramEditor;

import java.util.Calendar;

public final class ScheduleClickListener implements View.OnClickListener {

    public final ProgramEditor activity;

    public ScheduleClickListener(ProgramEditor editor) {
        this.activity = editor;
    }


    @Override
    public final void onClick(View view) {
        int i;
        ProgramEditor programEditor = activity;
        ChartSettings2 chartSettings2 = programEditor.item;

        // The server is looked up by the item's columns value, which is also the address of the
        // update sent below.
        if (ActivityMain.getServer(chartSettings2.columns) == null) {
            AppUtils.showMessage(programEditor.context, programEditor.resources.getString(R.string.prog_no_server_connected));
            return;
        }

        // Assigns the editor's own list to the item, so later changes to that list also appear in
        // the item.
        chartSettings2.entries = programEditor.programItems;
        JsonObject jo = new JsonObject();
        JsonString val1 = new JsonString("schedule");
        jo.map.put("", val1);
        Calendar c = Calendar.getInstance();
        // The current time is formatted with the editor's shared DATE_FORMAT, and a null result is
        // stored as JsonNull.
        String date = ProgramEditor.DATE_FORMAT.format(Long.valueOf(c.getTimeInMillis()));
        JsonSerializableBase val2;
        if (date == null)
            val2 = JsonNull.INSTANCE;
        else
            val2 = new JsonString(date);

        if (val2 == null) val2 = JsonNull.INSTANCE;
        jo.map.put("date", val2);

        var record = new JsonArray();
        for (i = 0; i < chartSettings2.entries.size(); i++) {
            WeekSchedule entry = chartSettings2.entries.get(i);
            var jo2 = new JsonObject();
            String text = "";

            // Each day value is appended to the accumulated text in array order with no separator,
            // and an empty days array leaves the text empty.
            for (int j = 0; j < entry.days.length; j++ ) {
                text = MiscUtils.newBuilder(text).append(entry.days[j]).toString();
            }
            var days = new JsonString(text);
            jo2.map.put("", days);
            var startHour = entry.startHour;
            jo2.put("",startHour);
            jo2.put("",entry.startMinute);
            jo2.put("",entry.endHour);
            jo2.put("",entry.endMinute);
            record.elements.add(jo2);
        }
        jo.map.put("items", record);
        var address = chartSettings2.columns;
        // The item's paddingTop and paddingLeft become the update's value and frequency arguments.
        var value = chartSettings2.paddingTop;
        var frequency = chartSettings2.paddingLeft;
        String text2 = jo.toString();

        ActivityMain.sendGateUpdate(new GateUpdate(address, text2, value, frequency));
        // The dialog closes only after the update has been handed to ActivityMain.
        programEditor.dialog.dismiss();
    }

}
