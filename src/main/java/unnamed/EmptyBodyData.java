/*
 * Packet whose serialized body is a newly allocated empty byte array on every call.
 */
package unnamed;

public final class EmptyBodyData extends BasePacket {

	public EmptyBodyData(PacketBuffer buffer) {
		super(buffer);
	}

	@Override
	public final byte[] toBytes() {
		return new byte[0];
	}
}
