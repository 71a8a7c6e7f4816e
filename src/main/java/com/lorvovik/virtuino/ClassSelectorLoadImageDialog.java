/*
 * Shows a dialog listing the .png, .jpg and .gif files in the images folder on external storage,
 * creating that folder first if it is missing. Tapping a file closes the dialog, decodes it with
 * PublicVoids.loadBitmapFromFile and passes the bitmap to the callback, or null when decoding
 * throws. The static isShown flag is set true on construction and cleared when the dialog is
 * closed by a pick, a cancel or the back icon. Any exception while building the dialog shows an
 * error info dialog instead.
 */
package com.lorvovik.virtuino;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ClassSelectorLoadImageDialog {
    int index = 0;
    /**
     * Static, so one flag is shared by every instance.
     */
    public static boolean isShown;
    Bitmap image = null;
    LoadImageSelectorCallbackInterface callBack;


    public ClassSelectorLoadImageDialog(final Context context, final LoadImageSelectorCallbackInterface callBack_) {
        isShown = true;
        callBack = callBack_;
        final Resources resources = context.getResources();
        final Dialog dialogSelectImage = new Dialog(context);
        dialogSelectImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImage.setContentView(R.layout.dialog_image_load2);

        TextView TV_folder = (TextView) dialogSelectImage.findViewById(R.id.TV_folder);
        TextView TV_actionInfo = (TextView) dialogSelectImage.findViewById(R.id.TV_folder_info);
        TV_actionInfo.setText(Html.fromHtml(resources.getString(R.string.image_folder_info)));
        final ListView lv = (ListView) dialogSelectImage.findViewById(R.id.list);

        String path;
        File dir;

        // The label shows the relative folder; the absolute path below is the external storage
        // root followed directly by this string, with no separator added.
        TV_folder.setText(ActivityMain.images_folder);
        try {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.images_folder;
            dir = new File(path);
            // Whether the folder really exists afterwards is left to the isDirectory test below;
            // if that fails the dialog still opens, with an empty list.
            if (!dir.exists()) {
                dir.mkdirs();
                PublicVoids.showToast(context, resources.getString(R.string.info__images_folder_created));
            }
            if (dir.isDirectory()) {
                final ArrayList<File> imagesList = new ArrayList<File>();
                // listFiles returns null on an I/O error; the resulting exception is caught below
                // and turned into the error dialog.
                for (File item : dir.listFiles()) {
                    // The suffix test is case-sensitive, so a name such as PHOTO.JPG is left out.
                    if (item.getName().endsWith(".png") || item.getName().endsWith(".jpg") || item.getName().endsWith(".gif")) imagesList.add(item);
                }
                Collections.sort(imagesList, ActivityLoadSave.Filelist_Comparator);
                lv.setAdapter(new ListAdapterImagesFileList(context, imagesList));
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The row is read back through the ListView, so the adapter's items must
                        // be File objects for this cast to hold.
                        File temp = (File) lv.getItemAtPosition(position);
                        String imagePath = temp.getAbsolutePath().toString();
                        dialogSelectImage.dismiss();
                        // Cleared here because dismiss() does not fire the cancel listener set
                        // below.
                        ClassSelectorLoadImageDialog.isShown = false;
                        try {
                            image = PublicVoids.loadBitmapFromFile(imagePath);
                            if (callBack != null) callBack.onSelect(image);
                        } catch (Exception e) {
                            image = null;
                            if (callBack != null) callBack.onSelect(image);
                        }
                    }
                });
            }
            // Covers cancellation such as the system back key; the row and back-icon handlers
            // clear the flag themselves.
            dialogSelectImage.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ClassSelectorLoadImageDialog.isShown = false;
                }
            });

            ImageView IV_back = (ImageView) dialogSelectImage.findViewById(R.id.IV_back);
            IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogSelectImage.dismiss();
                    ClassSelectorLoadImageDialog.isShown = false;
                }
            });
            dialogSelectImage.show();
        } catch (Exception e) {
            PublicVoids.showInfoDialog(context, resources.getString(R.string.image_load_images_error));
        }
    }


    public interface LoadImageSelectorCallbackInterface {
        public void onSelect(Bitmap imagePressed);

    }
}
