/*
 * Serializes to whatever array the caller stored in bytes, returned directly without copying.
 */
package unnamed;

public final class ByteArrayMessage extends BasePacket {
    public byte[] bytes;

    public ByteArrayMessage(ByteBuffer byteBuffer) {
        super(byteBuffer);
    }

    @Override
    public final byte[] toBytes() {
        return bytes;
    }

}
