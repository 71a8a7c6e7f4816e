/*
 * Builds and shows the memory-to-file selector dialog in its constructor. A PinConfigurator fills
 * the server and pin views from the database and reports through a TextUpdateListener bound to
 * this object and the file name view. The OK button goes to a ConfirmClickListener bound to this
 * object and the dialog, and the back icon only dismisses. memoryFileName and callback are the
 * state these helpers share; the constructor itself never calls callback.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;
import unnamed.ButtonTouchEffect;
import unnamed.ViewUtils;

public final class MemoryToFileDialog {
   public final MemoryToFileDialog.FileNameCallback callback;
   /**
    * Starts empty, and nothing in this class changes it, so any later value is set from outside
    * the constructor.
    */
   public String memoryFileName = "";

   public MemoryToFileDialog(Context ctx, final ClassDatabase dataStore,
                      MemoryToFileDialog.FileNameCallback callbackInstance) {
      this.callback = callbackInstance;
      final Dialog dialog = ViewUtils.createDialog(ctx, 1, R.layout.dialog_selector_memory_to_file);
      TextView serverView = dialog.findViewById(R.id.TV_server);
      TextView pinView = dialog.findViewById(R.id.TV_pin);
      TextView pinIntroView = dialog.findViewById(R.id.TV_pin_intro);
      final TextView fileNameView = dialog.findViewById(R.id.TV_filename);
      View okView = dialog.findViewById(R.id.IV_OK);
      ButtonTouchEffect touchEffect = AppUtils.touchEffect;
      okView.setOnTouchListener(touchEffect);
      dialog.findViewById(R.id.IV_OK).setOnClickListener(new ConfirmClickListener(this, dialog));
      final TextUpdateListener re = new TextUpdateListener(this, fileNameView);
      final PinConfigurator pinConfigurator = new PinConfigurator(ctx, serverView, pinView, dataStore, pinIntroView, re);
      pinConfigurator.configure(1, 0, -1, 0, 0, 0, 0, 0, 0);
      View backView = dialog.findViewById(R.id.IV_back);
      backView.setOnTouchListener(touchEffect);
      backView.setOnClickListener(new DismissDialogClickListener(dialog));
      dialog.show();
   }

   public interface FileNameCallback {
      void onFileNameChosen(String name);
   }
}
