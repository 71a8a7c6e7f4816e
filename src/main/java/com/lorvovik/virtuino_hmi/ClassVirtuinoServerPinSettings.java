/*
 * Settings for one server pin; storeValue records a reading in the statistics database file named
 * by dbFilename.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.util.Log;

public class ClassVirtuinoServerPinSettings {
    public int ID,pinType,pin, rec, decimals,serverID;
    public double delay=0;
    public String info;
    long lastSavedTime=0, delayMills=0;
    String dbFilename;

    public ClassVirtuinoServerPinSettings(int ID_, int pinType_, int pin_, int rec_, String info_, int decimals_, int serverID_, double delay_) {
        ID=ID_;
        pinType=pinType_;
        pin=pin_;
        rec=rec_;
        info=info_;
        decimals=decimals_;
        serverID=serverID_;
        delay=delay_;
    }

    /**
     * Saves values to database
     */
    public void storeValue(Context context, double value, long timestampMillis){
        // An empty dbFilename turns storing off. The constructor leaves the field null, so it must
        // be set before this is called.
        if(dbFilename.length()>0){
            try{
                // The database is opened through ActivityMain.appContext rather than the context
                // argument, once for every stored value.
                ClassDatabaseStat dbStat=new ClassDatabaseStat(ActivityMain.appContext,dbFilename);
                // Type 1 stores the value rounded to decimals places by PublicVoids.round. Types
                // 0, 2 and 3 store Math.round of the value, so 2.6 becomes 3. Any other type
                // stores nothing.
                switch (pinType){
                    case 0:{
                        dbStat.insertEmulatorStatUnit(Math.round(value),timestampMillis);
                        break;
                    }
                    case 1:{
                        dbStat.insertEmulatorStatUnit(PublicVoids.round(value,decimals),timestampMillis);
                        break;
                    }
                    case 2:{
                        dbStat.insertEmulatorStatUnit(Math.round(value), timestampMillis);
                        break;
                    }
                    case 3:{
                        dbStat.insertEmulatorStatUnit(Math.round(value), timestampMillis);
                        break;
                    }
                }
            }catch (Exception e){
                // Any failure is logged with the filename, and the reading is dropped.
                Log.e("VirtuinoServerPin", "storeValue failed: " + dbFilename, e);
            }
        }
    }

}
