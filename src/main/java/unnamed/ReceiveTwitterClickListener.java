package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.lorvovik.virtuino_hmi.ActivityMain;

/**
 * The "receive Twitter" switch of the messaging dialog. The project stores no column for it, so
 * it holds for the running session.
 */
public final class ReceiveTwitterClickListener implements View.OnClickListener {
    public final CheckBox checkBox;

    public ReceiveTwitterClickListener(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        ActivityMain.receiveTwitter = checkBox.isChecked();
    }
}
