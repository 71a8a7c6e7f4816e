/*
 * Shows a single dialog for entering a number, with step and jump buttons, optional clamping and a
 * callback on OK. The static dialogOpen flag allows only one at a time: the constructor does
 * nothing while it is set, and OK, the back button and cancelling each clear it. The button
 * listeners share value and limitsEnabled with the OK handler through this instance.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;
import unnamed.ViewUtils;

public final class NumberInputDialog {

    public double value=0;
    public ValueListener listener;
    public boolean limitsEnabled=false;
    /**
     * Shared by all instances; if a dialog closed without clearing it, every later dialog would be
     * refused.
     */
    public static boolean dialogOpen=false;

    public NumberInputDialog(final Context context, final double initialValue, final double maxLimit, final double minLimit, final double step, final int decimals, final String titleText, final ValueListener listener) {
        // While another dialog is open, the constructor returns with nothing shown, and the
        // listener is never called.
        if (dialogOpen) { return; }
        dialogOpen=true;
        this.listener=listener;

        final Dialog setValueDialog=ViewUtils.createDialog(context, 1, R.layout.dialog_set_value);
        value=initialValue;
        final EditText input=setValueDialog.findViewById(R.id.ET_analogValue);
        // With zero decimals the decimal flag is left out, so only whole signed numbers are
        // offered.
        if (decimals==0) input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        else input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        TextView title = setValueDialog.findViewById(R.id.TV_title);
        final ImageView okButton = setValueDialog.findViewById(R.id.IV_OK);
        final ImageView increase = setValueDialog.findViewById(R.id.IV_increase);
        final ImageView decrease = setValueDialog.findViewById(R.id.IV_decrease);
        final ImageView limitUp = setValueDialog.findViewById(R.id.IV_limitUp);
        final ImageView limitDown = setValueDialog.findViewById(R.id.IV_limitDown);
        final ImageView backButton = setValueDialog.findViewById(R.id.IV_back);

        title.setText(titleText);
        input.setText(AppUtils.formatValue(value, decimals));

        increase.setOnTouchListener(AppUtils.touchEffect);
        decrease.setOnTouchListener(AppUtils.touchEffect);
        limitUp.setOnTouchListener(AppUtils.touchEffect);
        limitDown.setOnTouchListener(AppUtils.touchEffect);
        okButton.setOnTouchListener(AppUtils.touchEffect);

        // Clamping applies only when max is above min; equal or reversed limits, such as 0 and 0,
        // disable it.
        if (maxLimit <= minLimit) limitsEnabled=false;
        else limitsEnabled=true;
        // A step of 0 hides all four step buttons, leaving typing as the only way to change the
        // value.
        if (step==0){
            increase.setVisibility(View.GONE);
            decrease.setVisibility(View.GONE);
            limitUp.setVisibility(View.GONE);
            limitDown.setVisibility(View.GONE);
        }

        increase.setOnClickListener(new IncreaseClickListener(step, maxLimit, decimals, input, this));

        decrease.setOnClickListener(new DecreaseClickListener(step, minLimit, decimals, input, this));

        limitUp.setOnClickListener(new LimitUpClickListener(maxLimit, step, decimals, input, this));

        limitDown.setOnClickListener(new LimitDownClickListener(minLimit, step, decimals, input, this));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                try {
                    // Unparseable text keeps the last value set by the buttons, or the initial
                    // value.
                    value = Double.parseDouble(input.getText().toString());
                } catch (NumberFormatException ignored) {}
                if (limitsEnabled){
                    // Example: with min 0 and max 100, a typed 150 becomes 100.
                    if (value>maxLimit) value=maxLimit;
                    else if (value<minLimit) value=minLimit;
                }
                setValueDialog.dismiss();
                // The flag is cleared only after the callback, so the callback cannot open another
                // NumberInputDialog.
                if (NumberInputDialog.this.listener!=null) NumberInputDialog.this.listener.onValueSet(value);
                dialogOpen=false;
            }
        });
        setValueDialog.setOnCancelListener(new DialogCancelListener());
        setValueDialog.show();


        backButton.setOnTouchListener(AppUtils.touchEffect);
        backButton.setOnClickListener(new BackClickListener(setValueDialog));
    }

    public interface ValueListener {
        void onValueSet(final double newValue);
    }
}
