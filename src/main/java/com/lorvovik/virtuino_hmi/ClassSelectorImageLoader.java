/*
 * Binds an ImageView to an image the user picks from the app's images folder on external storage.
 * From Android M on, it needs storage permission first; without it, it requests permission and
 * leaves the view without a click handler. The starting bitmap comes from the database by taskID,
 * or a default icon if none is found. Each tap lists the .png, .jpg and .gif files in the folder
 * in a dialog. Picking one loads it into image, marks isImageChanged and calls the callback.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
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

public class ClassSelectorImageLoader {

    public interface CallbackInterface {
        public abstract void onSelect(Bitmap bitmap);
    }

    public ClassSelectorImageLoader(final Context context, final ClassDatabase controller, int taskID, final ImageView imageView, final CallbackInterface callbackInterface) {
        callBack=callbackInterface;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without permission the method returns before the click listener is set, so the view
            // does not respond to taps until a new loader is built.
            if (!PublicVoids.doesUserHaveStoragePermission(context)) {
                PublicVoids.showToast(context, "No permission");
                PublicVoids.makePermitionRequest(context);
                return;
            }
        }
        final Resources res = context.getResources();
        // A taskID of 0 or less skips the database lookup.
        if(taskID>0)  image= controller.getBitmap(taskID);
        if(image==null){
            // The default icon counts as a change, so isImageChanged is true whenever no stored
            // bitmap was found.
            image=BitmapFactory.decodeResource(res, R.drawable.icon_select_image);
            isImageChanged=true;
        }
        // Any failure setting the bitmap is ignored, and setup continues.
        try {
            imageView.setImageBitmap(image);
        }catch (Exception e){}

        imageView.setOnTouchListener(PublicVoids.imageViewTouchListener);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelectImage = new Dialog(context);
                dialogSelectImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelectImage.setContentView(R.layout.dialog_image_load);
                TextView TV_folder = (TextView) dialogSelectImage.findViewById(R.id.TV_folder);
                TextView TV_info = (TextView) dialogSelectImage.findViewById(R.id.TV_folder_info);
                TV_info.setText(Html.fromHtml(res.getString(R.string.image_folder_info)));

                final ListView list = (ListView) dialogSelectImage.findViewById(R.id.list);

                String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.images_folder;
                TV_folder.setText(" " + folderPath);
                try {
                    File root = Environment.getExternalStorageDirectory();
                    File dir = new File(root.getAbsolutePath() + ActivityMain.images_folder);

                    // Creates the folder on first use, so the list below is simply empty rather
                    // than failing.
                    if (!dir.exists()) {
                        dir.mkdirs();
                        PublicVoids.showToast(context, "Images folder created");
                    }

                    if (dir.isDirectory()) {
                        ArrayList<File> files = new ArrayList<>();

                        File[] listOfFiles = dir.listFiles();
                        for (int i = 0; i < listOfFiles.length; i++) {
                            File file = listOfFiles[i];
                            // The suffix test is case-sensitive, so "photo.PNG" is not listed.
                            if (file.getName().endsWith(".png") || file.getName().endsWith(".jpg") || file.getName().endsWith(".gif")) {
                                files.add(file);
                            }
                        }
                        // ActivityLoadSave.Filelist_Comparator sets the display order.
                        Collections.sort(files, ActivityLoadSave.Filelist_Comparator);
                        list.setAdapter(new ListAdapterImagesFileList(context, files));
                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                // The cast requires the adapter's item at this position to be a
                                // File.
                                File tmpFile = (File) list.getItemAtPosition(position);
                                String path = tmpFile.getAbsolutePath().toString();

                                dialogSelectImage.dismiss();
                                // If the file cannot be decoded, image may be null; the view keeps
                                // its old picture, yet isImageChanged is set and the callback
                                // receives image.
                                image = PublicVoids.loadBitmapFromFile(path);
                                if (image != null)  imageView.setImageBitmap(image);
                                isImageChanged = true;
                                if (callBack != null) callBack.onSelect(image);
                            }
                        });
                    }

                    ImageView IV_back = (ImageView) dialogSelectImage.findViewById(R.id.IV_back);
                    IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                    IV_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogSelectImage.dismiss();
                        }
                    });
                    dialogSelectImage.show();
                } catch (Exception e) {
                    PublicVoids.showInfoDialog(context,res.getString(R.string.image_load_images_error));
                }
            }
        });
    }

    CallbackInterface callBack;
    Bitmap image=null;
    boolean isImageChanged =false;
}
