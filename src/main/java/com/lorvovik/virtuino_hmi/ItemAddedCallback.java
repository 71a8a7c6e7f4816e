/*
 * Receives a command saved in CommandItemDialog and appends it to the outer listener's list. The
 * notify call then tells the adapter its data changed so it redraws.
 */
package com.lorvovik.virtuino_hmi;

import unnamed.ServerPinCommand;

public final class ItemAddedCallback implements CommandItemDialog.CommandSaveListener {
    public final ListAddClickListener outer;
    public ItemAddedCallback(ListAddClickListener listAddClickListener) {

        this.outer = listAddClickListener;
    }

    @Override
    public final void onCommandSaved(ServerPinCommand command) {
        this.outer.list.add(command);
        this.outer.adapter.notifyDataSetChanged();
    }
}
