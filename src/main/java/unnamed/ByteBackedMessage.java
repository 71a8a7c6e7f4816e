/*
 * Returns its public bytes field from toBytes as is, not a copy, so callers share that array.
 */
package unnamed;

public final class ByteBackedMessage extends BasePacket {
    public byte[] bytes;

    @Override
    public final byte[] toBytes() { return this.bytes; }

    public ByteBackedMessage(oc1 source) {
        super(source);
    }
}
