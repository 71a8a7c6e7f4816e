/*
 * Packet whose toBytes returns the public data field, which stays null until a caller assigns it.
 */
package unnamed;

public final class ByteArrayWrapper2 extends BasePacket {

    public byte[] data;

    public ByteArrayWrapper2(ByteBuffer buffer) {
        super(buffer);
    }

    @Override
    public final byte[] toBytes() {
        return data;
    }
}
