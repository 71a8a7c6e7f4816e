/*
 * When PinConfigurator reports a new memory choice, builds a file name from the page and server,
 * stores it on the MemoryToFileDialog and shows it; the other reported values are ignored.
 */
package com.lorvovik.virtuino_hmi;

import android.widget.TextView;

public final class TextUpdateListener implements PinConfigurator.ValuesCallback{
    public final MemoryToFileDialog holder;
    public final TextView label;

    public TextUpdateListener(MemoryToFileDialog holder, TextView label) {
        this.holder = holder;
        this.label = label;
    }

    @Override
    public final void onValuesChanged(int serverId, int memoryId, int memoryPage, int memorySize, int unitId, int functionId) {
        // The page is passed one-based, so memoryPage 0 is labeled as 1.
        String fileName=ActivityMain.formatIndexLabel(memoryPage+1,serverId);
        holder.memoryFileName=fileName;
        label.setText(fileName);
    }
}
