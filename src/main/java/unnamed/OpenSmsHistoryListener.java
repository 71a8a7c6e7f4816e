package unnamed;

import android.content.Intent;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityMain;

public final class OpenSmsHistoryListener implements View.OnClickListener {
    public OpenSmsHistoryListener(ActivityMain activityMain) {
        this.activity = activityMain;
    }

    @Override
    public final void onClick(View v) {
        this.activity.startActivity(new Intent().setClassName(this.activity, "com.lorvovik.virtuino_hmi.ActivitySmsHistory"));

    }
    public final ActivityMain activity;
}
