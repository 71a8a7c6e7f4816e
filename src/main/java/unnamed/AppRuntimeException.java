/*
 * Unchecked exception that carries either a message or a wrapped cause.
 */
package unnamed;

public final class AppRuntimeException extends RuntimeException {
	public AppRuntimeException(String message) {
		super(message);
	}

	public AppRuntimeException(Throwable throwable) {
		super(throwable);
	}
}
