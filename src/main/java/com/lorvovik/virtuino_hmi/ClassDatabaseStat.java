/*
 * Stores timestamped numeric samples in one SQLite table, statUnit, whose rows hold an integer ID,
 * a double value, a long millisecond date and a long sID, and converts those rows to and from
 * ClassStatUnit objects. Most methods open their own readable or writable database through the
 * SQLiteOpenHelper, run one or more queries and close it before returning, so no connection is
 * held between calls. Readers build lists column by column and some also fill a ClassMinMax with
 * the value range seen. Other methods delete rows by date, value or ID, round dates to averaging
 * periods, build per-period averages, and import a list on an AsyncTask behind a progress dialog.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The schema version is fixed at 1 and onUpgrade is empty, so a change made in onCreate only
 * reaches databases created after the change.
 */
public class ClassDatabaseStat extends SQLiteOpenHelper {
    /**
     * Kept for the ProgressDialog that the import task creates.
     */
    Context context;


    /**
     * Each dbName opens a separate database file, each with its own statUnit table. The null
     * factory selects the default cursor type.
     */
    public ClassDatabaseStat(Context applicationcontext, String dbName) {
        super(applicationcontext, dbName, null, 1);
        context = applicationcontext;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // The readers address columns by position (0 ID, 1 value, 2 date, 3 sID), so this column
        // order must not change. ID INTEGER PRIMARY KEY aliases the rowid, which is why db.insert
        // returns it.
        String query = "CREATE TABLE statUnit ( ID"+ " INTEGER PRIMARY KEY, value double , date long, sID long)";

        database.execSQL(query);
    }

