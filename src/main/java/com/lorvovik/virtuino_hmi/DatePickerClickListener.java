/*
 * Lets the user change the calendar date of a ChartView's selectedStartTime through a
 * DatePickerDialog and shows the new value in dateView. The time of day is kept.
 */
package com.lorvovik.virtuino_hmi;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.Calendar;

public final class DatePickerClickListener implements View.OnClickListener
{
    public final ChartView owner;
    public final TextView dateView;
    public DatePickerClickListener(ChartView owner, TextView dateView) {
        this.owner = owner;
        this.dateView = dateView;
    }

    @Override
    public void onClick(View v)
    {
        // The picker opens on the date currently held in selectedStartTime.
        Calendar calnder = Calendar.getInstance();
        calnder.setTimeInMillis(owner.selectedStartTime);
        DatePickerDialog picker = new DatePickerDialog(owner.getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                Calendar calnder = Calendar.getInstance();
                ChartView owner2 = owner;
                // The calendar starts again from the stored value so that hour, minute and second
                // survive. Only the year, the zero-based month and the day are replaced; for
                // example, 10:30 on any day stays 10:30 on the picked day.
                calnder.setTimeInMillis(owner2.selectedStartTime);
                calnder.set(year, monthOfYear, dayOfMonth);
                owner2.selectedStartTime = calnder.getTimeInMillis();
                dateView.setText(ActivityMain.P.format(owner2.selectedStartTime));
            }
        }, calnder.get(Calendar.YEAR), calnder.get(Calendar.MONTH), calnder.get(Calendar.DAY_OF_MONTH));
        picker.setTitle(owner.resources.getString(R.string.select_date));
        picker.show();
    }
}
