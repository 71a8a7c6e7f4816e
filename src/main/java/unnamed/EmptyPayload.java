package unnamed;

/**
 * Payload with no body bytes.
 */
public final class EmptyPayload extends BasePacket {
    public EmptyPayload() {
        super(PayloadType.empty);
    }

    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

}
