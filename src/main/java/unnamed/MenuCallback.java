/*
 * Callback contract with one method for a selected MenuItem and one for a mode change.
 */
package unnamed;

import android.view.MenuItem;

public interface MenuCallback {
    void onItemSelected(androidx.appcompat.view.menu.f menu, MenuItem item);

    void onModeChanged(androidx.appcompat.view.menu.f menu, androidx.appcompat.view.menu.h menuItem);
}
