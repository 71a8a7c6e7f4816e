/*
 * Turns a TextView into a pin picker: the label shows the name of the current pin, and tapping it
 * opens a list dialog from which the user picks a pin, or clears the choice when clearState is
 * set. select() builds the pin list and adapter and refreshes the label; the constructor calls it
 * before attaching the click listener. The chosen pin number is kept in pin and reported through
 * PinCallbackInterface.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorEmulatorPin
{
    /**
     * When true, the dialog shows its clear icon, whose handler sets pin to -1.
     */
    public boolean clearState=false;
    private TextView TV_pin;
    /**
     * Current pin number, -1 after clearing; also used as an index into pin_list when the label is
     * refreshed.
     */
    public int pin;
    private ArrayList<ClassPinInfo> pin_list=null;
    ListAdapterPinInfo pin_adapter=null;
    private Context context;
    PinCallbackInterface callBack;
    public interface PinCallbackInterface {void onSelect(int pinNumber);} //setup interface to send return data to parent
    //-----------------------------------------------------------------------------------------------------------------------
    public  ClassSelectorEmulatorPin(Context this_, int pinNumber , TextView TV_pin_,int memoryType, PinCallbackInterface callback_)
    {
        callBack=callback_;
        TV_pin=TV_pin_;
        context=this_;
        pin=pinNumber;
        // Builds the list and fills the label before the click listener exists, so the first tap
        // already has a list to show.
        select(memoryType);

        TV_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showDialogSelectPin();
            }
        });
        TV_pin.setOnTouchListener(PublicVoids.textViewTouchListener);
    }
    //-----------------------------------------------------------------------------------------------------------------------
    public void select(int memoryType)
    {
        // 1010: emulator M memory
        if(memoryType==ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY) pin_list = ClassServer.get_M_MemoryPinList(null);
        else pin_list=new ArrayList<>();
        // Only the M memory type yields pins; any other type gives an empty list, leaving the
        // label blank and the dialog list empty.
        pin_adapter = new ListAdapterPinInfo(context, pin_list);
        pin_adapter.notifyDataSetChanged();

        String pinName="";
        // pin is used as a list index, so an out-of-range value such as -1 leaves the label empty
        // instead of throwing.
        if(pin >= 0 & pin < pin_list.size()) { pinName=pin_list.get(pin).pinInfo; }
        TV_pin.setText(pinName);
    }
    //-----------------------------------------------------------------------------------------------------------------------
    public void showDialogSelectPin()
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_pin_emulator_selector);
        final ListView LV_list = (ListView) dialog.findViewById(R.id.LV_list);
        final ImageView IV_clear = (ImageView) dialog.findViewById(R.id.IV_clear_sms);
        if(clearState)    { IV_clear.setVisibility(View.VISIBLE); IV_clear.setOnTouchListener(PublicVoids.imageViewTouchListener); }
        // A fresh adapter over the current pin_list on every opening, so a list rebuilt by a later
        // select() call is what the dialog shows.
        pin_adapter = new ListAdapterPinInfo(context, pin_list);

        LV_list.setAdapter(pin_adapter);
        LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
       {public void onItemClick(AdapterView<?> parent, View view, int position, long id)
       {
           ClassPinInfo selectedItem=(ClassPinInfo)LV_list.getItemAtPosition(position);
           // Takes the pin number from the clicked entry, then reads its label from pin_list at
           // that number, as select() does.
           pin=selectedItem.pin;
           ClassPinInfo pinInfo=pin_list.get(pin);
           TV_pin.setText(pinInfo.pinInfo);
           if(callBack!=null)callBack.onSelect(pin);
           dialog.dismiss();
       }
       });
        IV_clear.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // -1 marks no pin: the label is blanked and the callback receives -1.
                pin=-1;
                TV_pin.setText("");
                if(callBack!=null)callBack.onSelect(pin);
                dialog.dismiss();
            }
        });

        //---------------------------------------------------------------------------------------------

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back); IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener); IV_back.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {dialog.dismiss();}});
        dialog.show();
    }
    //-----------------------------------------------------------------------------------------------------------------------
}
