/*
 * Binder registered under the IGmsCallbacks interface descriptor. It keeps the owning
 * ServiceClient, which can be reassigned, and a fixed connection id.
 */
package unnamed;

public final class CallbacksStub extends BinderBase {
    public ServiceClient callbacks;
    public final int connectionId;

    public CallbacksStub(ServiceClient callbacks, int connectionId) {
        super("com.google.android.gms.common.internal.IGmsCallbacks");
        this.callbacks = callbacks;
        this.connectionId = connectionId;
    }
}
