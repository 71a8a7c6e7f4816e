/*
 * Stores alarms in one SQLite table, alarmStored, which onCreate defines with nine columns.
 * deleteAlarms removes one row by ID or every row, and loadAlarms reads all rows, newest alarmTime
 * first, into Alarm2 objects. Each of these two methods opens its own writable database and closes
 * it before returning, so callers need no open or close order.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public final class AlarmDatabaseHelper extends SQLiteOpenHelper {
    public final void deleteAlarms(int id) {
      SQLiteDatabase database = this.getWritableDatabase();
      String sql;
      // An id of zero or below empties the whole table. For example, deleteAlarms(0) deletes every
      // row, while deleteAlarms(7) deletes only the row whose ID is 7.
      if (id > 0) {
         sql = MessageHelper.concatWithInt(id, "DELETE FROM alarmStored where ID='", "'");
      } else {
         sql = "DELETE FROM alarmStored";
      }

      // A failing statement is swallowed, so the database is still closed below and the caller
      // never sees the error.
      try {
         database.execSQL(sql);
      } catch (Exception e) {
      }

      database.close();
   }

    public final ArrayList loadAlarms() {
      ArrayList list = new ArrayList<>();
      SQLiteDatabase database = this.getWritableDatabase();
      Cursor cursor = database.rawQuery("SELECT  * FROM alarmStored order by alarmTime DESC", null);
      database.beginTransaction();
      if (cursor.moveToFirst()) {
         while(true) {
            // A row that fails to read is skipped rather than ending the loop, so the list can
            // hold fewer alarms than the table has rows.
            try {
               Alarm2 alarm = new Alarm2();
               alarm.id = cursor.getInt(0);
               // Column indexes follow the CREATE TABLE order in onCreate: 0 ID, 2 name, 3
               // message, 4 symbol, 5 alarmTime, 7 alarmValueAsText. Reordering the columns there
               // would shift every value read here.
               cursor.getInt(1);
               alarm.name = cursor.getString(2);
               alarm.message = cursor.getString(3);
               alarm.symbol = cursor.getString(4);
               alarm.alarmTime = cursor.getLong(5);
               cursor.getInt(6);
               alarm.valueText = cursor.getString(7);
               cursor.getInt(8);
               list.add(alarm);
            } catch (Exception e) {
            }

            if (!cursor.moveToNext()) {
               break;
            }
         }
      }

      CalendarUtils.closeQuery(cursor, database);
      return list;
   }

    @Override
    public final void onCreate(SQLiteDatabase database) {
      database.execSQL("CREATE TABLE alarmStored (ID INTEGER PRIMARY KEY,  alarmViewID int, name TEXT, message TEXT,symbol TEXT, alarmTime real, compareState int, alarmValueAsText TEXT, alarmValueType TEXT)");
   }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
   }

    public AlarmDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
      super(context, name, factory, version);
   }
}
