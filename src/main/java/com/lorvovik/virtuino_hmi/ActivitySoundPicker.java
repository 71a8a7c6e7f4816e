/*
 * Opens the system document picker for audio files and passes the chosen file to a static
 * callback, using no layout of its own. onCreate launches the chooser. onActivityResult reads the
 * file through readAllBytes, wraps its display name and bytes in a ClassSound and hands that to
 * pickCallback, then finishes the activity. pickCallback must be set before the result arrives,
 * otherwise the picked sound is dropped.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.AppUtils;
import unnamed.ContextLocaleHelper;
import unnamed.SoundPickCallback;

public class ActivitySoundPicker extends Activity {
    /**
     * Holds this instance from onCreate. It supplies the context for the file-name lookup and is
     * the activity finished after the result.
     */
    public ActivitySoundPicker activity;
    /**
     * Copies the stream in 4 KB chunks until read returns -1. For example, 10,000 bytes arrive as
     * 4096 + 4096 + 1808. The input stream is closed in every case. If reading failed and closing
     * also fails, the close error is attached as suppressed to the rethrown read error.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        final int bufLen = 4 * 0x400; // 4KB
        byte[] buf = new byte[bufLen];
        int readLen;
        IOException exception = null;

        try {
            try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                while ((readLen = inputStream.read(buf, 0, bufLen)) != -1)
                    outputStream.write(buf, 0, readLen);

                return outputStream.toByteArray();
            }
        } catch (IOException e) {
            exception = e;
            throw e;
        } finally {
            if (exception == null) inputStream.close();
            else {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    exception.addSuppressed(e);
                }
            }
        }
    }
    /**
     * Static, so it is shared across instances and outlives any one picker.
     */
    public static SoundPickCallback pickCallback;
    /**
     * Used when launching the chooser. onActivityResult does not check it.
     */
    static final int PICK_SOUND_REQUEST = 1;

        /**
         * Receives the picker's answer for the chooser started in onCreate.
         */
        @Override
        public final void onActivityResult(int requestCode, int resultCode, Intent data) {
            Log.e("devlog","======= onActivityResult result.getResultCode()="+resultCode+"   Activity.RESULT_OK="+Activity.RESULT_OK);
            // A cancelled pick or missing data skips straight to finish.
            if (resultCode == Activity.RESULT_OK) {
                if(data!=null) {
                    try {
                        Uri selectedFile = data.getData(); //The uri with the location of the file
                        Log.e("devlog","======= uri="+selectedFile.toString());
                        String filename=AppUtils.getFileName(activity,selectedFile);
                        Log.e("devlog","======= filename="+filename);
                        byte[] buffer = readAllBytes( (getContentResolver().openInputStream(selectedFile)));
                        Log.e("devlog","======= bytes.size="+buffer.length);
                        ClassSound soundItem = new ClassSound(-1, filename, buffer);
                        final SoundPickCallback callback =pickCallback;
                        if (callback !=null) {
                            callback.insertSound(soundItem);
                        }
                    } catch (Exception e) { e.printStackTrace(); }
                }
            }
            // Runs for every result, so the picker screen never stays open.
            activity.finish();
        }

        @Override
        public final void attachBaseContext(Context newBase) {
            super.attachBaseContext(ContextLocaleHelper.wrapContext(newBase));
        }

    @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            activity=this;
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("audio/*");

            final Intent chooserIntent = Intent.createChooser(intent, "Choose an ");
            // Launches only on a fresh start, so a recreated activity waits for the pending result
            // instead of opening a second chooser.
            if (savedInstanceState == null) startActivityForResult(chooserIntent, PICK_SOUND_REQUEST);

        }

}
