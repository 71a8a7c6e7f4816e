/*
 * Click handler that calls ItemEditor.showSelection with the stored host, a fixed 0, and the item
 * and selected lists captured at construction.
 */
package unnamed;

import android.view.View;

import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.ArrayList;

public final class AlternateOptionsClickListener implements View.OnClickListener {
    public final ItemEditor host;
    public final ArrayList items;
    public final ArrayList selected;

    public AlternateOptionsClickListener(ItemEditor host, ArrayList items, ArrayList selected) {

        super();
        this.host = host;
        this.items = items;
        this.selected = selected;
    }

    @Override
    public void onClick(View view) {

        ArrayList items = this.items;
        ArrayList selected = this.selected;

        // The lists are the references stored at construction, so changes made to them elsewhere
        // are seen on each click.
        ItemEditor.showSelection(this.host, 0, items, selected);

    }
}
