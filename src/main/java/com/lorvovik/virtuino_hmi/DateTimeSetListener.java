/*
 * Turns a time picked in TimePickerDialog2 into a command for the value being edited. It writes
 * hour, minute and second into the shared calendar, makes the millis relative to
 * editorView.timeOffset, scales them by item.opacity and sends the result with
 * ActivityMain.sendCommand.
 */
package com.lorvovik.virtuino_hmi;

import java.util.Calendar;

import unnamed.CalendarUtils;
import unnamed.Params;
import unnamed.ValueSettings;

public final class DateTimeSetListener implements TimePickerDialog2.OnTimeSetListener {
    public final PopUpValueEditorView editorView;
    public final Calendar calendar;

    public DateTimeSetListener(PopUpValueEditorView editorView, Calendar calendar) {
        this.editorView = editorView;
        this.calendar = calendar;
    }

    @Override
    public final void onTimeSet(int hour, int minute, int second) {
        Calendar calendar = this.calendar;
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        long timeInMillis = CalendarUtils.setTimeFields(calendar, Calendar.MINUTE, minute, Calendar.SECOND, second);
        PopUpValueEditorView editorView = this.editorView;
        long timeOffsetMillis = timeInMillis - editorView.timeOffset;
        ValueSettings item = editorView.item;
        double opacity = item.opacity;
        // A zero opacity would divide by zero, so the offset is sent unscaled then. With an offset
        // of 6500 and an opacity of 1000 the result is 6.5, and the cast truncates it to 6.
        long adjustedMillis = opacity != 0.0 ? (long) (timeOffsetMillis / opacity) : timeOffsetMillis;
        ActivityMain.sendCommand(new Params(
                item.lineWidth,
                adjustedMillis + "",
                item.pointStyle,
                item.legendPosition));
    }
}
