/*
 * Shows a no-title dialog where the user picks a server memory pin and a number of decimal digits,
 * then reports the choice through CallbackInterface. The constructor copies the starting selection
 * into fields, builds the dialog, and hands the server and pin views to a ClassSelectorPinCloud.
 * That selector's callback overwrites those fields whenever the user changes the pin. Pressing OK
 * formats the current fields with getPinInfo, reads the digits box and passes everything to
 * onSelect, while back just closes. The dialog is shown from inside the constructor, so creating
 * the object is all a caller has to do.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorSelectPin
{
    /**
     * Receives the final selection; it may be null, in which case OK only closes the dialog.
     */
    CallbackInterface callBack;
    int serverID=1;
    /**
     * -1 means no pin has been chosen yet, and getPinInfo then returns the generic select-memory
     * text.
     */
    int pinMode=-1;
    int pin=0;
    int unitID=0;
    int functionID=0;
    int registerFormat=0;
    ClassDatabase controller=null;
    Context context ;
    Resources res;
    public interface CallbackInterface
    {
        void onSelect(String info, int serverID, int pinMode, int pin, int unitID,int functionID,int registerFormat,int digits);
    }

    public ClassSelectorSelectPin(Context context_, ClassDatabase controller_, int serverID_ ,int pinMode_,int pin_,int unitID_,int functionID_, int registerFormat_, int decimals_,  CallbackInterface callback_)
    {
        final Dialog dialogSelect;
        context = context_;
        res=context_.getResources();
        serverID=serverID_;
        pinMode=pinMode_;
        pin=pin_;
        unitID=unitID_;
        functionID=functionID_;
        registerFormat=registerFormat_;
        controller=controller_;
        callBack = callback_;

        dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_select_memory_textscript);
        final TextView TV_server = (TextView) dialogSelect.findViewById(R.id.TV_server);
        final TextView TV_pin = (TextView) dialogSelect.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialogSelect.findViewById(R.id.TV_pin_intro);
        final ImageView IV_OK = (ImageView) dialogSelect.findViewById(R.id.IV_OK);
        final EditText ET_digits= (EditText) dialogSelect.findViewById(R.id.ET_digits);
        // The decimals argument prefills the digits box; whatever the user leaves there is parsed
        // again on OK.
        ET_digits.setText(""+decimals_);


        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (callBack!=null)
                {
                    String info=getPinInfo();
                    int digits=PublicVoids.getIntFromEditText(ET_digits,0);
                    // These fields hold the latest values from the pin selector callback, or the
                    // constructor values if the user changed nothing.
                    callBack.onSelect(info,serverID,pinMode,pin,unitID,functionID, registerFormat,digits);
                }
                dialogSelect.dismiss();
            }
        });




        ClassSelectorPinCloud modbuspinSelector = new ClassSelectorPinCloud(context, TV_server, TV_pin, controller,TV_pin_intro,
                new ClassSelectorPinCloud.PinCallbackInterface() {
                    @Override
                    public void onSelect(int serverID_,int pinMode_, int pin_, int registerFormat_,int unitIndex_,int functionID_)
                    {
                        serverID=serverID_;
                        pinMode = pinMode_;
                        pin=pin_;
                        unitID=unitIndex_;
                        registerFormat=registerFormat_;
                        functionID=functionID_;
                    }
                });
        modbuspinSelector.clearState=true;
        modbuspinSelector.setServerPin(serverID,0, pinMode, pin, 0,registerFormat,unitID,0,functionID);



        final ImageView IV_back=(ImageView) dialogSelect.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSelect.dismiss(); }
        });



        dialogSelect.show();
    }

    /**
     * Builds the label for the current selection: the server name followed by the text that server
     * gives for the pin. For example, pinMode -1 or a serverID with no matching server both yield
     * the select-memory resource string unchanged.
     */
    public String getPinInfo(  )
    {

        String info=res.getString(R.string.public_select_memory);
        if (pinMode!=-1)
        {
            ClassServer server=controller.getOneServer(serverID);
            int vBoardID=0;
            // A board ID is looked up only for type 0 servers that carry extra data; every other
            // server passes 0.
            if ((server!=null)&&(server.type==0)&&(server.virtuinoServerExtra!=null))vBoardID=server.virtuinoServerExtra.boardV5_ID;
            if (server!=null)info= server.name+" "+server.getPinText(context,pin,pinMode,unitID,registerFormat,functionID,vBoardID);
        }
        return info;
    }

}
