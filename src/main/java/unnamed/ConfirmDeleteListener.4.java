/*
 * Handles the "yes" button of the delete confirmation. It dismisses the dialog, removes the
 * command at the position captured by DeleteClickListener, and refreshes the list.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class ConfirmDeleteListener implements View.OnClickListener {
    public final DeleteClickListener deleteListener;
    public final Dialog dialog;

    public ConfirmDeleteListener(DeleteClickListener deleteListener, Dialog dialog) {
        this.deleteListener = deleteListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        CommandAdapter2 adapter = deleteListener.adapter;
        int position = deleteListener.position;

        // The position was fixed when the row was bound. Removing it shifts each later item down
        // by one index.
        adapter.commands.remove(position);
        adapter.notifyDataSetChanged();
    }
}
