/*
 * Asks ShortcutManager to pin a shortcut, passing the IntentSender the system sends once pinning
 * succeeds.
 */
package unnamed;

import android.content.IntentSender;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

public final class ShortcutPinner {
    public static void pinShortcut(ShortcutManager shortcutManager, ShortcutInfo shortcutInfo, IntentSender callback) {
        shortcutManager.requestPinShortcut(shortcutInfo, callback);
    }
}
