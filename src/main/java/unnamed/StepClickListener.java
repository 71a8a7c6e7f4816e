/*
 * Click handler that changes a shared StepperState value and shows the result in an EditText,
 * formatted to the given number of decimals. In absolute mode it sets the fixed value; otherwise
 * it subtracts ten steps.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

public final class StepClickListener implements View.OnClickListener {
    public final StepperState state;
    public final double value;
    public final double step;
    public final EditText editText;
    public final int decimals;

    public StepClickListener(double value, double step, int decimals, StepperState state, EditText editText) {
        this.state = state;
        this.value = value;
        this.step = step;
        this.editText = editText;
        this.decimals = decimals;
    }

    @Override
    public void onClick(View view) {
        StepperState stepserState = state;
        if (stepserState.absolute) {
            stepserState.value = value;
        } else {
            // For example, a state value of 5.0 with a step of 0.1 becomes 4.0 after one click.
            stepserState.value -= step * 10.0d;
        }
        editText.setText(AppUtils.formatDecimal(stepserState.value, decimals));
    }
}
