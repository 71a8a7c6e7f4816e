/*
 * Keeps text values for one server's memory (type 1010) and variable (type 1001) slots, saves them
 * through ClassDatabase, and passes numeric values to matching recorder bindings. For a variable
 * linked to an HTTP request, onRequestReceived queues the params, and each checkTimeout call sends
 * at most one queued request and re-sends the due entries of pendingRequests2. requestValue fills
 * ${IP} and ${PORT} with the values copied by onStart and runs HttpRequestTask on a new thread
 * with a ResponseHandler.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.Params;
import unnamed.RecorderWidgetView;
import unnamed.StatRecorder;
import unnamed.ValueReading;

public final class VariableStore extends ServerMemory {
    public int zeroSlot = 0;
    public int urlState = 0;
    public String ip;
    public int port;
    public Context context;
    public ArrayList<HttpRequest> pendingRequests2 = new ArrayList<>();
    public ClassDatabase database = null;
    public long lastUpdateMillis = 0;
    public boolean placeholderUsed = false;

    public final void requestValue(int requestId) {
        HttpRequest request = this.database.getHttpRequest(requestId);
        // Before placeholders are filled, the stored request is resolved against the type 1001
        // values from the database and the type 1010 values from ActivityMain.controller.
        HttpRequest resolved = DataUtils.resolveRequest(request, database.loadValues(serverId, 1001, 0), ActivityMain.controller.loadValues(serverId, 1010, 0));
        this.placeholderUsed = false;
        String finalUrl = resolved.url;
        if (finalUrl.contains("${IP}")) {
            finalUrl = finalUrl.replace("${IP}", this.ip);
            this.placeholderUsed = true;
        }
        // With port 0 the colon goes too: "${IP}:${PORT}/data" with ip "host" becomes "host/data",
        // while port 8080 gives "host:8080/data". A ${PORT} without a leading colon stays in the
        // URL when port is 0.
        if (finalUrl.contains("${PORT}")) {
            if (this.port != 0) {
                finalUrl = finalUrl.replace("${PORT}", "" + this.port);
            } else {
                finalUrl = finalUrl.replace(":${PORT}", "");
            }
            this.placeholderUsed = true;
        }
        if (!finalUrl.startsWith("http")) {
            finalUrl = "http://" + finalUrl;
        }
        // The check uses the resolved template, not finalUrl, which is never empty once the scheme
        // is added; an empty template sends nothing.
        if (resolved.url.length() > 0) {
            postIconUpdate(2);
            // Each request runs on its own new thread; ResponseHandler receives the loaded request
            // and its id.
            new Thread(new HttpRequestTask(this.context, finalUrl, resolved.requestMethod, resolved.extra, resolved.headers, resolved.body, new ResponseHandler(this, request, requestId))).start();
        }
    }

    /**
     * Out-of-range pins are ignored, and a timestamp of 0 means now. When updateUrl is true the
     * value is kept in memory only: it is neither saved nor passed to listeners.
     */
    public final void updateInputValue(int pin, long timestamp, String value, boolean updateUrl) {
        if (pin >= 0 && pin < this.variableValues.length) {
            this.variableValues[pin].text = value;
            if (timestamp == 0) {
                this.variableValues[pin].timestamp = System.currentTimeMillis();
                if (!updateUrl) {
                    this.database.saveValue(this.serverId, pin, 1001, new ChannelConfig.TimedValue(this.variableValues[pin].text, this.variableValues[pin].timestamp));
                }
            } else {
                this.variableValues[pin].timestamp = timestamp;
                if (!updateUrl) {
                    this.database.saveValueAt(this.serverId, pin, 1001, new ChannelConfig.TimedValue(value, timestamp));
                }
            }
            if (!updateUrl) {
                notifyListeners(1001, pin, this.variableValues[pin].timestamp, this.variableValues[pin].text);
            }
        }
    }

    public final void notifyListeners(int target, int index, long timestamp, String value) {
        double dValue;
        RecorderWidgetView listener;
        for (int k = 0; k < this.bindings.size(); k++) {
            listener = this.bindings.get(k);
            if (listener == null) {
                continue;
            }
            StatRecorder model = listener.model;
            // A binding matches when its model's lastTrigger equals the type and its mode equals
            // the slot index; text that parses to the marker, including any unparsable text, is
            // not recorded.
            boolean a = model.lastTrigger == target;
            boolean b = model.mode == index;
            if ((a & b)) {
                if ((dValue = AppUtils.parseDouble(value, 1.65656E-10)) != 1.65656E-10) {
                    listener.model.store(ActivityMain.appContext, dValue, timestamp);
                }
            }
        }
    }

    @Override
    public final double getMemoryValue(int pin) {
        return AppUtils.parseDouble(this.memoryValues[pin].text, 1.65656E-10);
    }

    @Override
    public final ValueReading getMemoryItem(int i) {
        try {
            // The parsed number is cached on the stored item, which is itself returned; any
            // exception, such as an index out of range, yields a new ValueReading of 0.0 instead.
            this.memoryValues[i].value = AppUtils.parseDouble(this.memoryValues[i].text, 1.65656E-10);
            return this.memoryValues[i];
        } catch (Exception e) {
            return new ValueReading(0.0);
        }
    }

    @Override
    public final double getVariableValue(int pin) {
        return AppUtils.parseDouble(this.variableValues[pin].text, 1.65656E-10);
    }

    @Override
    public final ValueReading getVariableItem(int i) {
        try {
            this.variableValues[i].value = AppUtils.parseDouble(this.variableValues[i].text, 1.65656E-10);
            return this.variableValues[i];
        } catch (Exception e) {
            return new ValueReading(0.0);
        }
    }

    @Override
    public final void reset(int index) {
        if (this.pendingRequests2 != null) {
            this.pendingRequests2.clear();
        }
    }

    @Override
    public final void onRequestReceived(Params params, boolean fileTransfer) {
        // A numeric value other than the 1.65656E-10 marker is used in its formatted form
        String str = params.numericValue != 1.65656E-10 ? ActivityMain.formatValue(params.numericValue) : params.textValue;
        if (str != null) {
            int pin;
            // Type 1010 stores a memory value, and an out-of-range pin drops it before anything
            // changes. With fileTransfer the value is kept in memory without saving or notifying.
            if (params.type == 1010) {
                pin = params.pin;
                long timestamp = params.timestamp;
                Log.d("error", "========= setValue_M=== pin=" + pin + "   value=" + str);
                if (pin < 0 || pin >= this.memoryValues.length) {
                    return;
                }
                this.memoryValues[pin].text = str;
                if (timestamp == 0) {
                    this.memoryValues[pin].timestamp = System.currentTimeMillis();
                    if (!fileTransfer) {
                        this.database.saveValue(this.serverId, pin, 1010, new ChannelConfig.TimedValue(this.memoryValues[pin].text, this.memoryValues[pin].timestamp));
                    }
                } else {
                    this.memoryValues[pin].timestamp = timestamp;
                    if (!fileTransfer) {
                        this.database.saveValueAt(this.serverId, pin, 1010, new ChannelConfig.TimedValue(str, timestamp));
                    }
                }
                if (fileTransfer) {
                    return;
                }
                notifyListeners(1010, pin, this.memoryValues[pin].timestamp, this.memoryValues[pin].text);
            } else if (params.type == 1001) {
                // The variable value is stored first; the linked request is looked up only for
                // live input with sourceFlag 0 and a non-negative pin.
                updateInputValue(params.pin, params.timestamp, str, fileTransfer);
                pin = params.pin;
                if (fileTransfer || params.sourceFlag != 0 || pin < 0) {
                    return;
                }
                // Column 7 of the variable row holds the id of the linked HTTP request
                String tableName = "V_VARIABLES_" + this.serverId;
                String query = "SELECT  * FROM " + tableName + " where ID='" + pin + "'";
                SQLiteDatabase db = this.database.getReadableDatabase();
                Cursor cursor = db.rawQuery(query, null);
                int requestId;
                // A missing row or an unreadable column gives 0, and an id of 0 or less means no
                // linked request.
                if (cursor.moveToFirst()) {
                    try {
                        requestId = cursor.getInt(7);
                    } catch (Exception e) {
                        requestId = 0;
                    }
                } else {
                    requestId = 0;
                }
                cursor.close();
                db.close();
                if (requestId <= 0) {
                    return;
                }
                // A request id already waiting in the queue is not queued again, so rapid changes
                // to one variable trigger one request.
                for (int i = 0; i < this.pendingRequests.size(); i++) {
                    if (this.pendingRequests.get(i).requestId == requestId) {
                        return;
                    }
                }
                params.requestId = requestId;
                this.pendingRequests.add(params);
            }
        }
    }

    @Override
    public final void onStart() {
        // urlState is 1 when an alternative IP is configured and 0 otherwise; ip and port are
        // copied here, so requestValue uses the values from the last onStart.
        if (this.dataSource.alternativeIp.length() == 0) {
            this.urlState = 0;
        } else {
            this.urlState = 1;
        }
        this.ip = this.dataSource.ip;
        this.port = this.dataSource.port;
    }

    @Override
    public final void checkTimeout() {
        if (!this.paused) {
            if (this.dataSource.lastSuccessfulConnectionPin >= 0) {
                // Integer division gives whole seconds: 12500 ms since lastUpdateMillis writes 12.
                long delta = (System.currentTimeMillis() - this.lastUpdateMillis) / 1000;
                setMemoryValue(this.dataSource.lastSuccessfulConnectionPin, delta, 0L);
            }
            if (this.pendingRequests.size() > 0) {
                // One queued entry is handled per call and removed whether or not it was sent; it
                // is sent only when its sourceFlag is 0 and its pin is non-negative.
                Params request = this.pendingRequests.get(0);
                boolean timeoutReached = request.sourceFlag == 0;
                boolean pinIsValid = request.pin >= 0;
                if ((timeoutReached & pinIsValid)) {
                    requestValue(request.requestId);
                }
                this.pendingRequests.remove(0);
            }
            long currentTime = System.currentTimeMillis();
            for (int i = 0; i < this.pendingRequests2.size(); i++) {
                HttpRequest currentRequest = this.pendingRequests2.get(i);
                // An entry fires once timeoutMillis has passed since its timestamp, which is then
                // reset to now: timestamp 1000 with timeoutMillis 5000 fires at the first call
                // after 6000, then again 5000 later.
                if (currentTime > currentRequest.timestamp + currentRequest.timeoutMillis) {
                    currentRequest.timestamp = currentTime;
                    requestValue(currentRequest.requestId);
                }
            }
        }
    }

}
