/*
 * Shows a full-screen notice made from two HTML string resources, plus two text items that open
 * web pages through an ACTION_VIEW intent. Leaving the screen by the back image or by the system
 * back key runs the same branch. That branch stores a long under "ver6" in the private
 * "CommonPrefs" preferences, then finishes the activity. The value is -1 when the check box is
 * ticked, otherwise the epoch-millisecond time one calendar day from now.
 */
package com.lorvovik.virtuino;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import android.text.Html;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.PublicVoids;

import java.util.Calendar;

public class ActivityUpgadeInfo  extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        // The title feature has to be requested before setContentView below, because the platform
        // rejects window feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide status bar
        setContentView(R.layout.activity_virtuino_upgrade);


        {
            TextView TV = (TextView) findViewById(R.id.TV_version_info1);
            // The resource text holds HTML markup, so it is parsed into styled text instead of
            // being shown with its tags.
            TV.setText(Html.fromHtml(getResources().getString(R.string.virtuino_6_upgrade1), Html.FROM_HTML_MODE_LEGACY));
        }
        {
            TextView TV = (TextView) findViewById(R.id.TV_version_info2);
            TV.setText(Html.fromHtml(getResources().getString(R.string.virtuino_6_upgrade2), Html.FROM_HTML_MODE_LEGACY));

        }
        // Back
        final ImageView IV_back=findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        // The exit work lives here, in the click handler; the touch listener set above is a shared
        // one.
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox=findViewById(R.id.checkBox);
                // A ticked box stores -1 in place of a timestamp; an unticked box stores the time
                // one day ahead.
                if(checkBox.isChecked())
                    saveVirtuino6Status(ActivityMain.appContext,-1);
                else
                {
                    Calendar calendar=Calendar.getInstance();
                    // Calendar.add on DATE carries over month and year ends and keeps the time of
                    // day, so the last day of a month plus one becomes the first day of the next
                    // month at the same hour.
                    calendar.add(Calendar.DATE,1);
                    long nextNotification=calendar.getTimeInMillis();
                    // The static application context is used rather than this activity;
                    // preferences opened by name are shared across the app, so either context
                    // reaches the same file.
                    saveVirtuino6Status(ActivityMain.appContext,nextNotification);
                }
                finish();
            }
        });

        TextView tv=findViewById(R.id.TV_info1);
        tv.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-vendor.example/downloads/app_6_beta_02.apk"));
                startActivity(i);
            }
        });
         // The same variable is reused for the second link item; the first item's listener is
         // already attached and stays in place.
         tv=findViewById(R.id.TV_info2);
        tv.setOnTouchListener(PublicVoids.colorEffeTouchListener);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-vendor.example/index.php/app/app-6-info"));
                startActivity(i);
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Repeats the back-image logic so the system back key records the same choice. Super is
        // not called, so the finish() below is what closes the screen.
        CheckBox checkBox=findViewById(R.id.checkBox);
        if(checkBox.isChecked())
            saveVirtuino6Status(ActivityMain.appContext,-1);
        else
        {
            Calendar calendar=Calendar.getInstance();
            calendar.add(Calendar.DATE,1);
            long nextNotification=calendar.getTimeInMillis();
            saveVirtuino6Status(ActivityMain.appContext,nextNotification);
        }
        finish();
    }



    /**
     * Overwrites any earlier "ver6" value. commit() writes synchronously before it returns, so the
     * value is stored by the time the caller reaches finish().
     */
    private void saveVirtuino6Status(Context context,long futureDate) {
        SharedPreferences.Editor e = context.getSharedPreferences("CommonPrefs", MODE_PRIVATE).edit();
        e.putLong("ver6", futureDate);
        e.commit();

    }
}
