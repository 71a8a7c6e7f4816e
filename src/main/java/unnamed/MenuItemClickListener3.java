/*
 * Handles a tap in a widget's context menu. position picks the slot in menuAdapter.items, and
 * which picks the option row, whose action 0 to 4 selects the step. Action 0 calls onDestroy or
 * onReset on the slot's view, 1 edits it, 2 copies it, and 3 and 4 move it one step forward or
 * back among the current panel's children. Every action dismisses the dialog, even when
 * menuAdapter.owner is null, and actions 1 to 4 then reset MenuState.activeLayout and refresh the
 * adapter.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorvovik.virtuino_hmi.ActivityMain;

public final class MenuItemClickListener3 implements AdapterView.OnItemClickListener {
    public final WidgetListAdapter menuAdapter;
    public final ListView listView;
    /**
     * Index into menuAdapter.items fixed when the menu opened; it is read again on each click.
     */
    public final int position;
    public final Dialog dialog;

    public MenuItemClickListener3(WidgetListAdapter adapter, ListView lv, int position, Dialog dlg) {
        this.menuAdapter = adapter;
        this.listView = lv;
        this.position = position;
        this.dialog = dlg;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
        // which = selected menu row
        MenuOption selectedItem = (MenuOption) listView.getItemAtPosition(which);
        // Read on each click, so the list must still hold an entry at position; the slot's view
        // becomes the selected view for each action.
        final MenuState.MenuSlot selectedSlot = menuAdapter.items.get(position);
        View selected;

        switch (selectedItem.action) {
            // Unlike the other actions, this one leaves MenuState untouched after dismissing.
            case 0: {
                if (menuAdapter.owner != null) {
                    selected = selectedSlot.view;
                    ActivityMain.setSelectedView(selected);
                    if (selected instanceof HmiWidget) {
                        ((HmiWidget) selected).onDestroy();
                    } else if (selected instanceof ButtonWidgetView) {
                        ((ButtonWidgetView) selected).onReset();
                    }
                }
                dialog.dismiss();
                break;
            }
            case 1: {
                if (menuAdapter.owner != null) {
                    ActivityMain.setSelectedView(selectedSlot.view);
                    // The owner's activity is cast to ActivityMain, so the menu must belong to
                    // that activity.
                    ActivityMain.editSelectedWidget((ActivityMain) menuAdapter.owner.activity);
                }
                dialog.dismiss();
                // reset menu state if needed
                if (MenuState.activeLayout != null) {
                    MenuState.reset(MenuState.activeLayout);
                    menuAdapter.notifyDataSetChanged();
                }
                break;
            }
            case 2: {
                if (menuAdapter.owner != null) {
                    ActivityMain.setSelectedView(selectedSlot.view);
                    ActivityMain.copySelectedWidget((ActivityMain) menuAdapter.owner.activity);
                }
                dialog.dismiss();
                if (MenuState.activeLayout != null) {
                    MenuState.reset(MenuState.activeLayout);
                    menuAdapter.notifyDataSetChanged();
                }
                break;
            }
            case 3: { // Move forward
                if (menuAdapter.owner != null) {
                    ActivityMain.setSelectedView(selectedSlot.view);

                    // Works on the current panel's RelativeLayout, using
                    // ActivityMain.selectedView, read after setSelectedView, as the child index.
                    RelativeLayout panel = (RelativeLayout) ActivityMain.panelContainer.getChildAt(ActivityMain.currentPanelIndex);
                    // Allowed for indexes 0 to child count minus 2; e.g. with 5 children index 3
                    // moves to 4, while index 4, already last, stays.
                    boolean canMove = (ActivityMain.selectedView >= 0) &&
                            (ActivityMain.selectedView < panel.getChildCount() - 1);

                    if (canMove) {
                        View temp = panel.getChildAt(ActivityMain.selectedView);
                        // Removing and re-adding at index plus one swaps the view with its next
                        // sibling; later children are drawn over earlier ones, so it rises one
                        // level.
                        panel.removeViewAt(ActivityMain.selectedView);
                        panel.addView(temp, ActivityMain.selectedView + 1);
                        // selectedView follows the moved view, so a repeated move continues from
                        // its new index.
                        ActivityMain.selectedView++;

                        // Every child is handed its current index and ActivityMain.controller, so
                        // HmiWidget and ButtonWidgetView children see the order after the swap;
                        // other view types are skipped.
                        for (int i = 0; i < panel.getChildCount(); i++) {
                            View widget = panel.getChildAt(i);
                            if (widget instanceof HmiWidget) {
                                ((HmiWidget) widget).setValue(i, ActivityMain.controller);
                            } else if (widget instanceof ButtonWidgetView) {
                                ((ButtonWidgetView) widget).bindDataAt(i, ActivityMain.controller);
                            }
                        }
                    }
                }
                dialog.dismiss();
                if (MenuState.activeLayout != null) {
                    MenuState.reset(MenuState.activeLayout);
                    menuAdapter.notifyDataSetChanged();
                }
                break;
            }
            case 4: { // Move backward
                if (menuAdapter.owner != null) {
                    ActivityMain.setSelectedView(selectedSlot.view);

                    RelativeLayout panel = (RelativeLayout) ActivityMain.panelContainer.getChildAt(ActivityMain.currentPanelIndex);
                    // Allowed for indexes 1 to child count minus 1; e.g. index 0, already first,
                    // is not moved, and index 2 of 5 moves to 1.
                    boolean canMove = (ActivityMain.selectedView > 0) &&
                            (ActivityMain.selectedView < panel.getChildCount());

                    if (canMove) {
                        View temp = panel.getChildAt(ActivityMain.selectedView);
                        panel.removeViewAt(ActivityMain.selectedView);
                        panel.addView(temp, ActivityMain.selectedView - 1);
                        ActivityMain.selectedView--;

                        for (int i = 0; i < panel.getChildCount(); i++) {
                            View widget = panel.getChildAt(i);
                            if (widget instanceof HmiWidget) {
                                ((HmiWidget) widget).setValue(i, ActivityMain.controller);
                            } else if (widget instanceof ButtonWidgetView) {
                                ((ButtonWidgetView) widget).bindDataAt(i, ActivityMain.controller);
                            }
                        }
                    }
                }
                dialog.dismiss();
                if (MenuState.activeLayout != null) {
                    MenuState.reset(MenuState.activeLayout);
                    menuAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }
}
