/*
 * Click handler that replaces the current dialog with a list of saved custom LED image sets, plus
 * an add icon that opens an editor for a new set. The list is filled 100 ms later by a
 * LoadListTask posted on a Handler. Tapping an entry reads its database file and, when exactly
 * seven bitmaps come back, applies them to the owning LedSettingsDialog and closes the list. The
 * add editor shares one ImagePickClickListener across all six image slots, gives each animation
 * slot its own clear listener, and hands every view plus the editor dialog to a
 * SaveLedClickListener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ContextRef;
import com.lorvovik.virtuino_hmi.ImagePickClickListener;
import com.lorvovik.virtuino_hmi.ClassDatabaseCustomButton;

import java.util.ArrayList;

public final class LedImagesDialogClickListener implements View.OnClickListener {

    public final LedSettingsDialog owner;
    public final Dialog dialog;

    public LedImagesDialogClickListener(LedSettingsDialog owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The calling dialog closes first; everything below runs in a new Dialog built on the
        // owner's context.
        dialog.dismiss();
        LedSettingsDialog owner2 = owner;
        Dialog listDialog = new Dialog(owner2.context);
        TextView titleView = (TextView) DialogHelper.setupAndFind(listDialog, 1, R.layout.dialog_leds_custom_list, R.id.TV_windowTitle);
        ListView listView = (ListView) listDialog.findViewById(R.id.LV_list);
        ImageView addView = (ImageView) listDialog.findViewById(R.id.IV_add);
        titleView.setText(owner2.resources.getString(R.string.led_window_title));

        Runnable runnable1 = new Runnable() {
            @Override
            public void run() {
                LedSettingsDialog owner3 = owner;
                Context context = LedSettingsDialog.getContext(owner3);
                // LoadListTask is an inner class of LedSettingsDialog, so it is created through
                // the owner instance and is given the ListView it fills.
                LedSettingsDialog.LoadListTask task = owner3.new LoadListTask(context, listView);
                task.execute();
            }
        };
        // new Handler() binds to the current thread's looper; the posted load runs only after this
        // onClick returns, so after listDialog.show() below.
        new Handler().postDelayed(runnable1, 100);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = owner.context;
                Object token = new Object() {
                };
                // The editor's pick and save listeners all receive this one ContextRef, which
                // holds the owner's context and an empty anonymous object as its target.
                ContextRef contextRef = new ContextRef();
                contextRef.context = context;
                contextRef.target = token;
                Resources resources = context.getResources();
                Dialog dialog1 = ViewUtils.createDialog(context, 1, R.layout.dialog_settings_led_images);
                EditText filenameText = (EditText) dialog1.findViewById(R.id.ET_filename);
                ImageView offImage = (ImageView) dialog1.findViewById(R.id.IV_off);
                ImageView onImage = (ImageView) dialog1.findViewById(R.id.IV_on);
                ImageView animation1 = (ImageView) dialog1.findViewById(R.id.IV_animation1);
                ImageView animation2 = (ImageView) dialog1.findViewById(R.id.IV_animation2);
                ImageView animation3 = (ImageView) dialog1.findViewById(R.id.IV_animation3);
                ImageView animation4 = (ImageView) dialog1.findViewById(R.id.IV_animation4);
                ImageView clear1 = (ImageView) dialog1.findViewById(R.id.IV_animation1_x);
                ImageView clear2 = (ImageView) dialog1.findViewById(R.id.IV_animation2_x);
                ImageView clear3 = (ImageView) dialog1.findViewById(R.id.IV_animation3_x);
                ImageView clear4 = (ImageView) dialog1.findViewById(R.id.IV_animation4_x);
                ImageView saveButton = (ImageView) dialog1.findViewById(R.id.IV_saveImage);

                saveButton.setOnTouchListener(AppUtils.touchListener);
                // The save listener gets the filename field, all six image views and the editor
                // dialog.
                saveButton.setOnClickListener(new SaveLedClickListener(contextRef, filenameText, resources, offImage, onImage, animation1, animation2, animation3, animation4, dialog1));
                // One instance serves all six image views and shares the same ContextRef.
                ImagePickClickListener listener = new ImagePickClickListener(contextRef, resources);
                // Each animation slot gets a separate clear listener bound to its own image view;
                // the off and on images have no clear icon.
                clear1.setOnClickListener(new ClearImageListener(animation1));
                clear2.setOnClickListener(new ClearImageClickListener(animation2));
                clear3.setOnClickListener(new ClearImageListener2(animation3));
                clear4.setOnClickListener(new ClearImageListener3(animation4));
                offImage.setOnClickListener(listener);
                onImage.setOnClickListener(listener);
                animation1.setOnClickListener(listener);
                animation2.setOnClickListener(listener);
                animation3.setOnClickListener(listener);
                animation4.setOnClickListener(listener);
                // Touch feedback goes on the off and on images and the four clear icons, but not
                // on the four animation images.
                offImage.setOnTouchListener(AppUtils.touchListener);
                onImage.setOnTouchListener(AppUtils.touchListener);
                clear1.setOnTouchListener(AppUtils.touchListener);
                clear2.setOnTouchListener(AppUtils.touchListener);
                clear3.setOnTouchListener(AppUtils.touchListener);
                clear4.setOnTouchListener(AppUtils.touchListener);

                // The back icon is wired after show(); its CloseDialogListener closes only the
                // editor and leaves the list open.
                dialog1.show();
                ImageView backButton = (ImageView) dialog1.findViewById(R.id.IV_back);
                backButton.setOnTouchListener(AppUtils.touchListener);
                backButton.setOnClickListener(new CloseDialogListener(dialog1));
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LedSettingsDialog owner3 = owner;
                dialog.dismiss();
                // Each list item must be an ImageCache whose file points at a saved image-set
                // database.
                ImageCache cache1 = (ImageCache) listView.getItemAtPosition(position);
                try {
                    ClassDatabaseCustomButton dbHelper = new ClassDatabaseCustomButton(owner3.context, cache1.file.getAbsolutePath());
                    ArrayList<Bitmap> images = dbHelper.loadCustomButtonImages();
                    // Only a seven-image set is applied; any other count leaves the list open and
                    // the owner unchanged.
                    if (images.size() == 7) {
                        listDialog.dismiss();
                        // The list closes and imageIndex changes only on this seven-image path.
                        owner3.imageIndex = 10000;
                        Bitmap off = images.get(0);
                        Bitmap on = images.get(1);
                        Bitmap value = images.get(2);
                        Bitmap animation1 = images.get(3);
                        Bitmap animation2 = images.get(4);
                        Bitmap animation3 = images.get(5);
                        Bitmap animation4 = images.get(6);
                        // Bitmaps at indexes 0, 1 and 3 to 6 are passed as off, on and the four
                        // animation frames.
                        owner3.setImages(off, on, animation1, animation2, animation3, animation4);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ImageView backView = (ImageView) listDialog.findViewById(R.id.IV_back);
        backView.setOnTouchListener(AppUtils.touchListener);
        // The back icon closes only the list dialog.
        backView.setOnClickListener(new DismissClickListener(listDialog));
        listDialog.show();
    }
}
