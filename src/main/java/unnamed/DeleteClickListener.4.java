/*
 * Delete button handler for one adapter row. It opens a yes/no dialog built from
 * dialog_info_yes_no and fills the dialog's body with the HTML-formatted delete intro string. It
 * wires "yes" to ConfirmDeleteListener, which reads this object's adapter and position to remove
 * the row, and wires "no" to CancelDeleteListener.
 */
package unnamed;

import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

public final class DeleteClickListener implements View.OnClickListener {
    public final CommandAdapter2 adapter;
    public final int position;

    public DeleteClickListener(CommandAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        final Dialog dialog = new Dialog(adapter.context);

        TextView titleView = (TextView) DialogHelper.initDialog(
                dialog,
                Window.FEATURE_NO_TITLE,
                R.layout.dialog_info_yes_no,
                R.id.body
        );

        String introText = adapter.context
                .getResources()
                .getString(R.string.command_delete_intro);

        // Html.fromHtml lets the intro string carry markup instead of being shown as raw tags.
        titleView.setText(Html.fromHtml(introText));

        TextView yesButton = (TextView) dialog.findViewById(R.id.TV_YES);
        TextView noButton = (TextView) dialog.findViewById(R.id.TV_NO);

        // Passing this listener gives the confirm handler both the adapter and the captured row
        // position.
        yesButton.setOnClickListener(
                new ConfirmDeleteListener(this, dialog)
        );

        noButton.setOnClickListener(
                new CancelDeleteListener(dialog)
        );

        dialog.show();
    }
}
