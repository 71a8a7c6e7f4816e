/*
 * Deletes one project file when its confirm button is clicked, then closes the dialog and
 * refreshes the manager's project list.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.lorvovik.virtuino_hmi.ActivityProjectManager;

import java.io.File;

public final class DeleteFileClickListener implements View.OnClickListener {
    public final ActivityProjectManager manager;
    public final File file;
    public final Dialog dialog;

    public DeleteFileClickListener(ActivityProjectManager manager, File file, Dialog dialog) {
        this.manager = manager;
        this.file = file;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ActivityProjectManager manager = this.manager;
        try {
            // Only a thrown exception shows a message; the dialog closes and the list reloads
            // whatever the outcome.
            file.delete();
        } catch (Exception e) {
            AppUtils.showMessage(manager, e.getMessage());
        }
        dialog.dismiss();
        manager.loadProjects();
    }
}
