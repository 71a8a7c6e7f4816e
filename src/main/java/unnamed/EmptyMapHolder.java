/*
 * Holds a shared INSTANCE whose map field is the immutable empty map from Collections.emptyMap.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class EmptyMapHolder {
    public static final EmptyMapHolder INSTANCE = new EmptyMapHolder();

    public final Map map = Collections.emptyMap();
}
