/*
 * Lets the user choose an on/off image pair for a button and shows the current pair in two
 * ImageViews. images holds rows whose first int is an id and whose next two are the on and off
 * drawable resources. selectById picks a row by id, while setCustomImages takes bitmaps directly.
 * onClickListener opens a list dialog of every built-in pair; item clicks and custom-load clicks
 * are handled by separate listener classes that get this picker and the dialog. LoadCustomTask
 * reads custom button files in the background and fills a list with the entries that yield at
 * least two images.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.BitmapPair;
import unnamed.ColorPickClickListener;
import unnamed.DialogHelper;
import unnamed.ButtonImagesBackListener;
import unnamed.FileEntry;
import unnamed.AppUtils;
import unnamed.ButtonEntry;
import unnamed.ImageSpinnerAdapter;

public final class ButtonImagePicker {
    /**
     * When false, the dialog hides the custom-load icon and its label.
     */
    public boolean allowCustom;
    public Bitmap onBitmap;
    public Bitmap offBitmap;
    public final Context context;
    public final View.OnClickListener onClickListener;
    public final ImageView onView;
    /**
     * Each row is {id, on drawable, off drawable}. Indexes 1 and 2 are decoded for display.
     */
    public final Integer[][] images;
    public final ImageView offView;
    public final Resources resources;
    /**
     * The id of the shown built-in row. It starts at 0 and becomes -10000 after setCustomImages.
     */
    public int selectedId;

    public ButtonImagePicker(Context context, Integer[][] arr, ImageView onView, ImageView offView) {
        this.onBitmap = null;
        this.offBitmap = null;
        this.selectedId = 0;
        this.allowCustom = true;
        // The listener is created before context and resources are assigned. It reads those fields
        // only when clicked, and by then the constructor has set them.
        this.onClickListener = new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                Resources res = ButtonImagePicker.this.resources;
                Integer[][] imageSets = ButtonImagePicker.this.images;
                Context ctx;
                Dialog dialog = new Dialog(ctx = ButtonImagePicker.this.context);
                ListView listView = (ListView) DialogHelper.setContentAndFind(dialog, 1, R.layout.dialog_settings_button_images, R.id.LV_list);
                ImageView imageView = (ImageView) dialog.findViewById(R.id.IV_loadCustom);
                if (!ButtonImagePicker.this.allowCustom) {
                    // 8 is View.GONE, so the hidden controls take no space in the layout.
                    imageView.setVisibility(8);
                    ((TextView) dialog.findViewById(R.id.TV_loadCustom)).setVisibility(8);
                }

                ArrayList<BitmapPair> pairs = new ArrayList<>();
                // Every row is decoded each time the dialog opens, and list position i corresponds
                // to images[i].
                for(int i = 0; i < imageSets.length; ++i) {
                    Bitmap before = AppUtils.decodeBitmap(res, imageSets[i][1]);
                    Bitmap after = AppUtils.decodeBitmap(res, imageSets[i][2]);
                    BitmapPair pair = new BitmapPair();
                    pair.before = before;
                    pair.after = after;
                    pairs.add(pair);
                }

                ImageSpinnerAdapter adapter = new ImageSpinnerAdapter();
                adapter.items = pairs;
                adapter.inflater = LayoutInflater.from(ctx);

                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new ColorPickClickListener(ButtonImagePicker.this, dialog));
                imageView.setOnClickListener(new LoadCustomClickListener(ButtonImagePicker.this, dialog));
                // The imageView variable is reused for the back arrow after the custom-load
                // listener has been attached.
                imageView = (ImageView) dialog.findViewById(R.id.IV_back);
                imageView.setOnTouchListener(AppUtils.touchListener);
                imageView.setOnClickListener(new ButtonImagesBackListener(dialog));
                dialog.show();
            }
        };


        this.context = context;
        this.resources = context.getResources();
        this.images = arr;
        this.onView = onView;
        this.offView = offView;

    }
    /**
     * Searches linearly for the first row whose id matches, and an unknown id falls back to row 0.
     * For example, id 99 with no match shows the first pair and sets selectedId to that row's id.
     * An empty images array throws.
     */
    public final void selectById(int id) {
        int index = 0;
        int len = this.images.length;
        for (int i = 0; i < len; i++) {
            if (id == this.images[i][0]) {
                index = i;
                break;
            }
        }
        this.selectedId = this.images[index][0];
        // Both resources must be bitmap drawables, since any other drawable type makes the cast
        // throw.
        this.onBitmap = ((BitmapDrawable) this.resources.getDrawable(this.images[index][1])).getBitmap();
        this.offBitmap = ((BitmapDrawable) this.resources.getDrawable(this.images[index][2])).getBitmap();
        if (this.onBitmap != null) {
            this.onView.setImageBitmap(this.onBitmap);
        }
        if (this.offBitmap != null) {
            this.offView.setImageBitmap(this.offBitmap);
        }
    }

    public final void setCustomImages(Bitmap onImage, Bitmap offImage) {
        // selectedId is set to -10000 before the views change. Any exception from the view updates
        // is caught and ignored.
        this.selectedId = -10000;
        try {
            this.onBitmap = onImage;
            this.offBitmap = offImage;
            if (this.onBitmap != null) {
                this.onView.setImageBitmap(this.onBitmap);
            }
            if (this.offBitmap != null) {
                this.offView.setImageBitmap(this.offBitmap);
            }
        } catch (Exception exception) {}
    }
    /**
     * Loads custom button files off the UI thread, then shows them in listView. The constructor
     * creates and shows the progress dialog.
     */
    public final class LoadCustomTask extends AsyncTask<Void, Void, Void> {
        public final ArrayList<ButtonEntry> items;
        public final ArrayList<File> files;
        public final ProgressDialog progress;
        public final ListView listView;


        public LoadCustomTask(ArrayList<ButtonEntry> items, ArrayList<File> files, ListView listView) {
            progress = new ProgressDialog(ButtonImagePicker.this.context);
            this.items = items;
            this.files = files;
            this.listView = listView;
            progress.setMessage("loading....");
            progress.setTitle("Custom Buttons");
            progress.show();
        }

        @Override
        public final Void doInBackground(Void... params) {
            // Each file is opened with ClassDatabaseCustomButton. Only results with at least two
            // bitmaps become entries, built from the first and second bitmap. A file that throws
            // is skipped and the loop continues.
            for (int i = 0; i < this.files.size(); ++i) {
                try {
                    File file = this.files.get(i);
                    ClassDatabaseCustomButton helper = new ClassDatabaseCustomButton(ButtonImagePicker.this.context, file.getAbsolutePath());
                    ArrayList<Bitmap> bitmaps = helper.loadCustomButtonImages();
                    if (bitmaps.size() >= 2) {
                        ButtonEntry buttonEntry = new ButtonEntry(file, bitmaps.get(0), bitmaps.get(1));
                        this.items.add(buttonEntry);
                    }
                    // The counter shows the zero-based index of the file just processed.
                    this.progress.setMessage("Loading... " + i);
                } catch (Exception e) {
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(Void result) {

            // The adapter is bound to ActivityMain.appContext, not to the picker's own context.
            ActivityMain activityMain = ActivityMain.appContext;
            FileEntry adapter = new FileEntry(0);
            // items is the same list the background loop filled.
            adapter.items = items;
            adapter.context = activityMain;
            adapter.inflater = LayoutInflater.from(activityMain);
            this.listView.setAdapter(adapter);
            this.progress.dismiss();
        }

        @Override
        public final void onPreExecute() {
            // show() is called again here, even though the constructor already showed the dialog.
            this.progress.show();
            super.onPreExecute();
        }
    }

}
