/*
 * Shows a dialog listing the image files in the app's image folder on external storage, loads the
 * picked file into a Bitmap and hands it to the caller's callback. The constructor does all the
 * work: it creates the folder when absent, filters and sorts its files into a list adapter, and
 * wires the item, back and cancel handlers before showing the dialog. The static isShown flag is
 * set on construction and cleared by the item, back and cancel handlers, so other code can check
 * whether a selector is open.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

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
    /**
     * Receives the loaded bitmap, or null when loading throws; when this is null a selection only
     * closes the dialog.
     */
    LoadImageSelectorCallbackInterface callBack;
    public interface LoadImageSelectorCallbackInterface {
        void onSelect(Bitmap image);
    }
    public static boolean isShown=false;
    int index=0;
    /**
     * Holds the bitmap from the last selection; it is reset to null when loading fails.
     */
    Bitmap image=null;
    public ClassSelectorLoadImageDialog(final Context context_,LoadImageSelectorCallbackInterface callback_) {
        isShown=true;
        callBack=callback_;

        final Resources res=context_.getResources();
        final Dialog dialogSelectImage = new Dialog(context_);
        dialogSelectImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImage.setContentView(R.layout.dialog_image_load);
        final TextView tv_folder = (TextView) dialogSelectImage.findViewById(R.id.TV_folder);
        final TextView tv_folder_info = (TextView) dialogSelectImage.findViewById(R.id.TV_folder_info);
        tv_folder_info.setText(Html.fromHtml(res.getString(R.string.image_folder_info)));
        final ListView filesList = (ListView) dialogSelectImage.findViewById(R.id.list);
        // The label shows the folder path relative to the storage root, as held in
        // ActivityMain.images_folder.
        tv_folder.setText(ActivityMain.images_folder);
        try{
            File sdCard = Environment.getExternalStorageDirectory();
            // The folder path is appended directly to the storage root string, so images_folder
            // must begin with a separator to name a child folder.
            File folder = new File(sdCard.getAbsolutePath() + ActivityMain.images_folder);

            // A newly created folder is empty, so the user gets a toast and the list below stays
            // empty.
            if (!folder.exists()){
                folder.mkdirs();
                PublicVoids.showToast(context_,res.getString(R.string.info__images_folder_created));
            }

        if (folder.isDirectory()) {
            // read all files from directory
            ArrayList<File> filesListArray = new ArrayList<File>();
            File[] files = folder.listFiles();
            for (int i = 0; i < files.length; i++) {
                File file =  files[i];
                String endsWith=file.getName();
                // The extension check is case-sensitive: "photo.png" is listed, "photo.PNG" is
                // not.
                if (endsWith.endsWith(".png") || endsWith.endsWith(".jpg") || endsWith.endsWith(".gif")){
                    filesListArray.add(file);
                }
            }
            Collections.sort(filesListArray,ActivityLoadSave.Filelist_Comparator);
            ListAdapterImagesFileList adapter = new ListAdapterImagesFileList(context_,filesListArray);
            filesList.setAdapter(adapter);

            filesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    File selectedFile=(File) filesList.getItemAtPosition(position);
                    String path=selectedFile.getAbsolutePath().toString();
                    // The dialog is closed and the flag cleared before decoding, so the dialog
                    // goes away even when the file cannot be loaded.
                    dialogSelectImage.dismiss();
                    isShown=false;
                    try {
                        image = PublicVoids.loadBitmapFromFile(path);
                        if(callBack!=null)callBack.onSelect(image);
                    } catch (Exception e) {
                        image=null;
                        if(callBack!=null)callBack.onSelect(null);
                    }

                }
            });

        }

        dialogSelectImage.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling, such as with the device back key, keeps isShown in step when the
                // dialog closes without a choice.
                isShown=false;
            }
        });

        final ImageView IV_back=(ImageView) dialogSelectImage.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);

        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSelectImage.dismiss();
                isShown=false;
            }
        });

        dialogSelectImage.show();
        }catch (Exception e){
            PublicVoids.showInfoDialog(context_,res.getString(R.string.image_load_images_error));
        }
    }
}
