/*
 * Unlocks the program dialog for editing. If the timer's labelStyle holds a positive id, it starts
 * a FileTransferTask and leaves the visible change to UnlockAnimationListener. Otherwise it shows
 * the add, delete-all and cancel controls at once, hides the unlock icon and clears the owner's
 * locked flag.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

public final class UnlockClickListener implements View.OnClickListener {
    public final ProgramTimerView owner;
    public final ImageView unlockIcon;
    public final ImageView addIcon;
    public final ImageView deleteAllIcon;
    public final CheckBox cancelCheck;

    public UnlockClickListener(ProgramTimerView owner, ImageView unlockIcon,
                        ImageView addIcon, ImageView deleteAllIcon, CheckBox cancelCheck) {
        this.owner = owner;
        this.unlockIcon = unlockIcon;
        this.addIcon = addIcon;
        this.deleteAllIcon = deleteAllIcon;
        this.cancelCheck = cancelCheck;
    }

    @Override
    public void onClick(View view) {
        ProgramTimerView pt = owner;
        int animationId = pt.entry.labelStyle;
        // With a positive id, the early return keeps the dialog locked until the task calls back.
        if (animationId > 0) {
            new FileTransferTask(pt.context, pt.io, animationId, true,
                    new UnlockAnimationListener(this)).start();
            return;
        }
        unlockIcon.setVisibility(View.INVISIBLE);
        addIcon.setVisibility(View.VISIBLE);
        deleteAllIcon.setVisibility(View.VISIBLE);
        pt.locked = false;
        cancelCheck.setVisibility(View.VISIBLE);
    }
}
