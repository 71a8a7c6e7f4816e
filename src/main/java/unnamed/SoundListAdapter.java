/*
 * List adapter for sound entries. Each row shows the description and a play/stop icon, plus a
 * delete icon for IDs of 7 and above. Tapping the icon loads the sound bytes from ClassDatabase
 * and writes them to a temporary cache file. The row's own MediaPlayer is prepared from that file
 * and plays for at most 3000 ms. Delete opens a yes/no dialog, and confirming removes the entry
 * from the sounds table and from items. context, items and inflater are public fields that must be
 * set before the list is shown.
 */
package unnamed;

import com.lorvovik.virtuino_hmi.ClassSound;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.database.sqlite.SQLiteDatabase;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ClassDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class SoundListAdapter extends BaseAdapter {
    public Context context;
    /**
     * Indexed by list position; the delete path removes from it by the position captured when the
     * row was bound.
     */
    public ArrayList<ClassSound> items;
    public LayoutInflater inflater;

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is the list position, not the sound's database ID.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        final ClassSound item = items.get(position);
        ViewHolder holder;
        // Only a freshly inflated row gets a new ViewHolder and MediaPlayer; a recycled row reuses
        // both through its tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_row_layout_sound, null);
            holder.title = (TextView) view.findViewById(R.id.TV_soundName);
            holder.icon = (ImageView) view.findViewById(R.id.IV_icon);
            holder.deleteIcon = (ImageView) view.findViewById(R.id.IV_del);
            holder.player = new MediaPlayer();
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();
        holder.title.setText(item.description);
        // INVISIBLE rather than GONE keeps the delete icon's space, so rows line up whether or not
        // they can be deleted.
        if (item.ID < 7) holder.deleteIcon.setVisibility(View.INVISIBLE);
        else holder.deleteIcon.setVisibility(View.VISIBLE);
        // Listeners are set again on every bind, because a recycled holder may still carry
        // listeners for the item it showed before.
        holder.player.setOnCompletionListener(new SoundCompletionListener(holder));
        holder.deleteIcon.setOnClickListener(new SoundDeleteClickListener(this, item, position));
        // Final copy of the holder so the anonymous click listener can capture it.
        final ViewHolder captured = holder;
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context ctx = SoundListAdapter.this.context;
                final ViewHolder holder = captured;
                // A tap during playback acts as stop: it resets the icon and returns without
                // reloading.
                if (holder.player.isPlaying()) {
                    holder.icon.setImageResource(R.drawable.icon_play);
                    holder.player.stop();
                    return;
                }
                try {
                    // Reads the full record by ID to get soundBytesArray; the list item is used
                    // only for its ID.
                    ClassSound soundItem = new ClassDatabase(ctx).getSound(item.ID);

                    // Creates a uniquely named file in the cache directory; the suffix "mp3" has
                    // no leading dot, so names end in ...mp3 directly.
                    File file = File.createTempFile("virtuino", "mp3", ctx.getCacheDir());
                    file.deleteOnExit();
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(soundItem.soundBytesArray);
                    fos.close();
                    // reset returns a player that has already played to its idle state, which
                    // setDataSource requires.
                    holder.player.reset();
                    FileInputStream fis = new FileInputStream(file);
                    try {
                        holder.player.setDataSource(fis.getFD());
                        holder.player.prepare();
                    } finally {
                        fis.close();
                        file.delete();
                    }
                    holder.player.start();
                    // Cancels any stop still pending from an earlier tap, so the new playback gets
                    // its full 3000 ms.
                    holder.stopHandler.removeCallbacksAndMessages(null);
                    holder.stopHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.player.stop();
                            holder.icon.setImageResource(R.drawable.icon_play);
                        }
                    }, 3000);
                    // Set after start and scheduling, so a failure earlier in the try leaves the
                    // play icon showing.
                    holder.icon.setImageResource(R.drawable.icon_stop);

                } catch (IOException e) {
                    e.toString();
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    public static final class ViewHolder {
        public ImageView deleteIcon;
        public ImageView icon;
        public MediaPlayer player;
        /**
         * new Handler() binds to the looper of the thread that builds the holder, which is the
         * thread running getView.
         */
        public final Handler stopHandler = new Handler();

        public TextView title;
    }

    public static final class SoundCompletionListener implements MediaPlayer.OnCompletionListener {
        public final ViewHolder holder;

        public SoundCompletionListener(ViewHolder viewHolder) {
            this.holder = viewHolder;
        }

        @Override
        public final void onCompletion(MediaPlayer mediaPlayer) {
            // Only restores the play icon; the player itself is left in its completed state until
            // the next tap resets it.
            holder.icon.setImageResource(R.drawable.icon_play);
        }
    }

    public static final class SoundDeleteClickListener implements View.OnClickListener {
        public final SoundListAdapter adapter;
        public final ClassSound item;
        public final int position;

        /**
         * position is fixed at bind time and later used as the index to remove from items.
         */
        public SoundDeleteClickListener(SoundListAdapter soundListAdapter, ClassSound soundItem, int position) {
            this.adapter = soundListAdapter;
            this.item = soundItem;
            this.position = position;
        }

        @Override
        public final void onClick(View view) {
            final Dialog dialog = new Dialog(adapter.context);
            ((TextView) DialogHelper.findTextView(dialog, Window.FEATURE_NO_TITLE, R.layout.dialog_info_yes_no, R.id.body)).setText(Html.fromHtml(adapter.context.getResources().getString(R.string.alarm_delete_intro)));
            // The yes and no views come from the dialog_info_yes_no layout that was loaded into
            // the dialog just above.
            TextView textView = (TextView) dialog.findViewById(R.id.TV_YES);
            TextView textView2 = (TextView) dialog.findViewById(R.id.TV_NO);
            textView.setOnClickListener(new ConfirmDeleteListener(this, dialog));
            textView2.setOnClickListener(new CancelDialogListener(dialog));
            dialog.show();
        }

        public static final class ConfirmDeleteListener implements View.OnClickListener {
            public final SoundDeleteClickListener deleteClickListener;
            public final Dialog dialog;

            public ConfirmDeleteListener(SoundDeleteClickListener soundDeleteClickListener, Dialog dialog) {
                this.deleteClickListener = soundDeleteClickListener;
                this.dialog = dialog;
            }

            @Override
            public final void onClick(View view) {
                // The dialog is dismissed before the database work, so it closes even if the
                // delete fails.
                this.dialog.dismiss();
                SoundDeleteClickListener soundDeleteClickListener = this.deleteClickListener;
                ClassDatabase databaseHelper = new ClassDatabase(this.deleteClickListener.adapter.context);
                int soundId = soundDeleteClickListener.item.ID;
                SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
                // soundId is an int, so the quoted value is always numeric text.
                String sql = MessageHelper.concatWithInt(soundId, "DELETE FROM sounds where ID='", "'");
                try {
                    // Any exception from the delete is ignored, and the row is still removed from
                    // items below.
                    writableDatabase.execSQL(sql);
                } catch (Exception e) {
                }
                writableDatabase.close();
                SoundListAdapter soundListAdapter = this.deleteClickListener.adapter;
                // remove(int) drops by index, so the row removed is whichever item now sits at the
                // captured position.
                soundListAdapter.items.remove(this.deleteClickListener.position);
                soundListAdapter.notifyDataSetChanged();
            }
        }

        public static final class CancelDialogListener implements View.OnClickListener {
            public final Dialog dialog;

            public CancelDialogListener(Dialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public final void onClick(View view) {
                // Closes the dialog without touching the database or items.
                this.dialog.dismiss();
            }
        }
    }
}
