/*
 * Binds a TextView to a memory (server/pin) choice. The view shows the summary from getPinInfo,
 * and tapping it opens a dialog whose ClassSelectorPinCloud writes the chosen server, pin mode and
 * pin into this object's fields as soon as they change. OK rebuilds the summary from those fields,
 * sets it on the bound view and calls back. Back closes without undoing what the selector already
 * wrote. pinMode -1 means nothing is selected and yields the generic prompt text.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorSelectMemoryDialog {
    public interface CallbackInterface {
        void onSelect(String s);
    }

    CallbackInterface callBack;
    Context context;
    Resources res;
    /**
     * Defaults that the constructor always overwrites with its arguments.
     */
    int serverID=1;
    int pinMode=-1;
    int pin=0;
    TextView TV_server=null;
    TextView TV_pin=null;
    /**
     * The bound view that both the OK handler and the tap callback update with the new summary.
     */
    TextView TV_pinInfo;
    ClassDatabase controller=null;


    public ClassSelectorSelectMemoryDialog(final Context context_ , ClassDatabase controller_, int serverID_ , int pinMode_, int pin_, final TextView TV_pinInfo_, final CallbackInterface callback_) {
        context=context_;
        res=context_.getResources();
        serverID=serverID_;
        pinMode=pinMode_;
        pin=pin_;

        TV_pinInfo =TV_pinInfo_;
        controller=controller_;


        TV_pinInfo_.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_pinInfo_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Each tap replaces callBack with one that updates the bound text and notifies the caller.
               selectMemory(new CallbackInterface() {
                   @Override
                   public void onSelect(String s) {
                       TV_pinInfo.setText(s);
                       if (callback_!=null) callback_.onSelect(s);
                   }
               });
            }
        });
        // The initial text comes from the constructor values. Whenever pinMode is not -1,
        // controller must be non-null, because getPinInfo queries it.
        TV_pinInfo_.setText(getPinInfo());


    }

    /**
     * Public, so it can be called without a tap. A null callback_ means OK neither updates the
     * bound view nor notifies anyone; it only closes.
     */
    public void selectMemory(final CallbackInterface callback_) {
        callBack=callback_;
        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_selector_memory);

        // These fields are reassigned to the new dialog's views on every call.
        TV_server = (TextView) dialogSelect.findViewById(R.id.TV_server);
        TV_pin = (TextView) dialogSelect.findViewById(R.id.TV_pin);
        TextView TV_pin_intro = (TextView) dialogSelect.findViewById(R.id.TV_pin_intro);

        ImageView IV_OK = (ImageView) dialogSelect.findViewById(R.id.IV_OK);
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack!=null) {
                    String pinInfo =getPinInfo();
                    TV_pinInfo.setText(pinInfo);
                    callBack.onSelect(pinInfo);

                }
                dialogSelect.dismiss();
            }
        });


        ClassSelectorPinCloud classSelectorPinCloud = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller, TV_pin_intro, new ClassSelectorPinCloud.PinCallbackInterface() {
            @Override
            public void onSelect(int serverID, int pinMode, int pin, int registerFormat, int unitIndex,int functionID) {
                // The fields change on each selector report, not on OK, so a later Back still
                // leaves the new choice in place for getPinInfo.
                ClassSelectorSelectMemoryDialog.this.serverID=serverID;
                ClassSelectorSelectMemoryDialog.this.pinMode=pinMode;
                ClassSelectorSelectMemoryDialog.this.pin=pin;
            }
        });

        classSelectorPinCloud.clearState = true;
        // Seeded from the current fields, so the dialog opens at the previous choice; the
        // remaining arguments are passed as literals.
        classSelectorPinCloud.setServerPin(serverID, 0, pinMode, pin, 2,0,0,0,0);


        ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialogSelect.dismiss();
            }
        });

        dialogSelect.show();
    }

    /**
     * Returns the prompt string when pinMode is -1, or when no server has that ID. Otherwise it
     * returns the server name followed by a space and the server's text for the pin, with the
     * remaining getPinText arguments fixed at 0.
     */
    public String getPinInfo() {
        String info=res.getString(R.string.public_select_memory);
        if (pinMode==-1) return info;
        ClassServer server= controller.getOneServer(serverID);
        if (server!=null) {
            info= server.name+" "+server.getPinText(context,pin,pinMode,0,0,0,0);
        }
       return info;
    }

}
