/*
 * A Throwable carrying only a message; fillInStackTrace returns itself, so no stack trace is
 * recorded.
 */
package unnamed;

public final class LightweightException extends Throwable {
    @Override  // java.lang.Throwable
    public final Throwable fillInStackTrace() {
        synchronized(this) {
            return this;
        }
    }

    public LightweightException(String message) {
        super(message);
    }
}
