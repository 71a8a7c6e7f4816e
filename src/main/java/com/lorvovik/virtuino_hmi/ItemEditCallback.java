/*
 * Applies the result of editing one button item back into ItemEditClickListener's list at the
 * clicked row, then redraws.
 */
package com.lorvovik.virtuino_hmi;

import unnamed.ButtonItem;

public final class ItemEditCallback implements ButtonGroupItemDialog.ButtonItemListener
{
    public final ItemEditClickListener clickListener;
    public final int position;

    public ItemEditCallback(ItemEditClickListener listener, int pos) {
        clickListener = listener;
        position = pos;
    }

    // index -1 means the item was deleted in the dialog
    @Override
    public void onItemChanged(int index, ButtonItem item)
    {
        // A removal shifts later rows up by one. Otherwise the row at the stored position, not at
        // index, is replaced.
        if (index == -1)
            clickListener.list.remove(position);
        else
            clickListener.list.set(position, item);

        clickListener.adapter.notifyDataSetChanged();
    }
}
