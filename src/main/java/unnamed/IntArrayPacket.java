package unnamed;

/**
 * Serializes values into a 2-byte header followed by one 6-byte slot per element.
 */
public final class IntArrayPacket extends BasePacket {
    public int[] values;

    public IntArrayPacket(PacketSource source) {
        super(source);
    }

    @Override
    public final byte[] toBytes() {
        int[] values = this.values;
        // Three values give an array of 2 + 3 * 6 = 20 bytes. A null values array throws
        // NullPointerException here.
        int totalSize = (values.length * 6) + 2;   // 2 header + 6 bytes per element
        byte[] result = new byte[totalSize];
        int pos = 2;

        int count = values.length;
        BinaryUtil.putInt(count, 0, result);   // write count at offset 0

        for (int i = 0; i < values.length; i++) {
            BinaryUtil.putInt(values[i], pos, result);   // element value at current offset
            BinaryUtil.putInt(255, pos + 4, result);     // constant 255 at offset+4
            // Element i therefore starts at offset 2 + 6 * i.
            pos += 6;
        }
        return result;
    }
}
