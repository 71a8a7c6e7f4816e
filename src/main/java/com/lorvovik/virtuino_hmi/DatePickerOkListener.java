/*
 * Handles OK in the date dialog of a DateTimePicker. It copies the chosen year, month and day into
 * picker.calendar. In mode 0 it reports the result at once in epoch milliseconds. Any other mode
 * goes on to the time picker.
 */
package com.lorvovik.virtuino_hmi;

import android.content.DialogInterface;

import java.util.Calendar;

public final class DatePickerOkListener implements DialogInterface.OnClickListener {
    public final DateTimePicker picker;

    public DatePickerOkListener(DateTimePicker dateTimePicker) {
        this.picker = dateTimePicker;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Calendar calendar = this.picker.calendar;
        // Both sides use zero-based months, so
        // no conversion is needed. The time of day is left as it was.
        calendar.set(Calendar.YEAR, this.picker.dialog.getDatePicker().getYear());
        calendar.set(Calendar.MONTH, this.picker.dialog.getDatePicker().getMonth());
        calendar.set(Calendar.DAY_OF_MONTH, this.picker.dialog.getDatePicker().getDayOfMonth());
        if (this.picker.mode == 0) {
            if (this.picker.callback != null) {
                // A null callback skips the report, but the calendar has still been updated.
                this.picker.callback.onTimeChanged(calendar.getTimeInMillis());
            }
        } else {
            this.picker.showTimePicker(this.picker.context);
        }
    }
}
