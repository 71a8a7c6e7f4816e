/*
 * Holds a constant ZERO, set in the static initializer, which also creates a ThreadLocal.
 */
package unnamed;

public final class ThreadLocalHolder {
    public static final int ZERO;

    static {
        ZERO = 0;
        new ThreadLocal<>();
    }
}
