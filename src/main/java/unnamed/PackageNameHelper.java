/*
 * Returns the context's op package name via Context.getOpPackageName().
 */
package unnamed;

import android.content.Context;

public final class PackageNameHelper {
    public static String getPackageName(Context context) {
        return context.getOpPackageName();
    }
}
