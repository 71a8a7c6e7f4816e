package unnamed;

import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

/**
 * On click, sets the shared schedule holder's mode to 0 and restyles the two buttons:
 * disableButton gets the disable border drawable and enableButton the enable border drawable.
 */
public final class ModeToggleClickListener implements View.OnClickListener {
    public final WeekSchedule holder;
    public final TextView disableButton;
    public final TextView enableButton;

    public ModeToggleClickListener(WeekSchedule holder, TextView disableButton, TextView enableButton) {
        this.holder = holder;
        this.disableButton = disableButton;
        this.enableButton = enableButton;
    }

    @Override
    public final void onClick(View view) {
        // The mode is written directly on the holder, so any code that reads holder.mode sees the
        // change.
        holder.mode = 0;
        disableButton.setBackgroundResource(R.drawable.border_background_disable);
        enableButton.setBackgroundResource(R.drawable.border_background_enable);
    }
}
