/*
 * Holds a name and a list of GroupEntry items. The list is stored as passed, with no copy or
 * unmodifiable wrapper.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ItemGroup {

    public static final int defaultValue;

    public final String name;

    public final List<GroupEntry> items;

    static {
        defaultValue = 0;
        // the created list is not kept
        Collections.unmodifiableList(new ArrayList<>());
    }

    public ItemGroup(String name, List<GroupEntry> items) {
        this.name = name;
        this.items = items;
    }

}
