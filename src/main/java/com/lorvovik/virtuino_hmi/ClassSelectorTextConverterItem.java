/*
 * Edits one text converter entry in a dialog that closes through its OK and back buttons. The
 * starting item, or a fresh one when null, seeds a ClassSelectorPinCloud for the server and pin
 * and fills the prefix and suffix boxes. On OK a new ClassTextConverterItem is built from the pin
 * selector's current server, mode and pin plus the two texts, then passed to the callback. The
 * item passed in is never modified.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ClassSelectorTextConverterItem
{

    CallbackInterface callBack;
    ClassTextConverterItem tempItem=null;





    public interface CallbackInterface
    {
        public void onSelect(ClassTextConverterItem selectedItem);
    }

    public ClassSelectorTextConverterItem(final Context context_,final ClassDatabase controller, ClassTextConverterItem item_,  CallbackInterface callback_)
    {
        callBack=callback_;
        context_.getResources();

        if (item_!=null) tempItem =item_;else tempItem =new  ClassTextConverterItem();

        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_selector_text_converter_item);
        // Touches outside the dialog do not close it, and the keyboard starts hidden.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final TextView TV_pin = (TextView) dialog.findViewById(R.id.TV_pin);
        final TextView TV_pin_intro = (TextView) dialog.findViewById(R.id.TV_pin_intro);
        final TextView TV_server = (TextView) dialog.findViewById(R.id.TV_server);

        final EditText ET_valueLabel = (EditText) dialog.findViewById(R.id.ET_valueLabel);
        final EditText ET_dateLabel = (EditText) dialog.findViewById(R.id.ET_dateLabel);
        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);


        // No callback is given here, so the chosen values are read from the selector's public
        // fields when OK is pressed.
        final ClassSelectorPinCloud  modbuspinSelector=new ClassSelectorPinCloud(context_,TV_server,TV_pin,
                controller,TV_pin_intro,null);

        // Passes MODE_FUNCTION_READ as the function argument along with the item's server, mode
        // and pin.
        modbuspinSelector.setServerPin(tempItem.serverID, 0, tempItem.pinMode, tempItem.pin, 2,0,-1,0,ModbusClassSelector_Function_Register.MODE_FUNCTION_READ);


        ET_valueLabel.setText(tempItem.prefix);
        ET_dateLabel.setText(tempItem.suffix);

        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String prefix=ET_valueLabel.getText().toString();
                String suffix=ET_dateLabel.getText().toString();
                ClassTextConverterItem item=new ClassTextConverterItem();





                item.serverID=modbuspinSelector.serverID;
                item.pinMode=modbuspinSelector.pinMode;
                item.pin=modbuspinSelector.pin;
                // valueType is always 0 here, whatever the starting item held.
                item.valueType=0;
                item.prefix=prefix;
                item.suffix=suffix;

                if (callBack!=null)callBack.onSelect(item);
                dialog.dismiss();
            }
        });
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);



        final ImageView IV_back=(ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back clears ActivityMain.isDialogShown and closes the dialog without calling the
                // callback.
                ActivityMain.isDialogShown=false;
                dialog.dismiss(); }
        });


        dialog.show();
    }
}
