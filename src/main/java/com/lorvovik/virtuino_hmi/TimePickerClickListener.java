/*
 * Lets the user set the hour and minute of a ChartView's selectedStartTime through a 24-hour
 * TimePickerDialog and shows the new value in timeView. The date is kept.
 */
package com.lorvovik.virtuino_hmi;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.Calendar;

public final class TimePickerClickListener implements View.OnClickListener
{
    public final ChartView owner;
    public final TextView timeView;
    public TimePickerClickListener(ChartView owner, TextView timeView) {
        this.owner = owner;
        this.timeView = timeView;
    }

    @Override
    public void onClick(View v) {
        Calendar calnder = Calendar.getInstance();
        ChartView owner2 = owner;
        // The picker opens on the time currently held in selectedStartTime.
        calnder.setTimeInMillis(owner2.selectedStartTime);
        TimePickerDialog picker = new TimePickerDialog(owner2.getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(android.widget.TimePicker timePicker, int hour, int minute) {
                Calendar calnder = Calendar.getInstance();
                ChartView owner3 = owner;
                calnder.setTimeInMillis(owner3.selectedStartTime);
                // The date comes from the stored value and seconds and milliseconds are cleared;
                // for example, 14:37:25.500 with 09:05 picked becomes 09:05:00.000 on the same
                // day.
                calnder.set(calnder.get(Calendar.YEAR), calnder.get(Calendar.MONTH), calnder.get(Calendar.DAY_OF_MONTH), hour, minute);
                calnder.set(Calendar.HOUR_OF_DAY, hour);
                calnder.set(Calendar.MINUTE, minute);
                calnder.set(Calendar.SECOND, 0);
                calnder.set(Calendar.MILLISECOND, 0);
                owner3.selectedStartTime = calnder.getTimeInMillis();
                timeView.setText(owner3.hourMinuteFormat.format(owner3.selectedStartTime));
            }
        }, calnder.get(Calendar.HOUR_OF_DAY), calnder.get(Calendar.MINUTE), true);
        picker.setTitle(owner2.resources.getString(R.string.select_time));
        picker.show();
    }
}
