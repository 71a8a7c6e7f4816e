/*
 * Handles a choice in the options menu that FileBrowser shows for one file: the id of the clicked
 * MenuListItem picks the action for the file held here. Id 0 shares the file by email. Id 1 opens
 * a yes/no dialog that hands deletion to DeleteFileListener. Any other id does nothing. Both
 * actions close the menu dialog, including when the copy for sharing fails.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ProjectFileProvider;

import java.io.File;
import java.io.IOException;

public final class FileItemClickListener implements AdapterView.OnItemClickListener {
   public final FileBrowser owner;
   public final ListView listView;
   public final File file;
   /**
    * The options menu dialog, dismissed once an action has started.
    */
   public final Dialog dialog;

   public FileItemClickListener(FileBrowser owner, ListView listView, File f, Dialog d) {
      this.owner = owner;
      this.listView = listView;
      this.file = f;
      this.dialog = d;
   }

   @Override
   public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
      Context context = this.owner.context;
      MenuListItem selectedMenuOption = (MenuListItem)this.listView.getItemAtPosition(position);
      switch(selectedMenuOption.id) {
      case 0:
         // A SENDTO selector with a bare mailto: URI offers only email handlers. The file travels
         // as the STREAM extra, a content URI of ProjectFileProvider, which serves a copy of it in
         // the cache folder. Without the copy nothing is sent.
         File shared = new File(context.getCacheDir(), this.file.getName());
         try {
            AppUtils.copyFile(this.file, shared);
         } catch (IOException e) {
            // If the copy fails, nothing is shared and the menu simply closes.
            this.dialog.dismiss();
            break;
         }
         Intent intent = new Intent("android.intent.action.SEND");
         intent.setType("application/octet-stream");
         intent.setSelector(new Intent("android.intent.action.SENDTO", Uri.parse("mailto:")));
         intent.putExtra("android.intent.extra.SUBJECT", "Virtuino file");
         // The authority is the package name plus ".provider" and must match the authority under
         // which ProjectFileProvider is registered, or no URI can be built for the copy.
         intent.putExtra("android.intent.extra.STREAM", ProjectFileProvider.getUriForFile(context, context.getPackageName() + ".provider", shared));
         // Grants the receiving app read access to that content URI; without the grant it could
         // not open the attachment.
         intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
         // resolveActivity returns null when no app can handle the intent; checking first avoids
         // an ActivityNotFoundException from startActivity.
         if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
         }

         this.dialog.dismiss();
         break;
      case 1:
         final Dialog deleteFileDialog = ViewUtils.createDialog(context, 1, R.layout.dialog_info_yes_no);
         TextView deleteTV = (TextView)deleteFileDialog.findViewById(R.id.body);
         String deleteFileName = this.owner.resources.getString(R.string.load_save_delete_intro) + "\n" + this.file.getName();
         deleteTV.setText(deleteFileName);
         TextView yesBTN = (TextView)deleteFileDialog.findViewById(R.id.TV_YES);
         TextView noBTN = (TextView)deleteFileDialog.findViewById(R.id.TV_NO);
         // The row position is passed along with the file, so DeleteFileListener gets both the
         // file and its place in the browser list.
         yesBTN.setOnClickListener(new DeleteFileListener(this.owner, this.file, position, deleteFileDialog));
         noBTN.setOnClickListener(new DismissDialogOnClickListener(deleteFileDialog));
         deleteFileDialog.show();
         // The menu closes at once, while the confirmation dialog stays open on its own.
         this.dialog.dismiss();
      }

   }
}
