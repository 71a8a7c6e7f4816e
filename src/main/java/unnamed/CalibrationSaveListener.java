/*
 * Handles the save click of a dialog that edits a calibration coefficient: the typed text is
 * parsed into the PinValue and the dialog closes. Only a changed value is then written to the row
 * of the calibration table whose ID matches the view's data id, copied into the view's data and
 * redrawn. The CalibrationView is reached through pinValue.source.ref, so that reference must hold
 * one.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.EditText;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;

public final class CalibrationSaveListener implements View.OnClickListener {
    public final PinValue pinValue;
    public final EditText input;
    public final double value;
    public final Dialog dialog;

    public CalibrationSaveListener(PinValue pinValue, EditText editText, double d, Dialog dialog) {
        this.pinValue = pinValue;
        this.input = editText;
        this.value = d;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        EditText editText = this.input;
        double d = this.value;
        double parseInput = AppUtils.parseInput(d, editText);
        PinValue pinValue = this.pinValue;
        pinValue.value = parseInput;
        this.dialog.dismiss();
        double d2 = pinValue.value;
        CalibrationView calibrationView = (CalibrationView) pinValue.source.ref;
        // An unchanged value skips the database write and the redraw.
        if (d2 != calibrationView.data.coefficient) {
            SQLiteOpenHelper helper = new ClassDatabase(calibrationView.context);
            String[] args = new String[1];
            int id = calibrationView.data.id;
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("coefficient", Double.valueOf(d2));
            // A failed update is swallowed; the database is still closed and the in-memory
            // coefficient still changes.
            try {
                args[0] = String.valueOf(id);
                db.update("calibration", values, "ID = ?", args);
            } catch (Exception e) {
            }
            db.close();
            calibrationView.data.coefficient = d2;
            // Only type 0 data shows the coefficient itself as the view's text.
            if (calibrationView.data.type == 0) {
                calibrationView.text = ActivityMain.t(d2);
            }
            calibrationView.lastValue = 4.56E-5d;
            calibrationView.refresh();
            calibrationView.invalidate();
        }
    }
}
