/*
 * Opens a 24-hour time picker seeded from the holder's endTime. On confirmation it replaces only
 * the hour and minute of that end time, writes the result back to the shared holder, and shows it
 * in the text view through the holder's timeFormat.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

public final class TimePickerClickListener implements View.OnClickListener {
    public final DateHolder holder;
    public final Context context;
    public final TextView timeView;

    public TimePickerClickListener(DateHolder holder, Context context, TextView timeView) {
        this.holder = holder;
        this.context = context;
        this.timeView = timeView;
    }

    @Override
    public void onClick(View v) {
        // The picker starts at the holder's current end time, read in the device's default time
        // zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(holder.endTime);
        TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Calendar calendar = Calendar.getInstance();
                // endTime is read again when the time is set, so a date change made to the holder
                // while the picker was open is kept.
                calendar.setTimeInMillis(holder.endTime);
                // The date part is kept from the holder.
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                calendar.set(year, month, day, hourOfDay, minute);
                // Setting 59 and 999 moves to the last millisecond of the chosen minute, so 14:30
                // becomes 14:30:59.999.
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 59);
                calendar.set(Calendar.MILLISECOND, 999);
                long endTime = calendar.getTimeInMillis();
                holder.endTime = endTime;
                timeView.setText(holder.timeFormat.format(endTime));
            }
        };

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // true selects the 24-hour clock view.
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, listener, hour, minute, true);
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }
}
