package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvovik.virtuino.R;

import unnamed.TextNormalizer;

/**
 * The outcome of the online product lookup, run on the main thread: a product found (result 1)
 * that is registered to the e-mail entered activates the Pro version; anything else shows the
 * message in red on the buy screen.
 */
public final class ActivationTask implements Runnable {
    public final ActivityBuy activity;
    public final int result;
    public final String message;
    public final String email;
    public final TextHelper.ProductInfo product;
    public final String androidId;

    public ActivationTask(ActivityBuy activity, int result, String message, String email, TextHelper.ProductInfo product, String androidId) {
        this.activity = activity;
        this.result = result;
        this.message = message;
        this.email = email;
        this.product = product;
        this.androidId = androidId;
    }

    @Override
    public final void run() {
        if (activity.isFinishing()) return;
        if (result == 1 && product != null && product.username != null
                && TextNormalizer.normalize(product.username).equals(TextNormalizer.normalize(email))) {
            SharedPreferences p = activity.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
            p.edit().putString("licence_email", TextNormalizer.normalize(email)).commit();
            activity.showLicenseEmail(email);
            activity.markAsPurchased();
            return;
        }
        activity.statusText.setText(result == 1 ? activity.getResources().getString(R.string.product_id_is_not_exist) : message);
        activity.statusText.setTextColor(0xFFFF0000);
    }
}
