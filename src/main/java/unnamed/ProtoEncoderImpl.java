/*
 * A packet whose encoded form is always the same two fixed bytes, whatever context it was built
 * with.
 */
package unnamed;

public final class ProtoEncoderImpl extends BasePacket{
    public ProtoEncoderImpl(PacketContext context) {
            super(context);
            }

    @Override
    public byte[] toBytes() {
        return new byte[]{(byte) 0xB0, (byte) 0x04};
    }
}
