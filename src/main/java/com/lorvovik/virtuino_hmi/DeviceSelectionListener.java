/*
 * Selection callback for ModbusUnitSelector that keeps a reference to the VariableEditor which
 * creates it.
 */
package com.lorvovik.virtuino_hmi;

public final class DeviceSelectionListener implements ModbusUnitSelector.UnitSelectionCallback {

    public final VariableEditor editor;

    public DeviceSelectionListener(VariableEditor editor) {
        this.editor = editor;
    }
}
