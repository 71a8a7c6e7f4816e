package unnamed;

import java.util.Objects;

public final class RequestTask extends tu1
{
    public RequestTask() {
        // Always fails with a NullPointerException before the superclass is initialised
        super(Objects.requireNonNull((xu1) null));
    }

    /**
     * Calls f() before writing the device info into b, read as a ValueMessage.
     */
    public final void submit(final DeviceInfo deviceInfo) {
        this.f();
        ValueMessage.setOptions((ValueMessage) this.b, deviceInfo);
    }

    public RequestTask(final xu1 message) {
        super(message);
    }
}
