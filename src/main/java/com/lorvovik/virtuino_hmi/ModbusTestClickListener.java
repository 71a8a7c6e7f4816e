/*
 * Runs a connection test against a Modbus gateway when clicked. It validates the host it was given
 * and the unit id typed into the EditText, then shows a waiting message in the status view. It
 * then starts ClassServerModbus.HttpRequestAsyncTaskCommandTest, whose callback writes the result
 * text into the same view. The background colour shows the state: blue while waiting, then red or
 * green according to the result.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;

public final class ModbusTestClickListener implements View.OnClickListener {
    // <editor-fold defaultstate="collapsed" desc="Properties">
    public final Resources resources;
    public final EditText unitIdInput;
    public final Context context;
    public final TextView statusView;
    /**
     * Fixed at construction, so each click tests the address that was passed in then.
     */
    public final String ipAddress;
    public final int port;// </editor-fold>

    public ModbusTestClickListener(String ip, Context context, Resources resources, EditText unitIdInput, TextView statusView, int port) {
        this.ipAddress = ip;
        this.context = context;
        this.resources = resources;
        this.unitIdInput = unitIdInput;
        this.statusView = statusView;
        this.port = port;
    }

    @Override
    public void onClick(View view) {
        String ip = this.ipAddress;
        // A host passes if it matches ActivityMain.ipPattern or if AppUtils.isValidHost accepts
        // it; the error toast appears only when both reject it.
        if (!ip.matches(ActivityMain.ipPattern)) {
            if (!AppUtils.isValidHost(ip)) {
                AppUtils.showToast(this.context, this.resources.getString(R.string.modbus_gateway_ip_error));
                return;
            }
        }
        // -1 is passed as the default and is then treated as invalid, so a typed -1 is refused as
        // well.
        int unitId = AppUtils.getIntValue(this.unitIdInput, -1);
        if (unitId == -1) {
            AppUtils.showToast(this.context, this.resources.getString(R.string.modbus_unit_no_valid));
            return;
        }
        this.statusView.setBackgroundColor(Color.parseColor("#58ACFA"));
        this.statusView.setText("Wait for response...");
        // Replaces the text set just above with the localized wait message plus the IP, port and
        // unit id.
        statusView.setText(this.resources.getString(R.string.public_wait_for_response) + "\n" + "IP:" + this.ipAddress + "\nPort:" + this.port + "\nUnit ID:" + unitId);
        ClassServerModbus.HttpRequestAsyncTaskCommandTest.AsyncResponse cb = new ClassServerModbus.HttpRequestAsyncTaskCommandTest.AsyncResponse() {
            @Override
            public void processFinish(String result) {
                TextView statusView = ModbusTestClickListener.this.statusView;
                statusView.setText(result);
                // Success and failure are told apart only by whether the result text contains
                // "Error".
                if (result.contains("Error")) {
                    statusView.setBackgroundColor(Color.parseColor("#FE2E2E"));
                } else {
                    statusView.setBackgroundColor(Color.parseColor("#01DF01"));
                }
            }
        };
        new ClassServerModbus.HttpRequestAsyncTaskCommandTest(this.context, ip, this.port, unitId, cb).execute();
    }
}
