package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Play Billing library's empty immutable list. Play Billing is not served here.
 */
public final class ArrayReadOnlyList {
    public static final List EMPTY = Collections.emptyList();
}
