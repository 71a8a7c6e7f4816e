/*
 * Polls Modbus TCP devices. When checkTimeout is called it takes queued Params requests, count 0
 * before count 1, once the pause after the last request has passed, and sendRequest resolves the
 * unit and function code and starts a SocketRequestTask on a new thread. The static buildFrame
 * fills the shared frame array with a request. parseResponse decodes a reply, and storeValue
 * writes each value into valueTable and into the bound recorder widgets. checkTimeout sends
 * nothing while active is set; sendRequest sets it and the request's callback clears it.
 * ConnectionTester and readResponse run a standalone one-register test exchange and report the raw
 * reply bytes.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorvovik.virtuino.R;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;

import unnamed.DateHelper;
import unnamed.MiscUtils;
import unnamed.Params;
import unnamed.RecorderWidgetView;
import unnamed.RoomDbUtils;
import unnamed.StatRecorder;
import unnamed.InputConfig2;
import unnamed.ValueReading;

/**
 * Modbus TCP poller.
 * Read and write to Modbus Memory
 */
public final class ModbusPoller extends ServerMemory {
    public String host;
    public int port;
    /**
     * 0 means no alternative endpoint is configured, 1 means one is configured but the primary is
     * in use, and 2 means the alternative is used; onStart reads and sets it.
     */
    public int connectionState;
    /**
     * Time in ms of the last "OK" reply; checkTimeout reports the seconds elapsed since then.
     */
    public long lastResponseTime;
    public long lastCheckTime;
    public int statusCode;
    /**
     * Indexed as [unit position in unitList][slot from registerAddress]; storeValue writes both
     * value and timestamp there.
     */
    public ValueReading[][] valueTable;
    /**
     * Holds the outgoing request as one byte per int; buildFrame stores signed byte values, so
     * entries can be negative.
     */
    public int[] frame;
    public static final int INITIAL_STATE = 0;

    public ModbusPoller() {
        super();
        connectionState = 0;
        lastResponseTime = 0L;
        lastCheckTime = 0L;
        statusCode = 0x00000000;
        valueTable = null;
        // 260 is the largest Modbus TCP frame (7-byte header plus 253-byte PDU); buildFrame uses
        // at most the first 21 entries.
        frame = new int[260];
    }

    /**
     * Only passes i to the superclass, so with this constructor frame and valueTable are null and
     * the counters are zero.
     */
    public ModbusPoller(int i) {
        super(i);
    }

    /**
     * Picks the endpoint for the next connection. With an alternative IP configured, state 2 keeps
     * the alternative address and port and any other state becomes 1; without one the state resets
     * to 0. Every state other than 2 falls through to serverInfo and serverStatus as host and
     * port, so the alternative is used only when connectionState is already 2 on entry.
     */
    @Override
    public final void onStart() {

        if (modbusConfig.alternativeIp.length() > 0) {
            if (connectionState == 2) {
                host = modbusConfig.alternativeIp;
                port = modbusConfig.alternativePort;
            } else connectionState = 1;

        } else
            connectionState = 0;

        if (!(connectionState == 2)) {
            host = serverInfo;
            port = serverStatus;
        }
    }

    /**
     * First reports the seconds since the last OK reply for the selected entry. Then, if no
     * request is active and pauseAfterRequest has passed since lastActivityTime, it sends one
     * queued request. With an empty queue it instead asks ActivityMain for an update once now -
     * lastCheckTime exceeds timeoutSeconds.
     */
    @Override
    public final void checkTimeout() {
        if (selectedIndex >= 0) {
            // Integer division truncates, e.g. 2999 ms since the reply reports 2.
            long timeSinceResponse = (System.currentTimeMillis() - lastResponseTime) / 1000L;
            updateTimeInfo(selectedIndex, timeSinceResponse, 0L);
        }
        if (!active) {
            long now = System.currentTimeMillis();
            if (now - lastActivityTime >= modbusConfig.pauseAfterRequest) {
                // A request with count 0 is taken before any with count 1, and at most one request
                // is sent per call.
                if (pendingRequests.size() > 0) {
                    Params p = pollQueuedRequest(0);
                    if (p != null) sendRequest(p);
                    else {
                        p = pollQueuedRequest(1);
                        if (p != null) sendRequest(p);
                    }
                } else if ((now - lastCheckTime) > timeoutSeconds) {
                    ActivityMain.requestUpdate(this);
                    lastCheckTime = now;
                }
            }
        }
    }

