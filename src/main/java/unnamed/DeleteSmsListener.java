/*
 * Click handler for a delete button in a dialog. It deletes one smsItem row through the adapter's
 * database helper, using item.type as the row ID, removes the entry at position from the adapter's
 * list, refreshes the list and closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

public final class DeleteSmsListener implements View.OnClickListener {
    public final TopicInfo item;
    public final Dialog dialog;
    public final int position;
    public final SmsListAdapter adapter;

    public DeleteSmsListener(SmsListAdapter adapter, TopicInfo topic, int position, Dialog dialog) {
        this.adapter = adapter;
        this.item = topic;
        this.position = position;
        this.dialog = dialog;
    }

    @Override

    public final void onClick(View view) {
        SmsListAdapter ctx = this.adapter;
        // The key is item.type, placed between the quotes of the SQL text by the helper.
        String query = MessageHelper.concatWithInt(item.type, "DELETE FROM smsItem where ID='", "'");
        SQLiteDatabase db = ctx.databaseHelper.getWritableDatabase();
        try {
            // A failing delete is swallowed, so the entry still leaves the list even if its row
            // stays in the database.
            db.execSQL(query);
        } catch (Exception e) {
        }
        db.close();
        // position must still point at this entry; removing it shifts every later entry down by
        // one.
        ctx.items.remove(position);
        ctx.notifyDataSetChanged();
        dialog.dismiss();
    }

}
