/*
 * Packet field that serializes its double by passing the value, the data array and offset 0 to
 * FrameData.writeDouble, then returning that same array.
 */
package unnamed;

public final class DoubleBytesField extends BasePacket {
    public byte[] data;
    public double value;

    public DoubleBytesField(ByteBuffer byteBuffer) {
        super(byteBuffer);
    }

    @Override
    public final byte[] toBytes() {
        double current = this.value;
        byte[] bytes = this.data;
        FrameData.writeDouble(current, bytes, 0);
        return bytes;
    }
}
