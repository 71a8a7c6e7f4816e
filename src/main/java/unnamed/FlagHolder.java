/*
 * Two process-wide atomic boolean flags, both starting false.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public class FlagHolder {
    public static final AtomicBoolean enabled = new AtomicBoolean();
    @Deprecated
    public static final AtomicBoolean legacyEnabled = new AtomicBoolean();
}
