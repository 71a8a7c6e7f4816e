/*
 * Holds a server choice shown in a TextView. The constructor looks up the server with the given
 * id, shows its name and keeps its type in selectedValue. It then loads the servers of the
 * requested type and attaches a ServerPickClickListener, so tapping the label offers that list.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import java.util.ArrayList;

 public final class SelectorView {

    public interface SelectionListener {
    }

    public final Context context;
    public final SelectionListener listener;
    public final TextView label;
    public final Resources r;
    public ServerMemory selected = null;
    public int selectedId = 0;
    public int selectedValue = 0;

    public SelectorView(Context context, TextView label, int selectedId2, final ClassDatabase dbServer, int serverType,SettingsEditor.ServerSelectionListener listener) {
        this.listener = listener;
        this.label = label;
        this.context = context;
        this.r = context.getResources();
        this.selectedId = selectedId2;
        // If getServer returns null, selected stays null, the label keeps its current text and
        // selectedValue stays 0.
        this.selected = dbServer.getServer(selectedId2);
        if (this.selected != null) {
            label.setText(this.selected.serverName);
            this.selectedValue = this.selected.serverType;
        }
        final ArrayList<ServerMemory> serverList = dbServer.getServers(serverType);
        label.setOnClickListener(new ServerPickClickListener(this, serverList));
    }


}
