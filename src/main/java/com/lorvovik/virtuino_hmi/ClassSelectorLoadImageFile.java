/*
 * Lets the user pick an image file from the app's image folder on external storage and passes the
 * chosen File, not its decoded contents, to a callback. The constructor builds the dialog, shows
 * the folder's absolute path, creates the folder if absent, lists its .png, .jpg and .gif files
 * sorted with ActivityLoadSave.Filelist_Comparator, and reports the tapped entry. Unlike the
 * bitmap-loading selector, it keeps no static shown flag and does not read the file, so decoding
 * and its errors are left to the caller.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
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

public class ClassSelectorLoadImageFile {
    /**
     * Receives the chosen File; when this is null a selection only closes the dialog.
     */
    CallbackInterface callBack;
    public interface CallbackInterface {
        void onSelect(File imageFile);
    }
    public ClassSelectorLoadImageFile(final Context context_, CallbackInterface callback_) {
        callBack=callback_;
        final Resources res=context_.getResources();
        final Dialog dialogSelectImage = new Dialog(context_);
        dialogSelectImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImage.setContentView(R.layout.dialog_image_load);
        final TextView tv_folder = (TextView) dialogSelectImage.findViewById(R.id.TV_folder);
        final TextView tv_folder_info = (TextView) dialogSelectImage.findViewById(R.id.TV_folder_info);
        tv_folder_info.setText(Html.fromHtml(res.getString(R.string.image_folder_info)));

        final ListView filesList = (ListView) dialogSelectImage.findViewById(R.id.list);
        String name=ActivityMain.images_folder;
        File sdCard = Environment.getExternalStorageDirectory();
        String path=sdCard.getAbsolutePath() + name;
        // Label example: with storage root "/sd" and folder "/img" the label reads " /sd/img",
        // with a leading space.
        name=" " +path;
        tv_folder.setText(name);

        try{
            // Because the root is read again inside the try, failures from this point on lead to
            // the error dialog.
            File sdCard0 = Environment.getExternalStorageDirectory();
            File folder = new File(sdCard0.getAbsolutePath() + ActivityMain.images_folder);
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
                    // Matching is case-sensitive, so upper-case extensions such as ".JPG" are left
                    // out.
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
                        // The list item is cast to File, so the adapter's items must be the File
                        // objects from filesListArray.
                        File selectedFile=(File) filesList.getItemAtPosition(position);
                        dialogSelectImage.dismiss();
                        if(callBack!=null)callBack.onSelect(selectedFile);

                    }
                });

            }

            final ImageView IV_back=(ImageView) dialogSelectImage.findViewById(R.id.IV_back);
            IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);

            IV_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Back only dismisses; the callback is not called, so the caller gets no
                    // result for a cancelled pick.
                    dialogSelectImage.dismiss();
                }
            });
            dialogSelectImage.show();
        }catch (Exception ex){
            // Any exception from the folder setup onward shows this error dialog, and the selector
            // is not shown.
            PublicVoids.showInfoDialog(context_,res.getString(R.string.image_load_images_error));
        }


    }
}
