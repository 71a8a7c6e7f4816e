/*
 * Click handler that lets the user change the date part of an end timestamp with DatePickerDialog.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lorvovik.virtuino_hmi.ActivityMain;

import java.util.Calendar;

/**
 * Opens a date picker seeded from model.endTime, then writes the chosen date back and shows it
 * in dateView.
 */
public final class PeriodEndDateClickListener implements View.OnClickListener {
    public final Context context;
    public final DateHolder model;
    public final TextView dateView;

    @Override
    public final void onClick(final View unusedView) {
        final Calendar dateCal = Calendar.getInstance();
        // The picker opens on the date currently stored in model.endTime.
        dateCal.setTimeInMillis(this.model.endTime);
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public final void onDateSet(final DatePicker datePicker, final int year, final int month, final int day) {
                Calendar calBuffer = Calendar.getInstance();
                DateHolder model = PeriodEndDateClickListener.this.model;
                // Reads model.endTime again when the date is chosen, so any change made while the
                // dialog was open is kept.
                calBuffer.setTimeInMillis(model.endTime);
                // Only year, month and day are replaced; the hour, minute and second stay. For
                // example, an endTime of 14:30 on 3 May becomes 14:30 on the picked day.
                calBuffer.set(year, month, day);
                model.endTime = calBuffer.getTimeInMillis();
                TextView dateView = PeriodEndDateClickListener.this.dateView;
                // The label is refreshed from the stored millisecond value with the shared date
                // format.
                dateView.setText(ActivityMain.TheDateFormat.format(Long.valueOf(model.endTime)));
            }
        };
        // MONTH is zero-based, as DatePickerDialog expects.
        int year = dateCal.get(Calendar.YEAR);
        int month = dateCal.get(Calendar.MONTH);
        int day = dateCal.get(Calendar.DAY_OF_MONTH);
        Dialog datePickerDialog = new DatePickerDialog(this.context, listener, year, month, day);
        datePickerDialog.setTitle("Select Date");
        datePickerDialog.show();
    }

    public PeriodEndDateClickListener(DateHolder model, Context context, TextView dateView) {
        this.model = model;
        this.context = context;
        this.dateView = dateView;
    }
}
