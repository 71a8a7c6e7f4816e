/*
 * Callback interface for preparing, creating and destroying a menu and for handling a selected
 * menu item.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public interface MenuCallback2 {

    void onPrepareMenu(final Menu menu);

    void onCreateMenu(final Menu menu, final MenuInflater inflater);

    void onDestroyMenu(final Menu menu);

    boolean onItemSelected(final MenuItem menuItem);
}
