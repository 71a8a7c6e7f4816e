/*
 * Packet tagged with ByteBuffer.DEFAULT_TYPE whose serialized form is exactly the array given to
 * the constructor; toBytes returns that same array reference.
 */
package unnamed;

// Wraps raw byte arrays into a packet.
public final class ByteArrayPayload extends BasePacket {

    public final byte[] data;

    static {
        Logger3.getLogger(ByteArrayPayload.class);
    }

    public ByteArrayPayload(byte[] data) {
        super(ByteBuffer.DEFAULT_TYPE);
        this.data = data;
    }

    @Override
    public final byte[] toBytes() {
        return data;
    }
}
