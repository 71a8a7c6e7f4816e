/*
 * Shows a modal dialog for editing one number, opened by constructing the class with the start
 * value, limits, step, decimal count, title text and a callback. The buttons step the value, jump
 * to a limit or commit it, with tempValue kept between clicks. When limitUp is greater than
 * limitDown, both stepping and OK clamp into that range; otherwise values are unbounded. The
 * static dialogIsShown flag lets only one editor be open at a time and is cleared by OK, cancel
 * and back. Only OK calls the callback.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorValueEditor {
    CallbackInterface callBack;
    /**
     * Last value set by a button or by OK; the fallback when the text field can't be parsed.
     */
    double tempValue = 0;
    /**
     * True only when limitUp > limitDown; set once in the constructor.
     */
    boolean useLimits = false;

    public static boolean dialogIsShown;    //used to prevent opening more than one dialog at the same time


    public ClassSelectorValueEditor(
            final Context context,
            double value,
            final double limitUp,
            final double limitDown,
            final double step,
            final int decimals,
            String intro,
            CallbackInterface callbackInterface
    ) {
        // A second call while a dialog is open returns at once and builds nothing, so its callback
        // is never called.
        if (dialogIsShown == true) return;
        else dialogIsShown = true;
        callBack = callbackInterface;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_value);
        tempValue = value;
        final EditText ET_value = (EditText) dialog.findViewById(R.id.ET_analogValue);
        // Zero decimals gives a signed-integer keyboard; otherwise the decimal point is allowed as
        // well.
        if (decimals == 0) ET_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        else ET_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        TV_title.setText(intro);
        ET_value.setText(PublicVoids.getNumberFormat(tempValue, decimals));
        ImageView IV_increase = (ImageView) dialog.findViewById(R.id.IV_increase);
        ImageView IV_decrease = (ImageView) dialog.findViewById(R.id.IV_decrease);
        ImageView IV_limitUp = (ImageView) dialog.findViewById(R.id.IV_limitUp);
        ImageView IV_limitDown = (ImageView) dialog.findViewById(R.id.IV_limitDown);
        IV_increase.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_decrease.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_limitUp.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_limitDown.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);

        // Equal or reversed limits, such as 0 and 0, turn clamping off rather than pinning every
        // value to one number.
        if (limitUp <= limitDown) useLimits = false;
        else useLimits = true;

        // With a step of 0 the four step and limit buttons are hidden, leaving only typing and OK.
        if (step == 0) {
            IV_increase.setVisibility(View.GONE);
            IV_decrease.setVisibility(View.GONE);
            IV_limitUp.setVisibility(View.GONE);
            IV_limitDown.setVisibility(View.GONE);
        }
        IV_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts from the text field, or tempValue if it can't be parsed. E.g. "2.5" with
                // step 0.5 gives 3.0, capped at limitUp when limits apply.
                double v = PublicVoids.getDoubleFromEditText(ET_value, tempValue) + step;
                if (useLimits & v > limitUp) v = limitUp;
                tempValue = v;
                ET_value.setText(PublicVoids.getNumberFormat(v, decimals));
            }
        });
        IV_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Parses the field directly, keeping tempValue if that fails. E.g. text "abc",
               // tempValue 4, step 1 gives 3; with limitDown 3.5 and limits on, 3.5.
               double v = tempValue;
                try {
                   v = Double.parseDouble(ET_value.getText().toString());
                } catch (NumberFormatException e) {}
                tempValue = v;
                tempValue -= step;
                if (useLimits & tempValue < limitDown) tempValue = limitDown;
                ET_value.setText(PublicVoids.getNumberFormat(tempValue, decimals));
            }
        });
        IV_limitUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts from tempValue, not the text field. Without limits it jumps ten steps,
                // e.g. 2 with step 0.5 becomes 7.
                if (useLimits) {
                    tempValue = limitUp;
                } else {
                    tempValue += step * 10;
                }
                ET_value.setText(PublicVoids.getNumberFormat(tempValue, decimals));
            }
        });
        IV_limitDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the up-limit button: limitDown with limits on, otherwise ten steps
                // down from tempValue.
                if (useLimits) {
                    tempValue = limitDown;
                } else {
                    tempValue -= step * 10;
                }
                ET_value.setText(PublicVoids.getNumberFormat(tempValue, decimals));
            }
        });
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Typed text wins over tempValue, then it is clamped, e.g. "150" with limits
                // 0..100 is returned as 100.
                double v = tempValue;
                try {
                    v = Double.parseDouble(ET_value.getText().toString());
                } catch (NumberFormatException e) { }
                tempValue = v;
                if (useLimits) {
                    if (tempValue > limitUp) tempValue = limitUp;
                    else if (tempValue < limitDown) tempValue = limitDown;
                }
                // The dialog is dismissed before the callback runs, and the flag is cleared only
                // after the callback returns.
                dialog.dismiss();
                if (callBack != null) callBack.onSelect(tempValue);
                dialogIsShown = false;
            }
        });
        // Back key or outside tap: closes without calling the callback but still frees the
        // one-dialog flag.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog.dismiss();
                dialogIsShown = false;
            }
        });

        dialog.show();

        // Back button: like cancel, it closes without a result and clears the flag.
        ImageView IV_back =(ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                dialogIsShown = false;
            }
        });
    }
    /**
     * Receives the final, clamped value; called only from OK.
     */
    public interface CallbackInterface {
        void onSelect(double value);
    }

}
