/*
 * Click handler that shows the paired text field while the check box is checked and removes it
 * from the layout otherwise.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

public final class CheckBoxVisibilityListener implements View.OnClickListener {
    public final CheckBox checkBox;
    public final EditText editText;

    public CheckBoxVisibilityListener(CheckBox checkBox, EditText editText) {
        this.checkBox = checkBox;
        this.editText = editText;
    }

    @Override
    public final void onClick(View view) {
        // GONE rather than INVISIBLE, so the hidden field takes no space.
        this.editText.setVisibility(this.checkBox.isChecked() ? View.VISIBLE : View.GONE);
    }
}
