/*
 * When a list item is tapped, closes the dialog and sets the owner's selected id to the first
 * column of that position's row in owner.images. It then asks the owner to select that id.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.lorvovik.virtuino_hmi.ButtonImagePicker;

public final class ColorPickClickListener implements AdapterView.OnItemClickListener {

    public final ButtonImagePicker owner;
    public final Dialog dialog;

    public ColorPickClickListener(ButtonImagePicker owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        dialog.dismiss();
        owner.selectedId = owner.images[i][0];
        owner.selectById(owner.selectedId);
        dialog.dismiss();

    }
}
