/*
 * Copies an ItemSequence into a list whose shape depends on its size: the shared empty list for
 * none, a one-element list for one, and a new ArrayList for more.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class IterableConverters extends SequenceBase {
    public static List toList(ItemSequence iterable) {
        Iterator iterator = iterable.iterator();
        if(!iterator.hasNext()) {
            return EmptyItemList.INSTANCE;
        }

        // Reading one element before checking again lets a one-item sequence skip the ArrayList.
        Object singleton = iterator.next();
        if(!iterator.hasNext()) {
            return ListFactory.of(singleton);
        }

        ArrayList list = new ArrayList();
        list.add(singleton);
        while(iterator.hasNext()) {
            list.add(iterator.next());
        }

        return list;
    }
}
