/*
 * Starts the Twitter users screen as a new activity on top of the main activity held since
 * construction; the clicked view is not used.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ActivityTwitterlUsers;

/**
 * Opens the Twitter users screen (ActivityTwitterlUsers) from the messaging dialog.
 */
public final class TwitterUsersClickListener implements View.OnClickListener {
    public final ActivityMain activity;

    public TwitterUsersClickListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // An explicit intent names the target class directly, so no intent filter is needed to
        // reach it.
        activity.startActivity(new Intent(activity, ActivityTwitterlUsers.class));
    }
}
