/*
 * Trigger variant that reports schema version 4 and the STANDARD default mode.
 */
package unnamed;

public final class FixedVersionConfig extends BaseTrigger {

    @Override
    public final int getSchemaVersion() {
        return 4;
    }

    @Override
    public final TriggerCategory getDefaultMode() {
        return TriggerCategory.STANDARD;
    }
}
