/*
 * A packet type whose serialization starts a 12-byte buffer with two zero shorts, at offsets 0 and
 * 2.
 */
package unnamed;

public final class ByteArrayKey extends BasePacket {
    public int count;
    public byte[] data;
    
    @Override
    public final byte[] toBytes() {
        // Each call replaces data with a fresh array, so arrays from earlier calls no longer
        // belong to this object.
        this.data = new byte[12];

        ByteUtils.writeShort(0, 0, this.data);
        ByteUtils.writeShort(0, 2, this.data);

        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof ByteArrayKey)) {
            return false;
        }

        ByteArrayKey other = (ByteArrayKey) o;

        // Differing counts settle inequality without comparing anything else.
        if (this.count == other.count) {

            throw null;
        }

        return false;
    }

    protected ByteArrayKey() {
        super(null);
    }
}
