/*
 * Handles a keyboard-confirmed action for a ValueDisplayView, with the branch chosen by the mode
 * fixed at construction. Mode 3 opens one of the view's counter dialogs or its time picker,
 * according to settings.colorIndex. Mode 2 opens an hour/minute/second editor seeded from the
 * view's current value. That editor shares one CounterModel among six arrow listeners, which edit
 * the model and their column's text, and an OK listener that receives the model along with the
 * settings' end and start times. A static CounterModel.showing flag is checked before any dialog
 * is built, so a second editor does not open while the flag is set.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.Calendar;

import unnamed.CountdownClickListener;
import unnamed.CountdownDecrementListener;
import unnamed.CounterClickListener;
import unnamed.CounterModel;
import unnamed.DecrementClickListener;
import unnamed.DismissClickListener2;
import unnamed.EditorCancelListener;
import unnamed.SecondCounterClickListener;
import unnamed.SecondsDecrementListener;
import unnamed.TimeSetClickListener;
import unnamed.ViewUtils;
import unnamed.AppUtils;
import unnamed.TimeSeriesOptions;
import unnamed.WorkDatabaseHolder;

public final class AlarmTimeEditorAction implements PinKeyboard.KeyboardListener {
    /**
     * Chooses the branch in onAction: 2 edits a time, 3 dispatches on colorIndex, and any other
     * value does nothing.
     */
    public final int mode;
    public final ValueDisplayView owner;

    public AlarmTimeEditorAction(ValueDisplayView valueDisplayView, int i) {
        this.owner = valueDisplayView;
        this.mode = i;
    }

    @Override
    public final void onAction() {
        ValueDisplayView valueDisplayView = this.owner;
        TimeSeriesOptions config = valueDisplayView.settings;
        int currentMode = this.mode;
        if (currentMode != 2) {
            if (currentMode == 3) {
                // colorIndex 0, 1 and 3 call showCounterDialog with 0, 1 and 2 respectively, and 2
                // opens the time picker; any other index does nothing. For example, colorIndex 3
                // calls showCounterDialog(2).
                int index = config.colorIndex;
                if (index != 0) {
                    if (index == 1) {
                        valueDisplayView.showCounterDialog(1);
                        return;
                    } else if (index == 2) {
                        valueDisplayView.showTimePicker();
                        return;
                    } else if (index == 3) {
                        valueDisplayView.showCounterDialog(2);
                        return;
                    } else {
                        return;
                    }
                } else {
                    valueDisplayView.showCounterDialog(0);
                    return;
                }
            } else {
                return;
            }
        }
        // The stored value is treated as epoch milliseconds with timeZoneOffset removed, and the
        // cast to long drops any fraction. Calendar then reads the fields in the device's default
        // zone.
        long time = ((long) valueDisplayView.currentValue) - valueDisplayView.timeZoneOffset;
        Context context = valueDisplayView.context;
        long startValue = config.startTime;
        long endTime = config.endTime;
        String str = config.tooltip;
        WorkDatabaseHolder workDatabaseHolder = new WorkDatabaseHolder(valueDisplayView, 1);
        // The model starts at 0 ms, not reversed, with the holder as its listener. time and
        // reversed are overwritten below once the showing check lets the dialog open.
        CounterModel tdlEditor1 = new CounterModel();
        tdlEditor1.timeMillis = 0;
        tdlEditor1.reversed = false;
        tdlEditor1.listener = workDatabaseHolder;
        // Returns before anything is built when an editor is already marked as showing. The flag
        // is set immediately after the check on the same thread.
        if (CounterModel.showing) {
            return;
        }
        CounterModel.showing = true;
        Dialog dialog = ViewUtils.createDialog(context, 1, R.layout.dialog_selector_time_editor);
        TextView textView = (TextView) dialog.findViewById(R.id.TV_time1);
        TextView textView2 = (TextView) dialog.findViewById(R.id.TV_time2);
        TextView textView3 = (TextView) dialog.findViewById(R.id.TV_time3);
        TextView textView4 = (TextView) dialog.findViewById(R.id.TV_info);
        View findViewById = (ImageView) dialog.findViewById(R.id.IV_arrow_up1);
        View findViewById2 = (ImageView) dialog.findViewById(R.id.IV_arrow_up2);
        View findViewById3 = (ImageView) dialog.findViewById(R.id.IV_arrow_up3);
        View findViewById4 = (ImageView) dialog.findViewById(R.id.IV_arrow_down1);
        View findViewById5 = (ImageView) dialog.findViewById(R.id.IV_arrow_down2);
        View findViewById6 = (ImageView) dialog.findViewById(R.id.IV_arrow_down3);
        View findViewById7 = (ImageView) dialog.findViewById(R.id.IV_OK);
        textView4.setText(str);
        // reversed is true only when startTime is greater than endTime. For example, start 80000
        // and end 20000 give true, and equal times give false.
        tdlEditor1.reversed = startValue > endTime;
        tdlEditor1.timeMillis = time;
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(time);
        // Calendar fields 11, 12 and 13 are HOUR_OF_DAY (0 to 23), MINUTE and SECOND, so the model
        // holds a 24-hour reading.
        int hour = instance.get(11);
        int minute = instance.get(12);
        int second = instance.get(13);
        long hours = (long) hour;
        tdlEditor1.hours = hours;
        tdlEditor1.minutes = minute;
        tdlEditor1.seconds = second;
        // Each column shows two digits: values under 10 get a leading zero. For example, 7 hours
        // shows "07" and 12 shows "12".
        textView.setText((hours < 10? new StringBuilder("0"): new StringBuilder()).append(hours).append("").toString());
        textView2.setText((tdlEditor1.minutes < 10? new StringBuilder("0").append(tdlEditor1.minutes): new StringBuilder().append(tdlEditor1.minutes).append("")).toString());
        textView3.setText((tdlEditor1.seconds < 10? new StringBuilder("0").append(tdlEditor1.seconds): new StringBuilder().append(tdlEditor1.seconds).append("")).toString());
        // Each column pairs an up and a down listener that share the model and that column's text
        // view: hours use textView, minutes textView2 and seconds textView3.
        findViewById.setOnClickListener(new CounterClickListener(tdlEditor1, textView));
        findViewById4.setOnClickListener(new DecrementClickListener(tdlEditor1, textView));
        findViewById2.setOnClickListener(new SecondCounterClickListener(tdlEditor1, textView2));
        findViewById5.setOnClickListener(new SecondsDecrementListener(tdlEditor1, textView2));
        findViewById3.setOnClickListener(new CountdownClickListener(tdlEditor1, textView3));
        findViewById6.setOnClickListener(new CountdownDecrementListener(tdlEditor1, textView3));
        // The OK listener receives endTime before startValue, the reverse of the order in which
        // they were read.
        findViewById7.setOnClickListener(new TimeSetClickListener(tdlEditor1, endTime, startValue, dialog));
        findViewById7.setOnTouchListener(AppUtils.touchListener);
        View findViewById8 = (ImageView) dialog.findViewById(R.id.IV_back);
        findViewById8.setOnTouchListener(AppUtils.touchListener);
        findViewById8.setOnClickListener(new DismissClickListener2(dialog));
        dialog.show();
        // The cancel listener is attached after show() and handles cancels such as the system back
        // key.
        dialog.setOnCancelListener(new EditorCancelListener());
    }
}
