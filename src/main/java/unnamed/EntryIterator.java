/*
 * Wraps another entry iterator. Entries whose value is a FieldValueHolder come back wrapped in a
 * HolderEntry, and all other entries come back unchanged. hasNext and remove pass straight to the
 * wrapped iterator.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class EntryIterator implements Iterator<Map.Entry<Object, Object>> {

    public final Iterator<Map.Entry<Object, Object>> i;

    public EntryIterator(Iterator<Map.Entry<Object, Object>> i) {
        this.i = i;
    }

    @Override
    public boolean hasNext() {
        return i.hasNext();
    }

    @Override
    public Map.Entry<Object, Object> next() {
        Map.Entry<Object, Object> entry = i.next();
        if (entry.getValue() instanceof FieldValueHolder) {
            return new HolderEntry(entry);
        }
        return entry;
    }

    @Override
    public void remove() {
        i.remove();
    }
}
