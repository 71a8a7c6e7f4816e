/*
 * Shows either a spinner date dialog or a 24-hour time dialog, seeded from a time in milliseconds,
 * and keeps the chosen moment in one shared Calendar. show stores the callback, context, title and
 * mode in fields before choosing the dialog. A date chosen there is read later by a
 * DatePickerOkListener that is given this object. A time goes from the OnTimeSetListener in
 * showTimePicker straight to the TimeCallback as epoch milliseconds.
 */
package com.lorvovik.virtuino_hmi;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

import com.lorvovik.virtuino.R;

import java.util.Calendar;

import unnamed.NoOpCancelListener;
import unnamed.NoOpClickListener;

public final class DateTimePicker {
    /**
     * Shared across calls, and each show reseeds it. Each picker writes only the fields it sets,
     * so the parts the user did not pick keep their seeded values.
     */
    public final Calendar calendar = Calendar.getInstance();
    public TimeCallback callback;
    public Context context;
    public DatePickerDialog dialog;
    public int mode = 0;
    public String title = "";

    public final void show(Context context, long timeMillis, String title, int mode, TimeCallback callback) {
        this.calendar.setTimeInMillis(timeMillis);
        // Only the date dialog is kept in this field, so only an earlier date dialog is dismissed
        // here; a time dialog is held in a local variable.
        Dialog previous = this.dialog;
        if (previous != null) {
            previous.dismiss();
            this.dialog = null;
        }

        this.callback = callback;
        this.context = context;
        this.title = title;
        this.mode = mode;
        // Modes 0 and 2 pick a date, the others only a time
        if (mode != 0 && mode != 2) {
            this.showTimePicker(context);
        } else {
            // MONTH is zero-based. The listener is
            // null because the positive button's DatePickerOkListener reads the result instead.
            this.dialog = new DatePickerDialog(context, null, this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH));
            this.dialog.setTitle(this.title);
            this.dialog.setCancelable(true);
            this.dialog.setCanceledOnTouchOutside(true);
            this.dialog.getDatePicker().setCalendarViewShown(false);
            this.dialog.getDatePicker().setSpinnersShown(true);
            this.dialog.setOnCancelListener(null);
            // Cancelling by the back key or by a touch outside goes to this listener, not to the
            // positive button, so DatePickerOkListener does not run and the date is not passed on.
            this.dialog.setOnCancelListener(new NoOpCancelListener());
            this.dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), new NoOpClickListener());
            // The positive button is the only path that passes a date on. Its listener gets this
            // object so it can read the calendar, callback and mode.
            this.dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.public_set), new DatePickerOkListener(this));
            this.dialog.show();
        }

    }

    public final void showTimePicker(Context context) {
        Calendar calendar = this.calendar;
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public final void onTimeSet(TimePicker picker, int hourOfDay, int minuteOfHour) {
                DateTimePicker owner = DateTimePicker.this;
                Calendar selected = owner.calendar;
                TimeCallback timeCallback;
                // Acts only while the picker view is shown; otherwise nothing is set and the
                // callback is not called. Example: picking 14:05 sets HOUR_OF_DAY to 14 and MINUTE
                // to 5, keeps the seeded date and seconds, and passes getTimeInMillis on.
                if (picker.isShown()) {
                    selected.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    selected.set(Calendar.MINUTE, minuteOfHour);
                    timeCallback = owner.callback;
                    if (timeCallback != null) {
                        timeCallback.onTimeChanged(selected.getTimeInMillis());
                        return;
                    }
                }

            }
        };
        // The last argument, true, selects the 24-hour layout, and the next lines give the window
        // a transparent background.
        TimePickerDialog timeDialog = new TimePickerDialog(context, android.R.style.Theme_Holo_Light_Dialog, listener, hour, minute, true);
        timeDialog.setTitle(this.title);
        timeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        timeDialog.show();
    }

    /**
     * Receives the picked moment as epoch milliseconds, read from the shared calendar.
     */
    public interface TimeCallback {
        void onTimeChanged(long timeMillis);
    }
}
