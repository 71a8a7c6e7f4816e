/*
 * Trigger whose category is FIXED_STATUS and whose status code is the constant 5.
 */
package unnamed;

public final class FixedStatusSpec extends BaseTrigger {
    @Override public final TriggerCategory getType() {
        return TriggerCategory.FIXED_STATUS;
    }
    @Override public final int getStatusCode() {
        return 5;
    }

}
