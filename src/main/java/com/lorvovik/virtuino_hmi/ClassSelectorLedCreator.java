/*
 * Runs a dialog in which the user picks an off image, an on image and up to four animation frames
 * from the images folder, then writes them as one custom led file. All the work happens in the
 * constructor, so creating an instance shows the dialog at once. Six image slots share one picker
 * listener that loads the chosen file into whichever slot was tapped. The save button reads the
 * slots back in a fixed order and writes exactly seven entries through ClassDatabaseCustomButton.
 * Only after a successful write are the dialog dismissed and the callback notified.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Creates a custom led file from selected images.
 * The images are taken from images folder
 */
public class ClassSelectorLedCreator {
    /**
     * Notified by the save handler only after all seven images have been written; may be null, in
     * which case nothing is notified.
     */
    LedCustomCallbackInterface callBack = null;
    /**
     * Kept as a field so the anonymous listeners below can reach it after the constructor returns.
     */
    Context context;

    public ClassSelectorLedCreator(final Context context_, LedCustomCallbackInterface callBack_) {
        context = context_;
        callBack = callBack_;
        final Resources res = context_.getResources();
        //------ check permission -----------------------------------------------------------------------------------------------------------
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {   //on Android 6+ check permission to write to SD card
            if (!PublicVoids.doesUserHaveStoragePermission(context)) {
                PublicVoids.showToast(context, "No permission");
                PublicVoids.makePermitionRequest(context);
            }
        }
        // Main editor dialog; the listeners below capture it as final so they can dismiss it.
        final Dialog dialog_images = new Dialog(context);
        dialog_images.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_images.setContentView(R.layout.dialog_settings_led_images);
        final EditText ET_filename = (EditText) dialog_images.findViewById(R.id.ET_filename);
        final ImageView IV_off = (ImageView) dialog_images.findViewById(R.id.IV_off);
        final ImageView IV_on = (ImageView) dialog_images.findViewById(R.id.IV_on);
        final ImageView IV_animation1 = (ImageView) dialog_images.findViewById(R.id.IV_animation1);
        final ImageView IV_animation2 = (ImageView) dialog_images.findViewById(R.id.IV_animation2);
        final ImageView IV_animation3 = (ImageView) dialog_images.findViewById(R.id.IV_animation3);
        final ImageView IV_animation4 = (ImageView) dialog_images.findViewById(R.id.IV_animation4);
        // Only the four animation slots have clear buttons, so the off and on slots can be
        // replaced but never emptied.
        final ImageView clearAnimation1Button = (ImageView) dialog_images.findViewById(R.id.IV_animation1_x);
        final ImageView clearAnimation2Button = (ImageView) dialog_images.findViewById(R.id.IV_animation2_x);
        final ImageView clearAnimation3Button = (ImageView) dialog_images.findViewById(R.id.IV_animation3_x);
        final ImageView clearAnimation4Button = (ImageView) dialog_images.findViewById(R.id.IV_animation4_x);
        ImageView saveImageButton = (ImageView) dialog_images.findViewById(R.id.IV_saveImage);
        // Each tappable image view gets the same shared touch listener from PublicVoids.
        saveImageButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        saveImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is rechecked on each save because the user may have denied the
                // request made when the dialog opened.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {   //on Android 6+ check permission to write to SD card
                    if (!PublicVoids.doesUserHaveStoragePermission(context)) {
                        PublicVoids.showToast(context, "No permission");
                        PublicVoids.makePermitionRequest(context);
                        return;
                    }
                }
                // The name is trimmed first, so a name of only spaces counts as empty and is
                // rejected.
                String filename = ET_filename.getText().toString().trim();
                if (filename.length() == 0) {
                    PublicVoids.showToast(context, res.getString(R.string.load_save_no_valid_filename));
                    return;
                }
                // The extension is added before validation, so "lamp" is checked and saved as
                // "lamp" plus ActivityMain.custom_leds_extention, and a name that already ends
                // with it is left unchanged.
                if (!filename.endsWith(ActivityMain.custom_leds_extention)) filename += ActivityMain.custom_leds_extention;
                if (!PublicVoids.isValidFilename(filename)) {
                    PublicVoids.showToast(context, res.getString(R.string.load_save_no_valid_filename));
                    return;
                }
                File sd = Environment.getExternalStorageDirectory();
                // The full target path is built before the folder is checked or created, so the
                // existence test below can run even if the folder does not exist yet.
                final String destFilePath = sd.getPath() + ActivityMain.custom_components_folder + filename;
                File newFile = new File(destFilePath);
                // An existing file is never overwritten; the user has to choose a different name.
                if (newFile.exists()) {
                    PublicVoids.showToast(context, res.getString(R.string.io_type_display_dlg_export_file_is_exist));
                    return;
                }
                List<Bitmap> bitmaps = new ArrayList<Bitmap>();
                // The off and on images are required; the animation frames are optional.
                if (IV_off.getDrawable() == null || IV_on.getDrawable() == null) {
                    PublicVoids.showInfoDialog(context, res.getString(R.string.buttons_images_no_selected_images));
                    return;
                }
                bitmaps.clear();
                // These casts expect a BitmapDrawable, which is what setImageBitmap puts into the
                // view when an image is picked.
                Bitmap imageOff = ((BitmapDrawable) (IV_off.getDrawable())).getBitmap();
                Bitmap imageOn = ((BitmapDrawable) (IV_on.getDrawable())).getBitmap();
                // Fixed order of the first three entries: off at index 0, on at index 1, and off
                // again at index 2.
                bitmaps.add(imageOff);
                bitmaps.add(imageOn);
                bitmaps.add(imageOff);
                // Each animation slot is read on its own, so an empty or unreadable slot is
                // skipped and does not stop the others from being added.
                try {
                    // Empty slots are skipped rather than stored as gaps, so later frames move
                    // forward: if only animation 3 is set, its bitmap ends up at index 3.
                    BitmapDrawable drawable = (BitmapDrawable) IV_animation1.getDrawable();
                    if (drawable != null) bitmaps.add(drawable.getBitmap());
                } catch (Exception | OutOfMemoryError e) {
                }
                try {
                    BitmapDrawable drawable = (BitmapDrawable) IV_animation2.getDrawable();
                    if (drawable != null) bitmaps.add(drawable.getBitmap());
                } catch (Exception | OutOfMemoryError e) {
                }
                try {
                    BitmapDrawable drawable = (BitmapDrawable) IV_animation3.getDrawable();
                    if (drawable != null) bitmaps.add(drawable.getBitmap());
                } catch (Exception | OutOfMemoryError e) {
                }
                try {
                    BitmapDrawable drawable = (BitmapDrawable) IV_animation4.getDrawable();
                    if (drawable != null) bitmaps.add(drawable.getBitmap());
                } catch (Exception | OutOfMemoryError e) {
                }
                // Pads the list with nulls up to seven entries, so the write loop can always read
                // indexes 0 to 6; for example off, on, off and two frames gives five entries plus
                // two nulls.
                while (bitmaps.size() < 7) {
                    bitmaps.add(null);
                }
                // If the storage root cannot be written, nothing is created and an error dialog is
                // shown instead.
                if (sd.canWrite()) {
                    String customFolder = sd.getAbsolutePath() + ActivityMain.custom_components_folder;
                    File f = new File(customFolder);
                    // Creates the custom components folder on first use so the database file can
                    // be created inside it.
                    if (!f.exists()) {
                        f.mkdirs();
                        PublicVoids.showToast(context, "Folder created");
                    }

                    //-------- save file ------------------------------------------------------
                    ClassDatabaseCustomButton db = new ClassDatabaseCustomButton(context, destFilePath);
                    // Always writes exactly seven images, nulls included, in the order built
                    // above.
                    for (int i = 0; i < 7; i++) {
                        db.insertImage(bitmaps.get(i));
                    }
                    PublicVoids.showToast(context, "New Led created");
                    // The dialog is dismissed before the callback, so the caller's refresh runs
                    // with the editor already closing.
                    dialog_images.dismiss();
                    if (callBack != null) callBack.onCreateNewLed();
                } else PublicVoids.showInfoDialog(context, res.getString(R.string.buttons_images_save_error));
            }
        });
        // ----- select image actions ---------------------------------------------------------------------------------------
        View.OnClickListener selectImageListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A new picker dialog is built on each tap. The tapped view v is captured, so
                // whichever slot opened the picker receives the image.
                final Dialog dialogSelectImage = new Dialog(context);
                dialogSelectImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelectImage.setContentView(R.layout.dialog_image_load);
                TextView TV_folder = (TextView) dialogSelectImage.findViewById(R.id.TV_folder);
                TextView TV_folderInfo = (TextView) dialogSelectImage.findViewById(R.id.TV_folder_info);
                TV_folderInfo.setText(Html.fromHtml(res.getString(R.string.image_folder_info)));
                final ListView filesList = (ListView) dialogSelectImage.findViewById(R.id.list);
                // The images folder is shown to the user as the storage root plus
                // ActivityMain.images_folder.
                String images_folder = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityMain.images_folder;
                TV_folder.setText(" " + images_folder);
                try {
                    File root_folder = Environment.getExternalStorageDirectory();
                    File appImagesDir = new File(root_folder.getAbsolutePath() + ActivityMain.images_folder);
                    // The folder is created if missing, so the first visit shows an empty list
                    // instead of an error.
                    if (!appImagesDir.exists()) {
                        appImagesDir.mkdirs();
                        PublicVoids.showToast(context, "Images folder created");
                    }
                    if (appImagesDir.isDirectory()) {
                        ArrayList<File> fileList = new ArrayList<File>();
                        File f[] = appImagesDir.listFiles();
                        for (int i = 0; i < f.length; i++) {
                            File file = f[i];
                            String filename = file.getName();
                            // Suffix matching is case-sensitive, so a file named "A.PNG" is not
                            // listed.
                            if (filename.endsWith(".png") || filename.endsWith(".jpg") || filename.endsWith(".gif")) {
                                fileList.add(file); //filter png, jpg and gif formats
                            }
                        }
                        // Sorted with the same comparator ActivityLoadSave uses for its file
                        // lists.
                        Collections.sort(fileList, ActivityLoadSave.Filelist_Comparator);
                        ListAdapterImagesFileList mAdapter = new ListAdapterImagesFileList(context, fileList);
                        filesList.setAdapter(mAdapter);
                        //--- on click event
                        filesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                File selectedFile = (File) filesList.getItemAtPosition(position);
                                String path = selectedFile.getAbsolutePath().toString();
                                // The picker closes before the bitmap loads. If loading returns
                                // null, the slot keeps its previous image and an error dialog is
                                // shown.
                                dialogSelectImage.dismiss();
                                Bitmap bmp = PublicVoids.loadBitmapFromFile(path);
                                if (bmp != null) ((ImageView) v).setImageBitmap(bmp);
                                else {
                                    PublicVoids.showInfoDialog(context, res.getString(R.string.image_load_images_error));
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
                    PublicVoids.showInfoDialog(context, res.getString(R.string.image_load_images_error));
                }
            }
        };
        clearAnimation1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing sets the drawable to null, which the save handler reads as an empty
                // frame and skips.
                IV_animation1.setImageDrawable(null);
            }
        });
        clearAnimation2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IV_animation2.setImageDrawable(null);
            }
        });
        clearAnimation3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IV_animation3.setImageDrawable(null);
            }
        });
        clearAnimation4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IV_animation4.setImageDrawable(null);
            }
        });
        // One shared listener opens the picker for all six slots; it tells them apart by the view
        // passed to onClick.
        IV_off.setOnClickListener(selectImageListener);
        IV_on.setOnClickListener(selectImageListener);
        IV_animation1.setOnClickListener(selectImageListener);
        IV_animation2.setOnClickListener(selectImageListener);
        IV_animation3.setOnClickListener(selectImageListener);
        IV_animation4.setOnClickListener(selectImageListener);
        IV_off.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_on.setOnTouchListener(PublicVoids.imageViewTouchListener);
        clearAnimation1Button.setOnTouchListener(PublicVoids.imageViewTouchListener);
        clearAnimation2Button.setOnTouchListener(PublicVoids.imageViewTouchListener);
        clearAnimation3Button.setOnTouchListener(PublicVoids.imageViewTouchListener);
        clearAnimation4Button.setOnTouchListener(PublicVoids.imageViewTouchListener);

        // The close button is wired after show(); it only needs the content view, which was set
        // earlier.
        dialog_images.show();
        ImageView closeButton = (ImageView) dialog_images.findViewById(R.id.IV_back);
        closeButton.setOnTouchListener(PublicVoids.imageViewTouchListener);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_images.dismiss();
            }
        });
    }


    /**
     * Callback for the caller to refresh or reload after a new led file has been saved.
     */
    public interface LedCustomCallbackInterface {
        void onCreateNewLed();
    }
}
