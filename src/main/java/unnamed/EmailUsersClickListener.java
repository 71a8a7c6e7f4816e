/*
 * Each click builds an explicit intent for ActivityEmailUsers with no extras and starts it from
 * the stored activity, so the recipients screen receives no data from this listener.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityEmailUsers;
import com.lorvovik.virtuino_hmi.ActivityMain;

/**
 * Opens the email recipients screen (ActivityEmailUsers) from the messaging dialog.
 */
public final class EmailUsersClickListener implements View.OnClickListener {
    public final ActivityMain activity;

    public EmailUsersClickListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(activity, ActivityEmailUsers.class));
    }
}
