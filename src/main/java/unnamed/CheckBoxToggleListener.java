/*
 * A click listener that shows one of two layouts to match a checkbox's state, so exactly one of
 * them is visible after each click.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

public final class CheckBoxToggleListener implements View.OnClickListener {
    public final CheckBox checkBox;

    public final RelativeLayout checkedLayout;

    public final RelativeLayout uncheckedLayout;

    public CheckBoxToggleListener(CheckBox checkBox, RelativeLayout checkedLayout, RelativeLayout uncheckedLayout) {
        this.checkBox = checkBox;
        this.checkedLayout = checkedLayout;
        this.uncheckedLayout = uncheckedLayout;
    }

    @Override
    public final void onClick(final View it) {
        // The state is read when the click happens; if this listener is on the checkbox itself,
        // Android has already toggled it by then. GONE is used, so the hidden layout takes up no
        // space.
        if (checkBox.isChecked()) {
            checkedLayout.setVisibility(View.VISIBLE);
            uncheckedLayout.setVisibility(View.GONE);
            
        } else {
            checkedLayout.setVisibility(View.GONE);
            uncheckedLayout.setVisibility(View.VISIBLE);
            
        }
        
    }
}
