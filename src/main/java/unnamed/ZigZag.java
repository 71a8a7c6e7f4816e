/*
 * Reverses zigzag encoding, turning codes back into signed values.
 */
package unnamed;

public class ZigZag {
	public static int decodeZigZag32(int n) {
	    // For example, 3 gives 1 ^ -1 = -2, and 4 gives 2 ^ 0 = 2.
	    return n >>> 1 ^ -(n & 1);
	}

	public static long decodeZigZag64(long n) {
	    // The same for longs; >>> shifts in zero, so the sign bit does not spread.
	    return n >>> 1 ^ -(n & 1);
	}
}
