/*
 * Packet that serialises its text field into a byte array, which it also keeps in the bytes field.
 */
package unnamed;

public final class StringBytesMessage extends BasePacket {
    public byte[] bytes;
    public String text;

    public StringBytesMessage(PacketBuffer buffer) {
        super(buffer);
    }

    // Two length bytes, a marker byte, then two bytes per character.
    @Override
    public final byte[] toBytes() {
        String str = text;
        // Null or empty text gives an empty array, with no length header.
        if (str == null || str.length() == 0) {
            bytes = new byte[0];
            return bytes;
        }
        // For example, "ab" gives 2*2+3 = 7 bytes, and the characters start at index 3.
        bytes = new byte[(str.length() * 2) + 3];
        // The character count, not the byte count, is written at offset 0.
        ByteUtils.putUInt16(str.length(), 0, bytes);
        byte[] bArr = bytes;
        bArr[2] = 1;
        StringCodec.encodeTo(str, bArr, 3);
        return bytes;
    }
}
