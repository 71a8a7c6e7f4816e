/*
 * Shows a drawable resource by ID in a dialog whose back icon clears ActivityMain.isDialogShown
 * and then closes it.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class ClassSelectorImageViewer {

    public ClassSelectorImageViewer(final Context context, int imageResourceID) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_image_view);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.imageView1);
        imageView.setImageResource(imageResourceID);
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is cleared before dismiss, and only on this path; other ways of closing
                // leave it as it was.
                ActivityMain.isDialogShown =false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
