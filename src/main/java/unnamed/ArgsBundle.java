/*
 * Carries a numeric code, a label, and lists of keys and values as one value; the lists are stored
 * by reference.
 */
package unnamed;

import java.util.ArrayList;

public final class ArgsBundle {
    public final int code;
    public final String label;
    public final ArrayList keys;
    public final ArrayList values;

    public ArgsBundle(int code, String label, ArrayList keys, ArrayList values) {
        this.code = code;
        this.label = label;
        this.keys = keys;
        this.values = values;
    }
}
