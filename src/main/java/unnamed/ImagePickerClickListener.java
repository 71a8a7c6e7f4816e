/*
 * Opens a title-less dialog that lists the images in items. When a row is picked, the dialog
 * closes, the row's position is recorded in the shared selection holder, and that bitmap is shown
 * in imageView.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

public final class ImagePickerClickListener implements View.OnClickListener {

    public final ImageIndexHolder selection;
    public final Context context;
    /**
     * Entries are cast to Bitmap when picked, so each one must be a Bitmap or null.
     */
    public final ArrayList items;
    public final ImageView imageView;

    public ImagePickerClickListener(ImageIndexHolder selection, Context context, ArrayList items, ImageView imageView) {
        this.selection = selection;
        this.context = context;
        this.items = items;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View v) {
        final Dialog dialog = new Dialog(context);
        ListView listView = (ListView) DialogHelper.prepareDialog(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_string_list_selector_no_title, R.id.LV_list);
        listView.setAdapter(new ImageSelectorAdapter(context, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                dialog.dismiss();
                // The index is stored even for a null entry, and in that case the image on screen
                // stays unchanged.
                ImagePickerClickListener.this.selection.value = position;
                if (items.get(selection.value) != null) {
                    imageView.setImageBitmap((Bitmap) items.get(selection.value));
                }
            }
        });
        dialog.show();
    }
}
