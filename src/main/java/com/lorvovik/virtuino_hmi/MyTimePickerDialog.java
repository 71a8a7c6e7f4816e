package com.lorvovik.virtuino_hmi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A time dialog with seconds: the TimePicker wheels start at the given time, and OK reports the
 * picked hour, minute and second to the listener. Cancel reports nothing.
 */
public class MyTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds);
    }

    private final TimePicker timePicker;
    private final OnTimeSetListener callback;

    /** is24HourView: the hour wheel always runs 0-23. */
    public MyTimePickerDialog(Context context, OnTimeSetListener callback, int hourOfDay, int minute, int seconds, boolean is24HourView) {
        super(context);
        this.callback = callback;
        timePicker = new TimePicker(context);
        timePicker.setTime(hourOfDay, minute, seconds);
        setView(timePicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && callback != null) {
            timePicker.clearFocus();
            callback.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute(), timePicker.getCurrentSeconds());
        }
    }
}
