/*
 * Process-wide static slots for an application Context and one cached Boolean result.
 */
package unnamed;

import android.content.Context;

public final class AppContextHolder {
    public static Boolean cachedResult;
    public static Context appContext;
}
