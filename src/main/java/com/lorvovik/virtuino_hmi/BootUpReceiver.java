/*
 * Runs when the receiver gets a broadcast and reads the int startUp from the private "CommonPrefs"
 * preferences. Only a value of 1 launches ActivityMain.
 */
package com.lorvovik.virtuino_hmi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BootUpReceiver extends BroadcastReceiver {
    /**
     * With no stored startUp value, 0 is used, so no activity is launched.
     */
    public static final int DEFAULT_STARTUP = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPref =context.getSharedPreferences("CommonPrefs",Context.MODE_PRIVATE);
        int startUp=sharedPref.getInt("startUp",DEFAULT_STARTUP);
        if(startUp==1) {
            Intent start = new Intent(context, ActivityMain.class);
            // NEW_TASK is required when starting an activity from a receiver's context, which is
            // not an activity.
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(start);
        }
    }
}
