/*
 * Receives a sound chosen in the picker activity and stores it. insertSound refuses data over
 * 2,000,000 bytes with an info message; otherwise it inserts the description and bytes into the
 * sounds table, gives the sound the new row id, appends it to the owner's entries and refreshes
 * the picker dialog's adapter. Nothing is stored when the listener has no sound database.
 */
package unnamed;

import com.lorvovik.virtuino_hmi.ClassSound;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.util.Log;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ClassDatabase;

public final class SoundPickCallback {
    public final SoundPickerOpener opener;

    public SoundPickCallback(SoundPickerOpener ref) {
        opener = ref;
    }

    public final void insertSound(ClassSound soundItem) {
        SoundPickerClickListener clickListener = opener.owner;
        byte[] data = soundItem.soundBytesArray;
        // The limit is strict: 2,000,001 bytes is refused, exactly 2,000,000 is accepted.
        if (data.length > 2000000) {
            AppUtils.showInfo(clickListener.context, clickListener.owner.resources.getString(R.string.alarm_large_file_info1));
            return;
        }
        try {
            MediaPlayer mp = new MediaPlayer();
            ClassDatabase dbHelper = clickListener.soundDatabase;
            if (dbHelper != null) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                long newRowId = 0;
                ContentValues values = new ContentValues();
                try {
                    values.put("description", soundItem.description);
                    values.put("sound", data);
                    newRowId = db.insert("sounds", null, values);
                } catch (Exception ex) {
                }
                db.close();
                Log.e("devuser", "======= insertSound=" + newRowId);
                // The long row id is narrowed to int for the sound's ID.
                soundItem.ID = (int) newRowId;
                clickListener.owner.entries.add(soundItem);
                opener.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Show an error message if something goes wrong.
            AppUtils.showError(clickListener.context, clickListener.owner.resources.getString(R.string.alarm_error_audio_file));
        }
    }
}
