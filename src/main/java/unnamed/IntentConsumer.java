/*
 * Consumer that runs the host's pendingAction on each call and does not use the contents of the
 * delivered Intent.
 */
package unnamed;

import android.content.Intent;

public final class IntentConsumer implements Consumer {
    public final ActivityHost host;

    public IntentConsumer(ActivityHost host) {
        this.host = host;
    }

    @Override
    public final void accept(Object o) {
        // The cast throws ClassCastException for any non-Intent argument; null passes through.
        Intent in = (Intent) o;
        host.pendingAction.execute();
    }
}
