/*
 * Cancels by removing the cleanup task from the owner's handler queue; if the task already ran,
 * the removal has no effect.
 */
package unnamed;

public final class CallbackCanceller implements Cancellable {
	public final HandlerHolder owner;
	public final PendingTask cleanup;

	public CallbackCanceller(HandlerHolder owner, PendingTask cleanup) {
		this.owner = owner;
		this.cleanup = cleanup;
	}

	@Override
	public final void cancel() {
		owner.handler.removeCallbacks(cleanup);
	}
}
