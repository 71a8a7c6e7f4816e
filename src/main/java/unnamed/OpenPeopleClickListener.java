/*
 * Click listener that opens the ActivityPeople screen from ActivityMain.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ActivityPeople;

public final class OpenPeopleClickListener implements View.OnClickListener {
    public final ActivityMain activity;

    public OpenPeopleClickListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The main activity is used both as the Context and as the starter of the new screen.
        activity.startActivity(new Intent(activity, ActivityPeople.class));
    }
}
