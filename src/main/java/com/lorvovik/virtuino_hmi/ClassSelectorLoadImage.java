/*
 * Binds an ImageView to an image picker: tapping the view opens a dialog listing png, jpg and gif
 * files from the images folder. The picked file is loaded into the view and reported to the
 * callback. The field image holds the current bitmap, or null when the placeholder is shown, and
 * is kept in step with the view by the constructor, the picker and setBitMap. The constructor only
 * sets up the view and its listener; the dialog appears on each tap.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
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

/**
 * Select image from file.
 * The images are taken from images folder
 */
public class ClassSelectorLoadImage {
     /**
      * May be null; every call to it is guarded.
      */
     LoadImageSelectorCallbackInterface callBack;
     int index=0;
    /**
     * Current bitmap shown in imageView, or null when the sample placeholder is shown.
     */
    Bitmap image=null;
    ImageView imageView=null;

    public ClassSelectorLoadImage(final Context context_, Bitmap image_, final ImageView imageView_, LoadImageSelectorCallbackInterface callback_) {
        callBack = callback_;
        imageView = imageView_;
        // A null starting image shows the placeholder resource, so the view is never blank.
        if(image_==null) {
            imageView_.setImageResource(R.drawable.icon_image_sample);
            image = null;
        }else{
        // If setting the bitmap throws, image is reset to null so the field does not hold a bitmap
        // that failed to show.
        try {
            imageView_.setImageBitmap(image_);
            image = image_;
        } catch (Exception e) {
            image = null;
        } }
        final Resources res=context_.getResources();
        imageView.setOnTouchListener(PublicVoids.imageViewTouchListener);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker dialog is built on each tap, so the folder is listed again each
                // time.
                final Dialog dialogSelectImage = new Dialog(context_);
                dialogSelectImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelectImage.setContentView(R.layout.dialog_image_load);
                TextView TV_folder = (TextView) dialogSelectImage.findViewById(R.id.TV_folder);
                TextView TV_folderInfo = (TextView) dialogSelectImage.findViewById(R.id.TV_folder_info);
                TV_folderInfo.setText(Html.fromHtml(res.getString(R.string.image_folder_info)));
                final ListView filesList = (ListView) dialogSelectImage.findViewById(R.id.list);
                String images_folder = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.images_folder;
                TV_folder.setText( " "+images_folder);
                try {
                    File root_folder = Environment.getExternalStorageDirectory();
                    File appImagesDir = new File(root_folder.getAbsolutePath() + ActivityMain.images_folder);
                    // Creates the images folder on first use, with a toast, so an empty list is
                    // shown instead of an error.
                    if (!appImagesDir.exists()) {
                        appImagesDir.mkdirs();
                        PublicVoids.showToast(context_, res.getString(R.string.info__images_folder_created));
                    }
                    if (appImagesDir.isDirectory()) {
                        //-- search image files
                        ArrayList<File> fileList = new ArrayList<File>();
                        File f[] = appImagesDir.listFiles();
                        for (int i = 0; i < f.length; i++) {
                            File file = f[i];
                            String filename=file.getName();
                            // Case-sensitive suffix filter; "photo.JPG" is not listed.
                            if(filename.endsWith(".png") || filename.endsWith(".jpg") || filename.endsWith(".gif") ) {
                                fileList.add(file); //filter png, jpg and gif formats
                            }
                        }
                        Collections.sort(fileList, ActivityLoadSave.Filelist_Comparator);
                        ListAdapterImagesFileList mAdapter = new ListAdapterImagesFileList(context_, fileList);
                        filesList.setAdapter(mAdapter);
                        //--- on click event
                        filesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                File selectedFile = (File) filesList.getItemAtPosition(position);
                                String path = selectedFile.getAbsolutePath().toString();
                                // The picker closes before loading, so a slow or failing load
                                // happens after the list has gone.
                                dialogSelectImage.dismiss();
                                try{
                                    // The field, the view and the callback all receive the same
                                    // bitmap, keeping the three in step.
                                    image=PublicVoids.loadBitmapFromFile(path);
                                    imageView.setImageBitmap(image);
                                    if(callBack!=null) callBack.onSelect(image);
                                } catch (Exception e) {
                                    image=null;
                                    imageView.setImageResource(R.drawable.icon_image_sample);
                                    if(callBack!=null) callBack.onSelect(null);
                                }
                            }
                        });
                    }
                    ImageView closeButton = (ImageView) dialogSelectImage.findViewById(R.id.IV_back);
                    closeButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogSelectImage.dismiss();
                        }
                    });
                    dialogSelectImage.show();
                } catch (Exception e) {
                    PublicVoids.showInfoDialog(context_,res.getString(R.string.image_load_images_error));
                }
            }
        });
    }

    /**
     * Replaces the shown image from code without calling the callback; a null bmp clears the view
     * rather than showing the placeholder.
     */
    public void setBitMap(Bitmap bmp){
        image=bmp;
        imageView.setImageBitmap(bmp);
    }

    /**
     * Receives the newly loaded bitmap, or null when loading failed.
     */
    public interface LoadImageSelectorCallbackInterface{
        void onSelect(Bitmap image);
    }
}
