/*
 * Turns text typed into a TextInputDialog into a WriteCommand, built from three settings of the
 * bound TextValueView plus the text, and hands it to ActivityMain.sendCommand.
 */
package com.lorvovik.virtuino_hmi;

import unnamed.WriteCommand;

public final class TextSubmitListener implements TextInputDialog.TextCallback {
    public final TextValueView view;

    public TextSubmitListener(TextValueView view) {
        this.view = view;
    }

    @Override
    public final void onTextEntered(String text) {

        WriteCommand command = new WriteCommand(this.view.settings.lineWidth, text, this.view.settings.sampleLimit, this.view.settings.smoothing);
        ActivityMain.sendCommand(command);
    }

}
