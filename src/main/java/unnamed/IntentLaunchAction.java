/*
 * Keeps an Intent for a Task, and launch checks that intent for null first.
 */
package unnamed;

import android.content.Intent;

public final class IntentLaunchAction extends Task {
    public final Intent intent;

    public IntentLaunchAction(Intent intent, ActivityLauncher launcher) {
        this.intent = intent;
    }

    @Override
    public void launch() {
        if (intent != null) {
            throw null;
        }
    }
}
