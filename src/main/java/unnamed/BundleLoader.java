/*
 * A privileged action that loads one fixed resource bundle for its locale through the system class
 * loader, so the lookup can run under AccessController.doPrivileged.
 */
package unnamed;

import java.security.PrivilegedAction;
import java.util.Locale;
import java.util.ResourceBundle;

public final class BundleLoader implements PrivilegedAction<Object> {
    public final Locale locale;

    public BundleLoader(Locale l) {
        locale = l;
    }

    @Override
    public final Object run() {
        return ResourceBundle.getBundle("org.apache.harmony.awt.internal.nls.messages", locale, ClassLoader.getSystemClassLoader());
    }
}
