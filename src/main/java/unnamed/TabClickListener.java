/*
 * Handles a click on the first of four tabs in an ItemEditor dialog. It gives that tab the active
 * background and text color, gives the other three the inactive ones, then asks the editor to show
 * its list with index 0.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ItemEditor;

public final class TabClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final TextView firstTab;
    public final TextView secondTab;
    public final ItemEditor editor;
    public final ListView listView;
    public final TextView thirdTab;
    public final TextView fourthTab;

    public TabClickListener(ItemEditor editor, TextView firstTab, TextView secondTab, TextView thirdTab, TextView fourthTab, ListView listView, Dialog dialog) {
        this.editor = editor;
        this.firstTab = firstTab;
        this.secondTab = secondTab;
        this.thirdTab = thirdTab;
        this.fourthTab = fourthTab;
        this.listView = listView;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // All four tabs are restyled on every click, so whichever tab was active before ends up
        // inactive without any tracking of the previous state.
        this.firstTab.setBackground(this.editor.resources.getDrawable(R.drawable.border_background_tab_active2));
        this.secondTab.setBackground(this.editor.resources.getDrawable(R.drawable.border_background_tab_no_active2));
        this.thirdTab.setBackground(this.editor.resources.getDrawable(R.drawable.border_background_tab_no_active2));
        this.fourthTab.setBackground(this.editor.resources.getDrawable(R.drawable.border_background_tab_no_active2));
        this.firstTab.setTextColor(this.editor.resources.getColor(R.color.textcolor_tab_active));
        this.secondTab.setTextColor(this.editor.resources.getColor(R.color.textcolor_tab_inactive));
        this.thirdTab.setTextColor(this.editor.resources.getColor(R.color.textcolor_tab_inactive));
        this.fourthTab.setTextColor(this.editor.resources.getColor(R.color.textcolor_tab_inactive));
        // Called after the styling, with the same listView and dialog that this listener was built
        // with.
        ItemEditor.showList(this.editor, this.listView, 0, this.dialog);
    }
}
