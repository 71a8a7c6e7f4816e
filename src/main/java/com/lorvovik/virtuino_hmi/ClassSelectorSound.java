/*
 * Turns a TextView into a sound picker backed by the database's sound list. The constructor loads
 * all sounds, shows the description of the one matching the given ID, and on a tap opens a list
 * dialog. Choosing a row updates the text and selectedID and hands the ClassSound to the callback.
 * The dialog's load button lets the user pick an audio file, which is previewed, stored through
 * the controller and appended to the shared soundList so the open list refreshes.
 * MODE_INGNORE_TEXT stops the selector from ever writing to the TextView.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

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

public class ClassSelectorSound
{
    /**
     * Shared by the constructor, the list adapter and the load callback; newly loaded sounds are
     * added to this same list.
     */
    ArrayList<ClassSound> soundList = null;
    Resources res;
    CallbackInterface callBack;
    /**
     * Stays 0 when no sound matches the given ID, and is reset to 0 when a null row is picked.
     */
    int selectedID=0;
    TextView textView;
    public static int MODE_INGNORE_TEXT=1;
    public static int MODE_CHANGE_TEXT=0;


    public interface CallbackInterface
    {
        void onSelect(ClassSound sound);
    }

    public ClassSelectorSound(final Context context_, final  ClassDatabase controller, int soundID_, final TextView textView_,final int mode, CallbackInterface callback_)
    {
        callBack=callback_;
        textView=textView_;
        res=context_.getResources();
        soundList= controller.getAllSounds();
        // Without a sound list the view gets no click listener, so it stays inert and selectedID
        // stays 0.
        if (soundList==null) return ;

        // Linear search by ID; only the first match sets the text, and with no match the text is
        // left as the caller set it.
        for (int i=0;i<soundList.size();i++)
        {
            ClassSound s= soundList.get(i);
            if (s.ID==soundID_)
            {
                if (mode!=MODE_INGNORE_TEXT) textView.setText(s.description);
                selectedID=soundID_;
                break;
            }
        }



        textView.setOnTouchListener(PublicVoids.textViewTouchListener);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialogSelect = new Dialog(context_);
                dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSelect.setContentView(R.layout.dialog_string_list_selector);
                TextView title = (TextView) dialogSelect.findViewById(R.id.TV_title);
                final ListView LV_list = (ListView) dialogSelect.findViewById(R.id.LV_list);
                title.setText(res.getString(R.string.alarm_main_dialog_title));

                ImageView IV_load=(ImageView) dialogSelect.findViewById(R.id.IV_load);
                IV_load.setVisibility(View.VISIBLE);

                ImageView IV_back=(ImageView) dialogSelect.findViewById(R.id.IV_back);
                IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {dialogSelect.dismiss(); }
                });


                final ListAdapterSound list_adapter=new ListAdapterSound(context_,  soundList);
                list_adapter.disableDelete=false;
                LV_list.setAdapter(list_adapter);
                LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        dialogSelect.dismiss();


                        ClassSound s=  soundList.get(position);
                        // A null entry counts as the system sound: selectedID becomes 0, the
                        // system-theme label is shown and the callback is not called.
                        if (s!=null)
                        {
                            if (mode!=MODE_INGNORE_TEXT) textView_.setText(s.description);
                            selectedID=s.ID;
                            if (callBack!=null)callBack.onSelect(s);
                        } else
                        {
                            selectedID=0;
                            if (mode!=MODE_INGNORE_TEXT) textView_.setText(res.getString(R.string.alarm_theme_system));
                        }
                    }

                });


                IV_load.setOnTouchListener(PublicVoids.imageViewTouchListener);
                IV_load.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        String pathName=ActivityMain.sounds_folder;
                        ArrayList<String> fileExt=new ArrayList<>();
                        // Only these three extensions are offered in the file chooser, which
                        // starts at ActivityMain.sounds_folder.
                        fileExt.add(".mp3");
                        fileExt.add(".wav");
                        fileExt.add(".ogg");

                        new ClassSelectorLoadFile(context_,pathName ,true,false,fileExt, "",new ClassSelectorLoadFile.FileCallbackInterface()
                        {
                            @Override
                            public void onSelect(File selectedFile)
                            {
                                String filePath=selectedFile.getAbsolutePath().toString();

                                // Files larger than 2,000,000 bytes are refused before any
                                // playback; for example, a 2.5 MB file only shows the size notice.
                                if (selectedFile.length()>2*1000*1000)
                                {
                                    PublicVoids.showInfoDialog(context_,res.getString(R.string.alarm_large_file_info1));
                                    return;
                                }
                                final MediaPlayer mp = new MediaPlayer();
                                try
                                {

                                    // A failure at any step in this block jumps to the catch,
                                    // which releases the player and shows an error toast. As a
                                    // result, a file that cannot be played is never read into
                                    // bytes or stored.
                                    mp.setDataSource(filePath);
                                    mp.prepare();
                                    mp.start();
                                    byte[] byteArray= PublicVoids.getFileAsByteArray(filePath);

                                    // The new sound carries the file name and the whole file
                                    // content read just above.
                                    ClassSound s= new ClassSound(-1,selectedFile.getName(),byteArray);
                                    if (controller!=null)
                                    {
                                        controller.insertSound(s);
                                        // Appending to soundList and notifying the adapter makes
                                        // the new sound appear in the dialog that is still open.
                                        soundList.add(s);
                                        list_adapter.notifyDataSetChanged();
                                    }
                                    // The preview is stopped and released after 2000 ms; new Handler()
                                    // binds to the looper of the thread running this callback.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            mp.stop();
                                            mp.release();
                                        }
                                    }, 2000);
                                } catch (Exception e)
                                {
                                    mp.release();
                                    PublicVoids.showToast(context_,res.getString(R.string.alarm_error_audio_file));
                                }

                             }
                        });

                    }
                });



                dialogSelect.show();

            }
        });

    }
}
