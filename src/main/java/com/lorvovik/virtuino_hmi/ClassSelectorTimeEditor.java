/*
 * Shows a dialog for picking a time of day as hours, minutes and seconds, starting from a
 * millisecond timestamp and returning a timestamp through CallbackInterface.onSelect. The
 * constructor splits the timestamp with TimeHoursMinutesSeconds into the hours_, minutes_ and
 * seconds_ fields. The arrow listeners step those fields and redraw their TextViews, and the OK
 * listener writes them back into a Calendar that holds the original date. Optional second-of-day
 * limits clamp the result, and the static dialogIsShown flag stops a second editor from opening
 * while one is shown.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class ClassSelectorTimeEditor {


    long tempTime = 0;
    CallbackInterface callBack;
    TextView textView;
    ArrayList<String> textList = null;
    boolean useLimits = false;
    /**
     * Shared by all instances; it is set when a dialog is built and cleared by OK, back and
     * cancel.
     */
    public static boolean dialogIsShown = false;

    public ClassSelectorTimeEditor(final Context context_, long time, final long limitUpSec, final long limitDownSec, final  int mode, String intro, CallbackInterface callback_)
    {
        callBack = callback_;
        // The callback is stored before this check, so an instance created while another dialog is
        // open keeps it but shows nothing.
        if(dialogIsShown) return;
        dialogIsShown = true;

        Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_selector_time_editor);

        final TextView TV_hours = (TextView) dialog.findViewById(R.id.TV_time1);
        final TextView TV_minutes = (TextView) dialog.findViewById(R.id.TV_time2);
        final TextView TV_seconds = (TextView) dialog.findViewById(R.id.TV_time3);
        TextView TV_info = (TextView) dialog.findViewById(R.id.TV_info);
        ImageView IV_hours_up = (ImageView) dialog.findViewById(R.id.IV_arrow_up1);
        ImageView IV_minutes_up = (ImageView) dialog.findViewById(R.id.IV_arrow_up2);
        ImageView IV_seconds_up = (ImageView) dialog.findViewById(R.id.IV_arrow_up3);
        ImageView IV_hours_down = (ImageView) dialog.findViewById(R.id.IV_arrow_down1);
        ImageView IV_minutes_down = (ImageView) dialog.findViewById(R.id.IV_arrow_down2);
        ImageView IV_seconds_down = (ImageView) dialog.findViewById(R.id.IV_arrow_down3);
        ImageView IV_ok = (ImageView) dialog.findViewById(R.id.IV_OK);

        TV_info.setText(intro);


        useLimits=false;
        // Limits apply only when the upper bound is strictly greater than the lower one; equal
        // values such as 0 and 0 turn clamping off.
        if(limitUpSec>limitDownSec) useLimits=true;

        tempTime = time;
        // Calendar.getInstance uses the device's default time zone, so the digits shown are the
        // local clock time of the given instant.
        TimeHoursMinutesSeconds myTime = new TimeHoursMinutesSeconds(time);

        // These fields are declared below the constructor, but as instance field initializers they
        // are already zeroed before this body runs.
        hours_ = myTime.hours;
        minutes_ = myTime.minutes;
        seconds_ = myTime.seconds;
        TV_hours.setText((hours_<10?"0":"")+ hours_+"");
        TV_minutes.setText(minutes_<10? "0"+ minutes_:minutes_+"");
        TV_seconds.setText(seconds_<10? "0"+ seconds_:seconds_+"");


       IV_hours_up.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Hours have no upper bound here; the down arrow stops at 0.
               hours_++;

               TV_hours.setText(hours_+"");
           }
       });
        IV_hours_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hours_--;
                if(hours_<0) hours_=0;
                TV_hours.setText(hours_+"");
            }
        });
        IV_minutes_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minutes_++;
                // Minutes wrap from 59 to 0 going up and from 0 to 59 going down, without carrying
                // into hours; seconds behave the same way.
                if(minutes_>=60) minutes_=0;
                if(minutes_<10)
                TV_minutes.setText("0"+ minutes_);
                else
                    TV_minutes.setText(""+ minutes_);
            }
        });
        IV_minutes_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minutes_--;
                if(minutes_<0) minutes_=59;
                if(minutes_<10)
                    TV_minutes.setText("0"+ minutes_);
                else
                    TV_minutes.setText(""+ minutes_);
            }
        });
        IV_seconds_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seconds_++;
                if(seconds_ == 60) seconds_ = 0;
                if(seconds_<10)
                    TV_seconds.setText("0"+ seconds_);
                else
                    TV_seconds.setText(""+ seconds_);
            }
        });
        IV_seconds_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seconds_--;
                if(seconds_ == -1) seconds_ = 59;
                if(seconds_<10)
                    TV_seconds.setText("0"+ seconds_);
                else
                    TV_seconds.setText(""+ seconds_);
            }
        });




       IV_ok.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Calendar cal = Calendar.getInstance();
               // Starting from the original timestamp keeps its date and its millisecond field,
               // since only hour, minute and second are replaced.
               cal.setTimeInMillis(tempTime);
               cal.set(Calendar.HOUR_OF_DAY, (int)hours_);
               cal.set(Calendar.MINUTE, (int)minutes_);
               cal.set(Calendar.SECOND, (int)seconds_);

               // tempTime is reused here as seconds since midnight, e.g. 01:30:15 gives
               // 3600+1800+15 = 5415.
               tempTime = (hours_*3600)+(minutes_*60)+seconds_;

               if(useLimits)
               {
                   // Example with limits 3600 and 7200: a pick of 00:30:00 (1800) becomes 3600 and
                   // the calendar is set to 01:00:00, while 02:30:00 (9000) becomes 7200, which is
                   // 02:00:00.
                   if(tempTime < limitDownSec) tempTime =  limitDownSec;
                   else if(tempTime > limitUpSec) tempTime =  limitUpSec;
                   cal.set(Calendar.HOUR_OF_DAY, (int)(tempTime/3600));
                   cal.set(Calendar.MINUTE, (int)((tempTime%3600)/60));
                   cal.set(Calendar.SECOND, (int)(tempTime%60));
               }

               // dismiss does not trigger the cancel listener, so the flag is cleared here
               // directly.
               dialog.dismiss();
               dialogIsShown = false;
               if(callBack!=null) callBack.onSelect(cal.getTimeInMillis());

           }
       });

       IV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ImageView img_back = (ImageView) dialog.findViewById(R.id.IV_back);
        img_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                dialogIsShown = false;

            }
        });

        dialog.show();
        // Cancelling, for example with the back key, already dismisses the dialog, so this
        // listener only clears the flag.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                dialogIsShown = false;
            }
        });

    }

    long hours_=0,minutes_=0,seconds_=0;
    long days_=0;


    //---------------sub classes-----------------------

    private class TimeHoursMinutesSeconds
    {
        /**
         * Local hour of day (0 to 23), minute and second of the timestamp; the date and
         * milliseconds are dropped.
         */
        int hours, minutes, seconds;
        TimeHoursMinutesSeconds(long timeInMillis)
        {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timeInMillis);
            hours = cal.get(Calendar.HOUR_OF_DAY);
            minutes = cal.get(Calendar.MINUTE);
            seconds = cal.get(Calendar.SECOND);
        }
    }



    //-----call back interfaces-------------------------
    public interface CallbackInterface {
        void onSelect(long timeInMillis);
    }
}
