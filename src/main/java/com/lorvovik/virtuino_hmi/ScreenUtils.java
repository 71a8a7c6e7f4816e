package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.view.View;

/**
 * Keeps the main screen in full screen: hides the status and navigation bars. It is applied again
 * after each configuration change, because the system shows the bars after a rotation.
 */
public class ScreenUtils {
    public static void applyScreenSettings(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
