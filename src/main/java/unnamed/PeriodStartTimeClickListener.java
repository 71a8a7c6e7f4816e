package unnamed;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

/** Picks the start time of the value viewer's custom period (TimePickerClickListener picks the end). */
public final class PeriodStartTimeClickListener implements View.OnClickListener {
    public final DateHolder holder;
    public final Context context;
    public final TextView timeView;

    public PeriodStartTimeClickListener(DateHolder holder, Context context, TextView timeView) {
        this.holder = holder;
        this.context = context;
        this.timeView = timeView;
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(holder.startTime);
        TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(holder.startTime);
                // The date part is kept from the holder.
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                calendar.set(year, month, day, hourOfDay, minute);
                // The start of the period is the first millisecond of the chosen minute, so 14:30
                // becomes 14:30:00.000.
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long startTime = calendar.getTimeInMillis();
                holder.startTime = startTime;
                timeView.setText(holder.timeFormat.format(startTime));
            }
        };

        // The picker starts at the holder's hour of day and minute, in 24-hour mode.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, listener, hour, minute, true);
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }
}
