/*
 * Client for the Google Play services client telemetry service. It passes the fixed service id 270
 * and both listeners to ServiceClient, and it names the binder interface descriptor and the start
 * action. A bound IBinder is wrapped in a TelemetryServiceProxy unless the binder already returns
 * one as its local interface.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class TelemetryClient extends ServiceClient {
    public final ClientSettings config;

    public TelemetryClient(Context context, Looper looper, ConnectionParams params, ClientSettings config, ConnectionListener connectionListener, ConnectionListener failureListener) {
        super(context, looper, 270, params, connectionListener, failureListener);
        this.config = config;
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }


    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        // A null binder yields null instead of a proxy.
        if (iBinder == null) {
            return null;
        } else {
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
            // An in-process binder returns its local object here, which is reused directly when it
            // is already a TelemetryServiceProxy.
            if (queryLocalInterface instanceof TelemetryServiceProxy) {
                return (TelemetryServiceProxy) queryLocalInterface;
            } else {
                return new TelemetryServiceProxy(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
            }
        }
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final ServiceFeature[] getFeatures() {
        return TelemetryTypes.values;
    }

    @Override
    public final Bundle createGetServiceRequestExtraArgs() {
        // getClass only dereferences config, so this throws NullPointerException if config is
        // null; the extras bundle itself is always empty.
        this.config.getClass();
        return new Bundle();
    }

    @Override
    public final boolean usesClientTelemetry() {
        return true;
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }
}
