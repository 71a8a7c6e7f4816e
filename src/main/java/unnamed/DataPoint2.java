package unnamed;

import java.util.ArrayList;

public final class DataPoint2 {
	public final int kind;
	public int value;

	public final double x;
	public final double y;

	public DataPoint2(int kind, int value, double x, double y) {
		this.kind = kind; this.value = value;
		this.x    = x;    this.y    = y;
	}

	/**
	 * Builds a new three-point list on every call, so callers can change it without affecting
	 * later calls.
	 */
	public static ArrayList<DataPoint2> defaultPoints() {
		var p = new ArrayList<DataPoint2>();
		p.add(new DataPoint2(1, 1, 0, 0));
		p.add(new DataPoint2(0, 0, 0, 0));
		p.add(new DataPoint2(-2, 0, -2, 0));
		return p;
	}
}
