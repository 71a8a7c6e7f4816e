/*
 * Click handler that forwards to the static ItemEditor.updateItems, passing the stored editor, a
 * constant 0 and the two lists captured at construction.
 */
package unnamed;

import android.view.View;

import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.ArrayList;

// Passes both lists to the owner's item update on click.
public final class ListPanelClickListener implements View.OnClickListener {

    public final ItemEditor owner;
    public final ArrayList list1;
    public final ArrayList list2;

    public ListPanelClickListener(
            ItemEditor listener,
            ArrayList list,
            ArrayList list2) {

        this.owner = listener;
        this.list1 = list;
        this.list2 = list2;
    }

    @Override
    public void onClick(View view) {

        // The lists are the references given to the constructor, so changes made to them after
        // creation are seen on the next click.
        ItemEditor.updateItems(
                owner,
                0,
                list1,
                list2
        );
    }
}
