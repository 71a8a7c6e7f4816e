/*
 * On each click, copies the check box's state into the static ActivityMain.sendTwitter flag and
 * sets the shared controller option to 1 when checked or 0 when not.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.lorvovik.virtuino_hmi.ActivityMain;

public final class CheckBoxClickListener implements View.OnClickListener {
    public final CheckBox checkBox;

    public CheckBoxClickListener(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        // CheckBox toggles itself before the click listener runs, so this is already the new
        // state.
        boolean bChecked = checkBox.isChecked();
        ActivityMain.sendTwitter = bChecked;
        if (bChecked) {
            ActivityMain.controller.setOption(1);
        } else {
            ActivityMain.controller.setOption(0);
        }
    }
}
