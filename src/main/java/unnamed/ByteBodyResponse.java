/*
 * Packet built from a ByteBuffer; its serialized form is the bytes field itself, returned as it is
 * held.
 */
package unnamed;

public final class ByteBodyResponse extends BasePacket {

    public byte[] bytes;

    @Override
    public byte[] toBytes() {
        return bytes;
    }

    public ByteBodyResponse(ByteBuffer buffer) {
        super(buffer);
    }
}
