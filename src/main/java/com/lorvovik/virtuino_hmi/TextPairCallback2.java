/*
 * Receives the two strings picked in a RecorderSelectorDialog. It writes the first into the outer
 * listener's first edit text and the second into its second, replacing what was there.
 */
package com.lorvovik.virtuino_hmi;

public final class TextPairCallback2 implements RecorderSelectorDialog.RecorderSelectListener {
    public final OpenTextPairDialogClickListener2 outer;
    public TextPairCallback2(OpenTextPairDialogClickListener2 openTextPairDialogClickListener2) {

        this.outer = openTextPairDialogClickListener2;
    }

    @Override
    public final void onRecorderSelected(String str, String str2) {
        this.outer.firstText.setText(str);
        this.outer.secondText.setText(str2);
    }
}
