/*
 * Writes the header as 5 bytes: a type code, a 16-bit sequence at offset 1, and 16-bit flags at
 * offset 3.
 */
package unnamed;

public final class PacketHeader extends ByteEncodable {
	public boolean encrypted;
	public boolean fragmented;
	public int flags;
	public int sequence;

	static {
		Logger3.forClass(PacketHeader.class);
	}

	public PacketHeader() {
	}

	@Override
	public final byte[] toBytes() {
		byte[] bytes = new byte[5];
		// The inherited extended field chooses between the category's normal code and its extended
		// code.
		bytes[0] = !this.extended ? TriggerCategory.HEADER.code() : TriggerCategory.HEADER.extendedCode();
		ByteUtils.writeShort(this.sequence, 1, bytes);
		int flags = this.flags;
		// Bit 15 marks a fragmented packet and bit 14 an encrypted one. They are set on a local
		// copy, so this.flags stays unchanged; flags 0x0003 with both set gives 0xC003.
		if (this.fragmented) {
			flags |= 0x8000;
		}
		if (this.encrypted) {
			flags |= 0x4000;
		}
		ByteUtils.writeShort(flags, 3, bytes);
		return bytes;
	}

	public PacketHeader(int i) {
	}
}
