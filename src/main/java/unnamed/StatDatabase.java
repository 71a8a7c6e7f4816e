/*
 * Stores timestamped samples in one SQLite table, statUnit, whose columns are read by position: 0
 * ID, 1 value, 2 date, 3 sID. Writers add rows one at a time, in filtered batches, as generated
 * sample data, or through the background InsertTask. Readers return the first or last date, the
 * last row, a date range with one neighbour on each side, or the row count. Most methods open and
 * close their own database handle, and several swallow exceptions and return 0 or an empty result
 * instead.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

public final class StatDatabase extends SQLiteOpenHelper {
    public final Context context;

    public StatDatabase(Context context, String dbName) {
        super(context, dbName, null, 1);
        this.context = context;
    }

    public void fillSampleData(int nSamples) {
        SQLiteDatabase db;
        ContentValues values;
        long timeStamp;
        double value = 1.0;
        // Continues from the last stored date or, on an empty table, starts nSamples minutes
        // before now so that the generated series ends near the current time.
        long firstTimestamp = getLastDate();
        if (firstTimestamp == 0)
            firstTimestamp = System.currentTimeMillis() - (nSamples * 60000L);

        // Integer division followed by multiplication drops the milliseconds: 1234567 becomes
        // 1234000.
        firstTimestamp /= 1000l;
        firstTimestamp *= 1000l;
        timeStamp = firstTimestamp;

        db = getWritableDatabase();
        db.beginTransaction();

        for (int i = 0; i < nSamples; i++) {
            try {
                values = new ContentValues();
                // Each row is one minute after the previous one and 0.14 higher, so the first row
                // is the base plus 60000 ms, with value 1.14.
                value += 0.14;
                values.put("value", value);
                timeStamp += 60000;
                values.put("date", timeStamp);
                db.insert("statUnit", null, values);
            } catch (Exception e) {
            }
        }
        // All inserts commit together in one transaction; a row that fails is skipped without
        // aborting the rest.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }


    public void clearAll() {
        try {
            String deleteQuery = "DELETE FROM statUnit";
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL(deleteQuery);
            db.close();
        } catch (Exception e) {
        }
    }


    public long getFirstDate() {
        long first = 0;
        String selectQuery = "SELECT  * FROM statUnit";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                // The query has no ORDER BY, so "first" is whichever row SQLite returns first; an
                // empty table gives 0.
                first = cursor.getLong(2);
            }
        } catch (Exception e) {
        }
        cursor.close();
        db.close();
        return first;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE statUnit ( ID INTEGER PRIMARY KEY, value double , date long, sID long)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public long getLastDate() {
        Log.d("error", "=========================getLastDate");
        long last = 0;
        String selectQuery = "SELECT  * FROM statUnit";
        SQLiteDatabase db;
        try {
            // Returns 0 when the database cannot be opened, the same value as for an empty table,
            // which fillSampleData treats as having no stored data.
            db = getReadableDatabase();
        } catch (Exception e) {
            return 0;
        }

        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToLast()) {
                last = cursor.getLong(2);
            }
        } catch (Exception e) {
        }
        cursor.close();
        db.close();
        return last;
    }


    // getting the last record
    public Sample getLastRecord() {

        String selectQuery = "SELECT  * FROM statUnit";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        db.beginTransaction();
        Sample sample = null;
        if (cursor.moveToLast()) {
            // moveToNext after moveToLast returns false, so the loop body runs once and yields the
            // last row, or null for an empty table.
            do {
                // Sample is built from sID, value and date in that order.
                sample = new Sample(cursor.getLong(3), cursor.getDouble(1), cursor.getLong(2));
                sample.id    = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        DbUtils.release(cursor, db);
        return sample;
    }

    public ArrayList<Sample> getRecordsBetween(long _startTimestamp, long _endTimestamp, Coordinates coordinates) {
        ArrayList<Sample> records = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Both bounds are inclusive and are matched against the date column.
        String selectQuery = "SELECT  * FROM statUnit where date>='" + _startTimestamp + "' and date<='" + _endTimestamp + "'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        Sample sample;

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // offsetX tracks the minimum value and offsetY the maximum; both start at the first
            // row, so the else-if is enough to update either one.
            coordinates.offsetY = coordinates.offsetX = cursor.getDouble(1);
            do {
                double value = cursor.getDouble(1);
                sample = new Sample(cursor.getLong(3), value, cursor.getLong(2));
                sample.id = cursor.getInt(0);
                records.add(sample);
                if (value < coordinates.offsetX)
                    coordinates.offsetX = value;
                else if (value > coordinates.offsetY)
                    coordinates.offsetY = value;
            } while (cursor.moveToNext());
        }
        cursor.close();


        // the last record before the range goes first
        cursor = db.rawQuery("SELECT  * FROM statUnit where date<'" + _startTimestamp + "'", null);
        // With rows dated 1, 5, 9 and 13 and a range of 5 to 9, the result becomes 1, 5, 9, 13;
        // these outside neighbours do not change offsetX or offsetY.
        if (cursor.moveToLast()) {
            sample = new Sample(cursor.getLong(3), cursor.getDouble(1), cursor.getLong(2));
            sample.id = cursor.getInt(0);
            records.add(0, sample);
        }
        cursor.close();

        // the first record after the range goes last
        cursor = db.rawQuery("SELECT  * FROM statUnit where date>'" + _endTimestamp + "'", null);
        if (cursor.moveToFirst()) {
            sample = new Sample(cursor.getLong(3), cursor.getDouble(1), cursor.getLong(2));
            sample.id = cursor.getInt(0);
            records.add(sample);
        }
        cursor.close();
        db.close();
        return records;
    }

    // Getting records Count
    public long getRecordCount() {

        String countQuery = "SELECT  * FROM statUnit";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // getCount on the unfiltered query gives the number of rows, 0 for an empty table.
        long count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }



    // Adding new record
    public void insertRecord(Sample record) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("value", record.value);
            values.put("date", record.date);
            values.put("sID", record.sID);
            db.insert("statUnit", null, values);
        } catch (Exception e) {
        }
        db.close(); // Closing database connection
    }

    // inserting many samples to database, only those newer than the last stored one and not in the future
    public void insertRecords(ArrayList<Sample> records) {
        // An empty list returns before any database is opened.
        if (records.size() == 0) return;
        Sample temp;
        Cursor cursor = null;
        long last = 0;
        SQLiteDatabase db;
        try {
            db = getWritableDatabase();
        } catch (Exception e) {
            return;
        }
        long now = System.currentTimeMillis();
        try {
            cursor = db.rawQuery("SELECT  * FROM statUnit", null);
            // last is the date of the final row the query yields, or 0 if the table is empty or
            // the read fails, which lets every past date through.
            if (cursor.moveToLast()) last = cursor.getLong(2);
        } catch (Exception e) {
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                // If the cursor cannot be closed, the batch is dropped without inserting anything.
                return;
            }
        }
        try {
            db.beginTransaction();
            // One ContentValues object is reused, and each put replaces the previous row's value,
            // date and sID.
            ContentValues values = new ContentValues();
            for (int i = 0; i < records.size(); i++) {
                temp = records.get(i);
                if (temp == null) continue;
                // Keeps only rows newer than the stored last date and not in the future: with last
                // 1000 and now 5000, dates 1000 and 6000 are skipped and 3000 is inserted.
                if (temp.date > last & temp.date <= now) {
                    values.put("value", temp.value);
                    values.put("date", temp.date);
                    values.put("sID", temp.sID);
                    db.insert("statUnit", null, values);
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        } catch (Exception e) {
        }
    }


    /**
     * Background bulk insert: the caller must set records, database and values before calling
     * execute. Every record is inserted with no date filter, and on completion or cancellation the
     * database is closed and the dialog dismissed.
     */
    public final class InsertTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog dialog;
        public SQLiteDatabase database;
        public ContentValues values;
        public ArrayList<Sample> records;

        @Override
        public final void onPreExecute() { }

        @Override
        public final Void doInBackground(Void... unused) {
            ArrayList<Sample> records = this.records;
            SQLiteDatabase db = database;
            ContentValues values = this.values;
            // transaction code for efficiency and time
            db.beginTransaction();
            Sample temp;
            for (int i = 0; i < records.size(); i++) {
                temp = records.get(i);
                values.put("value", temp.value);
                values.put("date", temp.date);
                values.put("sID", temp.sID);
                db.insert("statUnit", null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            return null;
        }

        @Override
        public final void onCancelled() {
            super.onCancelled();
            if (dialog != null) dialog.dismiss();
            try {
                database.close();
            } catch (Exception ignored) {
            }
        }

        @Override
        public final void onPostExecute(Void unused) {
            try {
                database.close();
            } catch (Exception ignored) {
            }

            if (dialog != null) dialog.dismiss();
        }
    }
}
