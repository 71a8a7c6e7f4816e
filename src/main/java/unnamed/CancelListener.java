/*
 * When the dialog is cancelled, marks the talkback button view's dialog as closed and then
 * dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final TalkbackButtonView view;

    public CancelListener(TalkbackButtonView talkbackButtonView) {
        this.view = talkbackButtonView;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.view.dialogOpen = false;
        dialog.dismiss();
    }
}
