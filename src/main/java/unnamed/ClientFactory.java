/*
 * Builds the client for an API entry by casting the options object to ClientSettings and passing
 * it into a new TelemetryClient, along with the context, looper, params and both session states.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

public final class ClientFactory extends ApiSpec.ClientBuilder {
   @Override
   public final ApiSpec.Client createClient(Context context, Looper looper, ConnectionParams params, Object options, SessionState connectedState, SessionState failedState) {
      // The cast throws ClassCastException if options is anything other than ClientSettings.
      ClientSettings settings = (ClientSettings)options;
      TelemetryClient client = new TelemetryClient(context, looper, params, settings, connectedState, failedState);
      return client;
   }
}
