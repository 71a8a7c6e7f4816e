package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;
import unnamed.ContextLocaleHelper;

public class ActivityAboutUserViewer extends Activity {

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(ContextLocaleHelper.wrap(base));
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        ContextLocaleHelper.applyLocale(this);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_about_user_viewer);
        Resources res = getResources();
        ((ImageView) findViewById(R.id.IV_app_icon)).setImageResource(R.drawable.virtuino_logo_6);

        ((TextView) findViewById(R.id.TV_verInfo)).setText(res.getString(R.string.app_name));


        ((Button) findViewById(R.id.BT_webLink)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.vendor.example")));
            }
        });

        ImageView back = (ImageView) findViewById(R.id.IV_back);
        back.setOnTouchListener(AppUtils.touchListener);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });
    }
}
