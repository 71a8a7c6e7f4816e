/*
 * Drives one HTTP-backed server profile on a 200 ms timer. Each tick writes the seconds since the
 * last good reply into a memory pin, sends at most one queued upload request, and re-sends every
 * auto request whose interval has run out. Replies come back on the main thread and are parsed
 * into the V pins bound to that request. Values are held in inherited V and M arrays, saved to the
 * database and passed to matching recorders. After four straight failures on URLs built from the
 * server address, it swaps between the primary and alternative IP and port.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ClassServerHttp extends ClassServer {

    /**
     * Number of V pins allocated in connect; pins outside 0..255 are ignored on write and read as
     * 1.65656e-10.
     */
    public static final int VIRTUAL_MEMORY_SIZE = 256;
    Context context;

    String defaultIP;
    int defaultPort;
    int ipMode = 0; // 0 = no_Alternative_IP, 1 = default_IP  2 = alternative_IP


    /**
     * Requests polled by checkForRefresh; each entry's lastSendTime is updated in place, and
     * disconnect swaps in an empty list so polling stops.
     */
    ArrayList<RequestProperties> requestList_auto = new ArrayList<>();
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Time of the last reply not starting with "Error"; set in connect so the elapsed-seconds
     * count starts at zero rather than at the epoch.
     */
    long lastSuccesfullCommunicationTime = 0;
    ClassDatabase database = null;


    /**
     * Consecutive failures counted only for URLs built from ${IP} or ${PORT}; reaching 4 resets it
     * and calls changeCurrentIP.
     */
    int faultRequestsCounter = 0;
    String terminalFilename = "";
    /**
     * Set while each URL is built; the reply callback uses a final copy, because the next
     * sendAnyRequest resets this field before an earlier reply arrives.
     */
    boolean hasUrlFromServer = false;


    /**
     * Must run before serverTick or sendCommand, which read the database, memory arrays, request
     * list and recorders set here; every V pin starts as ClassValueUnit(0, 0).
     */
    public void connect(Context context, ClassDatabase database) {
        this.context = context;
        this.database = database;

        lastSuccesfullCommunicationTime = System.currentTimeMillis();

        serverIconsSetID = 1;
        virtualMemory_stateUnit = new ClassValueUnit[VIRTUAL_MEMORY_SIZE];
        for (int f = 0; f < virtualMemory_stateUnit.length; f++)
            virtualMemory_stateUnit[f] = new ClassValueUnit(0, 0);
        internalMemoryUnit = database.getAllVariables_starting_M(ID);


        requestList_auto = database.getAllRequestsAuto(ID);
        // ipMode becomes 1 only when an alternative IP is configured; with 0, changeCurrentIP does
        // nothing.
        if (httpServerSettings.alternativeIP.length() == 0) ipMode = 0;
        else ipMode = 1;
        defaultIP = httpServerSettings.IP;
        defaultPort = httpServerSettings.port;

        recorders = ActivityMain.getServerRecorders(ID);

    }

    @Override
    public void settingsChanged() {
        // Also restores the primary IP and port and ipMode 1, even if failover had switched to the
        // alternative address.
        if (httpServerSettings.alternativeIP.length() == 0) ipMode = 0;
        else ipMode = 1;
        defaultIP = httpServerSettings.IP;
        defaultPort = httpServerSettings.port;
    }

    @Override
    public void serverTick() {
        // While wait is set, the whole tick is skipped: no last-contact update, no uploads, no
        // polling.
        if (wait == true) return;

        // Update last_contact status
        if (httpServerSettings.lastSuccesfullConnectionPin >= 0) {
            // Integer division truncates: a last success 12,500 ms ago writes 12 to the configured
            // memory pin.
            long timeSpan = (System.currentTimeMillis() - lastSuccesfullCommunicationTime) / 1000;
            set_M_value(httpServerSettings.lastSuccesfullConnectionPin, timeSpan, 0);
        }

        // send input request (if exists)
        checkForUpload();
        // send refresh request (if exists)
        checkForRefresh();
    }

    private void checkForUpload() {
        // Sends at most one queued upload per tick, so three pending commands go out over three
        // 200 ms ticks. The head is removed even when it is not sent.
        if (commandsBufferList.size() > 0) {
            ClassCommandMini cmd = commandsBufferList.get(0);
            boolean vPin = cmd.commandType == 0;
            if (vPin & cmd.memoryIndex >= 0)
                sendAnyRequest(cmd.requestID_upload, false);
            commandsBufferList.remove(0);
        }
    }


    private boolean isUploadIdExistInBuffer(int upID) {
        for (int f = 0; f < commandsBufferList.size(); f++) {
            ClassCommandMini b = commandsBufferList.get(f);
            if (b.requestID_upload == upID)
                return true;

        }
        return false;
    }

    private void addNewUploadCommandToBuffer(ClassCommandMini cmd) {

        boolean vPin = cmd.commandType == 0;
        // Only V pins with a non-negative index get an upload request; anything else is dropped
        // here.
        if (!vPin || cmd.memoryIndex < 0) return;

        int uploadID = database.getOneVariableUploadID(ID, cmd.memoryIndex);
        // Upload IDs of 0 or below queue nothing. An ID already queued is not added again, so
        // repeated changes to one pin produce a single request.
        if (uploadID > 0) {
            if (isUploadIdExistInBuffer(uploadID)) return;
            cmd.requestID_upload = uploadID;
            commandsBufferList.add(cmd);
        }

    }

    private void checkForRefresh() {
        long now = System.currentTimeMillis();
        ArrayList<RequestProperties> list = requestList_auto;
        for (int f = 0; f < list.size(); f++) {
            RequestProperties r = list.get(f);
            // Strictly greater: with lastSendTime 5000 and intervalMillis 1000, the request goes
            // out first when now is 6001. lastSendTime is set before sending, so a failed send
            // waits a full interval.
            if (now > r.lastSendTime + r.intervalMillis) {
                r.lastSendTime = now;
                sendAnyRequest(r.ID, false);
            }
        }

    }


    /**
     * A widget's command goes the way of sendCommand: into memory, and for a V pin to its upload
     * request.
     */
    @Override
    public void addCommandToBuffer(ClassCommandMini command) {
        sendCommand(command, false);
    }

    @Override
    public void sendCommand(final ClassCommandMini command, boolean onlyWriteToMemory) {
        if (command == null) return;
        String commandText = command.commandText;
        // A commandValue other than 1.65656e-10 is formatted as a number; exactly that figure
        // means commandText is used instead.
        String commandValue = (command.commandValue != 1.65656e-10) ? ActivityMain.doubleToString(command.commandValue) : commandText;

        if (commandValue == null) return;

        // Only M and V memory IDs are handled; any other ID is ignored. Only V writes also queue
        // an upload.
        if (command.memoryID == ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY) {
            setValue_M(command.memoryIndex, commandValue, command.date, onlyWriteToMemory);
        } else if (command.memoryID == ClassArduinoBoardSettings.ARDUINO_PIN_MODE_VIRTUAL) {
            setValue_V(command.memoryIndex, commandValue, command.date, onlyWriteToMemory);
            if (!onlyWriteToMemory) addNewUploadCommandToBuffer(command);
        }
    }


    private void setValue_V(int pin, String commandValue, long date, boolean onlyWriteToMemory) {

        if (pin < 0 || pin >= virtualMemory_stateUnit.length) return;

        virtualMemory_stateUnit[pin].text = commandValue;
        // A date of 0 stamps the current time and overwrites the stored value. A supplied date
        // goes through updateVariableValueIfNewer instead.
        if (date == 0) {
            virtualMemory_stateUnit[pin].date = System.currentTimeMillis();
            if (!onlyWriteToMemory)
                database.updateVariableLastValue(ID, pin, ClassArduinoBoardSettings.ARDUINO_PIN_MODE_VIRTUAL, new Ver6_Variable.ClassValue(virtualMemory_stateUnit[pin].text, virtualMemory_stateUnit[pin].date));
        } else {
            virtualMemory_stateUnit[pin].date = date;
            if (!onlyWriteToMemory)
                database.updateVariableValueIfNewer(ID, pin, ClassArduinoBoardSettings.ARDUINO_PIN_MODE_VIRTUAL, new Ver6_Variable.ClassValue(virtualMemory_stateUnit[pin].text, virtualMemory_stateUnit[pin].date));
        }

        // With onlyWriteToMemory the value changes only in the array: no database write and no
        // recorder entry.
        if (!onlyWriteToMemory)
            storeValue(ClassArduinoBoardSettings.ARDUINO_PIN_MODE_VIRTUAL, pin, virtualMemory_stateUnit[pin].text, virtualMemory_stateUnit[pin].date);
    }


    private void setValue_M(final int pin, String commandValue, long date, boolean onlyWriteToMemory) {
        Log.d("error", "========= setValue_M===" + " pin=" + pin + "   value=" + commandValue);
        if (pin < 0 || pin >= internalMemoryUnit.length) return;

        internalMemoryUnit[pin].text = commandValue;
        if (date == 0) {
            internalMemoryUnit[pin].date = System.currentTimeMillis();
            if (!onlyWriteToMemory) {
                database.updateVariableLastValue(ID, pin, ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY, new Ver6_Variable.ClassValue(internalMemoryUnit[pin].text, internalMemoryUnit[pin].date));
            }
        } else {
            internalMemoryUnit[pin].date = date;
            if (!onlyWriteToMemory) {
                database.updateVariableValueIfNewer(ID, pin, ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY, new Ver6_Variable.ClassValue(internalMemoryUnit[pin].text, internalMemoryUnit[pin].date));
            }
        }
        if (!onlyWriteToMemory) {
            storeValue(ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY, pin, internalMemoryUnit[pin].text, internalMemoryUnit[pin].date);
        }
    }

    private void storeValue(int memoryID, int pin, String value, long date) {

        // Every non-null recorder whose io pin mode and pin both match gets the value with its
        // date.
        for (int f = 0; f < recorders.size(); f++) {
            CustomView_valueRecorder r = recorders.get(f);
            if (r == null) continue;
            boolean condition2 = r.io.pinMode == memoryID;
            boolean condition3 = r.io.pin == pin;
            if (condition2 & condition3)
                r.io.storeValue(ActivityMain.appContext, value, date);
        }
    }


    @Override
    public double get_V_value(int pin) {
        // Out-of-range pins and a null array return 1.65656e-10, the same figure passed to
        // getDoubleFromString as its fallback.
        if (virtualMemory_stateUnit == null || pin < 0 || pin >= virtualMemory_stateUnit.length) return 1.65656e-10;
        String v = virtualMemory_stateUnit[pin].text;
        return PublicVoids.getDoubleFromString(v, 1.65656e-10);
    }

    @Override
    public double get_M_value(int pin) {
        if (internalMemoryUnit == null || pin < 0 || pin >= internalMemoryUnit.length) return 1.65656e-10;
        String v = internalMemoryUnit[pin].text;
        return PublicVoids.getDoubleFromString(v, 1.65656e-10);
    }

    @Override
    public ClassValueUnit get_M_valueUnit(int pin) {
        // Refreshes the cached numeric value from the text and returns the live unit itself. A bad
        // index or missing array falls to a new ClassValueUnit(0, 0).
        try {
            String v = internalMemoryUnit[pin].text;
            internalMemoryUnit[pin].value = PublicVoids.getDoubleFromString(v, 1.65656e-10);
            return internalMemoryUnit[pin];
        } catch (Exception e) {
            return new ClassValueUnit(0, 0);
        }
    }

    @Override
    public ClassValueUnit get_V_valueUnit(int pin) {
        try {
            String v = virtualMemory_stateUnit[pin].text;
            virtualMemory_stateUnit[pin].value = PublicVoids.getDoubleFromString(v, 1.65656e-10);
            return virtualMemory_stateUnit[pin];
        } catch (Exception e) {
            return new ClassValueUnit(0, 0);
        }
    }


    private void sendAnyRequest(int requestID, final boolean sendAgainOnError) {
        final RequestProperties requestProperties = database.getOneRequest(requestID);
        // The stored request is passed with the current V variables from the database and the M
        // variables from ActivityMain.controller; the returned request supplies the URL, method,
        // headers, body and auth.
        RequestProperties request = Tools.getReplasmentRequestForSend(requestProperties, database.getAllVariables(ID, ClassArduinoBoardSettings.ARDUINO_PIN_MODE_VIRTUAL, 0), ActivityMain.controller.getAllVariables(ID, ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY, 0));
        hasUrlFromServer = false;
        String url = request.url;
        if (url.contains("${IP}")) {
            url = url.replace("${IP}", defaultIP);
            hasUrlFromServer = true;
        }
        if (url.contains("${PORT}")) {
            if (defaultPort != 0)
                url = url.replace("${PORT}", "" + defaultPort);
            else
                url = url.replace(":${PORT}", "");
            hasUrlFromServer = true;
        }
        final boolean urlFromServer = hasUrlFromServer;
        if (!url.startsWith("http")) url = "http://" + url;


        if (request.url.length() > 0) {
            setStatusIcon(2);
            v6_HttpRequest.sendHttpRequest(context, url, request.requestMethod, request.httpHeaderList, request.httpBody, request.basicAuthHeader, new v6_HttpRequest.HttpCallbackInterface() {
                @Override
                public void onFinishResponse(final String requestResponse) {
                    // The callback is posted to the main looper, so the fields and the database
                    // are updated on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!requestResponse.startsWith("Error")) {
                                if (urlFromServer) faultRequestsCounter = 0;
                                setStatusIcon(6);
                                lastSuccesfullCommunicationTime = System.currentTimeMillis();
                                // A request that is not auto-sent and has a negative responseType
                                // only updates status and contact time; no variables are read from
                                // its reply.
                                if (!requestProperties.autoSend && requestProperties.responseType < 0)
                                    return;
                                // Only V variables tied to this requestID are filled. Type 1
                                // parses JSON, type 2 uses prefix and suffix settings, and
                                // anything else takes the whole response with date 0, so
                                // setValue_V stamps it now.
                                ArrayList<Ver6_Variable> variablesList = database.getAllVariables(ID, ClassArduinoBoardSettings.ARDUINO_PIN_MODE_VIRTUAL, requestID);
                                for (int f = 0; f < variablesList.size(); f++) {
                                    Ver6_Variable v = variablesList.get(f);
                                    Ver6_Variable.ClassValue value;
                                    if (v.responseTypeDownload == 1)
                                        value = Tools.getOneVariableFromJson(requestResponse, v.ID, v.jsonValueLabelSettings, v.jsonDateLabelSettings, System.currentTimeMillis());
                                    else if (v.responseTypeDownload == 2)
                                        value = Tools.getOneVariableFromText(requestResponse, v.ID, v.valuePrefixSuffixSettings, v.datePrefixSuffixSettings, System.currentTimeMillis());
                                    else value = new Ver6_Variable.ClassValue(requestResponse, 0);

                                    // The value is stored as converted, unless the filters drop it (null).
                                    String converted = Tools.getConvertedAndFileredValue(v, value.value);
                                    if (converted != null) {
                                        setValue_V(v.ID, converted, value.date, false);
                                    }
                                }
                            } else {
                                setStatusIcon(1);
                                // The retry passes false, so a failed retry is not retried again;
                                // it runs 2000 ms later.
                                if (sendAgainOnError) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendAnyRequest(requestID, false);
                                        }
                                    }, 2000);
                                }

                                if (urlFromServer) {
                                    faultRequestsCounter++;
                                    // Example: with an alternative IP set, four failures in a row
                                    // on ${IP} URLs switch to the alternative address. Four more
                                    // switch back.
                                    if (faultRequestsCounter == 4) {
                                        faultRequestsCounter = 0;
                                        changeCurrentIP();
                                    }
                                }
                            }
                        }
                    });
                }
            });
        }
    }


    @Override
    public void disconnect(int mode) {
        // An empty list, not null, keeps checkForRefresh's loop valid if a tick still runs.
        if (requestList_auto != null) {
            requestList_auto = new ArrayList<>();
        }
        stopTimer();
    }


    public void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                serverTick();
            }
        };
        // The first tick runs after 200 ms, then every 200 ms on the Timer's own thread.
        timer.schedule(timerTask, 200, 200);
    }

    public void stopTimer() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void setOnClickEvent() {
        IV_statusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showErrorsDialog();
            }
        });
    }

    void changeCurrentIP() {
        // Toggles between ipMode 1 (primary settings) and 2 (alternative settings); mode 0 keeps
        // the current address.
        if (ipMode == 0) return;
        if (ipMode == 1) {
            defaultIP = httpServerSettings.alternativeIP;
            defaultPort = httpServerSettings.alternativePort;
            ipMode = 2;
        } else if (ipMode == 2) {
            defaultIP = httpServerSettings.IP;
            defaultPort = httpServerSettings.port;
            ipMode = 1;
        }
    }
}
