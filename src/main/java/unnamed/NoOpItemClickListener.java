package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener whose handler does nothing, so taps on list items have no effect.
 */
public final class NoOpItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int i, long id) {
    }
}
