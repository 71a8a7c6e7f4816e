/*
 * Serializes a Settings2 value into a fixed 15-byte record; settings must be assigned before
 * toBytes is called.
 */
package unnamed;

public final class ConfigMessage extends BasePacket {

    public static final Settings2 DEFAULT_SETTINGS = new Settings2(3);

    public Settings2 settings;

    public ConfigMessage(ByteBuffer byteBuffer) {
        super(byteBuffer);
    }


    // Builds a fixed 15-byte record that starts with the settings version.
    @Override
    public final byte[] toBytes() {
        var bytes = new byte[15];

        // Only the low 8 bits of version survive the byte cast, e.g. 3 stays 3 and 259 also
        // becomes 3.
        bytes[0] = (byte) settings.version;
        ByteUtils.writeValue(0, 1, bytes);
        ByteUtils.writeValue(0, 3, bytes);
        bytes[7] = 1;
        ByteUtils.writeValue(0, 9, bytes);
        ByteUtils.writeValue(0, 11, bytes);
        // A new byte array is zero-filled, so these leave bytes 13 and 14 at zero.
        bytes[13] = 0;
        bytes[14] = 0;

        return bytes;
    }


    /**
     * Immutable holder for the version that toBytes writes as the record's first byte.
     */
    public static final class Settings2
    {

        public final int version;

        public Settings2(int i)
        {
            super();
            version = i;
        }
    }

}
