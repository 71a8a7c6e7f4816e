/*
 * Performs one request/response exchange for a ModbusPoller over a fresh TCP socket, as a
 * Runnable. It connects to the poller's current address, has the poller build the request into its
 * shared requestBuffer, writes that many bytes, and lets the poller parse the reply. The resulting
 * string, with errors tagged by unit id, goes to the callback. Repeated connect failures switch
 * the poller between its primary address and the address from its settings. The poller's busy flag
 * is cleared before the method returns.
 */
package com.lorvovik.virtuino_hmi;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import unnamed.ModbusSettings;
import unnamed.Params;

public final class SocketRequestTask implements Runnable {
    public final ModbusPoller.RequestCallback callback;
    public final int count;
    public final int dataType;
    public final byte functionCode;
    public final int unitId;
    public final ModbusPoller owner;
    public final Params request;
    public final int startAddress;
    public final int address;
    public final int flags;

    public SocketRequestTask(ModbusPoller modbusPoller, byte functionCode, int unitId, int address, Params request, int count, int ignored, int startAddress, int flags, int dataType, ModbusPoller.RequestCallback callback) {
        this.owner = modbusPoller;
        this.functionCode = functionCode;
        this.unitId = unitId;
        this.address = address;
        this.request = request;
        this.count = count;
        this.startAddress = startAddress;
        this.flags = flags;
        this.dataType = dataType;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ServerMemory.ResponseListener listener = this.callback;
        Params request = this.request;
        int unitId = this.unitId;
        ModbusPoller owner = this.owner;
        Socket socket = null;
        // Separates connect failures, which count toward switching the address, from failures that
        // happen after the connection is made.
        boolean connected = false;
        try {
            Log.d("error",
                    "======before shocket defaultIP=" + owner.currentIp + "   defaultPort=" + owner.currentPort + "   connectionTimeOut="
                    + owner.connectionTimeout);
            socket = new Socket();
            // The poller's long connect timeout is cast to int for the Socket API.
            socket.connect(new InetSocketAddress(owner.currentIp, owner.currentPort), (int) owner.connectionTimeout);
            connected = true;
            // The read timeout bounds each blocking read in readResponse; a timeout arrives as an
            // IOException in the inner catch.
            socket.setSoTimeout((int) owner.settings.readTimeout);
            // buildRequest writes the request into owner.requestBuffer and returns the number of
            // bytes to send; the loop below reads that shared buffer.
            int length = ModbusPoller.buildRequest(owner, functionCode, unitId, address, request.memoryType, count, request.valueType, flags);
            String response;
            try {
                // The buffered stream holds the bytes written one at a time until flush sends
                // them.
                DataOutputStream stream = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                for (int k = 0; k < length; k++) {
                    stream.write(owner.requestBuffer[k]);
                }
                stream.flush();
                InputStream inputStream = socket.getInputStream();
                response = owner.readResponse(inputStream, address, request.valueType, dataType, startAddress, flags);
                // For example, a reply "ERROR timeout" from unit 3 becomes "ERROR: UNIT_ID=3
                // timeout".
                if (response.startsWith("ERROR")) {
                    response = response.replace("ERROR", "ERROR: UNIT_ID=" + unitId);
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
                try {
                    stream.close();
                } catch (IOException e) {
                }
            } catch (UnknownHostException e) {
                // A failure during the exchange still produces an error string, so the callback
                // below receives a response in every case of this inner block.
                response = "ERROR: UNIT_ID=" + unitId + " : " + e.toString();
            } catch (IOException e) {
                response = "ERROR: UNIT_ID=" + unitId + " : " + e.toString();
            } catch (Exception e) {
                response = "ERROR: UNIT_ID=" + unitId + " : " + e.toString();
            }
            listener.onResponse(response);
            socket.close();
        } catch (Exception e) {
            // after two failed connects switch between the primary and the secondary address
            if (!connected && ++owner.failCount == 2) {
                // For example, in mode 1 two failed connects move to the settings ip and port and
                // to mode 2; two more move back to the primary address and mode 1. Mode 0 never
                // switches, but its counter still resets.
                owner.failCount = 0;
                int mode = owner.addressMode;
                if (mode != 0) {
                    if (mode == 1) {
                        ModbusSettings settings = owner.settings;
                        owner.currentIp = settings.ip;
                        owner.currentPort = settings.port;
                        owner.addressMode = 2;
                    } else if (mode == 2) {
                        owner.currentIp = owner.primaryIp;
                        owner.currentPort = owner.primaryPort;
                        owner.addressMode = 1;
                    }
                }
            }
            // socket exists once new Socket() succeeds, so a failed connect reaches the callback
            // as an error string; only a failure before the socket exists goes unreported.
            if (socket != null) {
                listener.onResponse("ERROR: UNIT_ID=" + unitId + " : " + e.getMessage());
                try {
                    socket.close();
                } catch (IOException e1) {
                }
            }
        }
        // Reached after both the normal path and the outer catch, so the poller can accept the
        // next request.
        owner.busy = false;
    }
}
