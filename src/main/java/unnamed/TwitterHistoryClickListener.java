/*
 * Opens the ActivityTwitterlHistory screen as a new activity, with no extras and no result
 * expected, when its view is clicked.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ActivityTwitterlHistory;

public final class TwitterHistoryClickListener implements View.OnClickListener {
    public final ActivityMain activity;

    public TwitterHistoryClickListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ActivityMain activity = this.activity;
        activity.startActivity(new Intent(activity, ActivityTwitterlHistory.class));
    }
}
