/*
 * Appends the item returned by the add dialog to AddItemClickListener's list, then has its adapter
 * redraw the rows.
 */
package com.lorvovik.virtuino_hmi;

import unnamed.ButtonItem;

public final class AddItemCallback implements ButtonGroupItemDialog.ButtonItemListener
{
    public final AddItemClickListener clickListener;

    public AddItemCallback(AddItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onItemChanged(int i, ButtonItem item)
    {
        // The index argument is unused, so the item always goes at the end of the list.
        clickListener.items.add(item);
        clickListener.adapter.notifyDataSetChanged();
    }
}
