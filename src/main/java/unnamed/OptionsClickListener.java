/*
 * Click handler that passes its host editor, a fixed 0, and the item and selected lists it was
 * built with to ItemEditor.showSelection.
 */
package unnamed;

import android.view.View;

import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.ArrayList;

public final class OptionsClickListener implements View.OnClickListener {
    public final ItemEditor host;
    public final ArrayList items;
    public final ArrayList selected;

    public OptionsClickListener(ItemEditor host, ArrayList items, ArrayList selected) {

        super();
        this.host = host;
        this.items = items;
        this.selected = selected;
    }

    @Override
    public void onClick(View view) {

        ArrayList items = this.items;
        ArrayList selected = this.selected;

        ItemEditor.showSelection(this.host, 0, items, selected);

    }
}
