/*
 * Client builder for an API entry that receives a context, a looper, connection params, an options
 * object and the connected and failed callbacks.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

public final class ClientFactoryStub extends ApiSpec.ClientBuilder {
   @Override
   public final ApiSpec.Client buildClient(Context context, Looper looper, ConnectionParams params, Object options, ApiClientCallbacks.Connected connectedCallback, ApiClientCallbacks.ConnectionFailed failedCallback) {
      // The options must be BuilderOptions; any other type fails this cast with
      // ClassCastException.
      BuilderOptions opts = (BuilderOptions)options;
      throw null;
   }
}
