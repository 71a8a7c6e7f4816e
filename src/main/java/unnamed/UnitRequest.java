/*
 * Five-byte message encoder that registers its class with ClassRegistry when the class loads. Byte
 * 0 holds a category code and the address is written from offset 1.
 */
package unnamed;

@SuppressWarnings("WeakerAccess")
public final class UnitRequest extends ByteEncodable {

    public String name;
    public int address;

    static {
        ClassRegistry.register(UnitRequest.class);
    }

    /**
     * Create the byte-encoded message
     */
    @Override
    public final byte[] encode() {
        final byte[] bytes = new byte[5];
        final int[] codes = TriggerCategory.DEFAULT.codes;

        bytes[0] = (byte) (codes.length > 0 ? codes[1] : codes[0]);
        // The COMPACT format always uses codes[0], overriding the choice made above.
        if (this.format == FrameFormat.COMPACT) bytes[0] = (byte) codes[0];
        ByteUtils.putValue(address, 1, bytes);
        return bytes;
    }
}
