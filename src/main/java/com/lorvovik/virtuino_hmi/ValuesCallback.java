/*
 * Copies the server, index and function chosen in a PinSettingsView into the MemorySelectorView's
 * slot, index and page; the other three values are ignored.
 */
package com.lorvovik.virtuino_hmi;

public final class ValuesCallback implements PinSettingsView.ValuesCallback {
    public final MemorySelectorView target;

    public ValuesCallback(MemorySelectorView target) {
        this.target = target;
    }

    @Override
    public final void onValuesChanged(int server, int index, int function, int memory, int pin1ID, int pin2ID) {
        MemorySelectorView view = this.target;
        view.slot = server;
        view.index = index;
        view.page = function;
    }
}
