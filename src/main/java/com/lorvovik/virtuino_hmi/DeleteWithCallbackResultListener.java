/*
 * Receives the ConfirmDialog answer for DeleteWithCallbackClickListener.
 */
package com.lorvovik.virtuino_hmi;

public final class DeleteWithCallbackResultListener implements ConfirmDialog.ConfirmListener
{
    public final DeleteWithCallbackClickListener clickListener;

    public DeleteWithCallbackResultListener(DeleteWithCallbackClickListener listener) {
        clickListener = listener;
    }

    // 100 is the confirm result
    @Override
    public void onConfirmResult(int option)
    {
        // This runs for every answer, so the editor dialog closes even when deletion is declined.
        clickListener.dialog.dismiss();

        // Any other option, or a null input, leaves the input untouched.
        if (option == 100 && clickListener.input != null)
            clickListener.input.onAttach();
    }
}
