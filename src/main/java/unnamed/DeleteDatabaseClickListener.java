/*
 * Wipes the project database on click: it stops and clears the main activity, deletes the database
 * file, closes the dialog and reloads the project.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;

public final class DeleteDatabaseClickListener implements View.OnClickListener {
    public final ActivityMain activity;
    public final Dialog dialog;

    public DeleteDatabaseClickListener(ActivityMain activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ActivityMain.stopAll();
        ActivityMain.clearAll();
        String dbName = ClassDatabase.DATABASE_NAME;
        // Deletion runs after stopAll and clearAll and before the dialog closes and the project
        // reloads.
        activity.deleteDatabase(dbName);
        dialog.dismiss();
        activity.reloadProject(true);
    }
}
