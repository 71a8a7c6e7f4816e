/*
 * Each click adds one to the owner's count and shows the new total in the label, so two clicks
 * starting from 0 display 2.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

public final class CounterClickListener implements View.OnClickListener {
    public final CounterModel owner;
    public final TextView label;

    public CounterClickListener(CounterModel owner, TextView label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public void onClick(View view) {
        owner.count++;
        label.setText("" + owner.count);
    }
}
