/*
 * Abstract StateBase subclass that passes null to its parent and defines DEFAULT_STATE as 0.
 */
package unnamed;

public abstract class BaseConstantHolder extends StateBase implements StateMarker {
    public static final int DEFAULT_STATE;

    protected BaseConstantHolder() {
        super(null);
    }

    static {
        DEFAULT_STATE = 0;
    }
}
