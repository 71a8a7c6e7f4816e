/*
 * Shows a compatibility notice with load and cancel choices and reports the user's decision to a
 * ProjectCompatibilityCallback. The load button calls load, while the cancel button, the back icon
 * and a system cancel such as the back key each call onCancel. Every handler then dismisses the
 * dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;
import unnamed.ButtonTouchEffect;
import unnamed.CalendarUtils;

public final class ProjectCompatibilityDialog {
   public final ProjectCompatibilityDialog.ProjectCompatibilityCallback callback;

   public ProjectCompatibilityDialog(Context context, ProjectCompatibilityDialog.ProjectCompatibilityCallback callbackInstance) {
      this.callback = callbackInstance;
      Dialog dialog = CalendarUtils.createDialog(context, 1, R.layout.dialog_ver5_info, false);
      TextView infoView = dialog.findViewById(R.id.TV_info1);
      Button loadButton = dialog.findViewById(R.id.BT_load);
      Button cancelButton = dialog.findViewById(R.id.BT_cancelLoad);
      Resources resources = context.getResources();
      // The notice is an HTML string resource; LinkMovementMethod makes any links in it tappable
      // instead of plain text.
      infoView.setText(Html.fromHtml(resources.getString(R.string.project_compatibility2)));
      infoView.setMovementMethod(LinkMovementMethod.getInstance());
      loadButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // The callback runs before dismiss, so it is called while the dialog is still showing.
            callback.load();
            dialog.dismiss();
         }
      });
      cancelButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {

            callback.onCancel();
            dialog.dismiss();
         }
      });
      View backView = dialog.findViewById(R.id.IV_back);
      ButtonTouchEffect touchEffect = AppUtils.touchEffect;
      backView.setOnTouchListener(touchEffect);
      dialog.findViewById(R.id.IV_back).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            callback.onCancel();
            dialog.dismiss();
         }
      });
      // Cancelling fires this listener but dismiss does not, so the dismiss calls in the button
      // handlers never lead to a second onCancel.
      dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
         @Override
         public final void onCancel(DialogInterface dialogInterface) {

            callback.onCancel();
            dialog.dismiss();
         }
      });
      dialog.show();
   }

   public interface ProjectCompatibilityCallback {
      void load();

      void onCancel();
   }
}
