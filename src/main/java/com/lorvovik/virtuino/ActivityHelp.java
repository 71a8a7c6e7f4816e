/*
 * Shows a full-screen help screen with three actions: open a video link, start a firmware download
 * through the system DownloadManager, and open the system downloads list. A receiver registered in
 * onCreate listens for any download-complete broadcast and then opens that same downloads list, so
 * a finished firmware download is followed by the downloads screen.
 */
package com.lorvovik.virtuino;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ActivityHelp extends Activity {

    private DownloadManager dm;
    private long enqueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_help);

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    // The View argument is unused by showDownload, so null is passed when it is
                    // called from code rather than from a button.
                    showDownload(null);
                }
            }
        };
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void watchVideo(View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=CYR_jigRkgk&feature=youtu.be"));
        startActivity(browserIntent);
    }

    public void showDownload(View v) {
        Intent i = new Intent();
        i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
        startActivity(i);
    }

    public void downloadfirmware(View v) {
        dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // The source URL is read from a static field on ActivityMain, so it must be set before
        // this button is pressed.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(ActivityMain.firmwareURL));
        request.setDescription(getString(R.string.app_name));
        request.setMimeType("application/zip");
        // The download runs in the background, and its completion is what the receiver registered
        // in onCreate reacts to.
        enqueue = dm.enqueue(request);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The app's chosen language is reapplied after a configuration change.
        ClassLocale.initLanguage(this);
    }

}
