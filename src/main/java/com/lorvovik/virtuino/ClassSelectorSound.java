/*
 * Turns a text view into a sound picker backed by the database. The constructor loads all sounds
 * and shows the description of the one whose ID matches. A tap opens a list dialog where picking a
 * sound updates selectedID and calls the callback. The load button there opens a file picker: an
 * accepted audio file plays as a short preview and is inserted into the database and the shown
 * list.
 */
package com.lorvovik.virtuino;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ClassSelectorSound {
    public static int MODE_CHANGE_TEXT=0;
    public static int MODE_INGNORE_TEXT=1;
    /**
     * Stays 0 when no stored sound matches the given ID.
     */
    int selectedID=0;
    ArrayList<ClassSound> soundList=null;
    CallbackInterface callBack;
    Resources res;
    TextView textView;

    public ClassSelectorSound(final Context context_, final ClassDatabase controller, int selectedID_, final TextView textView_, int mode, CallbackInterface callback) {
        callBack=callback;
        textView=textView_;
        res=context_.getResources();
        this.soundList=controller.getAllSounds();
        // A null sound list ends the constructor before any listener is attached, so the view then
        // opens no dialog.
        if(soundList==null)return;
        for(int i=0;i<soundList.size();i++){
            ClassSound sound=soundList.get(i);
            if(sound.ID==selectedID_)
            {
                textView_.setText(sound.description);
                selectedID=selectedID_;
                break;
            }
        }
        textView.setOnTouchListener(PublicVoids.textViewTouchListener);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogSelect = new Dialog(context_);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView head_text = (TextView) dialogSelect.findViewById(R.id.TV_title);
                ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                head_text.setText(res.getString(R.string.alarm_main_dialog_title));
                ImageView BTN_load_action = (ImageView) dialogSelect.findViewById(R.id.IV_load);
                BTN_load_action.setVisibility(View.VISIBLE);

                ImageView BTN_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
                BTN_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                BTN_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSelect.dismiss();
                    }
                });
                final ListAdapterSound sound_adapter = new ListAdapterSound(context_,soundList);
                sound_adapter.disableDelete=false;
                LV_list.setAdapter(sound_adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                        dialogSelect.dismiss();
                        // pos indexes soundList, the same list the adapter shows, so sounds loaded
                        // through this dialog are included.
                        ClassSound sound = soundList.get(pos);
                        if (sound != null) {
                            textView_.setText(sound.description);
                            selectedID = sound.ID;
                            if(callBack!=null)callBack.onSelect(sound);

                        }else {
                            selectedID = 0;
                            textView_.setText(res.getString(R.string.alarm_theme_system));
                        }
                    }
                });

                BTN_load_action.setOnTouchListener(PublicVoids.imageViewTouchListener);
                BTN_load_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String sounds_folder = ActivityMain.sounds_folder;
                        // Only these three extensions are passed to the file picker.
                        ArrayList<String> file_types_list = new ArrayList<>();
                        file_types_list.add(".mp3");
                        file_types_list.add(".wav");
                        file_types_list.add(".ogg");

                        ClassSelectorLoadFile file_select_class = new ClassSelectorLoadFile(context_, sounds_folder, true, false, file_types_list, "", new ClassSelectorLoadFile.FileCallbackInterface() {
                            @Override
                            public void onSelect(File file) {
                                final String path = file.getAbsolutePath().toString();
                                // Files over 2,000,000 bytes are refused with an info dialog. For
                                // example, a 2.5 MB file is neither played nor stored.
                                if (file.length() > 2000000)
                                    PublicVoids.showInfoDialog(context_, res.getString(R.string.alarm_large_file_info1));
                                else {
                                    // play a short preview, then store the sound in the database
                                    final MediaPlayer mp = new MediaPlayer();
                                    // If setDataSource or prepare throws, the catch releases the
                                    // player and shows a toast, and nothing is stored.
                                    try {
                                        mp.setDataSource(path);
                                        mp.prepare();
                                        mp.start();
                                        byte[] sound_array = PublicVoids.getFileAsByteArray(path);
                                        // A new sound is created with ID -1 and named after the
                                        // file; insertSound receives it in that form.
                                        ClassSound sound = new ClassSound(-1, file.getName(), sound_array);
                                        if (controller != null) {
                                            controller.insertSound(sound);
                                            // The sound is appended to the in-memory list so that
                                            // the open dialog shows it without reloading from the
                                            // database.
                                            soundList.add(sound);
                                            sound_adapter.notifyDataSetChanged();
                                            // The preview runs for 2000 ms and is then stopped and
                                            // released on the thread that created this Handler.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mp.stop();
                                                    mp.release();
                                                }
                                            }, 2000);
                                        } else mp.release();
                                    } catch (Exception ee) {
                                        mp.release();
                                        PublicVoids.showToast(context_, res.getString(R.string.alarm_error_audio_file));
                                    }
                                }
                            }
                        });
                    }
                });
                dialogSelect.show();
            }
        });

    }

    public interface CallbackInterface {
        void onSelect(ClassSound sound);
    }

}
