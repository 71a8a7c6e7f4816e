/*
 * Static helpers that forward to the matching MenuItem setters for shortcuts, content description,
 * icon tint and tooltip. For both shortcut methods the int is handed to the platform as the
 * modifier argument.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.MenuItem;

public final class MenuItemCompat {
    public static void setAlphabeticShortcut(MenuItem item, char shortcut, int i) {
        item.setAlphabeticShortcut(shortcut, i);
    }

    public static void setContentDescription(MenuItem item, CharSequence csq) {
        item.setContentDescription(csq);
    }

    public static void setIconTintList(MenuItem item, ColorStateList tintList) {
        item.setIconTintList(tintList);
    }

    public static void setIconTintMode(MenuItem item, PorterDuff.Mode tintMode) {
        item.setIconTintMode(tintMode);
    }

    public static void setNumericShortcut(MenuItem item, char shortcut, int i) {
        item.setNumericShortcut(shortcut, i);
    }

    public static void setTooltipText(MenuItem item, CharSequence tooltipText) {
        item.setTooltipText(tooltipText);
    }
}
