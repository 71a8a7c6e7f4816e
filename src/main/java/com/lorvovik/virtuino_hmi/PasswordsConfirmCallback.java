package com.lorvovik.virtuino_hmi;

/**
 * After the keypad accepts the current password, opens the password dialog for the stored entry.
 */
public final class PasswordsConfirmCallback implements ClassEnterPassword.PasswordCallbackInterface {
    public final ActivityPasswords activity;
    public final ClassPassword item;

    public PasswordsConfirmCallback(ActivityPasswords activity, ClassPassword item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onCorrectCode(String password) {
        this.activity.showPasswordDialog(this.item);
    }
}
