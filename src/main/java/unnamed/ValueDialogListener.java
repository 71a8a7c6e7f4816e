/*
 * Confirm handler of a scaling dialog: turns the seek bar position into a scale factor, asks
 * ActivityMain to rescale components, and closes the dialog. A checked box passes the active panel
 * ID, an unchecked one passes 0. A factor of exactly 1.0 skips the rescale, but the dialog still
 * closes.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.lorvovik.virtuino_hmi.ActivityMain;

public final class ValueDialogListener implements View.OnClickListener {
    public final Dialog dialog;
    public final SeekBar seekBar;
    public final CheckBox checkBox;
    public final ActivityMain activity;

    public ValueDialogListener(ActivityMain activity, SeekBar seekBar, CheckBox checkBox, Dialog dialog) {
        this.activity = activity;
        this.seekBar = seekBar;
        this.checkBox = checkBox;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Progress is offset by 20 and read as a percentage: progress 80 gives 1.0 and is skipped,
        // progress 130 gives 1.5.
        double value = (20.0 + seekBar.getProgress()) / 100.0;
        if (value != 1.0) {
            if (checkBox.isChecked()) {
                activity.scaleAllComponents(value, ActivityMain.getActivePanelID());
            } else {
                activity.scaleAllComponents(value, 0);
            }
        }
        dialog.dismiss();
    }
}
