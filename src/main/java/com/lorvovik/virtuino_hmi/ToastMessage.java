package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages on the screen: an information and an error toast.
 */
public class ToastMessage {
    public static void showMessage(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showError(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
