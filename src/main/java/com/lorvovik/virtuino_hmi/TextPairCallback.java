/*
 * Receives the two strings picked in a RecorderSelectorDialog. It puts the first into the outer
 * listener's first edit text and the second into its second, replacing their text.
 */
package com.lorvovik.virtuino_hmi;

public final class TextPairCallback implements RecorderSelectorDialog.RecorderSelectListener {
    public final OpenTextPairDialogClickListener outer;
    public TextPairCallback(OpenTextPairDialogClickListener openTextPairDialogClickListener) {

        this.outer = openTextPairDialogClickListener;
    }

    @Override
    public final void onRecorderSelected(String str, String str2) {
        this.outer.firstText.setText(str);
        this.outer.secondText.setText(str2);
    }
}
