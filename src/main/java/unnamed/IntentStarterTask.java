/*
 * When run, starts the held intent from the held activity with startActivityForResult and request
 * code 2. If the intent is null, run does nothing.
 */
package unnamed;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiActivity;

public final class IntentStarterTask extends DeferredAction {
    public final Intent intent;
    public final GoogleApiActivity activity;

    public IntentStarterTask(Intent intent, GoogleApiActivity activity) {
        super();
        this.intent = intent;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.intent != null) {
            this.activity.startActivityForResult(this.intent, 2);
        }

    }
}
