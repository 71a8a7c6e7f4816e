/*
 * Builds and shows the unit dialog entirely in its constructor; results leave only through
 * CallbackInterface. onSelect gets a newly built unit after OK passes the ID check, onDelete
 * follows a confirmed delete, and each is followed by closing the dialog.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

/**
 * The dialog of one unit (slave) of a Modbus server: its name, unit ID (0-255), whether it is
 * polled, PLC addressing, register and byte order, and a connection test against the gateway
 * address being edited. editType 1 (edit mode) may also delete the unit; 2 (a user allowed to
 * change the server) may edit it; 0 only looks.
 */
public class ModbusUnitSelector {

    /**
     * Receives the dialog's outcome; neither method runs if the dialog is closed any other way.
     */
    public interface CallbackInterface {
        void onSelect(ModbusClassUnit value);

        void onDelete();
    }

    /**
     * ipAddress and port feed only the connection test; a null item means a new unit is being
     * created.
     */
    public ModbusUnitSelector(final Context context, String ipAddress, int port, int editType, final ModbusClassUnit item, final CallbackInterface callback) {
        final Resources res = context.getResources();
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_modbus_unit);

        final EditText ET_name = (EditText) dialog.findViewById(R.id.ET_unitName);
        final EditText ET_unitID = (EditText) dialog.findViewById(R.id.ET_unitID);
        final CheckBox CB_enabled = (CheckBox) dialog.findViewById(R.id.CB_unitEnabled);
        final CheckBox CB_forPLC = (CheckBox) dialog.findViewById(R.id.CB_forPLC);
        final CheckBox CB_registersOrder = (CheckBox) dialog.findViewById(R.id.CB_registersOrder);
        final CheckBox CB_bytesOrder = (CheckBox) dialog.findViewById(R.id.CB_bytesOrder);
        TextView TV_test = (TextView) dialog.findViewById(R.id.TV_unitTest);
        ImageView IV_delete = (ImageView) dialog.findViewById(R.id.IV_unitDelete);
        ImageView IV_OK = (ImageView) dialog.findViewById(R.id.IV_unitOK);

        // Without an item the defaults are index 0, unit ID 1, the default unit name, enabled, and
        // the PLC and both order flags 0.
        final ModbusClassUnit unit = item != null ? item : new ModbusClassUnit(0, 1, res.getString(R.string.modbus_unit), true, 0, 0, 0);
        ET_name.setText(unit.name);
        ET_unitID.setText("" + unit.unitID);
        CB_enabled.setChecked(unit.isEnabled);
        // The integer flags map to check boxes as 1 checked, any other value unchecked.
        CB_forPLC.setChecked(unit.forPLC == 1);
        CB_registersOrder.setChecked(unit.registersOrder == 1);
        CB_bytesOrder.setChecked(unit.bytesOrder == 1);

        TV_test.setOnTouchListener(PublicVoids.textViewTouchListener);
        // The test listener gets the ID field itself rather than its current text.
        TV_test.setOnClickListener(new ModbusTestClickListener(ipAddress, context, res, ET_unitID, TV_test, port));

        // View only: every input is disabled and OK is hidden, so onSelect cannot be reached; the
        // test stays usable.
        if (editType == 0) {
            ET_name.setEnabled(false);
            ET_unitID.setEnabled(false);
            CB_enabled.setEnabled(false);
            CB_forPLC.setEnabled(false);
            CB_registersOrder.setEnabled(false);
            CB_bytesOrder.setEnabled(false);
            IV_OK.setVisibility(View.GONE);
        }
        // Delete shows only for an existing unit in edit mode 1.
        if (item == null || editType != 1) IV_delete.setVisibility(View.GONE);

        IV_delete.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ClassSelectorYesNo(context, res.getString(R.string.modbus_delete_unit), new ClassSelectorYesNo.YesNoSelectorCallbackInterface() {
                    @Override
                    public void onSelect(int id) {
                        // Any answer other than ID_OK leaves the unit and the dialog as they are.
                        if (id != ClassSelectorYesNo.ID_OK) return;
                        callback.onDelete();
                        dialog.dismiss();
                    }
                });
            }
        });

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 is passed as the fallback, which lies outside the accepted range, so an
                // unreadable field is rejected like 256.
                int unitID = PublicVoids.getIntFromEditText(ET_unitID, -1);
                // Modbus TCP carries the unit identifier in one byte.
                if (unitID < 0 || unitID > 255) {
                    PublicVoids.showToast(context, res.getString(R.string.modbus_unit_no_valid));
                    return;
                }
                // A new object is built rather than changing item, so the caller decides whether
                // to store it; index is kept from the original unit.
                ModbusClassUnit value = new ModbusClassUnit(unit.index, unitID, ET_name.getText().toString().trim(), CB_enabled.isChecked(),
                        CB_forPLC.isChecked() ? 1 : 0, CB_registersOrder.isChecked() ? 1 : 0, CB_bytesOrder.isChecked() ? 1 : 0);
                // addressSize has no control in this dialog, so it is carried over unchanged.
                value.addressSize = unit.addressSize;
                callback.onSelect(value);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
