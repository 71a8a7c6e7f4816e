/*
 * Handles a keypad key: it updates a shared stepper value and shows the result in the input field,
 * formatted to the stored precision.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

public final class KeypadClickListener implements View.OnClickListener {
    public final StepperState state;
    public final double value;
    public final double digit;
    public final EditText input;
    public final int precision;

    public KeypadClickListener(double value, double digit, int precision, StepperState state, EditText input) {
        this.state = state;
        this.value = value;
        this.digit = digit;
        this.input = input;
        this.precision = precision;
    }

    @Override
    public final void onClick(View view) {
        StepperState state = this.state;
        // With clearOnInput set, the key's preset value replaces the state. Otherwise the digit
        // times ten is added, so digit 3 with a current 5 gives 35. The flag itself is left
        // unchanged here.
        if (state.clearOnInput) {
            state.value = this.value;
        } else {
            double current = state.value;
            state.value = this.digit * 10.0 + current;
        }
        // The same precision is used for every key, so the field's displayed format stays
        // consistent.
        String text = AppUtils.formatNumber(state.value, this.precision);
        this.input.setText(text);
    }
}
