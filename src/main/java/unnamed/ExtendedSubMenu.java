/*
 * Interface combining the app's MenuBase contract with Android's SubMenu; it declares nothing of
 * its own.
 */
package unnamed;

import android.view.SubMenu;

public interface ExtendedSubMenu extends MenuBase, SubMenu {
}
