/*
 * Deletes a server once the yes/no dialog answers, reading the activity and server from the
 * DeleteServerClickListener it was built with. It removes the server record, its requests, its
 * rows in the variables table and its two per-server variable tables. It then clears the server
 * from the in-memory lists, reloads the connection pin list, and finishes the activity with
 * RESULT_OK.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;


public final class DeleteServerConfirmListener implements ClassSelectorYesNo.YesNoSelectorCallbackInterface {
    public final DeleteServerClickListener listener;

    @Override
    public final void onSelect(int result) {
        DeleteServerClickListener clickListener = listener;
        Activity activity = clickListener.activity;
        ClassServer server = clickListener.server;

        // Only result 100 (ClassSelectorYesNo.ID_OK) deletes; any other result leaves everything as it is.
        if (result == 100) {
            ActivityMain.controller.deleteServer(server.ID);
            int serverId = server.ID;
            SQLiteDatabase writableDatabase = ActivityMain.controller.getWritableDatabase();
            String sql = "DELETE FROM TABLE_REQUEST where serverID='" + serverId + "'";
            // Failures from the request delete and the table drops are caught and ignored, so one
            // failed step does not stop the later ones.
            try {
                writableDatabase.execSQL(sql);
            } catch (Exception ex) {
            }
            // The variables of every server share one table.
            writableDatabase.delete("variables", "serverID=?", new String[]{String.valueOf(serverId)});
            writableDatabase.close();
            // A second handle is opened because the first was closed above. For server 5, this
            // drops M_VARIABLES_5 and V_VARIABLES_5.
            SQLiteDatabase writableDatabase2 = ActivityMain.controller.getWritableDatabase();
            String tableName = "M_VARIABLES_" + serverId;
            try {
                writableDatabase2.execSQL("DROP TABLE IF EXISTS ".concat(tableName));
            } catch (Exception ex2) {
            }
            String tableName2 = "V_VARIABLES_" + serverId;
            try {
                writableDatabase2.execSQL("DROP TABLE IF EXISTS ".concat(tableName2));
            } catch (Exception ex3) {
            }
            writableDatabase2.close();
            // In-memory references are cleared after the database work, and then the server list
            // is reloaded.
            ActivityServers.clearServerFromEnabledserversList(server.ID);
            ActivityMain.clearServerFromComponents(server.ID, 0);
            ActivityMain.serverConnectionPinsList = ActivityMain.controller.getAllServersConnectionPinData();
            activity.setResult(Activity.RESULT_OK, new Intent());
            activity.finish();
        }
    }

    public DeleteServerConfirmListener(DeleteServerClickListener clickListener) {
        listener = clickListener;
    }
}