    /**
     * Counts rows by loading a full-table cursor and reading getCount, so the cost grows with the
     * table size.
     */
    public long getValuesCount(){
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT  * FROM statUnit";
        Cursor cursor = db.rawQuery(countQuery, null);
        long count=cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
 /**
  * Returns the new row ID. It returns 0 when su is null or an exception is caught, and -1 when
  * SQLiteDatabase.insert reports a failure.
  */
 public long insertStatUnit(ClassStatUnit su,boolean applyBackupPeriod){
    long insertedid=0;
    SQLiteDatabase db = this.getWritableDatabase();
    try {
        ContentValues values = new ContentValues();
        if (su!=null){
            values.put("value",su.value);
             // With applyBackupPeriod the date is truncated to a whole second, e.g. 123456 becomes
             // 123000.
             if (applyBackupPeriod){
                 values.put("date",(su.date/1000)*1000);
             }else values.put("date",su.date);
            values.put("sID",su.sID);
            insertedid= db.insert("statUnit", null, values);
        }
    }catch(Exception x){}
    db.close();
    return insertedid;
}

    /**
     * Returns -1 for a null list, 0 for an empty one, otherwise the number of rows actually
     * inserted. Only items dated after the last stored row and not later than the current time are
     * written. For example, with the last stored date 5000 and the current time 9000, dates 4000
     * and 12000 are skipped and 6000 is inserted.
     */
    public int insertStatUnitList(ArrayList<ClassStatUnit> statUnitArrayList){
        if (statUnitArrayList==null) return -1;
        if (statUnitArrayList.size()==0) return 0;
        SQLiteDatabase db = this.getWritableDatabase();
        long insertedid=0;
        int inserted=0;
        long currentTime=System.currentTimeMillis();
        long lastInsertedTime=0;
        Cursor cur = null;
        try {
            String countQuery = "SELECT  * FROM statUnit";
            cur = db.rawQuery(countQuery, null);
            // The last row of this unordered full-table query supplies lastInsertedTime. An empty
            // table leaves it at 0, so any positive date up to now passes the filter.
            if (cur.moveToLast()) {
                lastInsertedTime=cur.getLong(2);
            }
        }catch (Exception e){}

        try {
            if (cur!=null) cur.close();

            // All inserts run in one transaction, so they are committed together rather than one
            // commit per row.
            db.beginTransaction();
            // One ContentValues is reused. Every iteration puts all three keys again, so no column
            // carries over from the previous item.
            ContentValues values = new ContentValues();
            for (int i=0;i<statUnitArrayList.size();i++) {
                ClassStatUnit classStatUnit= statUnitArrayList.get(i);
                if (classStatUnit!=null) {
                    // Both comparisons are plain booleans, so the non-short-circuit & gives the
                    // same result as &&.
                    if (classStatUnit.date > lastInsertedTime & classStatUnit.date <= currentTime) {
                        values.put("value", classStatUnit.value);
                        values.put("date", classStatUnit.date);
                        values.put("sID", classStatUnit.sID);
                        insertedid = db.insert("statUnit", null, values);
                        // insert returns -1 on failure, so only rows that were really stored are
                        // counted.
                        if (insertedid > 0) inserted++;
                    }
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }catch(Exception x){}
        return inserted;
    }

    /**
     * Changes only the value column of the row whose ID equals su.ID; date and sID stay as they
     * are. Returns the number of rows affected: 0 when no row matches or an exception is caught.
     */
    public long updateStatUnit(ClassStatUnit su){
        long updatedID=0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
             values.put("value",su.value);
            updatedID = (long) db.update("statUnit",values, "ID = ?",new String[] { String.valueOf(su.ID) });
        }catch(Exception x){}
        db.close();
        return updatedID;
    }

    /**
     * Writes value and date only, so the sID column of this row is left NULL. Returns the new ID,
     * or -1 if the insert fails.
     */
    public long insertEmulatorStatUnit(double value,long date){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("value",value);
        values.put("date",date);
        long insertedid= db.insert("statUnit", null, values);
        db.close();
        return insertedid;
    }

    /**
     * Unlike insertStatUnitList, this method applies no date filter and no transaction, so each
     * insert commits on its own. An empty list returns before the database is opened.
     */
    public void insertListStatUnit(ArrayList<ClassStatUnit> list){
       if (list.size()==0) return;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        for (int i=0;i<list.size();i++){
            ClassStatUnit su=list.get(i);
            values.put("value",su.value);
            values.put("date",su.date);
            values.put("sID",su.sID);
            db.insert("statUnit", null, values);
        }
        db.close();
    }

    /**
     * Removes every row but keeps the table. Because ID has no AUTOINCREMENT, SQLite may hand out
     * old IDs again afterwards.
     */
    public void deleteAllValues(){
        SQLiteDatabase db = this.getWritableDatabase();
        String Query="DELETE FROM statUnit";
        db.execSQL(Query);
        db.close();
    }

    /**
     * The date range is half-open, [start, end). deleteIndex 1 deletes values below min, 2 deletes
     * values above max, 3 deletes values outside [min, max], and any other index deletes the whole
     * range. For example, start 1000, end 2000, index 3, min 5 and max 10 removes rows dated 1000
     * to 1999 whose value is under 5 or over 10.
     */
    public void deleteValues(long start,long end,int deleteIndex,double min,double max){
        // The numbers are written as quoted literals. SQLite's affinity rules convert them to
        // numbers when they are compared with the value and date columns.
        String Query="DELETE FROM statUnit where date>='"+start+"' and date<'"+end+"'";
        switch (deleteIndex){
            case 1:{ Query="DELETE FROM statUnit where date>='"+start+"' and date<'"+end+"' and value<'"+min+"'"; break;}
            case 2:{ Query="DELETE FROM statUnit where date>='"+start+"' and date<'"+end+"' and value>'"+max+"'"; break;}
            case 3:{ Query="DELETE FROM statUnit where date>='"+start+"' and date<'"+end+"' and (value<'"+min+"' or value>'"+max+"')"; break;}
        }
        SQLiteDatabase db = this.getWritableDatabase();
               db.execSQL(Query);
                db.close();
    }

    /**
     * Loads every row in table order and writes the lowest and highest value into minMaxValue,
     * which must be non-null. An empty table sets both to 0. For example, values 3, 7, 1 give min
     * 1 and max 7.
     */
    public ArrayList<ClassStatUnit> getAllStat(ClassMinMax minMaxValue) {
        ArrayList<ClassStatUnit> statList = new ArrayList<ClassStatUnit>();
        String selectQuery = "SELECT  * FROM statUnit";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(selectQuery, null);
        db.beginTransaction();
        double minValue=0;
        double maxValue=0;
        // looping through all rows and adding to list
        if (cur.moveToFirst()) {
            // Both bounds start at the first value, so a later value can only lower min or raise
            // max, never both.
            minValue= cur.getDouble(1);
            maxValue=minValue;
            do {
                // The ClassStatUnit constructor receives columns 3, 1 and 2 in that order (sID,
                // value, date). The ID from column 0 is then assigned separately.
                ClassStatUnit su=new ClassStatUnit(cur.getLong(3),cur.getDouble(1),cur.getLong(2));
                su.ID=cur.getInt(0);
                if (su.value<minValue) minValue=su.value;
                else if (su.value>maxValue)maxValue=su.value;
                statList.add(su);
            } while (cur.moveToNext());

        }
        cur.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        minMaxValue.min=minValue;
        minMaxValue.max=maxValue;
        return statList;

    }

    /**
     * Same full-table read as the overload above, without tracking min and max.
     */
    public ArrayList<ClassStatUnit> getAllStat(){
        ArrayList<ClassStatUnit> statList = new ArrayList<ClassStatUnit>();
        String selectQuery = "SELECT  * FROM statUnit";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(selectQuery, null);
        db.beginTransaction();
        // looping through all rows and adding to list
        if (cur.moveToFirst()) {
            do {
                ClassStatUnit su=new ClassStatUnit(cur.getLong(3),cur.getDouble(1),cur.getLong(2));
                su.ID=cur.getInt(0);
                statList.add(su);
            } while (cur.moveToNext());
        }
        cur.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return statList;
    }
    /**
     * moveToLast positions the cursor on the final row. moveToNext then returns false at once, so
     * the loop body runs exactly once. Returns null for an empty table.
     */
    public ClassStatUnit getLastValue(){
        ClassStatUnit su=null;
        SQLiteDatabase db = this.getReadableDatabase();
        String query="SELECT  * FROM statUnit";
        Cursor cur =db.rawQuery(query,null);
        db.beginTransaction();
        if (cur.moveToLast()) {
            do {
                su=new ClassStatUnit(cur.getLong(3),cur.getDouble(1),cur.getLong(2));
                su.ID=cur.getInt(0);
            } while (cur.moveToNext());
        }
        cur.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return su;
    }

    /**
     * Both ends are inclusive, [start, end], and no ORDER BY is used, so rows come back in table
     * order. createAverageList calls this with 0 and the current time.
     */
    public ArrayList<ClassStatUnit> getStats(long start,long end) {
        ArrayList<ClassStatUnit> statList = new ArrayList<ClassStatUnit>();
        String selectQuery = "SELECT  * FROM statUnit where date>='"+start+"' and date<='"+end+"'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(selectQuery, null);
        db.beginTransaction();
        // looping through all rows and adding to list
        if (cur.moveToFirst()) {
            do {
                ClassStatUnit su=new ClassStatUnit(cur.getLong(3),cur.getDouble(1),cur.getLong(2));
                su.ID=cur.getInt(0);
                statList.add(su);
            } while (cur.moveToNext());
        }
        cur.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return statList;
    }

    /**
     * Results are newest first. The default query, for filterID 0 or above 6, includes end, while
     * filters 1 to 6 exclude it. filerValue2 is read only by filters 5 and 6. For example, filter
     * 5 with X=2 and Y=8 keeps values from 2 to 8, and filter 6 with the same numbers keeps values
     * below 2 or above 8.
     */
    public ArrayList<ClassStatUnit> getPartOfStatsWithFilter(long start,long end,int filterID, double filterValue1, double filerValue2) {
        ArrayList<ClassStatUnit> list = new ArrayList<ClassStatUnit>();
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT  * FROM statUnit where date>='"+start+"' and date<='"+end+"' ORDER BY date DESC";


        switch (filterID) {
            case 1:
                //value <=X
                selectQuery = "SELECT  * FROM statUnit where date>='"+start+"' and date<'"+end+"' and value<='" + filterValue1 + "' ORDER BY date DESC";
                break;
            case 2:
                //value <X
                selectQuery = "SELECT  * FROM statUnit where date>='"+start+"' and date<'"+end+"' and value<'" + filterValue1 + "' ORDER BY date DESC";
                break;
            case 3:
                //value >=X
                selectQuery = "SELECT  * FROM statUnit where date>='"+start+"' and date<'"+end+"' and value>='" + filterValue1 + "' ORDER BY date DESC";
                break;
            case 4:
                //value >X
                selectQuery = "SELECT  * FROM statUnit where date>='"+start+"' and date<'"+end+"' and value>'" + filterValue1 + "' ORDER BY date DESC";
                break;
            case 5:
                //value >=X and <=Y
                selectQuery = "SELECT  * FROM statUnit where date>='"+start+"' and date<'"+end+"' and value>='" + filterValue1 + "' and value<='" + filerValue2 + "' ORDER BY date DESC";
                break;
            case 6:
                //value <X or >Y
                selectQuery = "SELECT  * FROM statUnit where date>='"+start+"' and date<'"+end+"' and (value<'" + filterValue1 + "' or value>'" + filerValue2 + "') ORDER BY date DESC";
                break;
        }

        Cursor cur = db.rawQuery(selectQuery, null);
        db.beginTransaction();
        if (cur.moveToFirst()) {
            do {
                ClassStatUnit su = new ClassStatUnit(cur.getLong(3),cur.getDouble(1), cur.getLong(2));
                su.ID = cur.getInt(0);
                list.add(su);
            } while (cur.moveToNext());
        }
        cur.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return list;
    }

    /**
     * Returns up to limit rows, newest date first. It uses the same filter IDs as
     * getPartOfStatsWithFilter but applies no date range.
     */
    public ArrayList<ClassStatUnit> getStatsWithLimit(int limit,int filterID, double filterValue1, double filerValue2) {
        ArrayList<ClassStatUnit> statList = new ArrayList<ClassStatUnit>();
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT  * FROM statUnit ORDER BY date DESC LIMIT'"+limit+"'";


        switch (filterID) {
            case 1:
                //value <=X
                selectQuery = "SELECT  * FROM statUnit where value<='" + filterValue1 + "' ORDER BY date DESC LIMIT'"+limit+"'";
                break;
            case 2:
                //value <X
                selectQuery = "SELECT  * FROM statUnit where value<'" + filterValue1 + "' ORDER BY date DESC LIMIT'"+limit+"'";
                break;
            case 3:
                //value >=X
                selectQuery = "SELECT  * FROM statUnit where value>='" + filterValue1 + "' ORDER BY date DESC LIMIT'"+limit+"'";
                break;
            case 4:
                //value >X
                selectQuery = "SELECT  * FROM statUnit where value>'" + filterValue1 + "' ORDER BY date DESC LIMIT'"+limit+"'";
                break;
            case 5:
                //value >=X and <=Y
                selectQuery = "SELECT  * FROM statUnit where value>='" + filterValue1 + "' and value<='" + filerValue2 + "' ORDER BY date DESC LIMIT'" + limit + "'";
                break;
            case 6:
                //value <X or >Y
                selectQuery = "SELECT  * FROM statUnit where value<'" + filterValue1 + "' or value>'" + filerValue2 + "' ORDER BY date DESC LIMIT'" + limit + "'";
                break;
        }

        Cursor cur = db.rawQuery(selectQuery, null);
        db.beginTransaction();
        // looping through all rows and adding to list
        if (cur.moveToFirst()) {
            do {
                ClassStatUnit su = new ClassStatUnit(cur.getLong(3),cur.getDouble(1), cur.getLong(2));
                su.ID = cur.getInt(0);
                statList.add(su);
            } while (cur.moveToNext());
        }
        cur.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return statList;
    }

    /**
     * Returns the rows in [start, end] and adds one more row on each side: the neighbour before
     * start goes in at index 0 and the neighbour after end is appended. minMaxValues reflects only
     * the in-range rows and is left unchanged when there are none.
     */
    public ArrayList<ClassStatUnit> getStats_PreviousNext(long start,long end,ClassMinMax minMaxValues) {
        ArrayList<ClassStatUnit> statList = new ArrayList<ClassStatUnit>();
        String selectQuery = "SELECT  * FROM statUnit where date>='"+start+"' and date<='"+end+"'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(selectQuery, null);

        if (cur.moveToFirst()) {
             double value=cur.getDouble(1);
            minMaxValues.max=value;
            minMaxValues.min=value;
            do {
                value=cur.getDouble(1);
                ClassStatUnit su=new ClassStatUnit(cur.getLong(3),value,cur.getLong(2));
                su.ID=cur.getInt(0);
                statList.add(su);
                if (value<minMaxValues.min) minMaxValues.min=value;
                else if(value>minMaxValues.max)minMaxValues.max=value;
            } while (cur.moveToNext());
        }
        cur.close();

        // The last row of this unordered query is taken as the sample just before start.
        selectQuery = "SELECT  * FROM statUnit where date<'"+start+"'";
        Cursor cur2 = db.rawQuery(selectQuery, null);
        if (cur2.moveToLast()){
            ClassStatUnit su=new ClassStatUnit(cur2.getLong(3),cur2.getDouble(1),cur2.getLong(2));
            su.ID=cur2.getInt(0);
            statList.add(0,su);
        }
        cur2.close();

        // The first row of this unordered query is taken as the sample just after end.
        selectQuery = "SELECT  * FROM statUnit where date>'"+end+"'";
        Cursor cur3 = db.rawQuery(selectQuery, null);
        if (cur3.moveToFirst()){
            ClassStatUnit su=new ClassStatUnit(cur3.getLong(3),cur3.getDouble(1),cur3.getLong(2));
            su.ID=cur3.getInt(0);
            statList.add(su);
        }
        cur3.close();
        // No transaction is used here. The database is closed once, after all three cursors are
        // closed.
        db.close();
        return statList;
    }

/**
 * Replaces timeStart with the date of the last row before it, or keeps timeStart if no such row
 * exists. It then rounds down to the start of the period chosen by averageTable: 1 to 4 give 10,
 * 15, 20 and 30 minutes, 5 to 8 give 1, 4, 12 and 24 hours. Any other value returns the date
 * unrounded. For example, table 1 with date 1,234,567 gives 1,200,000.
 */
public long getPreviousTimeAverage(long timeStart,int averageTable){
    String selectQuery = "SELECT  * FROM statUnit where date<'"+timeStart+"'";
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cur2 = db.rawQuery(selectQuery, null);
    try {
        if (cur2.moveToLast())timeStart=cur2.getLong(2);
    }catch (Exception e){}
    cur2.close();
    db.close();
    long time;
    switch (averageTable){
        case 1:
             time=minutes10;
            // The rounding works on epoch milliseconds, so 4, 12 and 24 hour periods line up with
            // UTC, not local time.
            return (timeStart/time)*time;

        case 2:
            time=minutes15;
            return (timeStart/time)*time;

        case 3:
            time=minutes20;
            return (timeStart/time)*time;

        case 4:
            time=minutes30;
            return (timeStart/time)*time;

        case 5:
             time=hour1;
             return (timeStart/time)*time;

        case 6:
            time=hour4;
            return (timeStart/time)*time;

        case 7:
            time=hour12;
            return (timeStart/time)*time;

        case 8:
            time=hour24;
            return (timeStart/time)*time;

        default:
            return timeStart;
    }

}

    /**
     * Starts from the date of the first row after timeStart and returns the last millisecond of
     * the period after the one containing that date. For example, with period 600,000 and date
     * 1,234,567: (1,234,567+1,200,000)/600,000 is 4, times 600,000 is 2,400,000, minus 1 is
     * 2,399,999. That is the end of the period [1,800,000, 2,400,000).
     */
    public long getNextTimeAverage(long timeStart,int averageTable){
        String selectQuery = "SELECT  * FROM statUnit where date>'"+timeStart+"'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur2 = db.rawQuery(selectQuery, null);
        try {
            if (cur2.moveToFirst())timeStart=cur2.getLong(2);
        }catch (Exception e){}
        cur2.close();
        db.close();
        long time;
        switch (averageTable){
            case 1:
                time=minutes10;
                return ((timeStart+2*time)/time)*time-1;

            case 2:
                time=minutes15;
                return ((timeStart+2*time)/time)*time-1;

            case 3:
                time=minutes20;
                return ((timeStart+2*time)/time)*time-1;

            case 4:
                time=minutes30;
                return ((timeStart+2*time)/time)*time-1;

            case 5:
                time=hour1;
                return ((timeStart+2*time)/time)*time-1;

            case 6:
                time=hour4;
                return ((timeStart+2*time)/time)*time-1;

            case 7:
                time=hour12;
                return ((timeStart+2*time)/time)*time-1;

            case 8:
                time=hour24;
                return ((timeStart+2*time)/time)*time-1;

            default:
                return timeStart;
        }

    }


    /**
     * Expects the list to end with its newest item and appends every stored row dated after that
     * item; an empty list uses 0. Returns how many items were added. These items are not given the
     * row ID.
     */
    public int addNewValuesToList(ArrayList<ClassStatUnit> list) {
        long lastDate=0;
        if (list.size()>0) lastDate=list.get(list.size()-1).date;

        String selectQuery = "SELECT  * FROM statUnit where  date>'"+lastDate+"'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(selectQuery, null);
        int inserted=0;
        db.beginTransaction();
        // looping through all rows and adding to list
        if (cur.moveToFirst()) {
            do {
                list.add(new ClassStatUnit(cur.getLong(3),cur.getDouble(1),cur.getLong(2)));
                inserted++;
            } while (cur.moveToNext());
        }
        cur.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return inserted;
    }

    /**
     * The range is widened starting from the values already in minMaxValue, so the caller must set
     * them first. For example, min 1 and max 7 with new values 0 and 5 end as min 0 and max 7.
     */
    public int addNewValuesToList(ArrayList<ClassStatUnit> list,ClassMinMax minMaxValue) {
        double min=minMaxValue.min;
        double max=minMaxValue.max;
        long lastDate=0;
        if (list.size()>0) lastDate=list.get(list.size()-1).date;

        String selectQuery = "SELECT  * FROM statUnit where  date>'"+lastDate+"'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(selectQuery, null);
        db.beginTransaction();
        int inserted=0;
        // looping through all rows and adding to list
        if (cur.moveToFirst()) {

            do {
                ClassStatUnit su=new ClassStatUnit(cur.getLong(3),cur.getDouble(1),cur.getLong(2));
                        if (su.value<min) min=su.value;
                        else if(su.value>max)max=su.value;
                list.add(su);

                        inserted++;
            } while (cur.moveToNext());
        }
        cur.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        minMaxValue.min=min;
        minMaxValue.max=max;
        return inserted;
    }
    /**
     * Returns the date of the first row of an unordered full-table scan, or 0 for an empty table
     * or a caught exception.
     */
    public long getFirstDate(){
        SQLiteDatabase  db = this.getReadableDatabase();
        Cursor cur = db.rawQuery("SELECT  * FROM statUnit",null);
        long date=0;
        try {
            if (cur.moveToFirst()) {
                date = cur.getLong(2);
            }
        }catch(Exception x){}
        cur.close();
        db.close();
        return date;
    }

    /**
     * Returns 0 when the database cannot be opened or the table is empty. A debug log entry is
     * written on every call.
     */
    public long getLastDate(){
        Log.d("error","=========================getLastDate");
        long date=0;
        SQLiteDatabase db = null;
        try {
             db = this.getReadableDatabase();
        }catch (Exception e){return date;}
        Cursor cur = db.rawQuery("SELECT  * FROM statUnit", null);
        try {
            if (cur.moveToLast()) {
                date = cur.getLong(2);
            }
        }catch(Exception x){}
        cur.close();
        db.close();
        return date;
    }

    /**
     * Returns at once; the rows are inserted on a background thread. It must be called on the main
     * thread, because the task's constructor shows a dialog and AsyncTask.execute is meant to run
     * there.
     */
    public void addListValues(ArrayList<ClassStatUnit> list){

        HttpRequestAsyncTaskInportListData runCmd=new HttpRequestAsyncTaskInportListData(list);
        runCmd.execute();
    }



    /**
     * Keeps only rows with startDate <= date <= endDate. Errors from either delete are ignored.
     */
    public void deleteOutRange(long startDate,long endDate){
        String query1="DELETE FROM statUnit where date<'" + startDate+"'";
        String query2="DELETE FROM statUnit where date>'" + endDate+"'";

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL(query1);
            db.execSQL(query2);
        }catch (Exception e){}
        db.close();
    }
    /**
     * demandTime counts hours when timePeriod is 0 and days otherwise; zero or negative values
     * delete nothing. For example, demandTime 3 with timePeriod 1 removes rows older than now
     * minus 259,200,000 ms.
     */
    public void deleteOldValues(int demandTime,int timePeriod){
        if (demandTime<=0) return;
        long cutoffDate;
        if (timePeriod==0)cutoffDate=System.currentTimeMillis()-(long)demandTime*HOUR_IN_MILLS;
        else cutoffDate=System.currentTimeMillis()-(long)demandTime*DAY_IN_MILLS;
        String query="DELETE FROM statUnit where date<'" + cutoffDate+"'";
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL(query);
        }catch (Exception e){}
        db.close();
    }
    /**
     * Deletes the single row with this ID. Errors are ignored.
     */
    public void deleteValue(int ID){
        SQLiteDatabase db = this.getWritableDatabase();
        String query="DELETE FROM statUnit where ID='" + ID+"'";
        try {
            db.execSQL(query);
        }catch (Exception e){}
        db.close();
    }

