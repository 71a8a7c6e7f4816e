/*
 * A packet whose bytes are the data field itself, returned without copying and null until set.
 */
package unnamed;

public final class ByteArrayResponse extends BasePacket
{
    public byte[] data;

    public ByteArrayResponse(final PacketBuffer packetBuffer) {
        super(packetBuffer);
    }

    @Override
    public final byte[] toBytes() {
        return this.data;
    }
}
