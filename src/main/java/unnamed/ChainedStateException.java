/*
 * IllegalStateException that keeps both a message and its underlying cause.
 */
package unnamed;

public final class ChainedStateException extends IllegalStateException {
    public ChainedStateException(String message, Throwable cause) {
        super(message, cause);
    }
}
