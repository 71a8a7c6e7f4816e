package com.lorvovik.virtuino_hmi;

import unnamed.PasswordEntry;

/**
 * After confirmation, opens the password dialog for the stored entry.
 */
public final class PasswordsConfirmCallback implements FileTransferTask.KeyboardListener {
    public final ActivityPasswords activity;
    public final PasswordEntry item;

    public PasswordsConfirmCallback(ActivityPasswords activity, PasswordEntry item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onConfirm() {
        this.activity.showPasswordDialog(this.item);
    }
}
