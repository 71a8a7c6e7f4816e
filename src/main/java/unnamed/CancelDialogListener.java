/*
 * Dismisses a cancelled dialog and resets the shared StepperState.dialogShown flag to false.
 */
package unnamed;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnCancelListener {
    public CancelDialogListener() {}

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        StepperState.dialogShown = false;
    }
}
