package unnamed;

import android.os.Build;

/**
 * simple class to handle android versions
 */
public final class AndroidVersion
{

    /***
     * check is android version 8.0 and higher
     *
     * @return TRUE is android version 8.0 or higher
     */
    public static boolean isAtLeastOreo()
    {
        // Build.VERSION_CODES.O is API level 26.
        return Build.VERSION.SDK_INT>= Build.VERSION_CODES.O;
    }
}
