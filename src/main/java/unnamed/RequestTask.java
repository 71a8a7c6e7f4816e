/*
 * Wraps a ValueMessage, either the default instance or one passed in. submit calls f and then sets
 * the device options on the message held in b.
 */
package unnamed;

public final class RequestTask extends tu1
{
    public RequestTask() {
        // Starts from ValueMessage's default instance, which dynamicMethod(6) returns
        super((xu1) new ValueMessage().dynamicMethod(6));
    }

    public final void submit(final DeviceInfo deviceInfo) {
        this.f();
        ValueMessage.setOptions((ValueMessage) this.b, deviceInfo);
    }

    public RequestTask(final xu1 message) {
        super(message);
    }
}
