/*
 * Delivers one reply to every listener waiting on the same key and then forgets that key.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Invokes all queued callbacks for a given key.
 */
public final class KeyedCallbackDispatcher implements ResultListener<PendingRequests.Reply> {
	public final String key;

	public KeyedCallbackDispatcher(String key) {
		this.key = key;
	}

	@Override
	public final void accept(PendingRequests.Reply reply) {
		ArrayList<ResultListener<PendingRequests.Reply>> callbacks;
		// The lookup and the removal happen under the same lock, so when two replies race for one
		// key, only the first one gets the listener list.
		synchronized (PendingRequests.lock) {
			SmallMap<String, ArrayList<ResultListener<PendingRequests.Reply>>> pending = PendingRequests.pendingReplies;
			callbacks = pending.get(key);
			// If no list is queued for the key, for example on a second reply after removal, the
			// reply is dropped.
			if (callbacks == null) {
				return;
			}
			pending.remove(key);
		}
		// The listeners run after the lock is released, so other threads that need
		// PendingRequests.lock are not held up while they execute.
		for (int i = 0; i < callbacks.size(); i++) {
			callbacks.get(i).accept(reply);
		}
	}
}
