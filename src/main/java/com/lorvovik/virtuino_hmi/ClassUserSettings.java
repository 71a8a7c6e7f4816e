/*
 * Holds two integer user preferences, keep screen on and auto-connect at startup. Both are public
 * and set by the constructor.
 */
package com.lorvovik.virtuino_hmi;

public class ClassUserSettings {
    public int keepScreenON;
    public int autoConnectOnStartup;

    public ClassUserSettings(int keepScreenON, int autoConnectOnStartup){
        this.keepScreenON=keepScreenON;
        this.autoConnectOnStartup=autoConnectOnStartup;
    }

}
