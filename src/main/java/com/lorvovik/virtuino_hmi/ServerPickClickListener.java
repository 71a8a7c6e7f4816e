/*
 * Opens a server picker for a SelectorView and writes the chosen server back into it. A pick
 * updates the owner's selected server, its id, its type and the label text. The listener's field
 * adapter is given the new server type and refreshed only when the id differs from the previous
 * one and the owner has a listener.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.BoardListAdapter;
import unnamed.DialogHelper;
import unnamed.ThingSpeakFieldAdapter;

public final class ServerPickClickListener
        implements View.OnClickListener {

    public final SelectorView owner;
    public final ArrayList items;

    public ServerPickClickListener(SelectorView owner, ArrayList items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        Context context = this.owner.context;
        final Dialog dialog = new Dialog(context);
        // Feature id 1 is the value of Window.FEATURE_NO_TITLE, which the other pickers pass by
        // name.
        TextView title = (TextView) DialogHelper.setupDialog(dialog, 1, R.layout.dialog_string_list_selector, R.id.TV_title);
        ListView listView = (ListView) dialog.findViewById(R.id.LV_list);
        title.setText(this.owner.resources.getString(R.string.io_settings_server_intro));
        listView.setAdapter(new BoardListAdapter(context, this.items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

           

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The previous id is saved before it is overwritten, so the change test below can
                // compare the two.
                int pinId1 =owner.selectedId;
                owner.selected = (ServerMemory)items.get(position);
                owner.selectedId = ((ServerMemory)owner.selected).serverId;
                owner.selectedValue = ((ServerMemory)owner.selected).serverType;
                owner.label.setText(((ServerMemory)owner.selected).serverName);
                if (owner.selectedId!=pinId1 & owner.listener!=null){
                    ServerMemory server = (ServerMemory)owner.selected;
                    // Here the owner's listener must be a ServerSelectedListener; any other type
                    // throws ClassCastException at this cast.
                    ThingSpeakFieldAdapter fieldAdapter = ((ServerSelectedListener) owner.listener).adapter;
                    fieldAdapter.serverType = server.serverType;
                    fieldAdapter.notifyDataSetChanged();
                }

            }
        });
        ImageView back = (ImageView) dialog.findViewById(R.id.IV_back);
        back.setOnTouchListener(AppUtils.buttonTouch);
        back.setOnClickListener(new ServerDialogDismissListener(dialog));
        dialog.show();
    }
}