    /**
     * Scans from the end of the queue, so the most recently added request whose count equals mode
     * is found first; that entry is removed and a clone returned. If the clone's scale equals the
     * constant below, the entry is still removed but null is returned and the scan stops, so
     * checkTimeout falls back to mode 1. Returns null when nothing matches or cloning fails.
     */
    public final Params pollQueuedRequest(int mode) {
        for (int i = pendingRequests.size() - 1; i >= 0; i--) {
            Params p = pendingRequests.get(i);
            if (p.count == mode) {
                try {
                    Params clone = (Params) p.clone();
                    pendingRequests.remove(i);
                    if (clone.scale != 1.65656E-10D) return clone;
                    break;
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Marks the poller busy and timestamps the attempt before building anything, so checkTimeout
     * sends nothing else until the callback clears active. The request is shaped from params
     * (value width code, unit address and byte settings, register, function code) and handed to
     * SocketRequestTask on its own thread.
     */
    public final void sendRequest(Params params) {
        lastActivityTime = Calendar.getInstance().getTimeInMillis();
        active = true;

        // Runs when the task reports back. "OK" in any case sets icon 0 and refreshes
        // lastResponseTime. Any other text sets icon 1 and, with logging enabled, appends that
        // text and the attempt's date and time to errorMessage.
        final TextCallback thread_callback = new TextCallback() {
            @Override
            public final void onResult(String data) {

                ModbusPoller.this.active = false;
                if (data.equalsIgnoreCase("OK")) {
                    ModbusPoller.this.postIconUpdate(0);
                    ModbusPoller.this.lastResponseTime = System.currentTimeMillis();
                } else {
                    if (ActivityMain.isLogEnabled()) {
                        ModbusPoller.this.statusText = data;
                        StringBuilder builder = new StringBuilder();
                        builder.append(ModbusPoller.this.errorMessage);
                        builder.append(" \n");
                        builder.append(ModbusPoller.this.statusText);
                        builder.append("\nTime:");
                        DateFormat format = ActivityMain.TheDateFormat;
                        DateHelper.appendDate(ModbusPoller.this.lastActivityTime, format, builder, " ");
                        ModbusPoller.this.errorMessage = builder.append(ActivityMain.timeFormat.format(Long.valueOf(ModbusPoller.this.lastActivityTime))).append("\n").toString();
                    }
                    ModbusPoller.this.postIconUpdate(1);
                }
                ModbusPoller.this.active = false;
            }
        };
        // Icon state 2 is shown while the request is outstanding; the callback replaces it with 0
        // or 1.
        postIconUpdate(2);

        // 2 for the 300/400 families and 4 for the 500/600 families, the same families that
        // parseResponse reads as four and eight bytes; 1 for every other code.
        int json_param_connectionType;
        int itemDataType = params.dataType;
        if (itemDataType == 300 || itemDataType == 301 || itemDataType == 310 || itemDataType == 311 || itemDataType == 400 || itemDataType == 401 || itemDataType == 410 || itemDataType == 411) {
            json_param_connectionType = 2;
        } else if (itemDataType == 500 || itemDataType == 501 || itemDataType == 510 || itemDataType == 511 || itemDataType == 600 || itemDataType == 601 || itemDataType == 610 || itemDataType == 611) {
            json_param_connectionType = 4;
        } else {
            json_param_connectionType = 1;
        }

        int baseAddress = -1;
        int deviceID = 0;
        int byteOrder = 0;
        int nframeChunks = 0;
        int unitIndex = 0;
        // Linear search for the unit whose id equals params.unitId; the first match supplies
        // address, byte order and frame chunks. If none matches, unitIndex becomes -1 and
        // baseAddress stays -1, yet the request is still sent.
        while (unitIndex < this.modbusConfig.unitList.size()) {
            InputConfig2 settings = this.modbusConfig.unitList.get(unitIndex);
            if (settings.id == params.unitId) {
                baseAddress = settings.unitAddress;
                byteOrder = settings.byteOrder;
                nframeChunks = settings.frameChunks;

                if (settings.addressMode == 1) {
                    deviceID = 1;
                }
                break;
            } else {
                unitIndex++;
            }
        }
        if (unitIndex >= this.modbusConfig.unitList.size()) {
            unitIndex = -1;
        }

        int register = params.address;
        // Units with addressMode 1 get the register plus one, e.g. params.address 99 is sent as
        // 100.
        if (deviceID != 0) {
            register++;
        }

        int setFunctionCode = params.functionCode;
        int registerByType = params.length;

        // A length below 1 is raised to 1.
        if (registerByType < 1) {
            registerByType = 1;
        }

        // Requests with count 1 become reads of the same target: write single register (6) becomes
        // read holding registers (3), and write single coil (5) becomes read coils (1).
        if (params.count == 1) {
            if (setFunctionCode == 6) {
                setFunctionCode = 3;
            } else if (setFunctionCode == 5) {
                setFunctionCode = 1;
            }
        }

        SocketRequestTask task =
            new SocketRequestTask(this, (byte) setFunctionCode, baseAddress, register,
                params, json_param_connectionType,
                byteOrder, nframeChunks, registerByType,
                unitIndex, thread_callback);
        new Thread(task).start();
    }

    /**
     * The table slot is registerAddress(register, requestFC), so one register number lands in
     * different slots per function code. For example, register 10 from a function 3 reply goes to
     * slot 40011, and from a function 1 reply to slot 10.
     */
    public final void storeValue(double value, int register, int unitIndex, int requestFC) {
        Log.d("error", "=====********************==== set_V_valueInList=== pinMode=" + register + "   value=" + value + "   unitIndex=" + unitIndex);
        if (unitIndex < this.modbusConfig.unitList.size()) {

            int castAddress = registerAddress(register, requestFC);
            // registerAddress returns the raw address when shifting passes 65535, and that raw
            // value can still fall outside 0..65535, so it is bounded here.
            if (castAddress >= 0 & castAddress < 65536) {
                this.valueTable[unitIndex][castAddress].value = value;
                long validity = System.currentTimeMillis();
                this.valueTable[unitIndex][castAddress].timestamp = validity;

                // Each bound recorder whose model resolves to the same slot and unit and has
                // lastTrigger 400 also gets the value with the same timestamp. p.mode and p.stateB
                // serve as address and function code for registerAddress, and p.stateA as the unit
                // id.
                for (int i = 0; i < this.bindings.size(); i++) {
                    RecorderWidgetView w = this.bindings.get(i);
                    if (w != null) {
                        StatRecorder p = w.model;
                        if (registerAddress(p.mode, p.stateB) == castAddress & p.lastTrigger == 400 && findUnitIndex(p.stateA) == unitIndex) {
                            w.model.store(ActivityMain.appContext, value, validity);
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes a Modbus TCP request into poller.frame and returns how many entries form it: 12 for
     * reads and single writes, 17 for two-register writes and 21 for four-register writes. Bytes
     * 0-4 are zero, byte 5 is the remaining length, byte 6 the unit id, byte 7 the function code
     * and bytes 8-9 the register. Only function codes 1-6 fill bytes 10-11, and under function 6
     * only the listed dataOrder codes do.
     */
    public static int buildFrame(final ModbusPoller poller, final byte functionCode, final int adu, final int register, final double value, final int dataType, final int dataOrder, final int byteOwner) {
        for (int i = 0; i < 5; i++) {
            poller.frame[i] = 0;
        }

        // A length of 6 counts unit id, function code, two address bytes and two data bytes; the
        // multi-register branches raise it to 11 or 15.
        poller.frame[5] = 6;
        poller.frame[6] = adu;
        poller.frame[7] = functionCode;

        final byte[] registerPart = RoomDbUtils.shortToBytes(register);
        poller.frame[8] = registerPart[0];
        poller.frame[9] = registerPart[1];

        int currentLength = 12;
        // Any non-zero value sends 255 then 0 (0xFF00), and zero sends 0,0. The value is truncated
        // first, so 0.7 counts as off.
        if (functionCode == 5) {

            if ((int) value == 0) {
                poller.frame[10] = 0;
            } else {
                poller.frame[10] = 255;
            }
            poller.frame[11] = 0;

        } else if (functionCode == 6) {

            // Unsigned 16-bit: clamped to 0..65535, e.g. -5 becomes 0 and 70000 becomes 65535;
            // code 101 puts the low byte first.
            if (dataOrder == 100 || dataOrder == 101) {

                double test = value;
                if (test < 0.0D) test = 0.0D;
                if (test > 65535.0D) test = 65535.0D;

                byte[] bytes;
                if (dataOrder == 100)
                    bytes = RoomDbUtils.shortToBytes((int) test);
                else {
                    int raw = (int) test;
                    bytes = new byte[2];
                    bytes[1] = (byte) (raw >> 8 & 0xFF);
                    bytes[0] = (byte) (raw & 0xFF);
                }

                poller.frame[10] = bytes[0];
                poller.frame[11] = bytes[1];

            } else if (dataOrder == 200 || dataOrder == 201) {

                // Signed 16-bit: clamped to -32768..32767, then split high byte first for 200 and
                // low byte first for 201; e.g. -2 gives 0xFF,0xFE for 200.
                double max = value;

                if (max < -32768.0D) max = -32768.0D;
                if (max > 32767.0D) max = 32767.0D;

                short raw = (short) (int) max;
                byte[] bytes;
                if (dataOrder == 200)
                    bytes = new byte[]{(byte) (raw >> 8 & 0xFF), (byte) (raw & 0xFF)};
                else {
                    bytes = new byte[2];
                    bytes[1] = (byte) (raw >> 8 & 0xFF);
                    bytes[0] = (byte) (raw & 0xFF);
                }

                poller.frame[10] = bytes[0];
                poller.frame[11] = bytes[1];

            } else if (dataOrder == 300 || dataOrder == 301 || dataOrder == 310 || dataOrder == 311) {

                // sent as "write multiple registers" (function 16) with two registers
                poller.frame[5] = 11;
                // Function 16 with length 11 counts unit, function, address (2), quantity (2),
                // byte count (1) and four data bytes; byte 12 holds that byte count, 4.
                poller.frame[7] = 16;
                final byte[] countPart = RoomDbUtils.shortToBytes(2);
                poller.frame[10] = countPart[0];
                poller.frame[11] = countPart[1];
                poller.frame[12] = 4;

                byte[] bytes;
                // The (int) cast truncates toward zero, so 3.9 is sent as 3 in the chosen byte
                // layout.
                if (dataOrder == 310)
                    bytes = RoomDbUtils.intToBigEndianBytes((int) value);
                else if (dataOrder == 311)
                    bytes = RoomDbUtils.intToBytesByteSwap((int) value);
                else if (dataOrder == 301) {
                    bytes = RoomDbUtils.intToLittleEndianBytes((int) value);
                } else {
                    bytes = RoomDbUtils.intToBytesWordSwap((int) value);
                }

                poller.frame[13] = bytes[0];
                poller.frame[14] = bytes[1];
                poller.frame[15] = bytes[2];
                poller.frame[16] = bytes[3];
                currentLength = 17;

            } else if (dataOrder == 400 || dataOrder == 401 || dataOrder == 410 || dataOrder == 411) {

                poller.frame[5] = 11;
                poller.frame[7] = 16;
                final byte[] countPart = RoomDbUtils.shortToBytes(2);
                poller.frame[10] = countPart[0];
                poller.frame[11] = countPart[1];
                poller.frame[12] = 4;

                byte[] bytes;
                // Same two-register layout, but the payload is the float bit pattern of value, so
                // any precision beyond float is lost.
                if (dataOrder == 410)
                    bytes = RoomDbUtils.intToBigEndianBytes(Float.floatToIntBits((float) value));
                else if (dataOrder == 411)
                    bytes = RoomDbUtils.intToBytesByteSwap(Float.floatToIntBits((float) value));
                else if (dataOrder == 401) {
                    bytes = RoomDbUtils.intToLittleEndianBytes(Float.floatToIntBits((float) value));
                } else {
                    bytes = RoomDbUtils.intToBytesWordSwap(Float.floatToIntBits((float) value));
                }

                poller.frame[13] = bytes[0];
                poller.frame[14] = bytes[1];
                poller.frame[15] = bytes[2];
                poller.frame[16] = bytes[3];
                currentLength = 17;

            } else if (dataOrder == 500 || dataOrder == 501 || dataOrder == 510 || dataOrder == 511)
            {
                // sent as "write multiple registers" (function 16) with four registers
                poller.frame[5] = 15;
                // Length 15 covers the seven fixed bytes plus eight data bytes: quantity 4, byte
                // count 8, and the frame grows to 21 entries.
                poller.frame[7] = 16;
                final byte[] countPart = RoomDbUtils.shortToBytes(4);
                poller.frame[10] = countPart[0];
                poller.frame[11] = countPart[1];
                poller.frame[12] = 8;

                byte[] bytes;
                // The (long) cast drops the fraction; the 600 branch below sends the full double
                // bit pattern instead.
                if (dataOrder == 510)
                    bytes = RoomDbUtils.longToBigEndianBytes((long) value);
                else if (dataOrder == 511)
                    bytes = RoomDbUtils.longToBytesByteSwap((long) value);
                else if (dataOrder == 501) {
                    bytes = RoomDbUtils.longToLittleEndianBytes((long) value);
                } else {
                    bytes = RoomDbUtils.longToBytesWordSwap((long) value);
                }

                poller.frame[13] = bytes[0];
                poller.frame[14] = bytes[1];
                poller.frame[15] = bytes[2];
                poller.frame[16] = bytes[3];
                poller.frame[17] = bytes[4];
                poller.frame[18] = bytes[5];
                poller.frame[19] = bytes[6];
                poller.frame[20] = bytes[7];
                currentLength = 21;

            } else if (dataOrder == 610 || dataOrder == 611 || dataOrder == 601 || dataOrder == 600) {

                poller.frame[5] = 15;
                poller.frame[7] = 16;
                final byte[] countPart = RoomDbUtils.shortToBytes(4);
                poller.frame[10] = countPart[0];
                poller.frame[11] = countPart[1];
                poller.frame[12] = 8;

                byte[] bytes;
                if (dataOrder == 610)
                    bytes = RoomDbUtils.longToBigEndianBytes(Double.doubleToLongBits(value));
                else if (dataOrder == 611)
                    bytes = RoomDbUtils.longToBytesByteSwap(Double.doubleToLongBits(value));
                else if (dataOrder == 601) {
                    bytes = RoomDbUtils.longToLittleEndianBytes(Double.doubleToLongBits(value));
                } else {
                    bytes = RoomDbUtils.longToBytesWordSwap(Double.doubleToLongBits(value));
                }

                poller.frame[13] = bytes[0];
                poller.frame[14] = bytes[1];
                poller.frame[15] = bytes[2];
                poller.frame[16] = bytes[3];
                poller.frame[17] = bytes[4];
                poller.frame[18] = bytes[5];
                poller.frame[19] = bytes[6];
                poller.frame[20] = bytes[7];
                currentLength = 21;
            }

        } else {
            // Read requests put the quantity in bytes 10-11: byteOwner for function 1 and 2, and
            // byteOwner times dataType for 3 and 4. For example, 3 values of width 2 request 6
            // registers.
            if (functionCode == 1) {
                final byte[] getLength = RoomDbUtils.shortToBytes(byteOwner);
                poller.frame[10] = getLength[0];
                poller.frame[11] = getLength[1];

            } else if (functionCode == 2) {
                final byte[] getLength = RoomDbUtils.shortToBytes(byteOwner);
                poller.frame[10] = getLength[0];
                poller.frame[11] = getLength[1];

            } else if (functionCode == 3 || functionCode == 4) {
                final byte[] getLength = RoomDbUtils.shortToBytes(byteOwner * dataType);
                poller.frame[10] = getLength[0];
                poller.frame[11] = getLength[1];
            }
        }

        // Debug dump of the frame as space-separated signed values.
        String s = "";

        for (int i = 0; i < currentLength; i++) {
            s = MiscUtils.newBuilder(s).append(poller.frame[i]).toString() + " ";
        }
        Log.d("error", "======>>>>>>>>>>>>===========s= " + s);
        return currentLength;
    }

    /**
     * Reads one reply from inputStream, decodes it by reply function code and stores every value
     * through storeValue. Returns "OK" on success, "ERROR" at end of stream, an error text on I/O
     * failure, and the exception text when the reply function code has the top bit set.
     */
    public final String parseResponse(InputStream inputStream, int startAddress, int format, int unitIndex, int byteOrder, int numberOfRegisters) {

        int[] buffer = new int['Ā'];
        String response = "";
        int j = 12;
        int k = 0;
        int formatDataLength = 0;
        try {
            // Reads until k reaches j. j starts at 12; once the sixth byte (length low byte)
            // arrives, it becomes that length plus 6, capped at the buffer size. For example, a
            // length byte of 5 means 11 bytes in total.
            while (true) {
                int m = inputStream.read();
                if (m == -1) return "ERROR";

                int transactionIdentifier;
                if (m < 0) continue;

                buffer[k] = m;
                transactionIdentifier = m;
                response = response + transactionIdentifier + " ";
                k++;

                if (k == 6) {
                    j = Math.min(m + 6, buffer.length);
                }
                if (k == j) break;

            }

        } catch (IOException ioExc) {
            return "ERROR : No response";
        }

        Log.e("error", "============== Response=" + response);
        //----------------------function code
        int replyFC = buffer[7];
        // Modbus marks an exception reply by adding 0x80 to the function code, and byte 8 carries
        // the exception code.
        if (replyFC >= 0x80) return "ERROR : Exception " + buffer[8];

        // A function 6 reply echoes the written value in bytes 10-11. It is decoded as signed for
        // format 200 and unsigned otherwise, with byteOrder 1 swapping the bytes; e.g. 0xFF,0xFE
        // gives -2 signed or 65534 unsigned.
        if (replyFC == 6) {
            byte[] bytes = new byte[2];
            bytes[0] = ((byte) buffer[10]);
            bytes[1] = ((byte) buffer[11]);
            int m;
            if (format == 200) {
                if (byteOrder != 1)
                    m = (short) ((bytes[0] << 8 | bytes[1] & 0xFF) & 0xFFFF);
                else
                    m = (short) ((bytes[1] << 8 | bytes[0] & 0xFF) & 0xFFFF);

            } else if (byteOrder != 1)
                m = ((bytes[0] & 0xFF) << 8 | bytes[1] & 0xFF) & 0xFFFF;
            else {
                m = ((bytes[1] & 0xFF) << 8 | bytes[0] & 0xFF) & 0xFFFF;
            }

            storeValue(m, startAddress, unitIndex, replyFC);
            return "OK";
        }

        if (replyFC == 5) {
            byte[] bytes = new byte[2];
            bytes[0] = ((byte) buffer[10]);
            bytes[1] = ((byte) buffer[11]);
            // Only the first data byte is checked, so any non-zero high byte counts as on.
            int m = bytes[0] == 0 ? 0 : 1;
            storeValue(m, startAddress, unitIndex, replyFC);
            return "OK";
        }

        // Coil and discrete-input replies carry the byte count in byte 8 and the data from byte 9.
        if (replyFC == 1 || replyFC == 2) {
            if (numberOfRegisters == 1) {
                int m = buffer[9];
                m &= 0x1;
                storeValue(m, startAddress, unitIndex, replyFC);
                return "OK";
            }
            // The byte count from the reply is capped so indexes stay inside the buffer, and fewer
            // bytes than the request implies shortens the loop.
            int k2 = Math.min(buffer[8], buffer.length - 9);
            // Bits are packed eight per byte, and the last byte holds the remaining 1 to 8 of
            // them. For example, 10 coils use two bytes: eight bits, then two.
            int m = (numberOfRegisters - 1) % 8 + 1;
            int i2 = (numberOfRegisters - 1) / 8;
            i2++;
            if (i2 > k2) {
                i2 = k2;
            }
            for (int idx = 0; idx < i2; idx++) {
                int m2 = 8;
                if (idx == i2 - 1) {
                    m2 = m;
                }
                for (int col = 0; col < m2; col++) {
                    int rXby = buffer[idx + 9];
                    // The shift works out to col, so bits are read least significant first: bit
                    // col of byte idx goes to address startAddress + idx*8 + col.
                    int i3 = ((byte) rXby) >> 8 - ((7 - col) % 8 + 1) & 0x1;
                    int address = startAddress + idx * 8 + col;
                    storeValue(i3, address, unitIndex, replyFC);
                }
            }
            return "OK";
        }
        //--------------- read all inputs/keepings
        int k2 = Math.min(buffer[8], buffer.length - 9);
        if (numberOfRegisters == 1) {
            byte[] singleValue = new byte[8];
            for (int idx = 0; idx < k2; idx++) {
                if (idx < 8) {
                    singleValue[idx] = (byte) buffer[idx + 9];
                }
            }
            Log.e("error", "==^^==========valueByteArray=" + Arrays.toString(singleValue));
            Log.e("error", "==^^==========registerType=" + format);
            double decoded = RoomDbUtils.bytesToDouble(format, singleValue);
            Log.e("error", "==^^==========value=" + decoded);
            storeValue(decoded, startAddress, unitIndex, replyFC);
            return "OK";
        }
        // b2 is the number of bytes per value: 4 for the 300/400 families, 8 for the 500/600
        // families, and 2 otherwise.
        int b2 = 2;
        if (format == 300 || format == 301 || format == 310 || format == 311 || format == 400 || format == 401 || format == 410 || format == 411) {
            b2 = 4;
        } else if (format == 500 || format == 501 || format == 510 || format == 511 || format == 600 || format == 601 || format == 610 || format == 611) {
            b2 = 8;
        }
        byte[] values = null;
        formatDataLength = 0;

        for (int idx = 0; idx < k2; idx++) {
            if (formatDataLength == 0) {
                values = new byte[8];
            }
            values[formatDataLength] = ((byte) buffer[idx + 9]);
            formatDataLength++;

            // When a value's last byte arrives, idx/b2 is the value index and b2/2 its width in
            // registers; e.g. with b2=4, the values ending at idx 3 and 7 go to startAddress and
            // startAddress+2. Trailing bytes that don't complete a value are dropped.
            if (formatDataLength == b2) {
                double m = RoomDbUtils.bytesToDouble(format, values);
                storeValue(m, startAddress + idx / b2 * (b2 / 2), unitIndex, replyFC);
                formatDataLength = 0;
            }
        }
        return "OK";
    }

    /**
     * Maps a register number into the slot space by function code: 3 and 6 add 40001, 4 adds
     * 30001, 2 adds 10001, and all other codes, coils 1 and 5 among them, keep the raw number. For
     * example, address 0 with function 4 gives 30001, while address 30000 with function 3 would
     * give 70001, so 30000 is returned.
     */
    public static int registerAddress(int address, int functionCode) {
        int result;
        switch (functionCode) {
            case 6:
                result = address + 40001;
                break;

            case 3:
                result = address + 40001;
                break;

            case 4:
                result = address + 30001;
                break;

            case 2:
                result = address + 10001;
                break;

            default:
                result = address;
                break;
        }

        // addresses past the 16-bit range keep the raw value
        if (result >= 65536) {
            return address;
        }
        return result;
    }

    /**
     * Returns the position of the first unit whose id equals the argument, or -1 if none does.
     */
    public final int findUnitIndex(final int address) {
        for (int i = 0; i < this.modbusConfig.unitList.size(); i++) {
            if (this.modbusConfig.unitList.get(i).id == address) return i;
        }
        return -1;
    }

    /**
     * True only if some unit with that id is enabled and its unitAddress is below 256; negative
     * ids are rejected before the scan.
     */
    public final boolean isUnitEnabled(int address) {
        if (address < 0) return false;
        for (int i = 0; i < this.modbusConfig.unitList.size(); i++) {
            InputConfig2 unit = this.modbusConfig.unitList.get(i);
            if (unit.id == address) {
                boolean state = unit.enabled;
                if (unit.unitAddress < 256 & state) return true;
            }
        }
        return false;
    }

    /**
     * Opens a TCP connection in the background to check a gateway and, when unitId is 0 or above,
     * a unit; onPostExecute passes the message to the callback on the main thread. host, port and
     * unitId are static, so constructing another tester overwrites the values an earlier one
     * reads.
     */
    public static final class ConnectionTester extends AsyncTask<Void, Void, Void> {

        public static String host;
        public static int port;
        public static int unitId;
        public final ConnectionCallback callback;
        public String message = "";
        public final Context context;

        public interface ConnectionCallback {
            void onResult(String result);
        }

        public ConnectionTester(Context context, String host, int port, int unitId, ConnectionCallback callback) {
            ConnectionTester.host = host;
            ConnectionTester.port = port;
            ConnectionTester.unitId = unitId;
            this.callback = callback;
            this.context = context;
        }

        @Override
        public final void onPreExecute() {
        }

        @Override
        public final Void doInBackground(Void... para) {

            Socket socket = null;
            Context context = this.context;
            try {
                socket = new Socket();
                // Connect timeout is 5000 ms; on failure the task ends with the no-connect
                // message.
                socket.connect(new InetSocketAddress(host, port), 5000);
            } catch (Exception eb) {
                this.message = context.getResources().getString(R.string.modbus_gateway_no_connect);
                return null;
            }
            try {
                if (unitId >= 0) {
                    // A 3000 ms read timeout makes a silent unit end in an exception instead of
                    // blocking.
                    socket.setSoTimeout(3000);

                    int address = unitId;
                    int registerAddress = ModbusPoller.INITIAL_STATE;
                    byte[] frame = new byte[12];

                    // Fixed 12-byte function 3 request for one register at address 16; the unit id
                    // is the low byte of unitId.
                    frame[0] = 0;
                    frame[1] = 0;
                    frame[2] = 0;
                    frame[3] = 0;
                    frame[4] = 0;
                    frame[5] = 6;
                    frame[6] = (byte) (address & 0xFF);
                    frame[7] = 3;
                    frame[8] = 0;
                    frame[9] = 16;
                    frame[10] = 0;
                    frame[11] = 1;
                    DataOutputStream outw = null;
                    InputStream inStream = null;
                    boolean sent = false;
                    try {
                        outw = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));

                        for (int i = 0; i < 12; i++) {
                            outw.write(frame[i]);
                        }
                        outw.flush();
                        inStream = socket.getInputStream();

                        // The raw reply bytes follow the connected text.
                        message = context.getResources().getString(R.string.public_connected) + ": \n" + ModbusPoller.readResponse(inStream);
                        sent = true;

                    } catch (UnknownHostException e) {
                        message = context.getResources().getString(R.string.email_error) + ": " + e.getMessage().toString();
                    } catch (IOException e) {
                        message = context.getResources().getString(R.string.email_error) + ": " + e.getMessage().toString();
                    } catch (Exception e) {
                        message = context.getResources().getString(R.string.email_error) + ": " + e.getMessage().toString();
                    }
                    // streams are closed only after a completed exchange
                    if (sent) {
                        try {
                            if (inStream != null) {
                                try {
                                    inStream.close();
                                } catch (IOException e) {
                                }
                            }
                            try {
                                outw.close();
                            } catch (IOException e) {
                            }
                        } catch (Exception e) {
                            message = context.getResources().getString(R.string.email_error) + ": " + e.getMessage().toString();
                        }
                    }

                } else message = context.getResources().getString(R.string.modbus_gateway_connected) + " " + new InetSocketAddress(host, port).toString();

                // Any exception thrown in this outer block, including from setSoTimeout or close,
                // reports the unit as not responding.
                socket.close();
            } catch (Exception eb) {
                message = context.getResources().getString(R.string.modbus_unit_no_response) + " " + unitId;
            }
            return null;
        }

        @Override
        public final void onPostExecute(Void nada) {
            this.callback.onResult(this.message);
        }
    }

    /**
     * Reads one Modbus TCP reply byte by byte and returns it as decimal values separated by
     * spaces. The total length is the sixth byte plus 6, taken as 12 until that byte arrives;
     * bytes past the buffer size still go into the text. End of stream or an I/O error returns an
     * error text instead.
     */
    public static String readResponse(InputStream inputStream) {
        int[] buffer = new int['@'];
        int i = 0;
        int j = 12;
        String response = "";
        do {
            int m = 0;
            try {
                m = inputStream.read();
                if (m < 0)
                    return "Error: end of stream";
            } catch (IOException e) {
                e.printStackTrace();
                return "Error: " + e.getMessage().toString();
            }
            if (i < buffer.length) {
                buffer[i] = m;
            }
            response = response + m + " ";
            i = 1 + i;

            if (i == 6) {
                j = m + 6;
            }
        } while (i != j);
        return response;
    }
}
