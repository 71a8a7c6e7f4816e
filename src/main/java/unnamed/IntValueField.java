/*
 * Packet field holding one int, serialized into a two-byte array by ByteUtils.writeShort at offset
 * zero.
 */
package unnamed;

public final class IntValueField extends BasePacket {
    public int value;

    @Override
    public final byte[] toBytes() {
        byte[] bytes = new byte[2];
        ByteUtils.writeShort(value, 0, bytes);
        return bytes;
    }

    public IntValueField(ByteBuffer buffer) {
        super(buffer);
    }
}
