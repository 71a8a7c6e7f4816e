/*
 * Action whose behavior is chosen by kind. Kind 0 treats payload as a WorkChain and checks it for
 * cycles, then validates and enqueues it in one database transaction and reschedules pending work
 * if needed. Any other kind wraps payload, cast to WorkDatabase_Impl, in a DatabaseAccessor. A
 * payload of the wrong type for its kind fails the cast.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkDatabase_Impl;

import java.util.HashSet;
import java.util.Iterator;

public final class WorkRunnable implements Action {

	public final int kind;
	public final Object payload;

	/**
	 * The arguments come in the order payload then kind, the reverse of the field order.
	 */
	public WorkRunnable(Object payload, int kind) {
		this.kind = kind;
		this.payload = payload;
	}

	@Override
	public final Object invoke() {
		switch (kind) {
			case 0:
				var chain = (WorkChain) payload;

				String tag = ChainEnqueuer.TAG;
				var data = chain.manager;
				// The chain has a cycle if any of its own ids appears among its prerequisites; for
				// example, ids {A} with prerequisites {A, B} count as a cycle.
				HashSet<String> hashSet = new HashSet<>();
				hashSet.addAll(chain.ids);
				HashSet<String> prerequisites = WorkChain.collectPrerequisites(chain);
				Iterator<String> it = hashSet.iterator();
				boolean hasCycle = false;
				while (true) {
					if (!it.hasNext()) {
						hashSet.removeAll(chain.ids);
						break;
					}
					if (prerequisites.contains(it.next())) {
						hasCycle = true;
						break;
					}
				}
				VoidResult result;
				if (!hasCycle) {
					WorkDatabase workDatabase = data.database;
					androidx.work.a configuration = data.configuration;
					// Validation and enqueueing share one transaction: setTransactionSuccessful is
					// reached only if both succeed, so an exception rolls both back, and
					// endTransaction in the finally block always runs.
					workDatabase.beginTransaction();
					boolean needsScheduling;
					try {
						ChainValidator.validate(workDatabase, configuration, chain);
						needsScheduling = ChainEnqueuer.enqueue(chain);
						workDatabase.setTransactionSuccessful();
					} finally {
						workDatabase.endTransaction();
					}
					// Rescheduling happens after the transaction has ended, so it runs on
					// committed rows.
					if (needsScheduling) {
						WorkSchedulingUtils.reschedulePendingWork(configuration, data.database, data.schedulers);
					}
					result = VoidResult.INSTANCE;
				} else {
					// On a cycle, StringHelper.throwIllegalState is called with the chain in the
					// message; the null result applies only if that call returns.
					StringHelper.throwIllegalState("WorkContinuation has cycles (", chain, ")");
					result = null;
				}
				return result;
			default:
				var db = (WorkDatabase_Impl) payload;
				return new DatabaseAccessor(db);
		}
	}
}
