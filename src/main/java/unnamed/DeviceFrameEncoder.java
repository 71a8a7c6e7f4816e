/*
 * Serializes the attached frame settings into an 18-byte frame: a flags short at offset 0 and two
 * ints at offsets 10 and 14, with the bytes between left zero.
 */
package unnamed;

public final class DeviceFrameEncoder extends BasePacket {
    public FrameSettings frameSettings;

    static {
        Logger3.getLogger(DeviceFrameEncoder.class);
    }

    public DeviceFrameEncoder(PacketContext packetContext) {
        super(packetContext);
    }

    @Override
    public final byte[] toBytes() {
        FrameSettings settings = this.frameSettings;
        // Without settings there is nothing to encode, so callers get null rather than an empty
        // frame.
        if (settings == null) {
            return null;
        }
        byte[] bytes = new byte[18];
        int flags = 0;
        if (settings.enabled) {
            flags = FrameSettings.FLAG_ENABLED | 0;
        }
        ByteUtils.putShort(flags, 0, bytes);
        ByteUtils.putInt(settings.firstValue, 10, bytes);
        ByteUtils.putInt(settings.secondValue, 14, bytes);
        return bytes;
    }
}
