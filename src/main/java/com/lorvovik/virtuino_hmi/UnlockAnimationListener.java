/*
 * Completion callback for the FileTransferTask started by UnlockClickListener. When called, it
 * shows the add, delete-all and cancel controls, hides the unlock icon and clears the owner's
 * locked flag. This is the same end state as an unlock without an animation id.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;

public final class UnlockAnimationListener implements FileTransferTask.Listener {
    public final UnlockClickListener listener;

    public UnlockAnimationListener(UnlockClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete() {
        UnlockClickListener l = listener;
        l.unlockIcon.setVisibility(View.INVISIBLE);
        l.addIcon.setVisibility(View.VISIBLE);
        l.deleteAllIcon.setVisibility(View.VISIBLE);
        l.owner.locked = false;
        l.cancelCheck.setVisibility(View.VISIBLE);
    }
}
