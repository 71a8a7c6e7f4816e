/*
 * Encodes a string as a TEXT-category record: a code byte, a length byte, the byte 1, then the
 * characters.
 */
package unnamed;

public final class TextAtom extends ByteEncodable {

    static {
        Logger3.register(TextAtom.class);
    }

    public final String value;

    public TextAtom(String str) {
        this.value = str;
    }

    @Override
    public final byte[] toBytes() {
        // Each character takes two bytes after the 3-byte header, so "AB" needs 7 bytes; the
        // length byte keeps only the low 8 bits of the count.
        byte[] result = new byte[2 * this.value.length() + 3];
        result[0] = TriggerCategory.TEXT.getCode();
        result[1] = (byte) this.value.length();
        result[2] = 1;
        TextEncoder.writeString(this.value, result, 3);
        return result;
    }
}
