/*
 * Serializes the packet into a byte array: an address word at offset 0 and a length word at offset
 * 2, then a 6-byte entry for each element of codeArray, then a checksum word. For example, two
 * codes give 2*6+6 = 18 bytes, with the checksum at offset 16.
 */
package unnamed;

public final class ValueArrayPacket extends BasePacket {
    public ValueArrayPacket(PacketBuffer packetBuffer) {
        super(packetBuffer);
    }

    @Override
    public byte[] toBytes() {
        int[] iArr = this.codeArray;
        byte[] bArr = new byte[(iArr.length * 6) + 6];
        ByteUtils.writeWord(this.address, 0, bArr);
        ByteUtils.writeWord(this.length, 2, bArr);
        int i = 4;
        int i2 = 0;
        while (true) {
            int[] iArr2 = this.codeArray;
            if (i2 < iArr2.length) {
                ByteUtils.writeWord(this.valueArray[i2], i, bArr);
                // Each entry is a value word followed by the code shifted left by 2 plus 2, so
                // code 5 is written as 22. valueArray must be at least as long as codeArray.
                ByteUtils.writeCode((iArr2[i2] << 2) + 2, i + 2, bArr);
                i += 6;
                i2++;
            } else {
                ByteUtils.writeWord(this.checksum, i, bArr);
                return bArr;
            }
        }
    }

    public int[] codeArray;
    public int[] valueArray;
    public int checksum;
    public int length;
    public int address;
}
