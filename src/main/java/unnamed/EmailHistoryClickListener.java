/*
 * Each click builds an explicit intent for ActivityEmailHistory with no extras and starts it from
 * the stored activity, so the history screen receives no data from this listener.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityEmailHistory;
import com.lorvovik.virtuino_hmi.ActivityMain;

/**
 * Opens the sent-email history screen (ActivityEmailHistory) from the messaging dialog.
 */
public final class EmailHistoryClickListener implements View.OnClickListener {
    public final ActivityMain activity;

    public EmailHistoryClickListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(activity, ActivityEmailHistory.class));
    }
}
