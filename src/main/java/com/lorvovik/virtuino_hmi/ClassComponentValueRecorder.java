/*
 * Holds a recorder widget's settings and writes incoming values to a database file named by the
 * widget. storeValue with a String parses the text and passes the number on. storeValue with a
 * double applies its filters in order: the recording switch, the minimum interval, the multiplier,
 * the change-only filter, the range limits and the jump filter. lastStoredValue and lastStoredTime
 * change only after a successful insert, so each call is judged against the last row actually
 * written.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.database.SQLException;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class ClassComponentValueRecorder extends ClassComponentBase {
    public int ID=-1;
    public int panelID=1;
    public int viewOrder=0;
    public int type=0;
    public double x=0;
    public double y=0;
    public int sizeX=200;
    public int sizeY=50;
    public String description="";

    public int inputType=0;
    public int serverID=1;
    public int pinMode=-1;
    public int pin=0;
    public int registerFormat = 100;
    public int disabledServerID=1;
    public int disabledPinMode=-1;
    public int disabledPin=0;
    public double disabledValue=1;
    public String filename="";
    public int allowUser=1;
    public int  storeIfChanged =0;
    public double limitUp=0; // if limitUp==limitDown then the limit range is disabled
    public double limitDown=0;

    public int decimal=0;
    public double acceptableDifference=0;
    public long storeInterval =0;
    public int  allowSettings =0;
    public int alwaysHide=0;
    public int lockMove=0;
    public int  imagesID =0;
    public int  imagesDefaultID =0;
    public int buttonDisabledServerID=1;
    public int buttonDisabledPinMode=-1;
    public int buttonDisabledPin=0;
    public double buttonDisabledValue=1;


    public int recState=0; // if the recState=1 then the recording is active
    public long lastStoredTime=0;
    /**
     * The storeValue jump check compares against this exact starting value, so setting it back
     * here makes the next value skip that check.
     */
    public double lastStoredValue=0.99787676;
    /**
     * Stays null until other code fills it; nothing in this class reads it.
     */
    public ArrayList<Bitmap> bmpList=null;

    public int unitID=0;
    public int functionID=0;
    public double multiplier=1;

    public int deleteValuesCount=0;
    public int deleteValuesType=1;

    public ClassComponentValueRecorder(){

    }

    public void storeValue(Context context, String valueStr,long timestamp){
        // 1.65656e-10 marks a string that could not be parsed
        double v= PublicVoids.getDoubleFromString(valueStr,1.65656e-10);
        if(v!= 1.65656e-10){
            storeValue(context,v,timestamp);
        }
    }

    public void storeValue(Context context, double value,long timestamp){
        if(recState==0)return;
        // A value passes only when dif is greater than storeInterval. With storeInterval 1000 and
        // lastStoredTime 5000, timestamp 6000 is skipped and 6001 is stored. Because
        // lastStoredTime starts at 0, the first call passes whenever timestamp exceeds
        // storeInterval.
        long dif=timestamp-lastStoredTime;
        if(dif<storeInterval +1)return;


        // The multiplier is applied before every filter, so limits and differences are in scaled
        // units. For example, a raw 2.5 with multiplier 4 is checked and stored as 10.
        value=value*multiplier;

        if(storeIfChanged ==1 && lastStoredValue ==value)return;

        // Equal limits, as in the 0 and 0 defaults, turn the range check off. With limits 0 and
        // 100, the value 100 passes and 100.1 is dropped.
        if(limitDown!=limitUp){
            if(value<limitDown || value>limitUp){
                return;
            }
        }

        // Keeps only values within lastStoredValue ± acceptableDifference; with 10 and 2, values
        // from 8 to 12 pass. The first value is not checked while lastStoredValue is still the initial 0.99787676.
        if(acceptableDifference !=0 && lastStoredValue!=0.99787676){
            if(value<lastStoredValue -acceptableDifference || value>lastStoredValue +acceptableDifference){
                return;
            }
        }
        // The path is plain concatenation of the storage location, the charts folder and filename,
        // with no separator added here.
        String databasePath=ActivityMain.getDefaultStorageLocation()+ ActivityMain.charts_folder + filename;

        try {

            ClassDatabaseStat cds=new ClassDatabaseStat(context, databasePath);
            // Pruning runs before every insert, using this widget's deleteValuesCount and
            // deleteValuesType.
            cds.deleteOldValues(deleteValuesCount,deleteValuesType);
            double storedValue=value;
            // Only the stored row is rounded. lastStoredValue keeps the unrounded value, so later
            // change and jump checks compare against the unrounded number.
            if(decimal>0)storedValue= PublicVoids.round(value,decimal);
            cds.insertStatUnit(new ClassStatUnit(0,storedValue,timestamp),false);
            lastStoredValue=value;
            lastStoredTime =timestamp;
        } catch (SQLException e) {

        }


    }



     

}
