/*
 * Writes a Map.Entry through a FieldWriter as two fields: first the key under MapEntryFields.KEY,
 * then the value under MapEntryFields.VALUE.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

public final class MapEntryEncoder implements dt0 {
    @Override
    public final void encodeEntry(Object obj, Object context) throws IOException {
        Map.Entry entry = (Map.Entry) obj;
        FieldWriter fieldWriter = (FieldWriter) context;
        fieldWriter.writeObject(MapEntryFields.KEY, entry.getKey());
        fieldWriter.writeObject(MapEntryFields.VALUE, entry.getValue());
    }
}
