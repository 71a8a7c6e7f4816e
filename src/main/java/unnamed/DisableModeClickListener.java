/*
 * Click handler that switches the ItemEditor to mode 0 by passing its stored activity and both
 * lists to ItemEditor.applyMode.
 */
package unnamed;

import android.view.View;

import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.ArrayList;

public final class DisableModeClickListener implements View.OnClickListener {
    public final ArrayList firstList;
    public final ArrayList secondList;
    public final ItemEditor activity;

    public DisableModeClickListener(ItemEditor activity2, ArrayList first, ArrayList second) {
        this.activity = activity2;
        this.firstList = first;
        this.secondList = second;
    }

    @Override
    public final void onClick(View view) {
        // EnableModeClickListener makes the same call with mode 1.
        ItemEditor.applyMode(this.activity, 0, this.firstList, this.secondList);
    }
}
