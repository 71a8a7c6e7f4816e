/*
 * Item handler for a popup list: dismisses the popup and applies the option that was picked to the
 * owning ValueSelector.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

public final class PopupItemClickListener implements AdapterView.OnItemClickListener {
    public final Dialog dialog;
    public final ValueSelector owner;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.dialog.dismiss();
        ValueSelector owner = this.owner;
        // Takes the first column of the chosen row, stores it in selectedValue and applies it. For
        // example, position 2 applies options[2][0].
        owner.applyValue(owner.selectedValue = owner.options[position][0]);
        this.dialog.dismiss();
    }

    public PopupItemClickListener(ValueSelector owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
}
