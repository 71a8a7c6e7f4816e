/*
 * Reports the outcome of a ServiceClient request to the client's connectionListener: success
 * passes the constant uv.f and returns true, and failure passes on the given result.
 */
package unnamed;

import android.os.Bundle;

public final class ConnectionResultTask extends ServiceTask {
    public final ServiceClient client;

    public ConnectionResultTask(ServiceClient client, int statusCode, Bundle bundle) {
        super(client, statusCode, bundle);
        this.client = client;
    }

    @Override
    public final boolean onSuccess() {
        this.client.connectionListener.onResult(uv.f);
        return true;
    }

    @Override
    public final void onFailure(uv result) {
        this.client.connectionListener.onResult(result);
        System.currentTimeMillis();
    }
}
