package com.lorvovik.virtuino_hmi;

import android.content.Context;

public class ClassRecordedPinSettings
{
    public int ID;
    public int widgetID;
    public int chartIndex = -1;
    public int serverID;
    public int pinMode;
    public int pin;
    public int registerFormat;
    public int rec;
    public String info;
    public int decimals;
    public double delay = 0;
    public int allowUserRec;

    public int storeEqualValues=0;                            // 0=false  1=true If user set to 0 then all values will be stored in DB
    public double storeEqualDiff=0.0;                       // if storeEqualValues is 1 then values within storeEqualDiff of the last saved value will be not stored in DB
    public String description="";

    String dbFilename;
    String fullPath;

    long lastSavedTime = 0;
    double lastSavedValue = 0.0000001;

    public ClassRecordedPinSettings(int ID,int widgetID,int chartIndex,int serverID,int pinMode,int pin,int registerFormat,int rec,String info,int decimals,double delay,int allowUserRec,String dbFilename,int storeEqualValues, double storeEqualDiff,String description)
    {
        this.ID = ID;
        this.widgetID = widgetID;
        this.chartIndex = chartIndex;
        this.serverID = serverID;
        this.pinMode = pinMode;
        this.pin = pin;
        this.registerFormat = registerFormat;
        this.rec = rec;
        this.info = info;
        this.decimals = decimals;
        this.delay = delay;
        this.allowUserRec = allowUserRec;
        this.dbFilename = dbFilename;
        this.storeEqualValues= storeEqualValues;
        this.storeEqualDiff= storeEqualDiff;
        this.description = description;
    }

    /**
     * Writes a rounded value to the database at fullPath, at most once per delay. When
     * storeEqualValues is 1, it skips values close to the last stored one.
     */
    public void storeValue(Context context,double value,long currentTime)
    {
        // delay uses the same unit as currentTime. Example: delay 5000, last save at 10000, call
        // at 14000: 4000 < 5000, so the value is ignored.
        if ((currentTime-lastSavedTime)<delay)return;
        // The constructor sets only dbFilename, so fullPath must be assigned before the first
        // call.
        if (fullPath.length()>0)
        {
            try
            {
                ClassDatabaseStat database = new ClassDatabaseStat(context,fullPath);
                double roundedValue=PublicVoids.round(value,decimals);
                // Example: last saved 20 and storeEqualDiff 0.5. A rounded 20.3 falls in [19.5,
                // 20.5] and is skipped, but lastSavedTime still moves on.
                if  (this.storeEqualValues == 1) if ((roundedValue >= (this.lastSavedValue-this.storeEqualDiff)) &  (roundedValue <= (this.lastSavedValue + this.storeEqualDiff))  )
                {
                    lastSavedTime = currentTime;
                    return; // Do not save this value
                }
                database.insertStatUnit(new ClassStatUnit(0L,roundedValue,currentTime),false);
                // The reference for the next comparison is the raw value, while the stored value
                // is the rounded one.
                lastSavedValue = value;
                lastSavedTime = currentTime;
            }
            catch (Exception e){}
        }
    }




}
