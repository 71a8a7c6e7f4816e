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
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(holder.endTime);
        TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Calendar calendar = Calendar.getInstance();
                DateHolder holder1 = holder;
                calendar.setTimeInMillis(holder1.endTime);
                // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. The date part is
                // kept from the holder.
                int year = calendar.get(1);
                int month = calendar.get(2);
                int day = calendar.get(5);
                calendar.set(year, month, day, hourOfDay, minute);
                // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND. Setting 59 and
                // 999 moves to the last millisecond of the chosen minute, so 14:30 becomes
                // 14:30:59.999.
                int year2 = 11;
                calendar.set(year2, hourOfDay);
                int year3 = 12;
                calendar.set(year3, minute);
                int year4 = 13;
                calendar.set(year4, 59);
                int year5 = 14;
                calendar.set(year5, 999);
                long month4 = calendar.getTimeInMillis();
                holder1.endTime = month4;
                timeView.setText(holder1.timeFormat.format(month4));
            }
        };

        // The picker starts at the holder's hour of day and minute, in 24-hour mode.
        int year = calendar.get(11);
        int month = calendar.get(12);
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, listener, year, month, true);
        String day = "Select Time";
        timePickerDialog.setTitle(day);
        timePickerDialog.show();
    }
}
