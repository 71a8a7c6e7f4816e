/*
 * Writes the recorder and field chosen in RecorderSelectorDialog into
 * TextPairPickerClickListener's two EditText fields, recorder first.
 */
package com.lorvovik.virtuino_hmi;

public final class TextPairPickerCallback implements RecorderSelectorDialog.RecorderSelectListener
{
    public final TextPairPickerClickListener clickListener;

    public TextPairPickerCallback(TextPairPickerClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onRecorderSelected(String recorder, String field)
    {
        clickListener.firstText.setText(recorder);
        clickListener.secondText.setText(field);
    }
}
