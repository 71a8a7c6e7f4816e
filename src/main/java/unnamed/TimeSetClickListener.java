/*
 * Applies a picked time of day. It updates the counter model's value from the picked hours,
 * minutes and seconds, closes the picker, and sends a write command built from the display's
 * settings.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ValueDisplayView;

import java.util.Calendar;

public final class TimeSetClickListener implements View.OnClickListener {
    public final CounterModel timeRange;
    public final long minTime;
    public final long maxTime;
    public final Dialog dialog;

    public TimeSetClickListener(CounterModel timeRange, long minTime, long maxTime, Dialog dialog) {
        this.timeRange = timeRange;
        this.minTime = minTime;
        this.maxTime = maxTime;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Calendar startTime = Calendar.getInstance();
        // The calendar is seeded from value before the next step replaces it, so it keeps the
        // original date with the picked time of day; the milliseconds of the old value stay in
        // place.
        startTime.setTimeInMillis(timeRange.value);
        startTime.set(Calendar.HOUR_OF_DAY, (int) timeRange.hours);
        startTime.set(Calendar.MINUTE, (int) timeRange.minutes);
        startTime.set(Calendar.SECOND, (int) timeRange.seconds);
        // value becomes seconds of the day, for example 1 h 2 min 3 s gives 3723. It is clamped to
        // minTime..maxTime only when limited is set.
        timeRange.value = timeRange.hours * 3600L + timeRange.minutes * 60L + timeRange.seconds;

        if (timeRange.limited) {
            if (timeRange.value < minTime) {
                timeRange.value = minTime;
            } else if (timeRange.value > maxTime) {
                timeRange.value = maxTime;
            }
        }

        dialog.dismiss();

        CounterModel.pickerOpen = false;
        long timeInMillis = startTime.getTimeInMillis();
        // The command carries the calendar's milliseconds passed through display.convertTime, plus
        // the display's server, pin and format settings.
        ValueDisplayView display = (ValueDisplayView) timeRange.listener.owner;
        long converted = (long) display.convertTime(timeInMillis);
        ValueSettings settings = display.settings;
        // a time unit of 1 sends the value in seconds
        long value = settings.timeUnit == 1 ? converted / 1000L : converted;
        ActivityMain.sendCommand(new WriteCommand(settings.serverId, settings.pinMode, settings.pin, value,
                settings.valueType, settings.writeFormat, settings.options));
    }
}
