/*
 * Shows a modal dialog for editing one number and reports the confirmed number through
 * CallbackInterface.onSelect. The constructor does all the work: it fills the layout, picks the
 * keyboard type and wires the click listeners, which share the running value in tempValue. The
 * increase, decrease and OK handlers first re-read the text field, so a typed number is the base
 * for stepping. A static flag allows one editor at a time and is cleared on OK, cancel or back.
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

public class Ver5_ClassSelectorValueEditor {
    /**
     * Static, so it is shared by all instances; set by the constructor and cleared by each of the
     * three closing paths.
     */
    public static boolean dialogIsShown = false;
    double tempValue = 0;
    boolean useLimits = false;
    CallbackInterface callBack;

    /**
     * Builds and shows the dialog at once; when another editor is still open it returns before
     * building anything, and the callback is never called.
     */
    public Ver5_ClassSelectorValueEditor(final Context context_, int valueType_, double value, final double limitUp, final double limitDown, final double step, final int decimals, String intro, CallbackInterface callback_) {// constructor
        if (dialogIsShown) return;
        dialogIsShown = true;
        callBack = callback_;

        Dialog dialog;
        dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_value);
        dialog.setCanceledOnTouchOutside(false);
        tempValue = value;
        final EditText ET_value = (EditText) dialog.findViewById(R.id.ET_analogValue);
        // This keyboard choice only applies until the valueType_ switch below replaces it.
        if (decimals == 0) ET_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        else ET_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        TextView TV_title = (TextView) dialog.findViewById(R.id.TV_title);
        ImageView IV_ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        TV_title.setText(intro);
        ET_value.setText(PublicVoids.getNumberFormat(tempValue, decimals));

        // the value type overrides the input type chosen by the decimals
        switch (valueType_) {
            case 0:
                ET_value.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 1:
                ET_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 2:
                ET_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                break;
            case 3:
                ET_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                break;
            default:
                ET_value.setInputType(InputType.TYPE_CLASS_NUMBER);
        }


        ImageView IV_increase = (ImageView) dialog.findViewById(R.id.IV_increase);
        ImageView IV_decrease = (ImageView) dialog.findViewById(R.id.IV_decrease);
        ImageView IV_limitUp = (ImageView) dialog.findViewById(R.id.IV_limitUp);
        ImageView IV_limitDown = (ImageView) dialog.findViewById(R.id.IV_limitDown);
        IV_increase.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_decrease.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_limitUp.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_limitDown.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);

        // Bounds are enforced only when limitUp > limitDown; for example 0..0 or 10..5 disables
        // every clamp, and the limit buttons then step instead.
        if (limitUp <= limitDown) useLimits = false;
        else useLimits = true;

        // With a zero step the four stepping buttons are hidden and the value can only be typed.
        if (step == 0) {
            IV_increase.setVisibility(View.GONE);
            IV_decrease.setVisibility(View.GONE);
            IV_limitUp.setVisibility(View.GONE);
            IV_limitDown.setVisibility(View.GONE);
        }

        IV_increase.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                double value = tempValue;
                // Unparsable text such as "" or "-" keeps the previous tempValue. For example,
                // text "12.5" with step 0.5 and limitUp 12.8 gives 13.0, which is clamped to 12.8.
                try { value = Double.parseDouble(ET_value.getText().toString()); } catch (NumberFormatException nfe) {}
                tempValue = value;
                tempValue += step;
                if (useLimits & tempValue > limitUp) tempValue = limitUp;
                ET_value.setText(PublicVoids.getNumberFormat(tempValue, decimals));

            }
        });
        IV_decrease.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                double value = tempValue;

                try { value = Double.parseDouble(ET_value.getText().toString()); } catch (NumberFormatException nfe) {}

                tempValue = value;
                tempValue -= step;
                // Only the lower bound is checked here, mirroring the increase button.
                if (useLimits & tempValue < limitDown) tempValue = limitDown;
                ET_value.setText(PublicVoids.getNumberFormat(tempValue, decimals));

            }
        });

        IV_limitUp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Jumps to the bound when limits are on; otherwise moves ten steps from tempValue
                // without reading the text field, so typed text is overwritten. For example,
                // tempValue 3 with step 0.5 gives 8.
                if (useLimits) tempValue = limitUp;
                else tempValue += (step * 10);
                ET_value.setText(PublicVoids.getNumberFormat(tempValue, decimals));
            }
        });
        IV_limitDown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (useLimits) tempValue = limitDown;
                else tempValue -= (step * 10);
                ET_value.setText(PublicVoids.getNumberFormat(tempValue, decimals));
            }
        });

        IV_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                double value = tempValue;

                // Clamps the typed value into the bounds; typing 150 with limits 0..100 sends 100.
                try { value = Double.parseDouble(ET_value.getText().toString()); } catch (NumberFormatException nfe) {}

                tempValue = value;
                if (useLimits) {
                    if (tempValue > limitUp) tempValue = limitUp;
                    else if (tempValue < limitDown) tempValue = limitDown;
                }
                // The flag is cleared only after onSelect returns, so an editor created inside the
                // callback returns at once without showing.
                dialog.dismiss();
                if (callBack != null) {
                    callBack.onSelect(tempValue);
                }
                dialogIsShown = false;
            }
        });

        // Runs on the back key; touches outside the dialog do not cancel it, because
        // setCanceledOnTouchOutside(false) is set above.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                dialogIsShown = false;
            }
        });
        dialog.show();
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // Closes without calling the callback, so the edited value is discarded.
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                dialogIsShown = false;
            }
        });

    }

    /**
     * Receives the final value after parsing and clamping.
     */
    public interface CallbackInterface {
        void onSelect(double value);
    }
}
