/*
 * Rescales the layout to the current display when clicked. It divides the screen width by the
 * reference width and, unless the ratio is exactly 1.0, scales the components, saves the new
 * screen size and closes the dialog; at 1.0 nothing happens and the dialog stays open.
 */
package unnamed;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;

import com.lorvovik.virtuino_hmi.ActivityMain;

public final class ResolutionClickListener implements View.OnClickListener {
    public final ActivityMain activity;
    public final float referenceWidth;
    public final CheckBox fitCheckBox;
    public final Dialog dialog;

    public ResolutionClickListener(ActivityMain activity, float referenceWidth, CheckBox fitCheckBox, Dialog dialog) {
        this.activity = activity;
        this.referenceWidth = referenceWidth;
        this.fitCheckBox = fitCheckBox;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        DisplayMetrics metrics = new DisplayMetrics();
        ThrowUtils.getDisplayMetrics(this.activity, metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // For example, a 1920-pixel-wide screen with a reference width of 1280 gives a scale of
        // 1.5. The check below is exact, so a screen that differs by even one pixel still
        // rescales.
        double scale = (double) screenWidth / (double) this.referenceWidth;
        if (scale != 1.0) {
            // The checkbox decides whether the active panel's ID or 0 (every panel) is passed.
            if (this.fitCheckBox.isChecked()) {
                this.activity.scaleAllComponents(scale, ActivityMain.getActivePanelID());
            } else {
                this.activity.scaleAllComponents(scale, 0);
            }

            ActivityMain.controller.saveScreenSize(screenWidth, screenHeight);
            this.dialog.dismiss();
        }
    }
}
