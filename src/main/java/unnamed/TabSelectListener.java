/*
 * Handles a click on the fourth of four dialog tabs. It gives that tab the active background and
 * text color and the other three the inactive ones. Then ItemEditor.showTab fills the list view
 * with the content for index 3 of this dialog. The styling is applied before the content switch,
 * so all four tabs are restyled on every click, even if the fourth was already active.
 */
package unnamed;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ItemEditor;

public final class TabSelectListener implements View.OnClickListener {
    public final ItemEditor itemEditor;
    /**
     * Declaration order differs from the constructor's, which takes the tabs first, second, third,
     * fourth; assignments go by name.
     */
    public final TextView thirdTab;
    public final TextView firstTab;
    public final TextView secondTab;
    public final TextView fourthTab;
    public final ListView listView;
    public final Dialog dialog;

    public TabSelectListener(ItemEditor itemEditor, TextView firstTab, TextView secondTab, TextView thirdTab,
                      TextView fourthTab, ListView listView, Dialog dialog) {
        this.itemEditor = itemEditor;
        this.firstTab = firstTab;
        this.secondTab = secondTab;
        this.thirdTab = thirdTab;
        this.fourthTab = fourthTab;
        this.listView = listView;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Resources resources = this.itemEditor.resources;
        this.firstTab.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
        this.secondTab.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
        this.thirdTab.setBackground(resources.getDrawable(R.drawable.border_background_tab_no_active2));
        this.fourthTab.setBackground(resources.getDrawable(R.drawable.border_background_tab_active2));
        this.firstTab.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
        this.secondTab.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
        this.thirdTab.setTextColor(resources.getColor(R.color.textcolor_tab_inactive));
        this.fourthTab.setTextColor(resources.getColor(R.color.textcolor_tab_active));
        // The same editor, list view and dialog are passed on, so the tab content replaces what
        // the list view shows now.
        ItemEditor.showTab(this.itemEditor, this.listView, 3, this.dialog);
    }
}
