package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import unnamed.MessageHelper;
import unnamed.ThrowUtils;

/**
 * Deletes a server and its related data once the dialog confirms.
 */
public final class DeleteServerConfirmListener implements ConfirmDialog.ConfirmListener {
    public final DeleteServerClickListener listener;

    @Override // com.lorvovik.virtuino_hmi.ConfirmDialog.ConfirmListener
    public final void onConfirm(int result) {
        DeleteServerClickListener clickListener = listener;
        Activity activity = clickListener.settings;
        ServerMemory server = clickListener.server;

        // Only result 100 deletes; any other result leaves everything as it is.
        if (result == 100) {
            ActivityMain.dbHelper.deleteServer(server.serverId);
            ClassDatabase db = ActivityMain.dbHelper;
            int serverId = server.serverId;
            SQLiteDatabase writableDatabase = db.getWritableDatabase();
            // Request rows and both per-server variable tables are removed in separate statements.
            // Each failure is swallowed so the remaining steps still run.
            String sql = MessageHelper.concatWithInt(serverId, "DELETE FROM TABLE_REQUEST where serverID='", "'");
            try {
                writableDatabase.execSQL(sql);
            } catch (Exception ex) {
            }
            writableDatabase.close();
            SQLiteDatabase writableDatabase2 = ActivityMain.dbHelper.getWritableDatabase();
            String tableName = "M_VARIABLES_" + serverId;
            try {
                writableDatabase2.execSQL("DROP TABLE IF EXISTS ".concat(tableName));
            } catch (Exception ex2) {
            }
            String tableName2 = ThrowUtils.concatWithInt("V_VARIABLES_", serverId);
            try {
                writableDatabase2.execSQL("DROP TABLE IF EXISTS ".concat(tableName2));
            } catch (Exception ex3) {
            }
            writableDatabase2.close();
            // In-memory references are cleared after the database work, and then the server list
            // is reloaded. -1 equals Activity.RESULT_OK.
            ActivityServers.removeServer(server.serverId);
            ActivityMain.removeServerReferences(server.serverId, 0);
            ActivityMain.serverList = ActivityMain.dbHelper.getServerList();
            activity.setResult(-1, new Intent());
            activity.finish();
        }
    }

    public DeleteServerConfirmListener(DeleteServerClickListener clickListener) {
        listener = clickListener;
    }
}
