package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Click listener of the "Save" button in the recorder settings dialog.
 * <p>
 * Updates the recorder's active state from the checkbox, updates the storage interval
 * from the input field, and dismisses the dialog.
 */
public final class RecorderSaveListener implements View.OnClickListener {
    public final RecorderWidgetView owner;
    public final CheckBox checkBox;
    public final Dialog dialog;
    public final EditText intervalInput;

    /**
     * @param owner the RecorderWidgetView providing the recorder model and database access
     * @param checkBox the CheckBox controlling the recorder's active state
     * @param intervalInput the EditText holding the storage interval in seconds
     * @param dialog the Dialog to dismiss after saving
     */
    public RecorderSaveListener(RecorderWidgetView owner, CheckBox checkBox, EditText intervalInput, Dialog dialog) {
        this.owner = owner;
        this.checkBox = checkBox;
        this.intervalInput = intervalInput;
        this.dialog = dialog;
    }

    /**
     * If {@code unit == 1}, stores a changed active state and refreshes the background.
     * If {@code intervalEnabled == 1}, converts the entered seconds to milliseconds and
     * writes the storage interval to the database. Then dismisses the dialog.
     *
     * @param view the clicked view
     */
    @Override
    public final void onClick(View view) {
        StatRecorder recorder = owner.model;

        if (recorder.unit == 1) {
            // Checked maps to 1. The database write and redraw run only when the state changes.
            int desiredActive = checkBox.isChecked() ? 1 : 0;

            if (desiredActive != recorder.active) {
                recorder.active = desiredActive;
                owner.database.setRecorderActive(recorder.id, desiredActive);
                owner.updateBackground();
            }
        }

        if (recorder.intervalEnabled == 1) {
            double intervalSeconds = AppUtils.getDouble(0.0, intervalInput);
            // The cast truncates toward zero: 1.5 s gives 1500 ms, 0.0004 s gives 0.
            long intervalMillis = (long) (intervalSeconds * 1000);

            String recorderIdString = String.valueOf(recorder.id);
            SQLiteDatabase writableDb = owner.database.getWritableDatabase();
            ContentValues updateValues = new ContentValues();
            updateValues.put("storeInterval", intervalMillis);

            // The in-memory interval changes only after a successful update; a failure is shown
            // to the user. The database is closed regardless.
            try {
                writableDb.update("valueRecorder", updateValues, "ID = ?", new String[]{ recorderIdString });
                recorder.storeInterval = intervalMillis;
            } catch (Exception e) {
                Toast.makeText(view.getContext(), "Could not save the storage interval", Toast.LENGTH_SHORT).show();
            }
            writableDb.close();
        }

        // Runs in every case, even when neither flag is 1.
        dialog.dismiss();
    }
}
