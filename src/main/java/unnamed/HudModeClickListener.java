package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * The HUD mode box of the general panel settings: the info text is shown while the box is
 * checked.
 */
public final class HudModeClickListener implements View.OnClickListener {
    public final CheckBox checkBox;
    public final TextView infoText;

    public HudModeClickListener(CheckBox checkBox, TextView infoText) {
        this.checkBox = checkBox;
        this.infoText = infoText;
    }

    @Override
    public final void onClick(View view) {
        this.infoText.setVisibility(this.checkBox.isChecked() ? View.VISIBLE : View.GONE);
    }
}
