package com.lorvovik.virtuino_hmi;

import android.content.Context;

/**
 * The newer files' name for MyTimePickerDialog (24-hour), with a listener that gets only the
 * picked hour, minute and second.
 */
public class TimePickerDialog2 extends MyTimePickerDialog {
    public interface OnTimeSetListener {
        void onTimeSet(int hourOfDay, int minute, int seconds);
    }

    public TimePickerDialog2(Context context, OnTimeSetListener listener, int hourOfDay, int minute, int seconds) {
        super(context, (view, h, m, s) -> listener.onTimeSet(h, m, s), hourOfDay, minute, seconds, true);
    }
}
