/*
 * Shows a dialog with a recorded minimum and maximum value, each with its date and time, and a
 * reset action that calls back to the caller. The static dialogIsShown flag stops a second dialog
 * from opening while one is up; the back button, cancelling and a completed reset clear it. When
 * passwordLevel is above zero, the reset only goes through after ClassEnterPassword reports a
 * correct code.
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

import java.text.DecimalFormat;

public class ClassSelectorMinMax {
    /**
     * Set even when the constructor returns early; only an instance that shows the dialog ever
     * uses it.
     */
    CallbackInterface callBack;

    public interface CallbackInterface {
        void onReset();
    }
    public static boolean dialogIsShown=false;

    /**   shows a dialog with the recorded min and max values and their times; reset clears them   **/
    public ClassSelectorMinMax(final Context context_, final ClassDatabase controller_, double minValue, long minTime, double maxValue, long maxTime, DecimalFormat formatter, String title, String infoDislay, final int passwordLevel, CallbackInterface callback_) {
        callBack=callback_;
        // A second request while a dialog is open returns without showing anything.
        if(dialogIsShown)return;
        dialogIsShown=true;
        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_min_max);

        final TextView TV_minValue          = (TextView) dialog.findViewById(R.id.TV_min_value);
        final TextView TV_minTime           = (TextView) dialog.findViewById(R.id.TV_timeMin);
        final TextView TV_maxValue          = (TextView) dialog.findViewById(R.id.TV_max_value);
        final TextView TV_maxTime           = (TextView) dialog.findViewById(R.id.TV_timeMax);
        final TextView TV_reset            = (TextView) dialog.findViewById(R.id.TV_reset);
        final TextView TV_title            = (TextView) dialog.findViewById(R.id.TV_title);

        // title must not be null; an empty one hides the title view.
        if(title.length()==0)TV_title.setVisibility(View.GONE);
        else TV_title.setText(title);

        // 1e-07 marks a value in error
        if(minValue!= 1e-07) {
            // A time of zero skips both setText calls, so the value and time views keep their
            // content from the layout.
            if(minTime != 0) {
                TV_minValue.setText(formatter.format(minValue) + infoDislay);
                // The timestamp is shown as the date from ActivityMain.TheDateFormat, a space,
                // then the time from ActivityMain.timeFormat.
                TV_minTime.setText(ActivityMain.TheDateFormat.format(minTime) + " " + ActivityMain.timeFormat.format(minTime));
            }
        }else{
            TV_minValue.setText("");
            TV_minTime.setText("");
        }

        if(maxValue!= 1e-07) {
            if(maxTime != 0) {
                TV_maxValue.setText(formatter.format(maxValue) + infoDislay);
                TV_maxTime.setText(ActivityMain.TheDateFormat.format(maxTime) + " " + ActivityMain.timeFormat.format(maxTime));
            }
        }else{
            TV_maxValue.setText("");
            TV_maxTime.setText("");
        }
        TV_reset.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a password level, only onCorrectCode from ClassEnterPassword triggers the
                // reset, and this dialog stays open until then.
                if(passwordLevel>0){
                    ClassEnterPassword.PasswordCallbackInterface callback=new ClassEnterPassword.PasswordCallbackInterface() {
                        @Override
                        public void onCorrectCode(String code) {
                            // onReset runs before dismiss, so the caller clears its stored values
                            // while this dialog is still on screen.
                            if(callBack!=null)callBack.onReset();
                            dialog.dismiss();
                            dialogIsShown=false;
                        }
                    };

                    new ClassEnterPassword(context_,controller_,passwordLevel,true,callback).show();
                }else {
                    if(callBack!=null)callBack.onReset();
                    dialog.dismiss();
                    dialogIsShown=false;
                }
            }
        });

        final ImageView IV_back            = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back clears the flag and closes the dialog without calling onReset.
                dialogIsShown=false;
                dialog.dismiss();
            }
        });
        dialog.show();

        // The cancel listener is attached after show(); cancelling, such as with the device back
        // key, clears the flag so a later dialog can open.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogIsShown=false;
            }
        });

    }

}
