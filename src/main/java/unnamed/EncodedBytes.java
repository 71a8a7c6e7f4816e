/*
 * Message that defaults to kind MessageKinds.ENCODED_BYTES; its toBytes hands an empty byte array
 * to the inherited encode.
 */
package unnamed;

public final class EncodedBytes extends ByteMessage {
    static {
        Logger3.forClass(EncodedBytes.class);
    }

    public EncodedBytes() {
        super(MessageKinds.ENCODED_BYTES);
    }

    @Override
    public final byte[] toBytes() {
        return this.encode(new byte[0]);
    }

    public EncodedBytes(MessageKind kind) {
        super(kind);
    }
}
