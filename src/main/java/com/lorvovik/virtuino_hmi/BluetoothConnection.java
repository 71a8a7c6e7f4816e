/*
 * Maintains a Bluetooth RFCOMM link to one device and exchanges text frames
 * "!<type><pin>=<value>$" with it. checkTimeout drives everything: while a reader thread exists it
 * sends one queued request per call. Otherwise it retries through connect, which resolves a bonded
 * device by MAC or name or lets the user pick one, then starts a ConnectThread. On success that
 * thread hands the socket to a ConnectedThread, whose read loop cuts frames from the shared
 * receiveBuffer and posts them to messageHandler on the main looper, where parseIncoming stores
 * the values. The busy, active and pendingPairing flags keep attempts from overlapping.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.lorvovik.virtuino.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Set;
import java.util.UUID;

import unnamed.Params;
import unnamed.AppUtils;

public final class BluetoothConnection extends ServerMemory {

    public static int debugLevel;

    /**
     * Owns the open socket's streams and runs the read loop; disconnect nulls its streams and
     * socket, which ends that loop.
     */
    public final class ConnectedThread extends Thread {
        public BluetoothSocket socket;
        public InputStream inputStream;
        public OutputStream outputStream;

        public ConnectedThread(BluetoothSocket socket) {
            // If the stream getters throw, the streams stay null, so write does nothing and run
            // returns at once.
            InputStream tmpInputStream = null;
            OutputStream tmpOutputStream = null;
            this.socket = socket;
            if (socket != null) {
                try {
                    tmpInputStream = socket.getInputStream();
                    tmpOutputStream = socket.getOutputStream();
                } catch (IOException ignored) {
                }
            }
            this.inputStream = tmpInputStream;
            this.outputStream = tmpOutputStream;
            // Each new link starts with an empty shared receive buffer and clears the active flag
            // that ConnectThread set while connecting.
            receiveBuffer = "";
            active = false;
        }

        public final void write(String msg) {
            // Encodes with the platform default charset; any write failure is swallowed, so a
            // broken link surfaces only in the reader or in checkTimeout.
            byte[] buffer = msg.getBytes();
            try {
                OutputStream os = outputStream;
                if (os != null) {
                    os.write(buffer);
                    // lastActivityTime records the send, set 10 ms ahead of now.
                    lastActivityTime = Calendar.getInstance().getTimeInMillis() + 10;
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public final void run() {
            while (true) {
                try {
                    byte[] buffer = new byte[1024];
                    InputStream inputStream2 = inputStream;
                    // disconnect sets inputStream to null, which makes the loop return on its next
                    // pass.
                    if (inputStream2 == null) {
                        return;
                    }
                    // read blocks until data arrives; a closed stream throws IOException, which
                    // ends the thread.
                    int bytes = inputStream2.read(buffer);
                    // Bytes are appended to the shared buffer, so a frame split over several reads
                    // is joined here before it is cut out.
                    receiveBuffer += new String(buffer, 0, bytes);
                    // Each complete frame runs from '!' to '$'
                    int endIndex = receiveBuffer.indexOf('$');
                    while (endIndex >= 0) {
                        int startIndex = receiveBuffer.indexOf('!');
                        // Text before the '!' is dropped, and a '$' with no earlier '!' only
                        // discards the text up to it. Example: buffer "zz!A03=1$!V0" posts
                        // "!A03=1$" and keeps "!V0" for the next read.
                        if (startIndex >= 0 && startIndex < endIndex) {
                            // arg1 carries the byte count of the last read, not the frame length;
                            // handleMessage reads only obj.
                            messageHandler.obtainMessage(0, bytes, -1, receiveBuffer.substring(startIndex, endIndex + 1)).sendToTarget();
                        }
                        receiveBuffer = (endIndex + 1) < receiveBuffer.length() ? receiveBuffer.substring(endIndex + 1) : "";
                        endIndex = receiveBuffer.indexOf('$');
                    }
                } catch (IOException | NullPointerException e) {
                    return;
                } catch (StringIndexOutOfBoundsException ignored) {
                }
            }
        }
    }

    /**
     * Creates the socket in its constructor and blocks on connect in run. On success it starts the
     * reader; on failure it reports through onConnectFailed. disconnect sets cancelled to suppress
     * both outcomes.
     */
    public final class ConnectThread extends Thread {
        public String errorMessage = "";
        public boolean cancelled = false;

        public ConnectThread(BluetoothDevice device) {
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
            try {
                // retryCount is 1 only on the first attempt after a success, since checkTimeout
                // increments it before each attempt and a success resets it to 0, so this toast
                // appears once per outage.
                if (retryCount == 1) {
                    AppUtils.showToast(ActivityMain.appContext, ActivityMain.appContext.getResources().getString(R.string.bluetooth_connecting) + " " + device.getName());
                }
                bluetoothSocket = device.createRfcommSocketToServiceRecord(uuid);
            } catch (Exception e) {
                errorMessage = e.getMessage();
                bluetoothSocket = null;
            }
        }

        /**
         * Does nothing once cancelled. Otherwise it closes the socket and, when debugging is
         * enabled, appends a timestamped entry with retryCount and the error to connectionLog. It
         * also clears active and updates the icon on the UI thread.
         */
        public final void onConnectFailed(String error) {
            if (!cancelled) {
                try {
                    BluetoothSocket socket = bluetoothSocket;
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException ignored) {
                }
                if (ActivityMain.isDebugEnabled()) {
                    iconOffset = 3;
                    long timestamp = System.currentTimeMillis();
                    StringBuilder timeText = new StringBuilder("\nTime:");
                    timeText.append(ActivityMain.TheDateFormat.format(Long.valueOf(timestamp)));
                    timeText.append(" ");
                    String logMsg = timeText.append(ActivityMain.timeFormat.format(Long.valueOf(timestamp))).toString();
                    StringBuilder logBuilder = new StringBuilder();
                    logBuilder.append(connectionLog);
                    logBuilder.append(logMsg);
                    logBuilder.append("\n ");
                    logBuilder.append(resources.getString(R.string.bluetooth_mesage2));
                    logBuilder.append(" ");
                    connectionLog = logBuilder.append(retryCount).append("\n").append(error).append("\n").toString();
                } else {
                    iconOffset = 0;
                }
                resetBusyFlagLater();
                active = false;
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        updateIcon(1);
                    }
                });
                // A negative serverAttemptsPin turns this report off; otherwise a Params carrying
                // that pin and the current retryCount is dispatched.
                int attempts = serverConfig.serverAttemptsPin;
                if (attempts >= 0) {
                    long count = retryCount;
                    ActivityMain.dispatchParams(new Params(1, 1010, attempts, count, 0, 0, 0));
                }
            }
        }

        @Override
        public final void run() {
            // A socket that could not be created fails at once with the constructor's error
            // message.
            if (bluetoothSocket == null) {
                onConnectFailed(errorMessage);
                resetBusyFlagLater();
                return;
            }
            // active stays true while connect blocks, which keeps checkTimeout from starting
            // another attempt.
            active = true;
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    updateIcon(2);
                }
            });
            // Discovery is cancelled first because an ongoing discovery slows down socket
            // connection.
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
            try {
                BluetoothSocket socket = bluetoothSocket;
                if (socket != null) {
                    // connect blocks until the link is up or throws; the cancelled check after it
                    // keeps a disconnect made meanwhile from starting the reader.
                    socket.connect();
                    if (cancelled) {
                        resetBusyFlagLater();
                        return;
                    }
                    connectedThread = new ConnectedThread(bluetoothSocket);
                    connectedThread.start();
                    active = false;
                    // A success resets retryCount and reports zero attempts on the attempts pin.
                    retryCount = 0;
                    int attempts = serverConfig.serverAttemptsPin;
                    if (attempts >= 0) {
                        ActivityMain.dispatchParams(new Params(1, 1010, attempts, 0.0d, 0, 0, 0));
                    }
                    AppUtils.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            updateIcon(0);
                        }
                    });
                    // The opening frame goes out immediately and busy stays true; from now on
                    // checkTimeout no longer reaches its retry branch, because connectedThread is
                    // set.
                    connectedThread.write("!C00=1$");
                    busy = true;
                    return;
                }
                onConnectFailed("");
                resetBusyFlagLater();
            } catch (Exception e) {
                if (bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.cancelDiscovery();
                }
                if (cancelled) {
                    return;
                }
                // Messages are joined with newlines, so both the constructor's error and the
                // connect exception reach onConnectFailed.
                if (errorMessage.length() > 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(errorMessage);
                    sb.append("\n");
                    errorMessage = sb.toString();
                }
                errorMessage += e.getMessage();
                try {
                    BluetoothSocket socket2 = bluetoothSocket;
                    if (socket2 != null) {
                        socket2.close();
                    }
                } catch (Exception ignored) {
                    if (errorMessage.length() > 0) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(errorMessage);
                        sb2.append("\n");
                        errorMessage = sb2.toString();
                    }
                    errorMessage += e.getMessage();
                }
                onConnectFailed(errorMessage);
                resetBusyFlagLater();
            }
        }
    }

    /**
     * A sent write together with the time it was last sent; entries older than 300 ms are pruned
     * in both checkTimeout and parseIncoming.
     */
    public final class SentCommand {
        public final Params command;
        /**
         * Refreshed when the same pin and type are written again, which extends the echo window.
         */
        public long timestamp;

        public SentCommand(Params command, long timestamp) {
            this.command = command;
            this.timestamp = timestamp;
        }
    }

    public Context context;
    public BluetoothDevice remoteDevice;
    public BluetoothAdapter bluetoothAdapter = null;
    public BluetoothSocket bluetoothSocket = null;
    public ConnectThread connectThread;
    public ConnectedThread connectedThread;
    /**
     * Attempts since the last successful connect; checkTimeout increments it before each attempt.
     */
    public int retryCount = 0;
    /**
     * Time of the last update request made while no requests were queued, compared against
     * timeoutSeconds.
     */
    public long lastCheckTime = 0;
    /**
     * Incoming bytes not yet cut into frames, carried between reads by ConnectedThread.
     */
    public String receiveBuffer;
    /**
     * Blocks new connect attempts; set when one starts or succeeds, and cleared 500 ms after
     * resetBusyFlagLater.
     */
    public boolean busy = false;
    /**
     * Ensures the not-paired message is shown only once per instance.
     */
    public boolean pairingWarningShown = false;
    /**
     * MAC of the device to connect, resolved in connect; empty means no device is known yet.
     * getTitle returns it.
     */
    public String deviceAddress = "";
    /**
     * Writes sent in the last 300 ms, used to ignore the device echoing them back.
     */
    public final ArrayList<SentCommand> recentCommands = new ArrayList<>();
    /**
     * True while the pair dialog waits for a choice; it stops checkTimeout from retrying.
     */
    public boolean pendingPairing = false;

    /**
     * Bound to the main looper, so parsing and memory updates run on the UI thread, not the reader
     * thread.
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            BluetoothConnection bc = BluetoothConnection.this;
            if (msg.what == 0) {
                String message = (String) msg.obj;
                // Frames under five characters, such as "!V1$", cannot hold a type, pin, '=' and
                // value, so they only update the icon.
                if (message.length() < 5) {
                    postIconUpdate(1);
                    return;
                }
                try {
                    // Parse errors are swallowed so that one bad frame does not stop message
                    // handling.
                    BluetoothConnection.parseIncoming(bc, message, bc.serverConfig.libraryId);
                } catch (Exception ignored) {
                }
                postIconUpdate(6);
            }
        }
    };

    // Parses frames of the form "!<type><pin>=<value>", skipping echoes of recently sent commands
    public static void parseIncoming(BluetoothConnection server, String data, int libraryId) {
        int delimiter1;
        int delimiter2 = -1;
        // delimiter2 starts at -1, which indexOf treats as 0. Each pass takes one command from a
        // '!' up to the next '!' or the end. Example: "!A03=1!V2=x$" yields "!A03=1" and then
        // "!V2=x".
        do {
            int delimiter1Pos = data.indexOf("!", delimiter2);
            if (delimiter1Pos >= 0) {
                delimiter2 = data.indexOf("!", delimiter1Pos + 1);
                String commandStr = delimiter2 > 0
                        ? data.substring(delimiter1Pos, delimiter2)
                        : data.substring(delimiter1Pos);
                if (commandStr.endsWith("$")) {
                    commandStr = commandStr.substring(0, commandStr.length() - 1);
                }
                // '=' must follow at least the type letter. Example: "!A07=3.5" gives position 4,
                // address "07", type 'A', pin 7. "!V=5" gives an empty address, which fails to
                // parse and leaves pin -1.
                int delimiter2Pos = commandStr.indexOf("=", 1);
                if (delimiter2Pos > 1) {
                    String addressStr = commandStr.substring(2, delimiter2Pos);
                    char typeChar = commandStr.charAt(1);
                    int pin = -1;
                    try {
                        pin = Integer.parseInt(addressStr);
                    } catch (NumberFormatException ignored) {
                    }
                    // Only pins 0 to 255 are accepted; any other pin skips this command and moves
                    // on to the next.
                    boolean validPin = pin >= 0 & pin < 256;
                    if (validPin) {
                        // Maps the type letter to the numeric type code kept in Params.min: A
                        // 2400, O 2500, Q 2300, T 2001, V 1001. checkTimeout maps these codes back
                        // to letters.
                        switch (typeChar) {
                            case 'A':
                            case 'a':
                                delimiter1 = 2400;
                                break;
                            case 'O':
                            case 'o':
                                delimiter1 = 2500;
                                break;
                            case 'Q':
                            case 'q':
                                delimiter1 = 2300;
                                break;
                            case 'T':
                            case 't':
                                delimiter1 = 2001;
                                break;
                            case 'V':
                            case 'v':
                                delimiter1 = 1001;
                                break;
                            default:
                                delimiter1 = -1;
                                break;
                        }
                        // An unknown type letter ends parsing of the whole string, not just of
                        // this command.
                        if (delimiter1 == -1) {
                            return;
                        }
                        // With libraryId 1 the received board pin is mapped through BoardPins, so
                        // it matches the internal pins that checkTimeout records.
                        int internalPin = libraryId == 1 ? BoardPins.getGpioForPin(pin, delimiter1, server.serverConfig.boardV5Id) : pin;
                        ArrayList<SentCommand> commandHistory = server.recentCommands;
                        // A reply that matches a write sent under 300 ms ago (same internal pin
                        // and type code) counts as its echo. It is dropped, which also ends
                        // parsing of the string. Older entries are pruned while scanning
                        // backwards, so removals do not shift unvisited indexes.
                        if (commandHistory.size() != 0) {
                            long now = System.currentTimeMillis();
                            for (int i = commandHistory.size() - 1; i >= 0; i--) {
                                SentCommand entry = commandHistory.get(i);
                                if (now - entry.timestamp > 300) {
                                    commandHistory.remove(i);
                                } else {
                                    Params cmd = entry.command;
                                    boolean matchesPin = cmd.max == internalPin;
                                    boolean matchesType = cmd.min == delimiter1;
                                    if (matchesPin & matchesType) {
                                        return;
                                    }
                                }
                            }
                        }
                        boolean foundInPending = false;
                        ArrayList<Params> pending = server.pendingRequests;
                        // Only queued writes (count 0) block the update; queries, sent with count
                        // 1 as "?", do not.
                        for (int i = 0; i < pending.size(); i++) {
                            Params p = pending.get(i);
                            if (p.max == internalPin && p.count == 0 && p.min == delimiter1) {
                                foundInPending = true;
                                break;
                            }
                        }
                        // A value still waiting to be written is not overwritten by the device's reply
                        if (!foundInPending && delimiter2Pos < commandStr.length() - 1) {
                            String valueStr = commandStr.substring(delimiter2Pos + 1);
                            char responseType = commandStr.charAt(1);
                            switch (responseType) {
                                case 'A':
                                case 'O':
                                case 'Q':
                                case 'a':
                                case 'o':
                                case 'q':
                                    try {
                                        // A, O and Q need a numeric value; a non-numeric value is
                                        // ignored.
                                        double numericValue = Double.parseDouble(valueStr);
                                        if (libraryId == 1) {
                                            pin = BoardPins.getGpioForPin(pin, delimiter1, server.serverConfig.boardV5Id);
                                        }
                                        server.setGlobalValue(pin, numericValue, 0L);
                                    } catch (NumberFormatException ignored) {
                                    }
                                    break;
                                case 'T':
                                case 't': {
                                    String decodedText;
                                    try {
                                        // Text is URL-decoded as UTF-8, so "a%20b" becomes "a b";
                                        // the fallback keeps the raw text.
                                        decodedText = URLDecoder.decode(valueStr, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        decodedText = valueStr;
                                    }
                                    server.setTextValue(pin, 0L, decodedText);
                                    break;
                                }
                                case 'V':
                                case 'v': {
                                    // V accepts either form. Example: "!V05=12.5" stores the
                                    // number 12.5 for pin 5, while "!V05=on" fails to parse and
                                    // stores the decoded text "on".
                                    boolean isText = false;
                                    double numericValue = 0.0;
                                    try {
                                        numericValue = Double.parseDouble(valueStr);
                                    } catch (NumberFormatException e2) {
                                        isText = true;
                                    }
                                    if (isText) {
                                        String decodedValue;
                                        try {
                                            decodedValue = URLDecoder.decode(valueStr, "UTF-8");
                                        } catch (UnsupportedEncodingException e3) {
                                            decodedValue = valueStr;
                                        }
                                        server.setVariableText(pin, 0L, decodedValue);
                                    } else {
                                        server.setVariableNumber(pin, numericValue, 0L);
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        } while (delimiter2 != -1);
    }

    /**
     * Tears down the link. It sends the closing frame, then closes the reader's streams and socket
     * (nulling them ends its loop). It also cancels a running ConnectThread, closes the main
     * socket, and clears queued requests and flags.
     */
    public final void disconnect() {
        if (connectedThread != null) {
            // The closing frame is written before the streams close, since write needs
            // outputStream.
            connectedThread.write("!C00=0$");
            connectedThread.interrupt();
            ConnectedThread thread = connectedThread;
            InputStream in = thread.inputStream;
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
                thread.inputStream = null;
            }
            OutputStream out = thread.outputStream;
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
                thread.outputStream = null;
            }
            try {
                BluetoothSocket threadSocket = thread.socket;
                if (threadSocket != null) {
                    threadSocket.close();
                }
                thread.socket = null;
            } catch (IOException ignored) {
            }
            connectedThread = null;
            Context appContext = ActivityMain.appContext;
            Toast.makeText(appContext, appContext.getResources().getString(R.string.public_disconnected), Toast.LENGTH_SHORT).show();
        }
        if (connectThread != null) {
            // A running attempt is marked cancelled, so its success and failure paths both do
            // nothing.
            if (connectThread.isAlive()) {
                connectThread.interrupt();
                connectThread.cancelled = true;
            }
            // A finished, uncancelled attempt may still hold the socket, so it is closed here.
            if (!connectThread.cancelled) {
                try {
                    BluetoothSocket socket = bluetoothSocket;
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }
        try {
            if (bluetoothSocket != null) {
                // When ActivityServers.isBluetoothAllowed returns false, this returns before the
                // socket is closed and before the state below is cleared.
                if (!ActivityServers.isBluetoothAllowed(context, false)) {
                    return;
                }
                if (bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.cancelDiscovery();
                }
                bluetoothSocket.close();
            }
        } catch (IOException ignored) {
        }
        bluetoothSocket = null;
        remoteDevice = null;
        // Queued requests are dropped so they are not sent on the next connection.
        pendingRequests.clear();
        updateIcon(1);
        resetBusyFlagLater();
        active = false;
    }

    /**
     * Resolves the target address and starts a ConnectThread. connectionType 0 matches the
     * configured MAC among bonded devices; type 1 matches serverName. If nothing is found, the
     * user picks a device in BluetoothPairDialog, and the choice is saved through serverClient for
     * a later checkTimeout retry.
     */
    public final void connect() {
        if (ActivityServers.isBluetoothAllowed(context, false)) {
            // Cleared on each call, so an address from an earlier lookup is not reused when this
            // lookup finds nothing.
            deviceAddress = "";
            if (serverConfig.connectionType == 0) {
                BluetoothAdapter adapter = bluetoothAdapter;
                String targetAddress = serverConfig.macAddress;
                boolean paired = false;
                if (ActivityServers.isBluetoothAllowed(context, false)) {
                    Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
                    if (bondedDevices.size() > 0) {
                        for (final BluetoothDevice device : bondedDevices) {
                            if (device.getAddress().equalsIgnoreCase(targetAddress)) {
                                paired = true;
                                break;
                            }
                        }
                    }
                }
                if (paired) {
                    deviceAddress = serverConfig.macAddress;
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            updateIcon(1);
                        }
                    }, 2000);
                    // A configured but unpaired MAC shows the warning once and returns until the
                    // next retry; only an empty MAC opens the picker.
                    if (serverConfig.macAddress.length() != 0) {
                        if (!pairingWarningShown) {
                            AppUtils.showMessage(ActivityMain.appContext, serverName + "\n" + resources.getString(R.string.bt_device_not_paired));
                            pairingWarningShown = true;
                        }
                        return;
                    }
                    pendingPairing = true;
                    final BluetoothConnection self = BluetoothConnection.this;
                    new BluetoothPairDialog(ActivityMain.appContext, new BluetoothPairDialog.OnDeviceSelectedListener() {
                        @Override
                        public final void onDeviceSelected(BluetoothDevice bluetoothDevice) {
                            if (bluetoothDevice != null) {
                                deviceAddress = bluetoothDevice.getAddress();
                                self.serverName = bluetoothDevice.getName();
                                serverClient.updateServerDevice(serverId, self.serverName, deviceAddress);
                                serverConfig.macAddress = deviceAddress;
                                resetBusyFlagLater();
                                pendingPairing = false;
                            }
                        }
                    });
                    return;
                }
            } else if (serverConfig.connectionType == 1) {
                BluetoothAdapter adapter = bluetoothAdapter;
                String targetName = serverName;
                if (ActivityServers.isBluetoothAllowed(context, false)) {
                    Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
                    if (bondedDevices.size() > 0) {
                        for (BluetoothDevice device : bondedDevices) {
                            // Name matching ignores case, and the first bonded device with that
                            // name is used.
                            if (device.getName().equalsIgnoreCase(targetName)) {
                                deviceAddress = device.getAddress();
                                break;
                            }
                        }
                    }
                }
            }
            if (deviceAddress.length() <= 0) {
                pendingPairing = true;
                final BluetoothConnection self = BluetoothConnection.this;
                new BluetoothPairDialog(ActivityMain.appContext, new BluetoothPairDialog.OnDeviceSelectedListener() {
                    @Override
                    public final void onDeviceSelected(BluetoothDevice bluetoothDevice) {
                        if (bluetoothDevice != null) {
                            deviceAddress = bluetoothDevice.getAddress();
                            self.serverName = bluetoothDevice.getName();
                            serverClient.updateServerDevice(serverId, self.serverName, deviceAddress);
                            serverConfig.macAddress = deviceAddress;
                            resetBusyFlagLater();
                            pendingPairing = false;
                        }
                    }
                });
                return;
            }
            remoteDevice = bluetoothAdapter.getRemoteDevice(deviceAddress);
            // Any previous attempt is interrupted and replaced; the new thread's constructor
            // already creates its socket.
            if (connectThread == null || connectThread.isInterrupted()) {
                connectThread = new ConnectThread(remoteDevice);
            } else {
                connectThread.interrupt();
                connectThread = new ConnectThread(remoteDevice);
            }
            // start is called only on a fresh thread, since a Thread can be started only once.
            if (connectThread.getState() == Thread.State.NEW) {
                connectThread.start();
            }
        }
    }

    @Override
    public final void reset(int iconResource) {
        // After the superclass reset, disconnect runs 500 ms later on a Handler.
        super.reset(iconResource);
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                disconnect();
            }
        }, 500);
    }

    @Override
    public final String getTitle() {
        // Returns the device address, or an empty string before a config exists.
        return serverConfig != null ? deviceAddress : "";
    }

    /**
     * Posting through runOnUiThread gives the inner new Handler() the main looper, even when
     * called from ConnectThread. busy then clears 500 ms later, so checkTimeout cannot start a new
     * attempt right after a failure or disconnect.
     */
    public final void resetBusyFlagLater() {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        busy = false;
                    }
                }, 500);
            }
        });
    }

    /**
     * Called repeatedly. Each call reports the socket state and then does one of three things:
     * sends at most one queued request, asks for an update when idle, or starts a reconnection
     * attempt.
     */
    @Override
    public final void checkTimeout() {
        BluetoothSocket socket = bluetoothSocket;
        if (socket != null) {
            if (!socket.isConnected()) {
                ActivityMain.dispatchParams(new Params(1, 0, 1));
            } else {
                ActivityMain.dispatchParams(new Params(1, 0, 0));
            }
        }
        if (connectedThread != null) {
            if (pendingRequests.size() <= 0) {
                // timeoutSeconds is compared directly with elapsed milliseconds.
                if (System.currentTimeMillis() - lastCheckTime > timeoutSeconds) {
                    ActivityMain.requestUpdate(this);
                    lastCheckTime = System.currentTimeMillis();
                    return;
                }
                return;
            }
            // Only the oldest request is handled per call, and it is removed even when no command
            // is built for it.
            Params param = pendingRequests.get(0);
            int address = param.max;
            int type = param.min;
            // With libraryId 1 the internal pin is mapped to the board's pin for sending; a
            // negative result means no command is built.
            if (serverConfig.libraryId == 1) {
                address = BoardPins.getPinForGpio(param.max, param.min, serverConfig.boardV5Id);
            }
            String commandString = "";
            if (address >= 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("!");
                String str = "V";
                // Type codes map back to the letters parseIncoming reads; any other code, 1001
                // included, is sent as V.
                switch (type) {
                    case 2001:
                        str = "T";
                        break;
                    case 2300:
                        str = "Q";
                        break;
                    case 2400:
                        str = "A";
                        break;
                    case 2500:
                        str = "O";
                        break;
                }
                sb.append(str);
                // Pins below 10 get a leading zero. Example: type 2400, pin 7 gives "!A07=". With
                // count 1 that becomes the query "!A07=?$"; otherwise label follows if set, else
                // scale, then "$".
                sb.append(address < 10 ? "0" + address : Integer.valueOf(address));
                sb.append("=");
                String prefix = sb.toString();
                if (param.count == 1) {
                    prefix = prefix + "?";
                } else if (param.label != null) {
                    prefix = new StringBuilder(prefix).append(param.label).toString();
                } else {
                    prefix = new StringBuilder(prefix).append(param.scale).toString();
                }
                commandString = prefix + "$";
            }
            pendingRequests.remove(0);
            if (commandString.length() <= 0 || connectedThread == null) {
                return;
            }
            updateIcon(2);
            // Only writes are recorded, so their echo can be ignored. An existing entry for the
            // same pin and type just gets a new timestamp, and stale entries met on the way are
            // pruned.
            if (param.count == 0) {
                long now = System.currentTimeMillis();
                ArrayList<SentCommand> commandHistory = recentCommands;
                if (commandHistory.size() != 0) {
                    int i = commandHistory.size() - 1;
                    boolean found = false;
                    while (i >= 0) {
                        SentCommand entry = commandHistory.get(i);
                        if (!(entry.command.max == param.max & entry.command.min == type)) {
                            if (now - entry.timestamp > 300) {
                                commandHistory.remove(i);
                            }
                            i--;
                        } else {
                            entry.timestamp = now;
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        commandHistory.add(new SentCommand(param, now));
                    }
                } else {
                    commandHistory.add(new SentCommand(param, now));
                }
            }
            connectedThread.write(commandString);
            // resetIconTask runs 100 ms after the send.
            new Handler().postDelayed(resetIconTask, 100);
        } else if (!active && !busy && ActivityServers.isBluetoothAllowed(context, false) && !pendingPairing) {
            retryCount++;
            // disconnect first clears any leftover socket and thread from the failed link.
            disconnect();
            busy = true;
            // The default adapter is fetched fresh on each retry; if there is none, busy is reset
            // and nothing else happens.
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            bluetoothAdapter = defaultAdapter;
            if (defaultAdapter == null) {
                resetBusyFlagLater();
                return;
            }
            // A disabled adapter opens the enable dialog instead of connecting, and the dialog's
            // callback receives this connection.
            if (!defaultAdapter.isEnabled()) {
                new BluetoothEnableDialog(ActivityMain.appContext, bluetoothAdapter, new BluetoothEnableCallback(this));
                return;
            }
            connect();
        }
    }
}
