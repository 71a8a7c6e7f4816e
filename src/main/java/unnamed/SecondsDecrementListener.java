/*
 * Click handler that steps a seconds counter down by one, wrapping from 0 to 59, and shows it as
 * two digits.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

public final class SecondsDecrementListener implements View.OnClickListener {
    public final TextView secondsView;
    public final CounterModel counter;

    @Override
    public final void onClick(final View view) {
        CounterModel counter = this.counter;
        // The value is decremented in place first; a result below 0 (from 0 to -1) is reset to 59.
        long seconds = --counter.value;
        if (seconds < 0) {
            counter.value = 59;
        }
        long secondsValue = this.counter.value;
        // Values below 10 get a leading zero, so 7 shows as "07" and 59 shows as "59".
        if (secondsValue < 10) {
            TextView view2 = this.secondsView;
            view2.setText("0" + secondsValue);
        } else {
            TextView view3 = this.secondsView;
            view3.setText("" + secondsValue);
        }
    }

    public SecondsDecrementListener(CounterModel counter, TextView secondsView) {
        this.counter = counter;
        this.secondsView = secondsView;
    }
}
