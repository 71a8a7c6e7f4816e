/*
 * Asks for confirmation before a server is deleted. A click builds a message from the intro string
 * and the server name, then opens a ClassSelectorYesNo. Its callback, DeleteServerConfirmListener,
 * reads activity and server back from this object.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;

import com.lorvovik.virtuino.R;


public final class DeleteServerClickListener implements View.OnClickListener {

    public final ActivityServerHttpSettings activity;
    public final ClassServer server;


    @Override // android.view.View$OnClickListener
    public final void onClick(View view) {
        StringBuilder sb = new StringBuilder();
        ActivityServerHttpSettings activityServerHttpSettings = activity;
        sb.append(activityServerHttpSettings.resources.getString(R.string.servers_delete_server_intro)).append("\n");
        sb.append(server.name);
        new ClassSelectorYesNo(activityServerHttpSettings, sb.toString(), new DeleteServerConfirmListener(this));
    }

    public DeleteServerClickListener(ActivityServerHttpSettings activityServerHttpSettings, ClassServer serverMemory) {
        activity=activityServerHttpSettings;
        server=serverMemory;
    }
}
