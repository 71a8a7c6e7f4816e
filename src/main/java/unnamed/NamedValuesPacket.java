/*
 * Serializes a packet as an 8-byte header of two ints, headerType then headerCount, followed by
 * one record per name: a short key from the parallel keys list, a byte 1, then the name's
 * characters at two bytes each.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class NamedValuesPacket extends BasePacket {
    public int headerCount;
    public int headerType;
    public ArrayList names;
    public int payloadSize;
    public ArrayList keys;
    public byte[] buffer;

    @Override
    public final byte[] toBytes() {
        // payloadSize must already cover every record and keys needs at least as many entries as
        // names; otherwise a write or get runs past the end and throws.
        this.buffer = new byte[this.payloadSize + 8];
        ByteUtils.writeInt(this.headerType, 0, this.buffer);
        ByteUtils.writeInt(this.headerCount, 4, this.buffer);
        int index = 8;
        int count = 0;

        String name;
        for (Iterator iterator = this.names.iterator(); iterator.hasNext(); count = count + 1) {
            name = (String) iterator.next();
            ByteUtils.writeShort((Integer) this.keys.get(count), index, this.buffer);
            this.buffer[index + 2] = (byte) 1;
            Utf16Writer.write(name, this.buffer, index + 3);
            // Each record takes 3 bytes plus two per character, so a three-character name takes 3
            // + 3*2 = 9 bytes.
            index += name.length() * 2 + 3;
        }

        return this.buffer;
    }

    public NamedValuesPacket(PacketData data) {
        super(data);
    }
}
