/*
 * Saves a new custom LED from a dialog. It checks the typed name, adds the LED file extension when
 * it is missing, and gathers up to seven bitmaps from the image views. It writes them in order
 * into a ClassDatabaseCustomButton at a path in the app's files directory, then closes the dialog
 * and reloads the LED list. Every failed check shows a message and returns before anything is
 * written.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ContextRef;
import com.lorvovik.virtuino_hmi.ClassDatabaseCustomButton;

import java.io.File;
import java.util.ArrayList;

public final class SaveLedClickListener implements View.OnClickListener {
    public final ContextRef owner;
    public final EditText nameInput;
    public final Resources resources;
    public final ImageView firstImage;
    public final ImageView secondImage;
    public final ImageView thirdImage;
    public final ImageView fourthImage;
    public final ImageView fifthImage;
    public final ImageView sixthImage;
    public final Dialog dialog;

    public SaveLedClickListener(ContextRef owner, EditText nameInput, Resources resources,
                                ImageView firstImage, ImageView secondImage, ImageView thirdImage,
                                ImageView fourthImage, ImageView fifthImage, ImageView sixthImage,
                                Dialog dialog) {
        this.owner = owner;
        this.nameInput = nameInput;
        this.resources = resources;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.fourthImage = fourthImage;
        this.fifthImage = fifthImage;
        this.sixthImage = sixthImage;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Context _context = owner.context;
        final String fileName = EditTextHelper.getText(nameInput);

        //check file name
        if (fileName.length() == 0) {
            AppUtils.showMessage(_context, resources.getString(R.string.load_save_no_valid_filename));
            return;
        }
        String ext = ActivityMain.custom_leds_extention;
        // For the name "red" the file becomes "red" plus the extension; a name that already ends
        // with the extension is kept as typed, so the extension is never doubled.
        String ledFileN = fileName.endsWith(ext) ? fileName : fileName + ext;

        if (AppUtils.isValidFileName(ledFileN) == false) {
            AppUtils.showMessage(_context, resources.getString(R.string.load_save_no_valid_filename));
            return;
        }

        File directory = _context.getFilesDir();
        File file1 = new File(directory, ledFileN);


        //get led images
        final ArrayList<Bitmap> images = new ArrayList<Bitmap>();
        // The first two images are required; if either one is empty, the error is shown and
        // nothing is saved.
        boolean error = (firstImage.getDrawable() == null || secondImage.getDrawable() == null);
        if (error) {
            AppUtils.showError(_context, resources.getString(R.string.buttons_images_save_error));
            return;
        }
        images.clear();
        // Unlike the optional images below, these BitmapDrawable casts run outside any try block.
        images.add(((BitmapDrawable) firstImage.getDrawable()).getBitmap());
        images.add(((BitmapDrawable)
                secondImage.getDrawable()).getBitmap());
        images.add(((BitmapDrawable) firstImage.getDrawable()).getBitmap());   // add third image
        // Each optional image is added only when it is set, and any exception or OutOfMemoryError
        // while reading it skips that image. A skipped image moves the later ones down instead of
        // leaving an empty slot.
        try {
            BitmapDrawable drawable = (BitmapDrawable) thirdImage.getDrawable();
            if (drawable != null)
                images.add(((BitmapDrawable)
                        thirdImage.getDrawable()).getBitmap());
        } catch (Exception | OutOfMemoryError ignored) {

        }

        try {
            if (fourthImage.getDrawable() != null)
                images.add(((BitmapDrawable)
                        fourthImage.getDrawable()).getBitmap());
        } catch (Exception | OutOfMemoryError ignored) {

        }
        try {
            if (fifthImage.getDrawable() != null)
                images.add(((BitmapDrawable)
                        fifthImage.getDrawable()).getBitmap());
        } catch (Exception | OutOfMemoryError ignored) {

        }
        try {
            if (sixthImage.getDrawable() != null)
                images.add(((BitmapDrawable)
                        sixthImage.getDrawable()).getBitmap());
        } catch (Exception | OutOfMemoryError ignored) {

        }
        // Padding to seven entries with nulls lets the loop below read indexes 0 to 6. For
        // example, with only the third and fifth images set, the list holds the three fixed
        // entries, those two bitmaps and two nulls.
        while (images.size() < 7) {
            images.add(null);
        }


        ClassDatabaseCustomButton imageDB = new ClassDatabaseCustomButton(_context, file1.getAbsolutePath());
        // Exactly seven inserts run, nulls included, in list order.
        for (int i = 0; i < 7; i++) {
            imageDB.insertImage(images.get(i));
        }
        AppUtils.showMessage(_context, "New Led created");
        dialog.dismiss();
        // After the adapter is cleared, a new LoadTask of the LED list is started with the list's
        // context and the same list view.
        owner.target.outer.listView.setAdapter(null);
        owner.target.outer.outer.ledList.new LoadTask(owner.target.outer.outer.ledList.context, owner.target.outer.listView).execute();
    }
}
