/*
 * Trigger reporting the VALUE category with a fixed priority of 5.
 */
package unnamed;

public final class ValueTrigger extends BaseTrigger {
    @Override public final TriggerCategory getCategory() { return TriggerCategory.VALUE; }
    @Override public final int               getPriority(){ return 5;    }
}
