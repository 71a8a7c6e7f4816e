/*
 * Gives PendingIntent.FLAG_MUTABLE on S and later and 0 on older versions, where that flag does
 * not exist.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Build;

public final class MutabilityFlags {

  public static final int mutableFlag =
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;

}
