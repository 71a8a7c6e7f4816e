/*
 * Save button for an interval dialog. It reads a whole number of seconds from the text field and
 * stores it as milliseconds in the shared interval settings. It then saves those settings through
 * the controller and closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.lorvovik.virtuino_hmi.ActivityMain;

public final class IntervalSaveListener implements View.OnClickListener {
    public final EditText input;
    public final Dialog dialog;

    public IntervalSaveListener(EditText input, Dialog dialog) {
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        long time;
        try {
            time = Long.parseLong(input.getText().toString().trim());
        } catch (NumberFormatException ignored) {
            // Blank, non-numeric or fractional input becomes 0; for example, "abc" or "1.5" stores
            // an interval of 0 ms.
            time = 0;
        }
        // For input " 5 ", trimming gives 5, which is stored as 5000 ms. The settings are saved
        // even when the value is unchanged.
        if (time * 1000 != ActivityMain.intervalSettings.intervalMillis) {
            ActivityMain.intervalSettings.intervalMillis = (time * 1000);
        }
        ActivityMain.controller.saveIntervalSettings(ActivityMain.intervalSettings);
        dialog.dismiss();
    }
}
