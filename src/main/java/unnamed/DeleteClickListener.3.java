/*
 * Opens a yes/no dialog asking the user to confirm deleting one command row. This listener keeps
 * the adapter and row position; ConfirmDeleteListener reads both from it when yes is tapped, and
 * CancelDeleteListener only closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

public final class DeleteClickListener implements View.OnClickListener {
    public final CommandListAdapter3 adapter;
    public final int position;

    public DeleteClickListener(CommandListAdapter3 adapter3, int position) {
        adapter = adapter3;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Dialog dialog = new Dialog(adapter.context);
        TextView textView = (TextView) DialogHelper.setupAndFind(dialog, 1, R.layout.dialog_info_yes_no, R.id.body);
        String info = adapter.resources.getString(R.string.command_delete_intro);
        // The intro string is parsed as HTML, so markup in that resource is rendered rather than
        // shown as text.
        textView.setText(Html.fromHtml(info));
        TextView yes = (TextView) dialog.findViewById(R.id.TV_YES);
        TextView no = (TextView) dialog.findViewById(R.id.TV_NO);
        yes.setOnClickListener(new ConfirmDeleteListener(this, dialog));
        no.setOnClickListener(new CancelDeleteListener(dialog));
        dialog.show();
    }
}
