/*
 * Replaces the command at the clicked position in ItemEditDialogClickListener's list with the
 * saved one, then redraws.
 */
package com.lorvovik.virtuino_hmi;

import unnamed.ServerPinCommand;

public final class ItemEditDialogCallback implements CommandItemDialog.CommandSaveListener
{
    public final ItemEditDialogClickListener clickListener;
    public final int position;

    public ItemEditDialogCallback(ItemEditDialogClickListener listener, int pos) {
        clickListener = listener;
        position = pos;
    }

    @Override
    public void onCommandSaved(ServerPinCommand newCommand)
    {
        // The position was fixed when the dialog opened; set throws if it is no longer in range.
        clickListener.items.set(position, newCommand);
        clickListener.adapter.notifyDataSetChanged();
    }
}
