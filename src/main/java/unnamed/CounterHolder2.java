package unnamed;

/**
 * Mutable int box that starts at zero.
 */
public final class CounterHolder2 {
    public int value = 0;

}
