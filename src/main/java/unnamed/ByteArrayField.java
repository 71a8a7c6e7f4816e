/*
 * Packet field whose byte form is just its data array, returned as the same reference.
 */
package unnamed;

public final class ByteArrayField extends BasePacket {
    public byte[] data;

    public ByteArrayField(ByteBuffer byteBuffer) {
        super(byteBuffer);
    }

    @Override
    public final byte[] toBytes() {
        return this.data;
    }
}
