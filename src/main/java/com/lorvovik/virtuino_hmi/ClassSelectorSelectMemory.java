/*
 * Shows a dialog for picking a server pin and displays the chart file name that the pin maps to
 * through ActivityMain.getChartFilenameByPin. Each selection the pin selector reports recomputes
 * filename and its label. OK passes the current filename to the callback, then closes; Back only
 * closes.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorSelectMemory {
    /**
     * Stays empty until the pin selector reports a choice, so OK before any selection passes "".
     */
    String filename="";
    CallbackInterface callBack;

    public interface CallbackInterface {
        void onSelect(String filename);
    }



    public ClassSelectorSelectMemory(final Context context_ , ClassDatabase controller, final int serverID_, CallbackInterface callback) {
        callBack=callback;
        final Dialog dialogSelect = new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_selector_memory_to_file);

        TextView TV_server = (TextView) dialogSelect.findViewById(R.id.TV_server);
        TextView TV_pin = (TextView) dialogSelect.findViewById(R.id.TV_pin);
        TextView TV_pin_intro = (TextView) dialogSelect.findViewById(R.id.TV_pin_intro);
        final TextView TV_filename = (TextView) dialogSelect.findViewById(R.id.TV_filename);

        ImageView IV_OK = (ImageView) dialogSelect.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismissal here, the reverse of the order used in the
                // other selectors.
                if (callBack!=null) callBack.onSelect(filename);
                dialogSelect.dismiss();
            }
        });


        ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context_, TV_server, TV_pin, controller, TV_pin_intro, new ClassSelectorPinCloud.PinCallbackInterface() {
            @Override
            public void onSelect(int serverID, int pinMode, int pin, int registerFormat, int unitIndex, int functionID) {
                // The selected pin is passed shifted by one, so pin 0 is looked up as 1 on the
                // reported server.
                filename= ActivityMain.getChartFilenameByPin(pin+1,serverID);
                TV_filename.setText(filename);
            }
        });

        // The selector starts from fixed literal values; filename is not computed from them, only
        // from a later onSelect.
        modbuspinSelector.setServerPin(1, 0, -1, 0, 0,0,0,0,0);


        ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialogSelect.dismiss();
            }
        });

        dialogSelect.show();
    }




}
