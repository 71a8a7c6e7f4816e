/*
 * Click handler that passes each click to ItemEditor.handleListClick with the editor, the constant
 * 1 and the two lists captured at construction, and keeps no state of its own.
 */
package unnamed;

import android.view.View;

import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.ArrayList;

public final class ListClickListener2 implements View.OnClickListener {
    public final ItemEditor editor;
    public final ArrayList primaryList;
    public final ArrayList secondaryList;

    public ListClickListener2(ItemEditor editor, ArrayList primaryList, ArrayList secondaryList) {
        this.editor = editor;
        this.primaryList = primaryList;
        this.secondaryList = secondaryList;
    }

    @Override
    public final void onClick(View view) {
        ItemEditor.handleListClick(this.editor, 1, this.primaryList, this.secondaryList);
    }
}
