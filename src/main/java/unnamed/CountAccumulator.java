/*
 * A fold step that counts CountedContextElement entries into an Integer accumulator.
 */
package unnamed;

public final class CountAccumulator implements TwoArgFunction {
    /**
     * A non-counted element leaves the accumulator unchanged. For a counted element, a non-Integer
     * accumulator counts as 1 and returns 2, an Integer 0 returns the element itself, and an
     * Integer n returns n+1, so 3 becomes 4.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        ContinuationContext.Element element = (ContinuationContext.Element) obj2;
        if (element instanceof CountedContextElement) {
            Integer num;
            if (obj instanceof Integer) {
                num = (Integer) obj;
            } else {
                num = null;
            }
            int intValue;
            if (num != null) {
                intValue = num;
            } else {
                intValue = 1;
            }
            if (intValue == 0) {
                return element;
            }
            return intValue + 1;
        }
        return obj;
    }
}
