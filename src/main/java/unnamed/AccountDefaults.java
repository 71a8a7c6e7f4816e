/*
 * Holds one constant, DEFAULT_VALUE, set to zero when the class loads.
 */
package unnamed;

public final class AccountDefaults extends ApiOptions.Base {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }
}
