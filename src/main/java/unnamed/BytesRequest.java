/*
 * Packet whose toBytes returns the assigned bytes array itself, or null until it is set.
 */
package unnamed;

public final class BytesRequest extends BasePacket {

    public byte[] bytes;

    public BytesRequest(PacketType packetType) {
        super(packetType);
    }

    @Override
    public final byte[] toBytes() {
        return bytes;
    }
}
