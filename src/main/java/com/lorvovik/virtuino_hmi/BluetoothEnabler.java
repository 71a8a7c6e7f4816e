/*
 * Turns the Bluetooth adapter on and reports through the callback whether it came on. The
 * constructor calls enable() and, if the adapter was off, posts retryTask to run one second later.
 * retryTask calls enable() again and reposts itself every second until the adapter reports enabled
 * (true) or the try count passes five (false).
 */
package com.lorvovik.virtuino_hmi;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;

public final class BluetoothEnabler {

    public final Context context;
    public final BluetoothAdapter adapter;
    public final BluetoothEnableCallback callback;
    /**
     * Number of enable() calls made so far; the constructor's call counts as the first.
     */
    public int retryCount = 0;

    public interface BluetoothEnableCallback {
        void onBluetoothReady(boolean success);
    }

    public final Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            if (!adapter.isEnabled()) {
                // still off, try again unless we hit the limit
                adapter.enable();
                retryCount++;

                AppUtils.showStatus(ActivityMain.appContext,
                        context.getResources().getString(R.string.bluetooth_enabling)
                                + "  tries=" + retryCount);

                // The count is already 1 after the constructor, so this becomes true on the fifth
                // failed check, when the count reaches 6, about five seconds after construction.
                if (retryCount > 5) {
                    callback.onBluetoothReady(false);
                } else {
                    // check again in 1 second
                    new android.os.Handler().postDelayed(retryTask, 1000);
                }
            } else {
                // BT ready
                callback.onBluetoothReady(true);
            }
        }
    };

    public BluetoothEnabler(Context context, BluetoothAdapter adapter,
                            BluetoothEnableCallback callback) {
        this.callback = callback;
        this.context = context;
        this.adapter = adapter;

        if (!adapter.isEnabled()) {
            adapter.enable();
            retryCount++;

            AppUtils.showStatus(ActivityMain.appContext,
                    context.getResources().getString(R.string.bluetooth_enabling));

            // A Handler built with no Looper argument posts to the calling thread's Looper, so the
            // constructor must run on a thread that has one, such as the main thread.
            new Handler().postDelayed(retryTask, 1000);
        } else {
            callback.onBluetoothReady(true);
        }
    }
}
