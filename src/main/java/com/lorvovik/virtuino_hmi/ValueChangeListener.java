/*
 * Sends a value entered in a number dialog as a command through ActivityMain.sendCommand, after
 * the owner scales it.
 */
package com.lorvovik.virtuino_hmi;

import unnamed.Params;

public final class ValueChangeListener implements NumberInputDialog.ValueListener {
    public final ValueDisplayView owner;

    public ValueChangeListener(ValueDisplayView owner) {
        this.owner = owner;
    }

    public final void onValueSet(double value) {
        int command;
        // A settings.decimals value of exactly 1 selects command 5; any other value selects
        // command 6.
        if (this.owner.settings.decimals == 1) {
            command = 5;
        } else {
            command = 6;
        }

        value = this.owner.scaleValue(value);
        ActivityMain.sendCommand(new Params(this.owner.settings.scaleFactor, this.owner.settings.formatId, this.owner.settings.pageIndex, value, this.owner.settings.channel, this.owner.settings.pageSize, command));
    }
}
