/*
 * Click listener that passes its editor and its two stored lists to ItemEditor.applyMode with mode
 * 1. The lists are held by reference, so the call sees their contents at click time.
 */
package unnamed;

import android.view.View;

import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.ArrayList;

public final class BatchClickListener implements View.OnClickListener {
    public final ItemEditor owner;
    public final ArrayList first;
    public final ArrayList second;

    public BatchClickListener(ItemEditor owner, ArrayList first, ArrayList second) {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View v) {
        ArrayList valuesArray = first;
        ArrayList calculations = second;
        ItemEditor.applyMode(owner, 1, valuesArray, calculations);
    }
}
