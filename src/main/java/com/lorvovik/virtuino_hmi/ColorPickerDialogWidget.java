/*
 * Shows a dialog with a colour picker and reports the user's choices to a listener. Each change in
 * the picker calls the listener with action 1 and remembers the colour. The OK button calls the
 * listener with action 0 and the last remembered colour, then closes the dialog. The back button
 * closes the dialog without reporting anything, so a caller that wants only the final choice
 * should act on action 0.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class ColorPickerDialogWidget {

    private OnColorSelectedListener myColorSelectedListener = null;

    public interface OnColorSelectedListener {
        void onColorSelected(int action, int color);       //action 0=OK 1=selection
    }

    private ColorPicker colorPickerView;
    /**
     * Starts as startColor, so pressing OK without picking anything returns the starting colour.
     */
    private int selectedColor =Color.WHITE;
    public ColorPickerDialogWidget(Context context, int startColor, String title, final boolean sendImmediately,OnColorSelectedListener colorSelectedListener_){
        myColorSelectedListener = colorSelectedListener_;
        selectedColor=startColor;
        // The dialog is built and shown inside the constructor, so creating the widget is the only
        // step a caller needs.
        final Dialog dialogSelect = new Dialog(context);
        dialogSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSelect.setContentView(R.layout.dialog_color_picker_widget);

            ((TextView) dialogSelect.findViewById(R.id.TV_title)).setText(title);

            colorPickerView=(ColorPicker)dialogSelect.findViewById(R.id.CP_colorView);
            // Sets the picker's listener field to a relay that records each colour for OK and
            // forwards it as action 1.
            colorPickerView.onColorSelectedListener=new OnColorSelectedListener() {
                @Override
                public void onColorSelected(int action, int color) {
                    Log.e("ilias","===================== color="+color);
                    selectedColor=color;
                    if(myColorSelectedListener!=null)
                        myColorSelectedListener.onColorSelected(1,color);
                }
            };

            ImageView IV_back = (ImageView) dialogSelect.findViewById(R.id.IV_back);
            IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes with no callback, so any action 1 colours already sent are all the
                    // caller receives.
                    dialogSelect.dismiss();
                }
            });

            ImageView IV_OK = (ImageView) dialogSelect.findViewById(R.id.IV_OK);
            IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
            IV_OK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends selectedColor, which is the last picked colour, or startColor if
                    // nothing was picked.
                    if(myColorSelectedListener!=null) myColorSelectedListener.onColorSelected(0,selectedColor); //action 0=OK
                    dialogSelect.dismiss();
                }
            });

        dialogSelect.show();
    }
}
