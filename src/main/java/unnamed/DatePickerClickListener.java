/*
 * Opens a date picker preset to the day stored in DateHolder.startTime. When the user picks a
 * date, only the year, month and day of that timestamp are replaced. The result is written back to
 * the holder and shown in the TextView, formatted with ActivityMain.TheDateFormat.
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

public final class DatePickerClickListener implements View.OnClickListener {
   public final DateHolder dateHolder;
   public final Context context;
   public final TextView dateView;

   public DatePickerClickListener(DateHolder dateHolder, Context context, TextView dateView) {
      this.dateHolder = dateHolder;
      this.context = context;
      this.dateView = dateView;
   }

   @Override
   public final void onClick(View view) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(this.dateHolder.startTime);
      DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
         @Override
         public final void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
            Calendar selected = Calendar.getInstance();
            DatePickerClickListener owner = DatePickerClickListener.this;
            DateHolder holder = owner.dateHolder;
            // Starting from the stored time rather than from now keeps its hour, minute and
            // second, so only the date part changes.
            selected.setTimeInMillis(holder.startTime);
            selected.set(year, month, dayOfMonth);
            holder.startTime = selected.getTimeInMillis();
            // The holder is updated before the text, so the label always shows the value that was
            // just stored.
            owner.dateView.setText(ActivityMain.TheDateFormat.format(Long.valueOf(holder.startTime)));
         }
      };
      int year = calendar.get(Calendar.YEAR);
      // Calendar months are zero based, which matches what DatePickerDialog expects and returns in
      // onDateSet.
      int month = calendar.get(Calendar.MONTH);
      int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
      Dialog dialog = new DatePickerDialog(this.context, dateSetListener, year, month, dayOfMonth);
      dialog.setTitle("Select Date");
      dialog.show();
   }
}
