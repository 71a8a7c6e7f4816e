/*
 * Handles the yes button of the delete dialog: it dismisses the dialog, removes the command at the
 * captured index from the adapter's list, then notifies the adapter so rows are rebound with their
 * new positions.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class ConfirmDeleteListener implements View.OnClickListener {
    public final DeleteClickListener listener;
    public final Dialog dialog;

    public ConfirmDeleteListener(DeleteClickListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // position is an int, so this removes by index rather than by matching an object.
        listener.adapter.commands.remove(listener.position);
        listener.adapter.notifyDataSetChanged();
    }
}
