/*
 * When keyboard input is done, opens a TextInputDialog with the view's current text, its label as
 * title and no length limit. A TextSubmitListener receives the entered text.
 */
package com.lorvovik.virtuino_hmi;

public final class ValueEditRequest implements FileTransferTask.KeyboardListener {
    public final TextValueView textValueView;

    public ValueEditRequest(TextValueView textValueView) {
        this.textValueView = textValueView;
    }

    @Override
    public final void onDone() {
        TextValueView textValueView = this.textValueView;
        new TextInputDialog(textValueView.context, textValueView.currentValue.text, textValueView.settings.label, -1, new TextSubmitListener(textValueView));
    }
}
