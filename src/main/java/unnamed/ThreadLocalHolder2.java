/*
 * Holds a constant DEFAULT_VALUE of 0, fixed when the class loads.
 */
package unnamed;

public final class ThreadLocalHolder2 {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        new ThreadLocal<>();
        new ThreadLocal<>();
    }
}