    /**
     * Deletes every listed ID in one statement. For example, IDs 4, 9 and 12 produce DELETE FROM
     * statUnit WHERE ID IN (4, 9, 12);. SQL errors are shown as a toast instead of being thrown.
     */
    public void deleteListValues_2(ArrayList<ClassStatUnit> list) {
        if (list == null || list.size() == 0) return;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] rowIdsStr = new String[list.size()];
        for(int i = 0; i < list.size();i++) {
            rowIdsStr[i] = list.get(i).ID+"";
        }
        try {
            String ids = TextUtils.join(", ",rowIdsStr);
            db.beginTransaction();
            db.execSQL(String.format("DELETE FROM statUnit WHERE ID IN (%s);", ids));
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (SQLException e) {
           PublicVoids.showToast(ActivityMain.appContext,e.getMessage());
        }catch (Exception x){
            PublicVoids.showToast(ActivityMain.appContext,x.getMessage());
        }
        db.close();
    }

    /**
     * Collects IDs in a 100-slot array and runs a delete whenever 100 are gathered or the last
     * element is reached. With 250 items, deletes run after the 100th, 200th and 250th IDs.
     */
    public void deleteListValuesPart(ArrayList<ClassStatUnit> list) {
        if (list == null || list.size() == 0) return;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] rowIdsStr = new String[100];
        int id=0;
        // deletes in blocks of up to 100 IDs
        for(int i = 0; i < list.size();i++) {
            rowIdsStr[id] = list.get(i).ID+"";
            id++;
            if (id==100||i==list.size()-1) {
                String ids = TextUtils.join(", ", rowIdsStr);
                try {
                    db.beginTransaction();
                    db.execSQL(String.format("DELETE FROM statUnit WHERE ID IN (%s);", ids));
                    db.setTransactionSuccessful();
                    db.endTransaction();
                } catch (SQLException e) {
                    PublicVoids.showToast(ActivityMain.appContext, e.getMessage());
                } catch (Exception x) {
                    PublicVoids.showToast(ActivityMain.appContext, x.getMessage());
                }
                // Resetting the counter and reallocating the array start the next block empty.
                id = 0;
                rowIdsStr = new String[100];
            }
        }
        db.close();
    }



    /**
     * Appends howMany rows one minute apart, starting a minute after the last stored date
     * truncated to a whole second, with values 1.14, 1.28 and so on. On an empty table the start
     * is now minus howMany minutes, so the last demo row lands near the current time. These rows
     * carry no sID.
     */
    public void createDemoValues(int howMany){
        long lastDate=getLastDate();
        if (lastDate==0)lastDate=System.currentTimeMillis()-1000*60*howMany;
        long startDate=(lastDate/1000)*1000;

        SQLiteDatabase db = this.getWritableDatabase();
        ClassStatUnit su  = new ClassStatUnit(-1,0,startDate);
// A single transaction covers all demo inserts.
db.beginTransaction();
        double value=1;
for (int i=0;i<howMany;i++) {
    try {

        ContentValues values = new ContentValues();
        values.put("value", value += 0.14);
        startDate = startDate + 1000 * 60;
        values.put("date", startDate);
        db.insert("statUnit", null, values);
    } catch (Exception x) {
    }
}
db.setTransactionSuccessful();
db.endTransaction();
        db.close();

    }

    /**
     * The constructor runs on the calling thread: it opens the writable database and shows the
     * dialog. doInBackground inserts every item in one transaction, and onPostExecute or
     * onCancelled closes the database and dismisses the dialog. As an inner class it uses the
     * outer helper's getWritableDatabase and context.
     */
    class HttpRequestAsyncTaskInportListData extends AsyncTask<Void, Void, Void> {
        ProgressDialog prd;
        ArrayList<ClassStatUnit> list;
        SQLiteDatabase db;
        /**
         * Reused for every row; all three keys are put again each time.
         */
        ContentValues values;

        public HttpRequestAsyncTaskInportListData(ArrayList<ClassStatUnit> list) {
            this.list = list;
            db=getWritableDatabase();
            values    = new ContentValues();
            prd = new ProgressDialog(context);
            prd.setMessage(ActivityMain.appContext.getResources().getString(R.string.public_please_wait));
            prd.setTitle(ActivityMain.appContext.getResources().getString(R.string.fileViewer_save_as));
            prd.show();

        }

        protected void onPreExecute() {

        }

        /**
         * Runs on a worker thread, so the UI thread is not blocked by the inserts.
         */
        protected Void doInBackground(Void... params) {
            db.beginTransaction();
            for(int i=0;i<list.size();i++) {
                ClassStatUnit su=list.get(i);
                values.put("value",su.value);
                values.put("date",su.date);
                values.put("sID",su.sID);
                 db.insert("statUnit", null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();

            return null;
        }
        /**
         * Runs on the main thread after the inserts, which is why the dialog can be dismissed
         * here.
         */
        protected void onPostExecute(Void result) {
            try{
                db.close();
            }catch(Exception x){}
            if (prd!=null) prd.dismiss();

        }
        protected void onCancelled() {


            super.onCancelled();
            if (prd!=null) prd.dismiss();
            try{
                db.close();
            }catch(Exception x){}
        }
    }

    /**
     * Reads all rows from time 0 to now, rounds each date to the start of its period and averages
     * consecutive rows that share a rounded date. option must be 1 to 8; otherwise averageDuration
     * stays 0 and the division below throws. For example, with option 1, values 2 and 4 dated
     * 1,200,100 and 1,500,000 both round to 1,200,000 and give one item with value 3.0. Results
     * are built with 1 as the first constructor argument.
     */
    public  ArrayList<ClassStatUnit> createAverageList (int option, long startDate, long endDate){
        long currentTime=Calendar.getInstance().getTimeInMillis();
        ArrayList<ClassStatUnit> baseStat=getStats(0,currentTime);

        ArrayList<ClassStatUnit> averageStat=new ArrayList<>();
        if (baseStat.size()==0) return averageStat;
        long averageDuration=0;
        int averageTable=option;
        // options 1-5: period in milliseconds, options 6-8: period in hours
        switch (averageTable) {
            case 1:
                averageDuration = 10*60000;
                break;

            case 2:
                averageDuration = 15*60000;
                break;

            case 3:
                averageDuration = 20*60000;
                break;

            case 4:
                averageDuration = 30*60000;
                break;

            case 5:
                averageDuration = 60*60000;
                break;

            case 6:
                averageDuration = 4;
                break;

            case 7:
                averageDuration = 12;
                break;

            case 8:
                averageDuration = 24;
                break;

        }
        // Options 6 to 8 round by local hour of day through this Calendar, so a 4-hour period
        // starts at local hours 0, 4, 8 and so on, unlike the UTC-aligned rounding of options 1 to
        // 5.
        Calendar c=Calendar.getInstance();
        long startAverage;
        if (averageTable<6) {
            for (int i = 0; i < baseStat.size(); i++) {
                ClassStatUnit su = baseStat.get(i);
                // Rounds down on epoch milliseconds. Changing su.date affects only these loaded
                // copies, not the table.
                startAverage = (su.date / averageDuration) * averageDuration;
                su.date = startAverage;
            }
        }else{
            for (int i = 0; i < baseStat.size(); i++) {
                ClassStatUnit su = baseStat.get(i);
                c.setTimeInMillis(su.date);
                int hour=c.get(Calendar.HOUR_OF_DAY);
                // For example, hour 14 with a 4-hour period becomes 12.
                hour=(int) ((int)(hour/averageDuration)*averageDuration);
                c.set(Calendar.HOUR_OF_DAY,hour);
                c.set(Calendar.MINUTE,0);
                c.set(Calendar.SECOND,0);
                c.set(Calendar.MILLISECOND,0);
                su.date = c.getTimeInMillis();
            }
        }
        // Starting at 0 makes the first row, which has a nonzero rounded date, open a new group.
        // Grouping assumes the rows arrive in date order; a period split by rows from another
        // period yields separate averages.
        long lastTimeAverage=0;
        int countAverage=1;
        ClassStatUnit average=null;
        for (int i=0;i<baseStat.size();i++){
            ClassStatUnit su=baseStat.get(i);
            if (su.date!=lastTimeAverage){
                if (average!=null){
                    // When the period changes, the running sum is divided by its count before the
                    // group is stored.
                    average.value=average.value/((double)countAverage);
                    averageStat.add(average);
                }
                average=new ClassStatUnit(1,su.value,su.date);
                lastTimeAverage=average.date;
                countAverage=1;
            }else {
                countAverage++;
                average.value=average.value+su.value;
            }

        }
        // The last group is never followed by a change of date, so it is closed here.
        if (average!=null){
            average.value=average.value/((double)countAverage);
            averageStat.add(average);
        }
        for (int i=0;i<averageStat.size();i++){
            ClassStatUnit su=averageStat.get(i);
        }
        baseStat.clear();
        return averageStat;
    }

    /**
     * Millisecond durations used by deleteOldValues and by the period fields below.
     */
    public static final long MINUTE_IN_MILLS = 60*1000;
    public static final long HOUR_IN_MILLS = MINUTE_IN_MILLS*60;
    public static final long DAY_IN_MILLS = HOUR_IN_MILLS*24;
    public static final long WEEK_IN_MILLS=DAY_IN_MILLS*7;
    /**
     * Period lengths used by getPreviousTimeAverage and getNextTimeAverage, matching averageTable
     * values 1 to 8.
     */
    static long hour1=HOUR_IN_MILLS*1;
    static long minutes10=60000*10;
    static long minutes15=60000*15;
    static long minutes20=60000*20;
    static long minutes30=60000*30;
    static long hour4=HOUR_IN_MILLS*4;
    static long hour12=HOUR_IN_MILLS*12;
    static long hour24=HOUR_IN_MILLS*24;
}
