/*
 * Click handler that opens ItemEditor's list editor for the labels and values lists it was built
 * with, passing 0 as the list type.
 */
package unnamed;

import android.view.View;

import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.ArrayList;

public final class LabelsClickListener implements View.OnClickListener {
    public final ItemEditor activity;
    public final ArrayList values;
    public final ArrayList labels;

    @Override
    public final void onClick(final View view) {
        // Passes 0 where LabelsClickListener2 passes 2; the lists are passed by reference, not
        // copied here.
        ItemEditor.editList(this.activity, 0, this.labels, this.values);
    }

    public LabelsClickListener(ItemEditor activity, ArrayList labels, ArrayList values) {
        this.activity = activity;
        this.labels = labels;
        this.values = values;
    }
}
