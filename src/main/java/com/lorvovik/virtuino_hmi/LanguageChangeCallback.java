package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;

/**
 * The language choice of the user settings. The choice is stored as "languageID" in CommonPrefs
 * (read back by ContextLocaleHelper); a new choice closes the settings and rebuilds the screen in
 * that language. StringChoiceView reports the current index once when it is built, which changes
 * nothing.
 */
public final class LanguageChangeCallback implements StringChoiceView.OnIndexChangedListener {
    public final ActivityMain activity;
    public final Dialog dialog;

    public LanguageChangeCallback(ActivityMain activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onIndexChanged(int newIndex) {
        if (activity.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).getInt("languageID", 0) == newIndex) return;
        activity.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).edit().putInt("languageID", newIndex).commit();
        dialog.dismiss();
        activity.recreate();
    }
}
