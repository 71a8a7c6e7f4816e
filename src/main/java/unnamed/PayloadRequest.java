/*
 * Item-request packet whose buffer reserves 2 bytes plus 8 per item, with the item count written
 * at offset 0. For example, 3 items give 26 bytes, and an empty list returns a 2-byte buffer.
 */
package unnamed;

import java.util.ArrayList;

public final class PayloadRequest extends BasePacket {
    public final ArrayList items;

    public PayloadRequest(ArrayList items) {
        super(PacketType.ITEM_REQUEST);
        this.items = items;
    }

    @Override
    public final byte[] toBytes() {
        final ArrayList items = this.items;
        final byte[] bytes = new byte[(items.size() * 8) + 2];
        ByteUtils.putValue(items.size(), 0, bytes);
        if (items.size() > 0) {
            ((ViewSource) items.get(0)).getSource();
            throw null;
        }
        return bytes;
    }
}
