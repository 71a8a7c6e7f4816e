/*
 * Builds a text record from one main string plus optional extra strings, each stored at two bytes
 * per character. setText fixes the header form and the byte size, and toBytes then writes exactly
 * that many bytes. setText must run before toBytes, since toBytes writes the text it stores.
 */
package unnamed;

import java.util.ArrayList;

public final class TextPacket extends BasePacket {
    public final ArrayList texts;
    public final ArrayList offsets;

    public String text;
    public boolean unicode;
    public int length;
    public byte[] payload;
    /**
     * Total bytes that toBytes allocates; setText adds to it, so it must also cover every entry in
     * texts before toBytes runs.
     */
    public int size;

    public TextPacket() {
        super(RecordType.TEXT);
        this.size = 0;
        this.texts = new ArrayList(50);
        this.offsets = new ArrayList(50);
    }

    @Override
    public final byte[] toBytes() {
        byte[] result = new byte[this.size];
        this.payload = result;

        int bytesWritten;
        if (unicode) {
            ByteUtils.writeShort(this.length, 0, this.payload);
            this.payload[2] = 1;
            bytesWritten = 3;
        } else {
            this.payload[0] = 1;
            bytesWritten = 1;
        }

        TextEncoder.writeString(this.text, this.payload, bytesWritten);
        // Extra strings follow the main text, each written as a 2-byte value from offsets, the
        // byte 1 and its characters, taking 3 + 2 * length bytes.
        int currentOffset = bytesWritten + this.text.length() * 2;

        int count = this.texts.size();
        for (int index = 0; index < count; ++index) {
            String text = (String) this.texts.get(index);
            ByteUtils.writeShort((Integer) this.offsets.get(index), currentOffset, this.payload);
            this.payload[currentOffset + 2] = 1;
            TextEncoder.writeString(text, this.payload, currentOffset + 3);
            currentOffset += 3 + text.length() * 2;
        }

        return this.payload;
    }

    public final int setText(String str, boolean unicode) {
        this.unicode = unicode;
        this.length = str.length();

        // Calculate required size: header + 2 bytes per character
        int requiredSize = !this.unicode ? 1 + 2 * str.length() : 3 + 2 * str.length();

        // If required size exceeds max, truncate the string
        if (requiredSize > 8224) {
            // These cut points keep the size at 8223, since 3 + 2 * 4110 and 1 + 2 * 4111 both
            // equal 8223. Example: 5000 characters with unicode set need 10003 bytes, so 4110 are
            // kept and 890 are returned as dropped.
            int truncatePoint = this.unicode ? 4110 : 4111;
            this.text = str.substring(0, truncatePoint);
            // Here size is replaced, not added to.
            this.size = 8223;
            return str.length() - truncatePoint;
        } else {
            // Otherwise use the full string
            this.text = str;
            this.size = this.size + requiredSize;
            return 0;
        }
    }
}
