/*
 * Creates the twitterInfo table the first time the database is opened through this
 * SQLiteOpenHelper. onUpgrade does nothing, so a higher version number leaves the existing schema
 * as it is.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class TwitterInfoDatabase extends SQLiteOpenHelper
{
  public final void onCreate(SQLiteDatabase database)
  {
    database.execSQL("CREATE TABLE twitterInfo ( ID INTEGER PRIMARY KEY, message TEXT, date long,  status int, userID TEXT, friendlyName text, statusText text)");
  }

  public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
  }

  public TwitterInfoDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
  {
    super(context, name, factory, version);
  }
}
