/*
 * Opens a settings dialog for one ClassComponentTextVirtualItem: its text, a comparison mode with
 * one or two compare values, font, size, style, colour and alignment. Fields start from the given
 * item. On OK a fresh item is built from the inputs and passed to the callback, so the given item
 * is not changed here. Comparison modes 0–5 compare against value1 only; modes 6 and 7 ("in range"
 * and "out of range") also show value2, and the same visibility rule runs at start and on each new
 * selection. Back closes without a callback.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassSelectorVirtualTextItem {
    TextVirtualSelectorCallbackInterface callBack;

    public ClassSelectorVirtualTextItem(final Context context, ClassComponentTextVirtualItem item, TextVirtualSelectorCallbackInterface textVirtualSelectorCallbackInterface) {
        callBack = textVirtualSelectorCallbackInterface;
        final Resources res = context.getResources();
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings_text_multiple_form);
        // Outside taps don't close it, so only OK or back end the dialog.
        dialog.setCanceledOnTouchOutside(false);
        // Keeps the keyboard hidden when the dialog opens, even though several fields are
        // editable.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final EditText ET_text = (EditText) dialog.findViewById(R.id.ET_description);

        final EditText ET_size = (EditText) dialog.findViewById(R.id.ET_size);
        final TextView TV_font = (TextView) dialog.findViewById(R.id.TV_font);
        TextView TV_options = (TextView) dialog.findViewById(R.id.TV_options);//select option
        final EditText ET_value1 = (EditText) dialog.findViewById(R.id.ET_value1);
        final EditText ET_value2 = (EditText) dialog.findViewById(R.id.ET_value2);
        final TextView TV_to = (TextView) dialog.findViewById(R.id.TV_to);
        final TextView TV_state_1_intro = (TextView) dialog.findViewById(R.id.TV_valueLimits_intro);

        // No callback is passed; the chosen font is read from fontSelector.fontID when OK is
        // pressed.
        final ClassSelectorFont fontSelector = new ClassSelectorFont(context, item.fontID, TV_font, null);

        // A mutable holder because the anonymous selection callback can only capture final locals
        // and must update the chosen mode.
        final ClassIntegerHolder compareStateHolder = new ClassIntegerHolder(item.compareState);

        ET_value1.setText(ActivityMain.doubleToString(item.value1));
        ET_value2.setText(ActivityMain.doubleToString(item.value2));
        // Modes below 6 need one value, so value2 and its "to" label are hidden; GONE removes the
        // field from the layout, INVISIBLE keeps the label's space.
        if (compareStateHolder.value < 6) {
            TV_to.setVisibility(View.INVISIBLE);
            ET_value2.setVisibility(View.GONE);
            TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_1_intro));
        } else {
            TV_to.setVisibility(View.VISIBLE);
            ET_value2.setVisibility(View.VISIBLE);
            TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_2_intro));
        }

        // List order sets the stored compareState numbers: "=" is 0, "<" is 5, "in range" 6, "out
        // of range" 7.
        ArrayList<String> stringArrayList = new ArrayList<>();
        stringArrayList.add("=");
        stringArrayList.add("!=");
        stringArrayList.add(">=");
        stringArrayList.add("<=");
        stringArrayList.add(">");
        stringArrayList.add("<");
        stringArrayList.add("in range");
        stringArrayList.add("out of range");
        // The selector shows the entry at the current mode and reports a new position, which
        // replaces the mode and redoes the value2 visibility.
        ClassSelectorText classSelectorText = new ClassSelectorText(context, compareStateHolder.value, TV_options, stringArrayList, ClassSelectorText.MODE_CHANGE_TEXT, new ClassSelectorText.TextSelectorCallbackInterface() {
            @Override
            public void onSelect(int position) {
                compareStateHolder.value = position;
                if (compareStateHolder.value < 6) {
                    TV_to.setVisibility(View.INVISIBLE);
                    ET_value2.setVisibility(View.GONE);
                    TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_1_intro));
                } else {
                    TV_to.setVisibility(View.VISIBLE);
                    ET_value2.setVisibility(View.VISIBLE);
                    TV_state_1_intro.setText(res.getString(R.string.dialog_input_pin_state_2_intro));
                }
            }
        });

        final ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_OK);
        final Spinner SP_fontType = (Spinner) dialog.findViewById(R.id.SP_fontType);
        // Spinner positions are the stored fontType: 0 normal, 1 bold, 2 italic, 3 bold italic.
        final ArrayList<String> fontType = new ArrayList<>();
        fontType.add("Normal");
        fontType.add("Bold");
        fontType.add("Italic");
        fontType.add("Bold Italic");
        ListAdapterText listAdapterText1 = new ListAdapterText(context, fontType);
        SP_fontType.setAdapter(listAdapterText1);
        // The stored fontType is used directly as the spinner position, so it must lie in 0..3.
        SP_fontType.setSelection(item.fontType);
        final Spinner SP_colorSet = (Spinner) dialog.findViewById(R.id.SP_colorSet);
        final ArrayList<Integer> colors = new ArrayList<>();
        String cl[] = context.getResources().getStringArray(R.array.colors);
        int selectedColor = 0;
        // Colours come from the array resource; selectedColor is the last entry equal to
        // item.color, or 0 (the first colour) when none matches.
        for (int i = 0; i < cl.length; i++) {
            int k = Color.parseColor(cl[i]);
            colors.add(k);
            if (k == item.color) selectedColor = i;
        }
        unnamed.ColorListAdapter listAdapterColor = new unnamed.ColorListAdapter(context, colors);
        SP_colorSet.setAdapter(listAdapterColor);
        SP_colorSet.setSelection(selectedColor);
        final Spinner SP_align = (Spinner) dialog.findViewById(R.id.SP_align);
        // Positions are the stored align values: 0 centre, 1 left, 2 right.
        final ArrayList<String> alignArray = new ArrayList<>();
        alignArray.add(res.getString(R.string.io_align_center));
        alignArray.add(res.getString(R.string.io_align_left));
        alignArray.add(res.getString(R.string.io_align_right));
        ListAdapterText listAdapterText = new ListAdapterText(context, alignArray);
        SP_align.setAdapter(listAdapterText);
        SP_align.setSelection(item.align);

        ET_text.setText(item.text.toString());
        ET_size.setText(item.fontSize + "");
        View.OnClickListener onClickListener;
        IV_OK.setOnClickListener(onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new item is filled from the inputs; only the fields set below come from the
                // dialog, the rest keep the constructor's values.
                ClassComponentTextVirtualItem item = new ClassComponentTextVirtualItem("", 0, 0, 0, 0, 0, 0, 0, 0);
                item.text = ET_text.getText().toString();
                item.compareState = compareStateHolder.value;
                item.value1 = PublicVoids.getDoubleFromEditText(ET_value1, 0);
                item.value2 = PublicVoids.getDoubleFromEditText(ET_value2, 0);
                item.fontID = fontSelector.fontID;
                // Size falls back to 30 when it can't be parsed and is raised to at least 5, e.g.
                // "2" becomes 5.
                int size = PublicVoids.getIntFromEditText(ET_size, 30);
                if (size < 5) size = 5;
                item.fontSize = size;
                // The colour spinner's items are Integer colour values, so the selected item is
                // unboxed straight into the colour.
                item.color = (int) SP_colorSet.getSelectedItem();
                item.fontType = SP_fontType.getSelectedItemPosition();
                item.align = SP_align.getSelectedItemPosition();
                // The keyboard is hidden before dismissing, while ET_text is still attached.
                PublicVoids.hideKeyboard(context, ET_text);
                dialog.dismiss();
                if (callBack != null) callBack.onSelect(item);
            }
        });
        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public interface TextVirtualSelectorCallbackInterface{
        void onSelect(ClassComponentTextVirtualItem item);
    }
}
