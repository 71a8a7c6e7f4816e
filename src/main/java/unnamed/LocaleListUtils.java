/*
 * Small LocaleList helpers; equalsLocale returns list.equals(obj), so list must be non-null.
 */
package unnamed;

import android.os.LocaleList;

public final class LocaleListUtils {
    public static void noOp() {
        // Intentionally empty method
    }

    public static boolean equalsLocale(Object obj, LocaleList list) {
        boolean result = list.equals(obj);
        return result;
    }

}
