/*
 * Immutable holder that keeps one AccessibilityNodeProvider reference and adds no behavior of its
 * own.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeProvider;

public final class AccessibilityProviderHolder {
    public final AccessibilityNodeProvider provider;

    public AccessibilityProviderHolder(final AccessibilityNodeProvider provider) {
        this.provider = provider;
    }
}
