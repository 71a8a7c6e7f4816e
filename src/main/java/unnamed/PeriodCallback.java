package unnamed;

/**
 * Names the screen that receives a picked period (the value viewer) and which period it is.
 */
public class PeriodCallback {
    public final Object owner;
    public final int type;

    public PeriodCallback(Object owner, int type) {
        this.owner = owner;
        this.type = type;
    }
}
