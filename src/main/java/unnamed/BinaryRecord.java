/*
 * Holds an integer id and a byte array with an enabled flag, all final; the array reference is
 * kept as given, not copied.
 */
package unnamed;

public final class BinaryRecord {
    public final boolean enabled;
    public final byte[] data;
    public final int id;

    public BinaryRecord(boolean enabled, int id, byte[] data) {
        this.id = id;
        this.data = data;
        this.enabled = enabled;
    }
}
