/*
 * Implements Stoppable, Releasable and Detachable and declares a single stop method of its own.
 */
package unnamed;

public final class StubCallback implements Stoppable, Releasable, Detachable {
	public final void stop() {
		throw null;
	}

}
