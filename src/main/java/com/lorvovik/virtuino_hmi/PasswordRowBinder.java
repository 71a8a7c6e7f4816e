package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

/**
 * Holds the activity and the password list for the adapter. It has no behaviour of its own.
 */
public final class PasswordRowBinder {
    public final ArrayList list;
    public final ActivityPasswords activity;


    public PasswordRowBinder(ActivityPasswords activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

}
