/*
 * On click, opens RecorderSelectorDialog. TextPairPickerCallback then fills firstText with the
 * recorder and secondText with the field.
 */
package com.lorvovik.virtuino_hmi;

import android.view.View;
import android.widget.EditText;

public final class TextPairPickerClickListener implements View.OnClickListener
{
    public final ItemEditor itemEditor;
    public final EditText firstText;
    public final EditText secondText;

    public TextPairPickerClickListener(ItemEditor itemEditor, EditText firstText, EditText secondText) {
        this.itemEditor = itemEditor;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    public void onClick(View view)
    {
        new RecorderSelectorDialog(itemEditor.context, new TextPairPickerCallback(this));
    }
}
