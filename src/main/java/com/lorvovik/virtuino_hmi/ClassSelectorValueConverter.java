/*
 * Shows a dialog for editing a ClassValueConvertedItem, which is made of a conversion type, a text
 * value and a number value, and returns a new item through callbackInterface.onClose when OK is
 * tapped. The type is picked with a ClassSelectorText bound to TV_type over three resource
 * strings, and its index is read only at OK time. A null item starts with type 0 and empty fields.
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

import java.util.ArrayList;

public class ClassSelectorValueConverter
{

    public interface callbackInterface
    {
        void onClose(ClassValueConvertedItem item);
    }
    callbackInterface callBack;



    public ClassSelectorValueConverter(final Context context_, final ClassValueConvertedItem item, callbackInterface callback)
    {
        callBack = callback;
        final Resources res = context_.getResources();
        final Dialog dialogSelect = new Dialog(context_);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelect.setContentView(R.layout.dialog_selector_convert_text);

        final TextView TV_type = (TextView)  dialogSelect.findViewById(R.id.TV_type);
        final EditText ET_textValue = (EditText)  dialogSelect.findViewById(R.id.ET_textValue);
        final EditText ET_numberValue = (EditText)  dialogSelect.findViewById(R.id.ET_numberValue);

        ImageView IV_ok = (ImageView)  dialogSelect.findViewById(R.id.IV_OK);
        IV_ok.setOnTouchListener(PublicVoids.imageViewTouchListener);

        ImageView BTN_Back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
        BTN_Back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        BTN_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSelect.dismiss();
            }
        });


        final ArrayList<String> typeList= new ArrayList<>();
        typeList.add(res.getString(R.string.value_convertType0));
        typeList.add(res.getString(R.string.value_convertType1));
        typeList.add(res.getString(R.string.value_convertType2));

        int type=0;
        if(item!=null) {
            ET_textValue.setText(item.textValue);
            ET_numberValue.setText(ActivityMain.doubleToString(item.numberValue));
            type = item.type;
        }
        // Created once here; the OK handler reads typeSelector.index, so whatever type is selected
        // when OK is tapped becomes the new item's type.
        final ClassSelectorText typeSelector = new ClassSelectorText(context_,type,TV_type,typeList,0,null);


        IV_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the number field is trimmed, so a text value made only of spaces passes the
                // check below and is kept as typed.
                String textVal = ET_textValue.getText().toString();
                String numVal = ET_numberValue.getText().toString().trim();

                // If either field is empty, an info message is shown and the dialog stays open.
                if(textVal.length()==0 || numVal.length()==0) {
                    PublicVoids.showInfoDialog(context_, res.getString(R.string.terminal_enter_command));
                    return;
                }


                // A new item is always built, so the one passed in is left as it was; the number
                // is read from the field by getDoubleFromEditText, with 0.0 given as its fallback
                // argument.
                ClassValueConvertedItem item = new ClassValueConvertedItem(typeSelector.index,textVal,PublicVoids.getDoubleFromEditText(ET_numberValue, 0.0));
                if(callBack!=null) callBack.onClose(item);
                dialogSelect.dismiss();
            }


        });


        dialogSelect.show();

    }

}
