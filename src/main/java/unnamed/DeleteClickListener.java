/*
 * Asks for confirmation before a command row is deleted. It builds a yes/no dialog on the
 * adapter's context showing the delete intro text, wires Yes to ConfirmDeleteListener and No to
 * CancelDeleteListener, and shows it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

public final class DeleteClickListener implements View.OnClickListener {
   public final CommandListAdapter adapter;
   /**
    * Row index captured when the row was bound; ConfirmDeleteListener removes this index from the
    * adapter's list.
    */
   public final int position;

   public DeleteClickListener(CommandListAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public final void onClick(View view) {
      Context context = this.adapter.context;
      Dialog d = new Dialog(context);
      TextView deleteIntroTV = (TextView)DialogHelper.setupAndFindView(d, 1, R.layout.dialog_info_yes_no, R.id.body);
      String deleteCommandText = context.getResources().getString(R.string.command_delete_intro);
      // The intro string is parsed as HTML, so markup in the resource renders as formatting.
      deleteIntroTV.setText(Html.fromHtml(deleteCommandText));
      TextView yesBTN = (TextView)d.findViewById(R.id.TV_YES);
      TextView noBTN = (TextView)d.findViewById(R.id.TV_NO);
      yesBTN.setOnClickListener(new ConfirmDeleteListener(this, d));
      noBTN.setOnClickListener(new CancelDeleteListener(d));
      d.show();
   }
}
