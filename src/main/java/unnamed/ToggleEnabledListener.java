/*
 * Click handler tied to a checkbox. It enables or disables four text fields together and swaps
 * their background between the edit and view drawables to match.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

public final class ToggleEnabledListener implements View.OnClickListener {
    public final CheckBox checkBox;
    public final TextView field1;
    public final TextView field2;
    public final TextView field3;
    public final TextView field4;

    public ToggleEnabledListener(CheckBox checkBox, TextView field1, TextView field2, TextView field3, TextView field4) {
        this.checkBox = checkBox;
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
    }


    @Override
    public void onClick(View v) {
        // The state is read at click time. Unchecked enables all four fields with the edit
        // background, and checked disables them with the view background. Each field's background
        // and enabled state change together, so its look matches whether it accepts input.
        boolean checked = checkBox.isChecked();

        if (!checked) {
            // Enable fields
            field1.setBackgroundResource(R.drawable.border_background_edit);
            field1.setEnabled(true);

            field2.setBackgroundResource(R.drawable.border_background_edit);
            field2.setEnabled(true);

            field3.setBackgroundResource(R.drawable.border_background_edit);
            field3.setEnabled(true);

            field4.setBackgroundResource(R.drawable.border_background_edit);
            field4.setEnabled(true);
        } else {
            // Disable fields
            field1.setBackgroundResource(R.drawable.border_background_view);
            field1.setEnabled(false);

            field2.setBackgroundResource(R.drawable.border_background_view);
            field2.setEnabled(false);

            field3.setBackgroundResource(R.drawable.border_background_view);
            field3.setEnabled(false);

            field4.setBackgroundResource(R.drawable.border_background_view);
            field4.setEnabled(false);
        }
    }
}
