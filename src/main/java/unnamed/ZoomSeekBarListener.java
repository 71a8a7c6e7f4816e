package unnamed;

import android.widget.Button;
import android.widget.SeekBar;

/**
 * The zoom dialog's seek bar: the custom button shows the scale the bar gives, in percent
 * (progress 0 is 20%, 80 is 100%, as ValueDialogListener applies it).
 */
public final class ZoomSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final Button customButton;

    public ZoomSeekBarListener(Button customButton) {
        this.customButton = customButton;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.customButton.setText((20 + progress) + "%");
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
