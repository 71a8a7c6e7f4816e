/*
 * On click, asks the user to confirm deleting a stored request. The yes/no selector gets a
 * DeleteConfirmListener, which reads the activity and request id back from this listener.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;

public final class DeleteClickListener implements View.OnClickListener {
    public final ActivityRequest owner;
    public final int requestId;

    public DeleteClickListener(ActivityRequest owner, int requestId) {
        this.owner = owner;
        this.requestId = requestId;
    }

    @Override
    public void onClick(View v) {
        DeleteConfirmListener confirmListener = new DeleteConfirmListener(this);
        new ClassSelectorYesNo(this.owner, "Delete request?", confirmListener);
    }
}
