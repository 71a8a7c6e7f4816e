/*
 * Settings record for one recorded value, with a store method that filters incoming samples and
 * appends passing ones to a SQLite file in app storage. store checks, in order: the active flag,
 * the time since the last stored sample, the range rule and the deadband. A passing sample first
 * prunes rows older than the retention window, then the value is inserted, passed through
 * AppUtils.round when deadbandMode is positive. Finally lastStoredValue and lastStoredTime are
 * updated, and the next call's checks depend on them.
 */
package unnamed;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.util.Log;

import com.lorvovik.virtuino_hmi.ClassDatabaseStat;
import com.lorvovik.virtuino_hmi.ClassStatUnit;

import java.util.ArrayList;

public final  class StatRecorder extends BaseSettings{
    public int     id= -1;
    public int     pinMode = 1;
    public     int     pin;
    public     int valueType = 0;
    public     double lastValue;
    public     double lastScaled;
    public     int maxRows = 200;
    public     int minInterval = 50;
    public     String         dbName = "";
    public     int flags = 0;
    public     int enabled = 1;
    public     int lastTrigger = -1;
    public int   mode = 0;
    public     int quality = 100;
    public     int samplePeriod = 1;
    public     int channel = -1;
    public     int retention = 0;
    public     double scale = 1;
    public     String fileName = "";
    public     int unit = 1;
    public     int         rangeMode = 0;
    public     double rangeMin = 0;
    public     double rangeMax = 0;
    public     int          deadbandMode = 0;
    public     double deadband = 0;
    public     long storeInterval = 0;
    public     int flagA = 0;
    public     int flagB = 0;
    public     int flagC = 0;
    public     int flagD = 0;
    public int flagE = 0;
    public int flagF = 1;
    public int lastSlot = -1;
    public int counter = 0;
    public double gain = 1;
    public int active = 0;
    public long lastStoredTime = 0;
    public double lastStoredValue = 0.99787676;
    public ArrayList<Bitmap> images = null;
    public int stateA;
    public int stateB;
    public double multiplier = 1;
    public int retentionCount;
    public int retentionPeriod = 1;

    /**
     * Stores a given value to a database
     * @param context used to create the database
     * @param value the input value
     * @param date the timestamp of the value
     */
    public void store(Context context, double value, long date){
        Log.e("error", "======= store 1   date="+date);
        if(active==0)return;
        Log.e("error", "======= store 2    storeInterval="+storeInterval);
        // A sample is dropped unless date exceeds lastStoredTime by more than storeInterval: with
        // storeInterval 0 and lastStoredTime 1000, date 1000 is dropped and 1001 passes.
        if ((date - lastStoredTime ) < (storeInterval+1)) return;
        Log.e("error", "======= store 3");
        // The multiplier is applied before every check below, so the range and deadband compare
        // scaled values.
        value = value * multiplier;
        //check range
        boolean outOfRange = (rangeMode==1 && lastStoredValue== value) || (rangeMax!= rangeMin &&(value<rangeMin||value> rangeMax));
        if (outOfRange)return;
        // check deadband
        if (deadband !=0 && (value<lastStoredValue+deadband &&  value>lastStoredValue- deadband)) return;
        // Each recorder writes to its own file named by fileName inside the app files directory.
        String file = context.getFilesDir()+"/"+this.fileName;
        try {
            ClassDatabaseStat db = new ClassDatabaseStat(context, file);
            //--------------- delete old values----------
            if (retentionCount>0){
                String query;
                long valueLongTime=0;
                // retentionPeriod 0 counts hours and any other value counts days; retentionCount 2
                // in days cuts at 172,800,000 ms before the current clock, not before the sample
                // date.
                if (retentionPeriod==0){//hour
                    valueLongTime =(long) (System.currentTimeMillis()-3600000L*retentionCount);
                }else{//days
                    valueLongTime =(long)(System.currentTimeMillis()-86400000L*retentionCount);
                }
                query = "DELETE FROM statUnit where date<'"+valueLongTime+"'";
                SQLiteDatabase db2 = db.getWritableDatabase();
                // A failed delete is ignored and the insert still runs.
                try{db2.execSQL(query);}catch (Exception e){}
                db2.close();
            }

            double storedValue = value;
            // Rounding affects only the stored copy; lastStoredValue keeps the unrounded scaled
            // value for the next deadband check.
            if (deadbandMode>0) storedValue = AppUtils.round(value,deadbandMode);
            db.insertStatUnit( new ClassStatUnit(0, storedValue,date), false);
            lastStoredValue =value;
            lastStoredTime = date;
        } catch (SQLException e){
            return;
        }
    }






}
