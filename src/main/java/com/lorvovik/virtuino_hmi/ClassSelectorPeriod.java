/*
 * Lets the user pick a start and end date-time in a dialog and returns them as a new ClassPeriod
 * through onSelect. The constructor copies the period's two millisecond timestamps into date1 and
 * date2. Each picker listener reads those fields to seed its picker and writes them back when the
 * user confirms, then refreshes its text view from them. An optional checkbox sets the allValues
 * flag and greys out the four fields. OK builds the period from the current fields, and back
 * closes without reporting.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ClassSelectorPeriod {
    /**
     * These are the end (date2) and start (date1) of the period in epoch milliseconds. The picker
     * callbacks change them while the dialog is open, and OK reads them.
     */
    long date2;
    long date1;
    /**
     * Uses a 24-hour clock to match the pickers, which are opened with is24HourView true. Seconds
     * are not shown, so a start at :00.000 and an end at :59.999 both print as the whole minute.
     */
    SimpleDateFormat minutesFormat = new SimpleDateFormat("HH:mm");
    /**
     * Timestamps whose year is below this are moved to it, keeping month, day and time. For
     * example, 10 May 1999 14:30 becomes 10 May 2000 14:30.
     */
    static final int MINIMUM_YEAR = 2000;
    /**
     * Starts as the incoming period's flag and is replaced from the checkbox at OK only when the
     * checkbox is shown.
     */
    boolean allValues = false;

    /**
     * period_ is read at once, so it must be non-null. Its fields are copied, and period_ itself
     * is never modified here.
     */
    public ClassSelectorPeriod(final Context context_, ClassPeriod period_, final boolean showAllValues, PeriodSelectorCallbackInterface callback_) {
        callBack = callback_;
        date1 = period_.date1;
        date2 = period_.date2;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date1);
        if (calendar.get(Calendar.YEAR) < MINIMUM_YEAR) {
            calendar.set(Calendar.YEAR, MINIMUM_YEAR);
            date1 = calendar.getTimeInMillis();
        }
        // The same calendar is reused for the end check, and setTimeInMillis resets it first, so
        // the start check leaves no trace.
        calendar.setTimeInMillis(date2);
        if (calendar.get(Calendar.YEAR) < MINIMUM_YEAR) {
            calendar.set(Calendar.YEAR, MINIMUM_YEAR);
            date2 = calendar.getTimeInMillis();
        }
        allValues =period_.allValues;

        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_selector_period);
        final TextView TV_startDate = (TextView) dialog.findViewById(R.id.TV_startDate);
        final TextView TV_startTime = (TextView) dialog.findViewById(R.id.TV_startTime);
        final TextView TV_endDate = (TextView) dialog.findViewById(R.id.TV_endDate);
        final TextView TV_endTime = (TextView) dialog.findViewById(R.id.TV_endTime);
        final CheckBox CB_saveAllValues = (CheckBox) dialog.findViewById(R.id.CB_saveAllValues);
        TV_startTime.setText(minutesFormat.format(date1));
        TV_endTime.setText(minutesFormat.format(date2));
        TV_startDate.setText(ActivityMain.TheDateFormat.format(date1));
        TV_endDate.setText(ActivityMain.TheDateFormat.format(date2));
        // When hidden, the checkbox is never read at OK, so the incoming allValues passes through
        // unchanged.
        if (showAllValues) CB_saveAllValues.setChecked(allValues);
        else CB_saveAllValues.setVisibility(View.GONE);

        // The start-date picker opens at date1. Its listener rebuilds the calendar from date1 at
        // the moment of choosing, so a time picked in between is kept.
        TV_startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(date1);
                DatePickerDialog datePickerDialog = new DatePickerDialog(context_, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int newYear, int newMonth, int newDay) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(date1);
                        // Calendar.set(year, month, day) keeps hour, minute, second and
                        // millisecond, so changing the date keeps the chosen time. newMonth is
                        // zero-based, like Calendar.MONTH. Until a time is picked, the incoming
                        // timestamp's seconds stay as they were.
                        calendar.set(newYear, newMonth, newDay);
                        date1 = calendar.getTimeInMillis();
                        TV_startDate.setText(ActivityMain.TheDateFormat.format(date1));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setTitle("Select Date");
                datePickerDialog.show();
            }
        });
        TV_startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(date1);
                TimePickerDialog datePickerDialog2 = new TimePickerDialog(context_, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int newHour, int newMinute) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(date1);
                        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), newHour, newMinute);
                        calendar.set(Calendar.HOUR_OF_DAY, newHour);
                        calendar.set(Calendar.MINUTE, newMinute);
                        // Zeroing seconds and milliseconds makes the start the very beginning of
                        // the chosen minute, so picking 08:15 gives 08:15:00.000.
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        date1 = calendar.getTimeInMillis();
                        TV_startTime.setText(minutesFormat.format(date1));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                datePickerDialog2.setTitle("Select Time");
                datePickerDialog2.show();
            }
        });
        TV_endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(date2);
                DatePickerDialog datePickerDialog = new DatePickerDialog(context_, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int newYear, int newMonth, int newDay) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(date2);
                        // Changing the end date keeps its time of day, including the :59.999 set
                        // by the end time picker.
                        calendar.set(newYear, newMonth, newDay);
                        date2 = calendar.getTimeInMillis();
                        TV_endDate.setText(ActivityMain.TheDateFormat.format(date2));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setTitle("Select Date");
                datePickerDialog.show();
            }
        });
        TV_endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(date2);
                TimePickerDialog datePickerDialog2 = new TimePickerDialog(context_, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int newHour, int newMinute) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(date2);
                        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), newHour, newMinute);
                        calendar.set(Calendar.HOUR_OF_DAY, newHour);
                        calendar.set(Calendar.MINUTE, newMinute);
                        // The end is set to the last millisecond of its minute. A period from
                        // 08:15 to 09:00 therefore runs through 09:00:59.999 and includes any
                        // timestamp inside the end minute.
                        calendar.set(Calendar.SECOND, 59);
                        calendar.set(Calendar.MILLISECOND, 999);
                        date2 = calendar.getTimeInMillis();
                        TV_endTime.setText(minutesFormat.format(date2));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                datePickerDialog2.setTitle("Select Time");
                datePickerDialog2.show();
            }
        });
        // Only the enabled state and background change here. Ticking locks the four fields with
        // the view background, and unticking restores the edit background. The checked state
        // itself is read at OK.
        CB_saveAllValues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CB_saveAllValues.isChecked()) {
                    TV_startDate.setBackgroundResource(R.drawable.border_background_edit);
                    TV_startDate.setEnabled(true);
                    TV_endDate.setBackgroundResource(R.drawable.border_background_edit);
                    TV_endDate.setEnabled(true);
                    TV_startTime.setBackgroundResource(R.drawable.border_background_edit);
                    TV_startTime.setEnabled(true);
                    TV_endTime.setBackgroundResource(R.drawable.border_background_edit);
                    TV_endTime.setEnabled(true);
                } else {
                    TV_startDate.setBackgroundResource(R.drawable.border_background_view);
                    TV_startDate.setEnabled(false);
                    TV_endDate.setBackgroundResource(R.drawable.border_background_view);
                    TV_endDate.setEnabled(false);
                    TV_startTime.setBackgroundResource(R.drawable.border_background_view);
                    TV_startTime.setEnabled(false);
                    TV_endTime.setBackgroundResource(R.drawable.border_background_view);
                    TV_endTime.setEnabled(false);
                }
            }
        });
        ImageView OKView = (ImageView) dialog.findViewById(R.id.IV_OK);
        OKView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The period is built from date1 and date2 as they stand after any picker changes.
                // The callback runs while the dialog is still showing, and the dismiss follows.
                ClassPeriod period = new ClassPeriod(date1, date2);
                if (showAllValues) allValues = CB_saveAllValues.isChecked();
                period.allValues = allValues;
                if (callBack != null) callBack.onSelect(period);
                dialog.dismiss();
            }
        });
        /*
        * close_dialog_if_clicked_back_button
        * **/
        ImageView backView = (ImageView) dialog.findViewById(R.id.IV_back);
        backView.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Back throws away every picker change, because those changes live only in this object's
        // fields and no callback is made.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Receives the newly built ClassPeriod, not the one passed to the constructor.
     */
    public interface PeriodSelectorCallbackInterface {
        void onSelect(ClassPeriod selectedPeriod);
    }

    PeriodSelectorCallbackInterface callBack;

}
