/*
 * Applies a time picked in TimePickerDialog2 to a schedule view: onTimeSet overwrites hour, minute
 * and second of the shared Calendar, stores its millisecond timestamp as the view's current value,
 * redraws the view and sends the scaled value through ActivityMain.sendValue. Calendar and view
 * come from the constructor and are changed in place.
 */
package com.lorvovik.virtuino_hmi;

import java.util.Calendar;

import unnamed.Params;
import unnamed.TimeSeriesOptions;

public final class TimeSetHandler implements TimePickerDialog2.OnTimeSetListener {
    public final ValueDisplayView scheduleView;
    public final Calendar calendar;

    public TimeSetHandler(ValueDisplayView scheduleView, Calendar calendar) {
        this.scheduleView = scheduleView;
        this.calendar = calendar;
    }

    @Override
    public final void onTimeSet(int hours, int minutes, int seconds) {
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, seconds);

        // The date and millisecond fields keep whatever the calendar already held.
        scheduleView.currentValue = calendar.getTimeInMillis();

        long scaledSecondsFrom1970 = (long) scheduleView.scaleValue(scheduleView.currentValue);

        scheduleView.invalidate();
        TimeSeriesOptions settings = scheduleView.settings;
        int decimals;
        // A decimals setting of 1 selects 5; every other value selects 6.
        if (settings.decimals == 1)
            decimals = 5;
        else
            decimals = 6;
        ActivityMain.sendValue(new Params(settings.scaleFactor, settings.formatId, settings.pageIndex, scaledSecondsFrom1970, settings.pageOffset, settings.pageSize, decimals));
    }
}
