/*
 * Immutable wrapper that holds a single LongPair reference.
 */
package unnamed;

public final class ParentHolder {
	public final LongPair holder;

	public ParentHolder(LongPair holder) {
		this.holder = holder;
	}
}
