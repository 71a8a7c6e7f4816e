/*
 * Opens the owning VariableEditor's address dialog, passing 1, whenever the view this listener is
 * attached to is clicked.
 */
package unnamed;

import android.view.View;

import com.lorvovik.virtuino_hmi.VariableEditor;

public final class PanelClickListener implements View.OnClickListener {

    public PanelClickListener(VariableEditor owner) {this.owner = owner;}

    public final VariableEditor owner;


    @Override
    public final void onClick(View arg0) {
        owner.showAddressDialog(1);
    }
};
