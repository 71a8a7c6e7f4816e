/*
 * Selection listener for a drop-down popup. When a real position is selected, it un-hides the
 * selection on the popup's list. Clearing the selection does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

public final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final DropDownPopup owner;

    public ItemSelectedListener(DropDownPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemSelected(final AdapterView<?> parent, View v, final int position, long id) {
        // -1 is AdapterView.INVALID_POSITION, and nothing changes for it; a missing list is also
        // skipped.
        if (position != -1) {
            final DropDownList activity = owner.listView;
            if (activity != null)
                activity.setListSelectionHidden(false);

        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }
}
