/*
 * Builds and shows a dialog for choosing a server memory location, all inside the constructor. A
 * PinConfigurator fills the title views and reports each change through its callback into this
 * object's fields. The OK handler reads those same fields, applies the memory to the chosen server
 * if an index is set, and passes them with the digits field to the listener. The back button only
 * closes the dialog. Because the callback and the OK handler share these mutable fields, OK always
 * uses the last choice made.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;
import unnamed.ViewUtils;

public final class MemorySelectDialog {
    public int serverId = 1;
    /**
     * -1 means no memory is selected; OK then skips applyMemory but still reports the values.
     */
    public int memoryIndex = -1;

    public int memoryDigit = 0;
    public int memoryLength = 0;
    public int memoryWord = 0;
    public int memoryValueType = 0;
    public ClassDatabase server = null;
    public final Context context;
    public final Resources resources;
    public final OnMemorySelectedListener listener;

    /**
     * digits seeds the digits text field; the other mem arguments seed the fields and the
     * PinConfigurator.
     */
    public MemorySelectDialog(Context context, ClassDatabase server, int memServer, int memIndex, int memDigit, int memLength, int memWord, int memValueType, int digits, OnMemorySelectedListener listener) {
        this.context = context;
        this.resources = context.getResources();
        this.serverId = memServer;
        this.memoryIndex = memIndex;
        this.memoryDigit = memDigit;
        this.memoryLength = memLength;
        this.memoryWord = memWord;
        this.memoryValueType = memValueType;
        this.server = server;
        this.listener = listener;

        final Dialog dialog = ViewUtils.createDialog(context, 1, R.layout.dialog_select_memory_textscript);
        TextView titleView = (TextView) dialog.findViewById(R.id.TV_server);
        TextView subTitleView = (TextView) dialog.findViewById(R.id.TV_pin);
        TextView sectionTitleView = (TextView) dialog.findViewById(R.id.TV_pin_intro);

        //-------------OK button
        ImageView okButton = (ImageView) dialog.findViewById(R.id.IV_OK);
        final EditText digitsInput = (EditText) dialog.findViewById(R.id.ET_digits);
        // Concatenation with an empty string turns the int into text for the EditText.
        String digitsText = "" + digits;
        digitsInput.setText(digitsText);
        okButton.setOnTouchListener(AppUtils.buttonTouchListener);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // With no listener, OK only closes the dialog and applies nothing.
                if (listener != null) {
                    String tag = resources.getString(R.string.public_select_memory);

                    if (memoryIndex != -1) {
                        // deviceVersion stays 0 unless the server has type 0 and a web config, in
                        // which case it takes boardV5Id.
                        int deviceVersion = 0;
                        ServerMemory serverMemory = MemorySelectDialog.this.server.getServer(serverId);
                        if (serverMemory != null && serverMemory.serverType == 0 && serverMemory.webConfig != null) {
                            deviceVersion = serverMemory.webConfig.boardV5Id;
                        }

                        // An unknown server id yields null here, which skips applying but still
                        // lets the listener be called below.
                        if (serverMemory != null)
                            serverMemory.applyMemory(context, memoryDigit, memoryIndex, memoryLength, memoryValueType, memoryWord, deviceVersion);
                    }

                    // The typed digits are read back at click time, with 0 passed as the default.
                    int digits = AppUtils.readInt(digitsInput, 0);
                    // The first argument, named memoryType in the interface, receives serverId.
                    listener.onSelected(serverId, memoryIndex, memoryDigit, memoryLength, memoryWord, memoryValueType, digits);
                }
                dialog.dismiss();
            }
        });

        // Each change made in the configurator overwrites the fields, which is what OK reads.
        PinConfigurator pinConfigurator = new PinConfigurator(context, titleView, subTitleView, server, sectionTitleView, new PinConfigurator.ValuesCallback() {
            @Override
            public void onValuesChanged(int newServerId, int newIndex, int newDigit, int newValueType, int newLength, int newWord) {
                MemorySelectDialog.this.serverId = newServerId;
                MemorySelectDialog.this.memoryIndex = newIndex;
                MemorySelectDialog.this.memoryDigit = newDigit;
                MemorySelectDialog.this.memoryLength = newLength;
                MemorySelectDialog.this.memoryValueType = newValueType;
                MemorySelectDialog.this.memoryWord = newWord;
            }
        });

        pinConfigurator.showClear = true;

        // The configurator takes value type before length, unlike the constructor's argument
        // order, so arguments must be placed by position with care.
        pinConfigurator.configure(this.serverId, 0, this.memoryIndex, memoryDigit, 0, this.memoryValueType, memoryLength, 0, memoryWord);

        //-------------Cancel button
        ImageView cancelButton = (ImageView) dialog.findViewById(R.id.IV_back);
        cancelButton.setOnTouchListener(AppUtils.buttonTouchListener);
        // Back closes the dialog without calling the listener or applying any memory.
        cancelButton.setOnClickListener(new CloseDialogClickListener(dialog));
        dialog.show();
    }

    /**
     * Arguments arrive as server id, index, digit, length, word, value type and digits, in that
     * order.
     */
    public interface OnMemorySelectedListener {
        void onSelected(int memoryType, int index, int digit, int length, int word, int type, int digits);
    }
}
