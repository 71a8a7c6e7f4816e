/*
 * Steps a minutes counter down by one on each click, wrapping below zero to 59, and shows the
 * result padded to two digits.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

public final class CountdownClickListener implements View.OnClickListener {
    public final CounterModel counter;
    public final TextView display;

    public CountdownClickListener(CounterModel counter, TextView display) {
        this.counter = counter;
        this.display = display;
    }

    @Override
    public void onClick(View v) {
        // For example, 0 becomes -1, then 59, shown as "59"; 5 becomes 4, shown as "04".
        counter.minutes--;
        if (counter.minutes == -1) counter.minutes = 59;
        long value =  counter.minutes;

        if (value < 10)  display.setText("0" + value);
        else  display.setText("" + value);

    }
}
