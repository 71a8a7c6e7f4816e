package com.lorvovik.virtuino_hmi;

import android.view.View;

import com.lorvovik.virtuino.R;

import unnamed.MessageHelper;

/**
 * Asks for confirmation before deleting. The message is the intro string, a newline, then the
 * server name. DeleteServerConfirmListener does the deletion itself.
 */
public final class DeleteServerClickListener implements View.OnClickListener {

    public final ActivityServerHttpSettings settings;
    public final ServerMemory server;


    @Override // android.view.View$OnClickListener
    public final void onClick(View view) {
        StringBuilder sb = new StringBuilder();
        ActivityServerHttpSettings activityServerHttpSettings = settings;
        MessageHelper.appendString(activityServerHttpSettings.resources, R.string.servers_delete_server_intro, sb, "\n");
        sb.append(server.serverName);
        new ConfirmDialog(activityServerHttpSettings, sb.toString(), new DeleteServerConfirmListener(this));
    }

    public DeleteServerClickListener(ActivityServerHttpSettings activityServerHttpSettings, ServerMemory serverMemory) {
        settings=activityServerHttpSettings;
        server=serverMemory;
    }
}
