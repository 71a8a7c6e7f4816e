/*
 * Replaces one dialog with a list of saved custom buttons, where the user can pick one or create a
 * new one. On click it dismisses the first dialog and builds the list dialog. It wires the add
 * button to a creator dialog that has off and on image slots. It then scans the app's files
 * directory for saved button files and, after a 100 ms delay, loads them through the picker's
 * LoadCustomTask. Picking a row reads that file's images through ClassDatabaseCustomButton. When
 * at least two images are present, the first two go to the picker as the off and on images.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.ButtonEntry;
import unnamed.DialogHelper;
import unnamed.ButtonCreatorBackListener;
import unnamed.SaveButtonListener;
import unnamed.ViewUtils;

public final class SavedImageDialog implements View.OnClickListener {
    public final ButtonImagePicker picker;
    public final Dialog dialog;

    public SavedImageDialog(ButtonImagePicker picker, Dialog dialog) {
        this.picker = picker;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        this.dialog.dismiss();
        final ButtonImagePicker picker = this.picker;
        final Context context = picker.context;
        Dialog listDialog = new Dialog(context);
        TextView titleView = (TextView) DialogHelper.setupDialog(listDialog, 1, R.layout.dialog_leds_custom_list, R.id.TV_windowTitle);
        final ListView listView = (ListView) listDialog.findViewById(R.id.LV_list);
        // The view parameter is reused to hold each dialog button in turn; its original value is
        // not needed after the first dialog is dismissed.
        view = (View) ((ImageView) listDialog.findViewById(R.id.IV_add));
        titleView.setText(picker.resources.getString(R.string.buttons_window_title));
        ((ImageView) view).setOnClickListener((new View.OnClickListener() {
            public final void onClick(View clicked) {
                ButtonImagePicker owner = picker;
                final Context context = owner.context;
                ButtonImagePicker listenerOwner = picker;
                final Resources resources = owner.context.getResources();
                // Each tap on the add button builds a new creator dialog. SaveButtonListener
                // receives the name field, both image views and the list view.
                Dialog creatorDialog = ViewUtils.createDialog(context, 1, R.layout.dialog_settings_button_creator);
                final EditText nameField = (EditText) creatorDialog.findViewById(R.id.ET_filename);
                final ImageView offImage = (ImageView) creatorDialog.findViewById(R.id.IV_off);
                final ImageView onImage = (ImageView) creatorDialog.findViewById(R.id.IV_on);
                View button = (ImageView) creatorDialog.findViewById(R.id.IV_saveImage);
                ((ImageView) button).setOnTouchListener(AppUtils.touchListener);
                ((ImageView) button).setOnClickListener(new SaveButtonListener(listenerOwner, nameField, context, resources, offImage, onImage, listView, creatorDialog));
                // One context-mode ImagePickClickListener serves both image slots, so the picked
                // bitmap is set on whichever slot was tapped.
                ImagePickClickListener pickListener = new ImagePickClickListener(context, resources);
                button = (ImageView) creatorDialog.findViewById(R.id.IV_back);
                ((ImageView) button).setOnTouchListener(AppUtils.touchListener);
                ((ImageView) button).setOnClickListener(new ButtonCreatorBackListener(creatorDialog));
                offImage.setOnClickListener(pickListener);
                onImage.setOnClickListener(pickListener);
                offImage.setOnTouchListener(AppUtils.touchListener);
                onImage.setOnTouchListener(AppUtils.touchListener);
                creatorDialog.show();
            }
        }));
        // Only files in the app's private files directory whose names end with
        // ActivityMain.custom_buttons_extention are listed. If that path is not a directory, the list
        // stays empty.
        File filesDir = context.getFilesDir();
        final ArrayList files = new ArrayList();
        if (filesDir.isDirectory()) {
            File[] fileList = filesDir.listFiles();

            for (int i = 0; i < fileList.length; ++i) {
                File file = fileList[i];
                if (file.getName().endsWith(ActivityMain.custom_buttons_extention)) {
                    files.add(file);
                }
            }
        }

        // The same entries list is passed to LoadCustomTask and read by position in the row click
        // handler, so rows and entries must share one order.
        final ArrayList entries = new ArrayList();
        // The load is posted on a Handler bound to the current thread's looper and runs 100 ms
        // later instead of at once.
        Runnable loader = new Runnable() {
            public void run() {
                picker.new LoadCustomTask(entries, files, listView).execute(new Void[0]);
            }
        };
        (new Handler()).postDelayed(loader, 100L);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                SavedImageDialog.this.dialog.dismiss();
                ButtonEntry entry = (ButtonEntry) entries.get(position);

                // Any exception while opening or reading the file is logged, and the list dialog
                // stays open.
                try {
                    ClassDatabaseCustomButton helper = new ClassDatabaseCustomButton(picker.context, entry.file.getAbsolutePath());
                    ArrayList images = helper.loadCustomButtonImages();
                    Log.e("error", "======================= listItem " + images.size());
                    // With fewer than two images, nothing is set and the list dialog stays open.
                    // The first image is used as the off state and the second as the on state.
                    if (images.size() >= 2) {
                        Bitmap offBitmap = (Bitmap) images.get(0);
                        Bitmap onBitmap = (Bitmap) images.get(1);
                        listDialog.dismiss();
                        picker.selectedId = -10000;
                        picker.setCustomImages(offBitmap, onBitmap);
                    }
                } catch (Exception e) {
                    Log.e("error", "======================= error " + e.getMessage());
                }
            }
        });
        // The back button closes only the list dialog.
        view = (View) ((ImageView) listDialog.findViewById(R.id.IV_back));
        ((ImageView) view).setOnTouchListener(AppUtils.touchListener);
        ((ImageView) view).setOnClickListener(new DismissListener(listDialog));
        listDialog.show();
    }
}
