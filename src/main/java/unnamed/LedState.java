/*
 * Holds a kind, a mutable value and an x/y position; a factory builds a three-entry default list.
 */
package unnamed;

import java.util.ArrayList;

public final class LedState {
	public final int kind;
	public int value;

	public final double x;
	public final double y;

	public LedState(int kind, int value, double x, double y) {
		this.kind = kind; this.value = value;
		this.x    = x;    this.y    = y;
	}

	/**
	 * Builds a fresh list on every call.
	 */
	public static ArrayList<LedState> defaultPoints() {
		var p = new ArrayList<LedState>();
		p.add(new LedState(1, 1, 0, 0));
		p.add(new LedState(0, 0, 0, 0));
		p.add(new LedState(-2, 0, -2, 0));
		return p;
	}
}
