/*
 * Click handler that switches the ItemEditor to mode 1 through ItemEditor.applyMode, passing the
 * activity and the two lists it was built with.
 */
package unnamed;

import android.view.View;

import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.ArrayList;

public final class EnableModeClickListener implements View.OnClickListener {
    public final ArrayList firstList;
    public final ArrayList secondList;
    public final ItemEditor activity;

    public EnableModeClickListener(ItemEditor activity2, ArrayList first, ArrayList second) {
        this.activity = activity2;
        this.firstList = first;
        this.secondList = second;
    }

    @Override
    public final void onClick(View view) {
        // Differs from DisableModeClickListener only in this mode value.
        ItemEditor.applyMode(this.activity, 1,  this.firstList, this.secondList);
    }
}
