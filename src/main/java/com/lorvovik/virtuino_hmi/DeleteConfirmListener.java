/*
 * Handles the answer to the delete prompt, and only the result 100 acts. It runs a DELETE on
 * TABLE_REQUEST for the id held by the DeleteClickListener and closes the database. Then it
 * returns result 770 with REQUEST_CHANGED=1 and finishes the activity, even when the statement
 * threw. Any other answer changes nothing.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;


public final class DeleteConfirmListener implements ClassSelectorYesNo.YesNoSelectorCallbackInterface {
    public final DeleteClickListener owner;

    public DeleteConfirmListener(DeleteClickListener clickListener) {
        super();
        this.owner = clickListener;
    }

    @Override
    public void onSelect(int result) {
        Activity activity = this.owner.owner;
        if (result == 100) {
            SQLiteDatabase db = ActivityMain.controller.getWritableDatabase();
            String sql = "DELETE FROM TABLE_REQUEST where ID='" + this.owner.requestId + "'";

            try {
                db.execSQL(sql);
            } catch (Exception e) {
                ;
            }

            db.close();
            Intent intent = new Intent();
            intent.putExtra("REQUEST_CHANGED", 1);
            activity.setResult(770, intent);
            activity.finish();
        }

    }
}
