/*
 * Stores eleven int settings that are all passed positionally to the one constructor; the class
 * neither checks nor interprets them, so any value, including negatives, is kept as given.
 */
package com.lorvovik.virtuino_hmi;

public class ClassLockOptions {

    int disableSMS = 0;
    int disableAlarm = 0;
    int disableSettings = 0;
    int disbleErrors = 0;
    int disableServerChanges = 0;
    int disableServerDisconnect = 0;
    int hideServers = 0;
    int hideEmulator = 0;
    int disableSave = 0;
    int disableNewLoad = 0;
    int disableEmail = 0;

    /**
     * Arguments are assigned in the same order as the fields are declared, so swapping two ints at
     * a call site still compiles and silently stores a value in the wrong setting.
     */
    public ClassLockOptions(int disableSMS_,
                       int disableAlarm_,
                       int disableSettings_,
                       int disbleErrors_,
                       int disableServerChanges_,
                       int disableServerDisconnect_,
                       int hideServers_,
                       int hideEmulator_,
                       int disableSave_,
                       int disableNewLoad_,
                       int disableEmail_) {
        disableSMS = disableSMS_;
        disableAlarm = disableAlarm_;
        disableSettings = disableSettings_;
        disbleErrors = disbleErrors_;
        disableServerChanges = disableServerChanges_;
        disableServerDisconnect = disableServerDisconnect_;
        hideServers = hideServers_;
        hideEmulator = hideEmulator_;
        disableSave = disableSave_;
        disableNewLoad = disableNewLoad_;
        disableEmail = disableEmail_;
    }

}
