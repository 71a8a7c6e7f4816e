/*
 * Base for packets whose type code is copied from the header given to the constructor; each
 * subclass supplies its own byte encoding through toBytes.
 */
package unnamed;

public abstract class BasePacket implements Encodable {
    public int type;

    static { Logger3.forClass(BasePacket.class); }

    public BasePacket(final PacketHeader header) { type = header.type; }

    public abstract byte[] toBytes();
}
