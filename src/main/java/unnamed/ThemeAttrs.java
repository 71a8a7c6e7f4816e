/*
 * Helpers that resolve a theme attribute, following references, and read the result as a boolean
 * with a fallback.
 */
package unnamed;

import android.content.res.Resources;
import android.util.TypedValue;

public final class ThemeAttrs {
    public static TypedValue resolveThemeAttribute(Resources.Theme theme, int res) {
        TypedValue value = new TypedValue();
        
        // Passing true resolves references through to the final value; an attribute that cannot be
        // resolved yields null.
        if (theme.resolveAttribute(res, value, true)) {
            return value;
        }
        
        return null;
    }
    
    public static boolean getThemeBoolean(Resources.Theme theme, int res, boolean defaultValue) {
        TypedValue value = resolveThemeAttribute(theme, res);
        boolean result;
        
        // 18 is TypedValue.TYPE_INT_BOOLEAN
        if ((value == null) || value.type != 18) {
            result = defaultValue;
        } else {
            // Any nonzero data counts as true.
            result = value.data != 0;
        }
        
        return result;
    }
}
