/*
 * Lists stored sounds, each with a play/stop button and, for some entries, a delete button. Each
 * inflated row owns one MediaPlayer and one pending stop Handler in its holder. Playing loads the
 * sound bytes from ClassDatabase, writes them to a temporary cache file, gives the file's
 * descriptor to the player and schedules a stop three seconds later. Deleting asks for
 * confirmation, removes the sound from the database and from the list at the bound position, then
 * refreshes the list.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ListAdapterSound extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<ClassSound> listData;
    Context context_;
    /**
     * When true, no row shows its delete button, whatever the sound's ID.
     */
    public boolean disableDelete=false;

    public ListAdapterSound(Context context, ArrayList<ClassSound> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        context_=context;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ClassSound item = listData.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_row_layout_sound, null);

            holder.TV_text = (TextView) convertView.findViewById(R.id.TV_soundName);
            holder.IV_play=(ImageView) convertView.findViewById(R.id.IV_icon);
            holder.IV_delete=(ImageView)convertView.findViewById(R.id.IV_del);

            // One player per inflated row, reused for every position that row shows.
            holder.mp = new MediaPlayer();

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }



        holder.TV_text.setText(item.description);

        // Example: ID 7 with disableDelete false shows the button, while ID 6, or any ID with
        // disableDelete true, hides it. INVISIBLE keeps the button's space in the layout.
        if (item.ID>=7 & !disableDelete) {
            holder.IV_delete.setVisibility(View.VISIBLE);
        }else {
            holder.IV_delete.setVisibility(View.INVISIBLE);
        }
        final ViewHolder clickHolder = holder;

        // The listener is replaced on each bind; when playback ends on its own, the icon goes back
        // to play.
        holder.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                clickHolder.IV_play.setImageResource(R.drawable.icon_play);
            }
        });

        holder.IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The item and position are captured at bind time, and the yes handler removes
                // that position, so the list must not have shifted since then.
                final Dialog dialog_yes_no = new Dialog(context_);
                dialog_yes_no.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_yes_no.setContentView(R.layout.dialog_info_yes_no);
                TextView alertTextView = (TextView) dialog_yes_no.findViewById(R.id.body);
                alertTextView.setText(Html.fromHtml(context_.getResources().getString(R.string.alarm_delete_intro)));
                TextView B_yes = (TextView) dialog_yes_no.findViewById(R.id.TV_YES);
                TextView B_no = (TextView) dialog_yes_no.findViewById(R.id.TV_NO);
                B_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes first; then the database row is deleted by ID and the
                        // list entry by position.
                        dialog_yes_no.dismiss();
                        ClassDatabase controller=new ClassDatabase(context_);
                        controller.deleteSound(item.ID);
                        listData.remove(position);
                        notifyDataSetChanged();

                    }
                });
                B_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yes_no.dismiss();
                    }
                });
                dialog_yes_no.show();
            }
        });

        holder.IV_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while the sound is playing stops it at once and resets the icon.
                if (clickHolder.mp.isPlaying()) {
                    clickHolder.IV_play.setImageResource(R.drawable.icon_play);
                    clickHolder.mp.stop();
                } else {
                    try {
                        ClassDatabase controller=new ClassDatabase(context_);
                        ClassSound sound=controller.getSound(item.ID);

                        // The file gets a unique name in the app cache. It is deleted right after
                        // the player takes its descriptor, and deleteOnExit covers the case where
                        // that line is not reached.
                        File temp = File.createTempFile("virtuino", "mp3", context_.getCacheDir());

                        temp.deleteOnExit();
                        FileOutputStream fos = new FileOutputStream(temp);
                        fos.write(sound.soundBytesArray);
                        fos.close();

                        // reset returns the player to its idle state, so setDataSource is allowed
                        // again after an earlier play or stop.
                        clickHolder.mp.reset();
                        FileInputStream fis = new FileInputStream(temp);
                        try {
                            // The player is given the open descriptor, so the stream may be closed
                            // and the file deleted once the call returns.
                            clickHolder.mp.setDataSource(fis.getFD());
                        } finally {
                            fis.close();
                            temp.delete();
                        }
                        clickHolder.mp.prepare();
                        clickHolder.mp.start();
                        // Cancels the stop scheduled by this row's earlier play, so only the
                        // newest play's timer fires.
                        if (clickHolder.stopHandler != null) clickHolder.stopHandler.removeCallbacksAndMessages(null);
                        Handler handler = new Handler();
                        clickHolder.stopHandler = handler;
                        // Playback is cut after 3 seconds even if the sound is longer; a shorter
                        // sound ends first and the completion listener resets the icon.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                clickHolder.mp.stop();
                                clickHolder.IV_play.setImageResource(R.drawable.icon_play);
                            }
                        }, 3000); // 3000 milliseconds

                        clickHolder.IV_play.setImageResource(R.drawable.icon_stop);
                    } catch (IOException ex) {
                        String s = ex.toString();
                        ex.printStackTrace();
                    }
                }
            }
        });



        return convertView;
    }

    static class ViewHolder {
        TextView TV_text;
        ImageView IV_play;
        ImageView IV_delete;
        MediaPlayer mp;
        /**
         * Handler of the most recently scheduled stop, kept so that a new play can cancel it.
         */
        Handler stopHandler;
    }

}
