/*
 * Packet whose toBytes returns the public data array itself, not a copy.
 */
package unnamed;

public final class ArrayByteString extends BasePacket {
   public byte[] data;

    public ArrayByteString(ByteSource source) {
      super(source);
   }

    @Override
    public final byte[] toBytes() {
      return this.data;
   }
}
