/*
 * Starts the SMS history activity, with the stored main activity serving both as launcher and as
 * the Intent's context.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ActivitySmsHistory;

public final class OpenSmsHistoryListener implements View.OnClickListener {
    public OpenSmsHistoryListener(ActivityMain activityMain) {
        this.activity = activityMain;
    }

    @Override
    public final void onClick(View v) {
        this.activity.startActivity(new Intent(this.activity, ActivitySmsHistory.class));

    }
    public final ActivityMain activity;
}
