/*
 * Turns the Bluetooth adapter on and reports through callbackInterface whether it ended up
 * enabled. The constructor makes the first enable() request and, if the adapter was off, schedules
 * enableBluetooth one second later. That runnable re-checks, retries and reschedules itself,
 * sharing the tries counter with the constructor.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;

public class ClassSelectorBluetoothEnable {
    int index=0;
    Context context;
    BluetoothAdapter bluetoothAdapter=null;
    callbackInterface callBack;
    int tries=0;

    public interface callbackInterface {
        void onSelect(boolean enable);
    }
    public ClassSelectorBluetoothEnable(final Context myContext, final BluetoothAdapter bluetoothAdapter_, callbackInterface callbacklistener) {
        callBack = callbacklistener;
        context = myContext;
        bluetoothAdapter=bluetoothAdapter_;

        if (!bluetoothAdapter_.isEnabled()) {
            bluetoothAdapter.enable();
            tries++;
            PublicVoids.showToast(ActivityMain.appContext, myContext.getResources().getString(R.string.bluetooth_enabling));
            Handler handler2 = new Handler();
            handler2.postDelayed(enableBluetooth, 1000);
        } else {
            if (callBack != null) {
                callBack.onSelect(true);
            }
        }
    }



    // Retries enabling the adapter once per second, giving up after 5 tries
    public Runnable enableBluetooth = new Runnable() {
        @Override
        public void run() {

            if (!bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
                tries++;
                PublicVoids.showToast(ActivityMain.appContext, context.getResources().getString(R.string.bluetooth_enabling) + "  tries=" + tries);
                // Trace: the constructor leaves tries at 1, and the runnable's retries raise it to
                // 2 through 6. At 6 the callback gets false and nothing more is posted.
                if (tries > 5) {
                    if (callBack != null) callBack.onSelect(false);
                }
                else {
                    Handler handler2 = new Handler();
                    handler2.postDelayed(enableBluetooth, 1000);
                }
            } else {
                if (callBack != null) callBack.onSelect(true);
            }
        }
    };
}
