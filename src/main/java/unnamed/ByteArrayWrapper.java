package unnamed;

/**
 * Packet whose byte form is its public data array itself, returned without copying and null if
 * never assigned.
 */
public final class ByteArrayWrapper extends BasePacket {
    public byte[] data;

    @Override
    public final byte[] toBytes() {
        return this.data;
    }

    public ByteArrayWrapper(PacketSource source) {
        super(source);
    }
}
