/*
 * Advances a shared counter's seconds by one on each click, wrapping 59 to 0, and shows the value
 * as two digits.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

public final class SecondCounterClickListener implements View.OnClickListener {
    public final CounterModel counter;
    public final TextView label;

    public SecondCounterClickListener(CounterModel counterModel, TextView textView) {
        counter = counterModel;
        label = textView;
    }

    @Override
    public void onClick(View v) {

    CounterModel counter2=counter;
        // Only an exact hit on 60 wraps; a value that is already above 59 keeps growing.
        if(++counter2.seconds==60){
            counter2.seconds = 0;
        }
        long value = counter2.seconds;
        // For example, 5 shows as "05" and 42 shows as "42".
        if (value < 10) {
            label.setText("0" + value);
        } else {
            label.setText("" + value);
        }
    }
}
