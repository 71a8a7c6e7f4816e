/*
 * Background thread that sends a Twitter message through TwitterSender and then records the
 * attempt as a row in the twitterInfo table. The row stores the message path, the current time, a
 * status of 1, the user's id and friendly name, and a status text.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lorvovik.virtuino_hmi.ClassDatabaseTwitter;

public final class TwitterInsertThread extends Thread {
    public final TwitterClient source;
    public final String tag;
    public final String text;
    public final FileLocker callback;
    public final Context context;

    public TwitterInsertThread(Context context, TwitterClient source, String tag, String text, FileLocker callback) {
        this.source = source;
        this.tag = tag;
        this.text = text;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void run() {
        FileLocker data = callback;
        // status stays empty unless an exception message with content replaces it.
        String status = "";
        try {
            TwitterSender.send(source, tag, text, data);
            // always continues in the catch block below
            throw null;
        } catch (Exception e) {
            // Only Exception is caught, so an Error raised by the send would end the thread with
            // no row written.
            String errorMessage = e.getMessage();
            if (errorMessage.length() > 0) status = errorMessage;
            // The history screen (ActivityTwitterlHistory) reads these rows from the twitter database.
            SQLiteOpenHelper helper = new ClassDatabaseTwitter(context);
            // data.path and data.channel are cast to String and TwitterUser, so the FileLocker
            // passed in must carry those types.
            String s1 = (String) data.path;
            long date = System.currentTimeMillis();
            TwitterUser user = (TwitterUser) data.channel;
            String userID = user.userId;
            String friendlyName = user.friendlyName;
            // A writable database is opened on each run and closed right after its single insert.
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("message", s1);
            values.put("date", date);
            values.put("status", 1);
            values.put("userID", userID);
            values.put("friendlyName", friendlyName);
            values.put("statusText", status);
            Log.e("debuglog", "========insertTwitterMessage=".concat(status));
            db.insert("twitterInfo", null, values);
            db.close();
        }
        return;
    }
}
