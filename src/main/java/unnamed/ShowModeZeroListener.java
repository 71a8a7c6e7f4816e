/*
 * Click handler that calls ItemEditor.showMode with mode 0, passing the host editor and the two
 * lists captured at construction, unchanged.
 */
package unnamed;

import android.view.View;

import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.ArrayList;

public final class ShowModeZeroListener implements View.OnClickListener {
    public final ItemEditor host;
    public final ArrayList list1;
    public final ArrayList list2;

    public ShowModeZeroListener(ItemEditor host, ArrayList list1, ArrayList list2) {
        this.host = host;
        this.list1 = list1;
        this.list2 = list2;
    }

    @Override
    public void onClick(View v) {
        ItemEditor.showMode(host, 0, list1, list2);

    }
}
