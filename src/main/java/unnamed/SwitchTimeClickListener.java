/*
 * Copies the button view's slider value into its buttonData as switchUserTime and saves that value
 * to the button's row in the buttons table. After closing the dialog it clears dialogShown and
 * sends a GateUpdate. The update carries the new time with the button's mode, pin and port, and
 * the button is then redrawn.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ButtonView;

public final class SwitchTimeClickListener implements View.OnClickListener {
    public SwitchTimeClickListener(ButtonView view, Dialog dialog) {
        this.button = view;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        String[] strArr = new String[1];

        ButtonView owner = this.button;
        ButtonEntry2 buttonEntry2 = owner.buttonData;
        buttonEntry2.switchUserTime = owner.sliderValue;
        SQLiteDatabase sql_db = owner.host.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("switchUserTime", buttonEntry2.switchUserTime);
        // A failed database update is swallowed, so the new time is still sent and shown even if
        // it was not saved.
        try {
            int buttonId = owner.buttonData.id;

            String strArr3 = String.valueOf(buttonId);
            strArr[0] = strArr3;
            sql_db.update("buttons", values, "ID = ?", strArr);
        } catch (Exception e) {
        }
        sql_db.close();
        this.dialog.dismiss();
        ButtonView buttonView = owner;
        buttonView.dialogShown = false;



        // Sent regardless of whether the row was written, using the value already stored in
        // buttonData.
        GateUpdate update = new GateUpdate(buttonView.buttonData.switchUserTime,
                buttonView.buttonData.mode, buttonView.buttonData.pin, buttonView.buttonData.port);
        ActivityMain.sendGateUpdate(update);

        // invalidate schedules a redraw of the button.
        buttonView.invalidate();
    }
    public final Dialog dialog;
    public final ButtonView button;
}
