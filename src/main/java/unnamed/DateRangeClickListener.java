/*
 * Confirms a picked date range. On click it copies the range's start and end times into the viewer
 * that owns the range's listener, rewrites that viewer's period label, reloads its values and
 * closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ActivityValueViewer;

public final class DateRangeClickListener implements View.OnClickListener {
    public final DateHolder range;
    public final Dialog dialog;

    public DateRangeClickListener(DateHolder range, Dialog dialog) {
        this.range = range;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        long startTimer = range.startTime;
        long endTimer = range.endTime;
        PeriodCallback target = range.listener;
        // With no listener the times are dropped and only the dialog is dismissed.
        if (target != null) {
            {
                ActivityValueViewer outer = (ActivityValueViewer) target.owner;
                // The fields are set first because the label below is built from outer.startTime
                // and outer.endTime, not from the local copies.
                outer.startTime = startTimer;
                outer.endTime = endTimer;

                // The label puts the start date and time after one resource word and the end date
                // and time after another, split by the newline separator.
                StringBuilder s = new StringBuilder();
                MessageHelper.appendResourceString(outer.resources, R.string.public_from, s, " ");
                DateHelper.appendDate(outer.startTime, ActivityMain.TheDateFormat, s, "   ");
                DateHelper.appendDate(outer.startTime, ActivityMain.timeFormat, s, "\n");
                MessageHelper.appendResourceString(outer.resources, R.string.public_to, s, " ");
                DateHelper.appendDate(outer.endTime, ActivityMain.TheDateFormat, s, "   ");
                s.append(ActivityMain.timeFormat.format(outer.endTime));
                outer.periodView.setText(s.toString());
                outer.reloadValues();
            }
        }
        dialog.dismiss();
    }
}
