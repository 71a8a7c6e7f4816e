package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

/**
 * Edits the password of a row of the passwords screen. A row with status 1 (a set password while
 * the app is locked) is edited only after the keypad accepts its current password.
 */
public final class PasswordRowBinder implements ListAdapterPasswords.CallbackInterface_edit {
    public final ArrayList list;
    public final ActivityPasswords activity;


    public PasswordRowBinder(ActivityPasswords activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void editPassword(int position) {
        ClassPassword item = (ClassPassword) list.get(position);
        PasswordsConfirmCallback callback = new PasswordsConfirmCallback(activity, item);
        if (item.status == 1) {
            new ClassEnterPassword(activity, activity.store, item.level, true, callback).show();
        } else {
            callback.onCorrectCode(item.password);
        }
    }
}
