/*
 * Plain holder for five int settings that are set once by the constructor and not checked.
 */
package com.lorvovik.virtuino_hmi;

public class ClassMoreSettings {
    int talkbackStatus;
    int vMemorySize;
    int dvMemorySize;
    int communicationAttempts;
    int bluetoothConnectionAttempts;

    /**
     * The parameter order (the two attempt counts, then talkback, dv and v memory sizes) differs
     * from the field order, so call sites must follow this list.
     */
    public ClassMoreSettings(
                             int  communicationAttempts_,
                             int bluetoothConnectionAttempts_,
                             int talkbackStatus_,
                             int dvMemorySize_,
                             int vMemorySize_) {

        this.communicationAttempts = communicationAttempts_;
        this.bluetoothConnectionAttempts = bluetoothConnectionAttempts_;
        this.talkbackStatus = talkbackStatus_;
        this.dvMemorySize = dvMemorySize_;
        this.vMemorySize = vMemorySize_;

    }
}
