/*
 * Packs four ints as consecutive 16-bit shorts at offsets 0, 2, 4 and 6 of an eight-byte array.
 */
package unnamed;

public final class ShortQuadBlock extends BasePacket {
    public int first, second, third, fourth;
    public byte[] buffer;

    public ShortQuadBlock(ByteBuffer b) {
        super(b);
    }

    @Override
    public final byte[] toBytes() {
        // Each call allocates a new array and also keeps it in buffer, replacing the array from
        // the previous call.
        buffer = new byte[8];
        ByteUtils.writeShort(first, 0, buffer);
        ByteUtils.writeShort(second, 2, buffer);
        ByteUtils.writeShort(third, 4, buffer);
        ByteUtils.writeShort(fourth, 6, buffer);
        return buffer;
    }
}
