/*
 * Links pins to variables on an HTTP IoT server, using the per-pin entries of mqttTopicsList,
 * whose topic2 value is the server's variable id. On each tick, buffered write commands are posted
 * together as one JSON array, or else the latest value of one variable is fetched for a buffered
 * read command. Each request runs in an AsyncTask that posts the reply text to one of two
 * Handlers. The Handlers parse the reply, update V memory and the per-pin value cache, remove the
 * handled commands and keep the error counters and status icon. responseInActive stays set while a
 * request is outstanding, which stops serverTick from starting another. getServerData separately
 * downloads a variable's history into a local SQLite stat database behind a progress dialog.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works on state kept in ClassServer (commandsBufferList, responseInActive, lastConnectionTime,
 * errorResponses, the error buffer), which the request tasks and Handlers below change.
 */
public class ClassServerUbidots extends ClassServer {

    /**
     * Minimum gap in milliseconds between one write POST and the next, measured from
     * lastSetConnectionTime.
     */
    private int delayAfterRequest = 500;
    private ProgressDialog progress;
    /**
     * Set when a write POST starts and again when its reply is handled, so the next POST waits
     * delayAfterRequest ms after the reply, not after the start.
     */
    long lastSetConnectionTime = 0;
    int waitTick = 0;
    DownloadFinishedCallbackInterface callBack;
    long lastSavedTime = 0;
    /**
     * Per-pin cache of the last value read; an entry whose ID is -1 means nothing was read yet for
     * that pin, and getLastValue then returns null.
     */
    public ClassStatUnit[] virtualMemoryUnit = new ClassStatUnit[ActivityMain.numberOfAnalogMemoryValues];
    /**
     * Keys of the form pin=value for the write commands in the POST now in flight, used to remove
     * exactly those commands once a reply arrives.
     */
    ArrayList<String> lastSendStringList = new ArrayList<>();
    /**
     * Body of the last POST; entry i matches entry i of the reply array, which lets
     * getVariableErrorInfo name the variable behind a failed entry.
     */
    JSONArray lastSendvariableJsonArray=new JSONArray();
    SimpleDateFormat tf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
    SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat timef = new SimpleDateFormat("kk:mm:ss");
    /**
     * The pattern has no zone field, so the constructors set this format to UTC and parsed text is
     * read as a UTC instant.
     */
    SimpleDateFormat UTCFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    TimeZone utcZone = TimeZone.getTimeZone("UTC");
    TimeZone tz;
    String lastSendTalkbackCommand = "";
    /**
     * Consecutive failed replies, reported through informDisconnectPin when a disconnect pin is
     * set and reset to 0 by any good reply.
     */
    int serverDisconnectAtempts = 0;
    boolean delme=true;

    /**
     * Fills the cache with ID -1 entries so getLastValue never meets a null slot, builds V memory
     * and sets the UTC zone used for parsing.
     */
    public ClassServerUbidots() {
        super();
        for (int h = 0; h < ActivityMain.numberOfAnalogMemoryValues; h++)
           virtualMemoryUnit[h] = new ClassStatUnit(-1, 0, 0);
        setUpVirtualMemory();
        UTCFormat.setTimeZone(utcZone);
    }

    /**
     * Same set-up as the no-argument constructor, with the id passed on to ClassServer.
     */
    public ClassServerUbidots(int ID_) {
        super(ID_);
        for (int h = 0; h < ActivityMain.numberOfAnalogMemoryValues; h++)
            virtualMemoryUnit[h] = new ClassStatUnit(-1, 0, 0);
        setUpVirtualMemory();
        UTCFormat.setTimeZone(utcZone);
    }

    /**
     * The V memory the pins read and write: one slot per variable, as the other server types set
     * theirs up.
     */
    private void setUpVirtualMemory() {
        // One slot per analog memory index, so set_V_value can take any pin index that the cache
        // array also covers.
        virtualMemory_stateUnit = new ClassValueUnit[ActivityMain.numberOfAnalogMemoryValues];
        for (int h = 0; h < virtualMemory_stateUnit.length; h++)
            virtualMemory_stateUnit[h] = new ClassValueUnit(0, 0);
    }

    /**
     * Parses text such as the yyyy-MM-dd'T'HH:mm:ss form as UTC and returns epoch milliseconds.
     * Text that cannot be parsed gives 0, and SimpleDateFormat.parse ignores trailing text after
     * the seconds.
     */
    private long getUTCtoLocalDate(String date) {
        try {
            Date localDate = UTCFormat.parse(date);
            return localDate.getTime();
        } catch (ParseException e) {
        }
        return 0;
    }

    @Override
    public void serverTick() {
        // Does nothing while wait is set or a request is outstanding. Buffered commands are sent
        // first; with an empty buffer, isTimeToSend decides when ActivityMain queues read commands
        // for this server, which later ticks then send.
        if (!wait & !responseInActive) {
            if (commandsBufferList.size() > 0) {
                send();
            } else {
                if (isTimeToSend()) {
                    ActivityMain.addInfoCommandsToServerBuffer(this, 0);
                }
            }

        }
    }
    /**
     * True only when the pin's topic string is non-empty; a null entry or null topic raises
     * NullPointerException, which is caught and gives false.
     */
    private boolean isCommandAcceptable(int pin) {
        try {

            String variabe = mqttTopicsList.get(pin).topic;
            if (variabe.length() > 0) {
                return true;
            }
        } catch (NullPointerException e) {
            return false;
        }
        return false;
    }

    /**
     * A negative pin gives null without a lookup; otherwise the list entry is returned as is, and
     * it may itself be null.
     */
    public ClassMqttTopic getVariableFromPin(int pin) {
        ClassMqttTopic topic=null;
        if (pin >= 0) {
            try {
                topic= mqttTopicsList.get(pin);
            } catch (NullPointerException e) {
               return null;
            }

        }
        return topic;
    }

    public void addMultiCommandBuffer(ArrayList<String> commandList, boolean first) {
    }

    /**
     * The variable of the first buffered read (info) command, looked up by the command's pin.
     */
    public ClassMqttTopic getFirstInfoVariableFromBuffer() {
        for (int i = 0; i < commandsBufferList.size(); i++) {
            ClassCommandMini command = commandsBufferList.get(i);
            // commandType 1 marks a read command. Reads whose pin has no variable are passed over
            // here, and send clears the buffer only when no read has one.
            if (command.commandType == 1 && isCommandAcceptable(command.memoryIndex)) return getVariableFromPin(command.memoryIndex);
        }
        return null;
    }

    /**
     * The buffered write commands of pins that have a variable, as {"variable":id,"value":v}. Each
     * one is noted in lastSendStringList as pin=value, so a good reply clears just these.
     */
  public JSONArray getSendVariablesAsJsonArray() {
        JSONArray variablesArray = new JSONArray();
        lastSendStringList.clear();
        for (int i = 0; i < commandsBufferList.size(); i++) {
            ClassCommandMini command = commandsBufferList.get(i);
            // Only write commands (commandType 0) whose pin has a variable are posted; all other
            // commands stay in the buffer.
            if (command.commandType != 0 || !isCommandAcceptable(command.memoryIndex)) continue;
            try {
                JSONObject variableObject = new JSONObject();
                // topic2 is the variable id, the same value send and getServerData place in URL
                // paths.
                variableObject.put("variable", getVariableFromPin(command.memoryIndex).topic2);
                variableObject.put("value", command.commandValue);
                variablesArray.put(variableObject);
                // For example, pin 5 with value 12.5 gives the key "5=12.5", which
                // clearLastSendCommandsFromBuffer later matches against the buffer.
                lastSendStringList.add(command.memoryIndex + "=" + command.commandValue);
            } catch (JSONException e) {
            }
        }
        return variablesArray;
    }


    /**
     * Decides which branch send takes; pending writes always take priority over reads.
     */
    public boolean isVariableToSendInBuffer() {
        for (int i = 0; i < commandsBufferList.size(); i++) {
            ClassCommandMini command = commandsBufferList.get(i);
            if (command.commandType == 0 && isCommandAcceptable(command.memoryIndex)) return true;
        }
        return false;
    }
    @Override
    public void send() {

        String host = ipAddress;
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();

            // With writes pending, a POST goes out only after delayAfterRequest ms since the last
            // POST or reply; a tick that comes too early does nothing, and a later tick tries
            // again.
            if (isVariableToSendInBuffer()) {
                if (currentTimeMillis > lastSetConnectionTime + delayAfterRequest) {
                    lastSendvariableJsonArray=getSendVariablesAsJsonArray();
                    // The array can only be empty when every put failed, and then no request is
                    // made.
                    if(lastSendvariableJsonArray.length()>0) {
                        // The base address gets a trailing slash before the path, so a base X
                        // becomes X/collections/values/?force=true&token= followed by the
                        // channelID setting.
                        if (!host.endsWith("/")) host = host + "/";
                        host = host + "collections/values/?force=true" + "&token=" + thingSpeakSettings.channelID;
                        lastConnectionTime = currentTimeMillis;
                        lastSetConnectionTime = currentTimeMillis;
                        // Set before execute so no tick can start a second request before the
                        // task's own constructor sets it too.
                        responseInActive = true;
                        new HttpRequestAsyncMultiSendCommand(host, lastSendvariableJsonArray).execute();
                    }
                }
            } else {
                // Reads are fetched one variable per request, and the Handler then removes every
                // buffered read for that pin.
                ClassMqttTopic nextVariable = getFirstInfoVariableFromBuffer();
                if (nextVariable != null ) {
                    // Unlike the write path, no slash check is made here; page_size=1 asks the
                    // server for a single value.
                    host = host + "/variables/" + nextVariable.topic2 + "/values/?page_size=1&token=" + thingSpeakSettings.channelID;

                    lastConnectionTime = currentTimeMillis;

                    new HttpRequestInfoCommand(host, nextVariable).execute();
                } else {
                    // No buffered command has a variable, so none of them can be sent.
                    commandsBufferList.clear();
                }
            }
        }

    public void clearCommandFromBuffer(String command) {
        commandsBufferList.size();
        for (int i = 0; i < commandsBufferList.size(); i++) {
        }
    }

    /**
     * Removes every read command for the pin, walking backwards so that a removal never shifts an
     * element not yet visited. It always returns true.
     */
    public boolean clearInfoCommandFromBuffer(int pin) {
        String pinCommand = "" + pin;
        if (pin < 10) pinCommand = "0" + pinCommand;

        commandsBufferList.size();
        for (int i = commandsBufferList.size() - 1; i >= 0; i--) {
            ClassCommandMini command = commandsBufferList.get(i);
            if (command.commandType == 1 && command.memoryIndex == pin) commandsBufferList.remove(i);
        }
        return true;
    }

    public void clearAllSendCommandFromBuffer() {
        for (int i = 0; i < commandsBufferList.size(); i++) {
        }
    }


    /**
     * Receives the pin in arg2 and the reply text in obj. It expects an object whose results array
     * holds entries with value and created_at, and the last entry that has a value wins.
     */
    Handler infoCommandHandler = new Handler() {
        public void handleMessage(Message msg) {
            int pin = msg.arg2;
            String receivedText = (String) msg.obj;
            boolean error = true;
            if (PublicVoids.isJSONValid(receivedText)) {
                try {
                    JSONObject renamesJsonObject = new JSONObject(receivedText);
                    JSONArray renames = renamesJsonObject.getJSONArray("results");
                    // Marker meaning that no entry carried a value; it is compared exactly below.
                    double value=0.0000001;
                    long valueTime=0;
                    for (int i = 0; i < renames.length(); i++) {
                             JSONObject variableValuesObject = renames.getJSONObject(i);
                            long timeLong=0;
                            if (variableValuesObject.has("created_at")) {
                                // created_at is read as a long and stored unchanged as the value's
                                // time in both the cache and V memory.
                                timeLong = variableValuesObject.getLong("created_at");
                            }

                            if(variableValuesObject.has("value")){
                                value = variableValuesObject.getDouble("value");
                                valueTime = timeLong;
                            }

                        }
                    // No entry had a value: the read is dropped with no change to V memory, but it
                    // still counts as a good reply.
                    if(value==0.0000001){
                        clearInfoCommandFromBuffer(pin);
                    } else {
                        // The value is kept where getLastValue reads it, and goes to the pin's V
                        // memory, where the widgets read it.
                        virtualMemoryUnit[pin] = new ClassStatUnit(pin, value, valueTime);
                        set_V_value(pin, value, valueTime);
                        clearInfoCommandFromBuffer(pin);
                    }

                    error = false;

                } catch (JSONException e) {
                }
            }


            // On success the status icon shows state 6, counters reset, the disconnect pin is told
            // 0, and clearServerOK runs 400 ms later. With an empty buffer, lastConnectionTime
            // restarts the refresh wait.
            if (!error) {
                setStatusIconImage(6);
                errorResponses = 0;
                serverDisconnectAtempts = 0;
                if (serverCheckDisconnectPin >= 0) informDisconnectPin(0);
                new Handler().postDelayed(clearServerOK, 400);
                if (commandsBufferList.size() == 0) {
                    lastConnectionTime = Calendar.getInstance().getTimeInMillis();
                }
            }
            if (error) {
                lastErrorMessage = receivedText;
                errorResponses++;
                setStatusIconImage(1);
                long currentMillis = Calendar.getInstance().getTimeInMillis();
                // Backdates the last connection by refreshTime less 1000 ms; with refreshTime
                // 10000 it is set 9000 ms in the past. The failed read stays buffered, so a later
                // tick retries it.
                lastConnectionTime = currentMillis - refreshTime + 1000;
                if (serverCheckDisconnectPin >= 0) {
                    serverDisconnectAtempts++;
                    informDisconnectPin(serverDisconnectAtempts);
                }

                // After communicationAttempts consecutive failures, the pin's reads are dropped,
                // the error is logged and shown as a toast when the error log is on, and the
                // counter starts again at 0.
                if (errorResponses >= ActivityMain.moreSettings.communicationAttempts) {
                    //cancel sending this command and remove it from the commands buffer list.

                    clearInfoCommandFromBuffer(pin);

                    lastConnectionTime = currentMillis;
                    if (ActivityMain.showErrorsLog()) {
                        errorStatus = 3;
                        if (lastErrorMessage.length() > 0)
                            errorsBuffer = errorsBuffer + " \nError: " + lastErrorMessage + "\nTime:" + ActivityMain.TheDateFormat.format(currentMillis) + " " + ActivityMain.timeWithSecsFormat.format(currentMillis) + "\n";
                        else
                            errorsBuffer = errorsBuffer + " \nError" + "\nTime:" + ActivityMain.TheDateFormat.format(currentMillis) + " " + ActivityMain.timeWithSecsFormat.format(currentMillis) + "\n";
                        Toast.makeText(ActivityMain.appContext, lastErrorMessage + "\n" + ActivityMain.appContext.getResources().getString(R.string.server_commands_cenceled), Toast.LENGTH_SHORT).show();
                    } else errorStatus = 0;
                    setStatusIconImage(1);
                    errorResponses = 0;
                }

            }
        }
    };

    /**
     * Background Async task to send HTTP request to Internet
     **/
    private class HttpRequestInfoCommand extends AsyncTask<Void, Void, Void> {
        /**
         * Carries one read request; the reply text ends up in infoCommandHandler together with the
         * pin.
         */
        private String requestReply, url_IoT;
        private int pin = -1;

        /**
         * Runs on the caller's thread, so responseInActive is already set when execute returns;
         * the pin comes from the variable, not from the command.
         */
        public HttpRequestInfoCommand(String address, ClassMqttTopic variable) {
            responseInActive = true;
            url_IoT = address;
            pin = variable.pin;
            setStatusIconImage(2);
        }

        @Override
        protected Void doInBackground(Void... params) {
            lastErrorMessage = "";
            // getRequest returns only the first line of the body, or an exception message that may
            // be null.
            requestReply = getRequest(url_IoT);


            // The substitute text "error" is not valid JSON, so the Handler always takes the
            // failure path for it.
            if (requestReply == null || requestReply.length() == 0) {
                requestReply = "error";
                lastErrorMessage = "error";
            }
            // arg1 is the reply length, arg2 the pin and obj the text; the message is handled on
            // the Handler's own thread.
            infoCommandHandler.obtainMessage(0, requestReply.length(), pin, requestReply).sendToTarget();


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            responseInActive = false;
        }

        @Override
        protected void onPreExecute() {
            responseInActive = true;
        }
    }


    /**
     * Casts ActivityMain.appContext to Activity, so that context must be an Activity; the toast is
     * posted to its UI thread.
     */
    private void showMessage(final String message) {
        final Activity TheActiviy = (Activity) ActivityMain.appContext;
        TheActiviy.runOnUiThread(new Runnable() {
            public void run() {
                PublicVoids.showToast(ActivityMain.appContext, message);
            }
        });
    }

    /**
     * Builds the log text for reply entry i from body entry i: an error label, the variable id and
     * the current time. An index past the body gives just "\nError".
     */
    private String getVariableErrorInfo(int errorVariableNumber) {
        if (lastSendvariableJsonArray.length() > errorVariableNumber) {
            JSONObject tempObject= null;
            try {
                tempObject = lastSendvariableJsonArray.getJSONObject(errorVariableNumber);
            String variableName = "";

                if (tempObject.has("variable")) {
                    variableName= tempObject.getString("variable");
                }
                long currentTime = System.currentTimeMillis();
                return res.getString(R.string.email_error) + " " + res.getString(R.string.ubidots_variable_id) + ":" + variableName + "\nTime:" + ActivityMain.TheDateFormat.format(currentTime) + " " + ActivityMain.timeWithSecsFormat.format(currentTime);
            } catch (JSONException e) {
            }
        }
        return "\nError";
    }

    /**
     * For each sent key, removes every matching write command, including duplicates queued with
     * the same value.
     */
    private void clearLastSendCommandsFromBuffer() {
        for (int i = 0; i < lastSendStringList.size(); i++) {

            String lastSendedSendCommand = lastSendStringList.get(i);
            for (int commandIndex = 0; commandIndex < commandsBufferList.size(); commandIndex++) {
                ClassCommandMini command = commandsBufferList.get(commandIndex);
                // A value queued for the pin while the request ran differs and stays.
                if (command.commandType == 0 && lastSendedSendCommand.equals(command.memoryIndex + "=" + command.commandValue))
                    commandsBufferList.remove(commandIndex--);
            }
        }
    }

    /**
     * Expects the reply to be a JSON array with one object per posted variable. Any reply that
     * parses counts as success and clears the posted commands, and an entry with status_code 400
     * is only logged when the error log is on.
     */
    Handler setCommandHandler = new Handler() {
        public void handleMessage(Message msg) {
            int pinNumber = msg.arg2;
            String receivedText = (String) msg.obj;

            boolean error = true;
            try {


                JSONArray renames=new JSONArray(receivedText);
               String errorMessage="";
                for (int i = 0; i < renames.length(); i++) {
                    JSONObject variableObject=renames.getJSONObject(i);

                    int statusCode=-1;
                    if(variableObject.has("status_code")){
                        statusCode=variableObject.getInt("status_code");
                       // Builds the text up across entries with no separator, for example
                       // "statusCode 0=200statusCode 1=400"; it is shown only for a 400 entry that
                       // has errors.
                       errorMessage=errorMessage+"statusCode "+i+"="+statusCode;
                        if(statusCode==400){
                            if (ActivityMain.showErrorsLog()) {
                                errorStatus = 3;
                                errorsBuffer = errorsBuffer + "\n" + getVariableErrorInfo(i) + "\n";
                                if(variableObject.has("errors")){
                                    JSONObject errorsInfoObject=variableObject.getJSONObject("errors");
                                    errorsBuffer = errorsBuffer + errorsInfoObject.toString() + "\n";
                                    showMessage(errorMessage);
                                }
                            }
                        }

                    }
                }

                clearLastSendCommandsFromBuffer();
                error = false;
            } catch (JSONException e) {
                error = true;
                Log.e("setCommandHandler", ">>>>============== error= " + e.getMessage());
            }
            // Set on both outcomes, so the next POST waits delayAfterRequest ms after this reply.
            lastSetConnectionTime=Calendar.getInstance().getTimeInMillis();
            if (!error) {
                setStatusIconImage(6);

                errorResponses = 0;
                serverDisconnectAtempts=0;
                if (serverCheckDisconnectPin >= 0) informDisconnectPin(0);
                new Handler().postDelayed(clearServerOK, 400);
            }
            if (error) {
                lastErrorMessage = receivedText;
                errorResponses++;
                setStatusIconImage(1);
                long currentMillis = Calendar.getInstance().getTimeInMillis();
                // Backdated by refreshTime less 2000 ms; the posted commands stay buffered and are
                // posted again by a later tick.
                lastConnectionTime = currentMillis - refreshTime + 2000;
                if (serverCheckDisconnectPin >= 0) {
                    serverDisconnectAtempts++;
                    informDisconnectPin(serverDisconnectAtempts);
                }

                if (errorResponses >= ActivityMain.moreSettings.communicationAttempts) {
                    //cancel sending this command and remove it from the commands buffer list.

                    String pin = pinNumber + "=?";
                    if (pinNumber < 10) pin = "0" + pin;
                    clearCommandFromBuffer(pin);
                    // Once communicationAttempts is reached, the commands of the failed POST leave
                    // the buffer so they are not posted again.
                    clearLastSendCommandsFromBuffer();

                    if (ActivityMain.showErrorsLog()) {
                        errorStatus = 3;
                        long currentTime = System.currentTimeMillis();
                        if (lastErrorMessage.length() > 0)
                            errorsBuffer = errorsBuffer + " \nError: " + lastErrorMessage + "\nTime:" + ActivityMain.TheDateFormat.format(currentTime) + " " + ActivityMain.timeWithSecsFormat.format(currentTime) + "\n";
                        else
                            errorsBuffer = errorsBuffer + " \nError" + "\nTime:" + ActivityMain.TheDateFormat.format(currentTime) + " " + ActivityMain.timeWithSecsFormat.format(currentTime) + "\n";
                        Toast.makeText(ActivityMain.appContext, lastErrorMessage + "\n" + ActivityMain.appContext.getResources().getString(R.string.server_commands_cenceled), Toast.LENGTH_SHORT).show();
                    } else errorStatus = 0;
                    setStatusIconImage(1);
                    errorResponses = 0;
                }

            }
        }
    };

    /**
     * Background Async task to send HTTP request to Internet
     **/
    private class HttpRequestAsyncMultiSendCommand extends AsyncTask<Void, Void, Void> {
        /**
         * Carries one POST of the given JSON array; its reply goes to setCommandHandler with arg2
         * set to 0.
         */
        private String requestReply, url_IoT;
        JSONArray variablesJsonArray=null;


        public HttpRequestAsyncMultiSendCommand(String address, JSONArray lastSendvariableJsonArray) {
            responseInActive = true;
            url_IoT = address;
            variablesJsonArray=lastSendvariableJsonArray;
            setStatusIconImage(2);
        }

        @Override
        protected Void doInBackground(Void... params) {
            lastErrorMessage = "";
            requestReply = postRequest_(url_IoT, variablesJsonArray);
            // An empty reply is not replaced here, but an empty string or "error" both fail to
            // parse as a JSON array, so the Handler counts either as an error.
            if (requestReply == null) {
                requestReply = "error";
                lastErrorMessage = "error";
            }
            setCommandHandler.obtainMessage(0, requestReply.length(), 0, requestReply).sendToTarget();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            responseInActive = false;
        }

        @Override
        protected void onPreExecute() {
            responseInActive = true;
        }
    }


    public String getRequest(String url_IoT_) {
        // Making HTTP request
        String requestReply = "";
        int timeoutSocket = 20000;
        int timeoutConnection = 10000;
        HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        HttpClient client = new DefaultHttpClient(httpParameters);
        try {
            if (!url_IoT_.startsWith("http")) url_IoT_ = "http://" + url_IoT_;
            URI addressURL = new URI(url_IoT_);
            HttpGet getRequest = new HttpGet();
            getRequest.setURI(addressURL);
            HttpResponse response = client.execute(getRequest);

            /* Checking response */
            InputStream in = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            requestReply = reader.readLine();
            in.close();
        } catch (ClientProtocolException e) {
            requestReply = e.getMessage();
            e.printStackTrace();
        } catch (IOException e) {
            requestReply = e.getMessage();
            e.printStackTrace();
        } catch (URISyntaxException e) {
            requestReply = e.getMessage();
            e.printStackTrace();
        } finally {
            // A new client is built for each call, and its connections are shut down here on every
            // path.
            client.getConnectionManager().shutdown();
        }
        return requestReply;
    }

    /**
     * Same flow as getRequest with a 5 s connect timeout; the body is the array's JSON text, sent
     * with an application/json content type.
     */
    public String postRequest_(String url_IoT_, JSONArray variablePostArray) {
        // Making HTTP request
        String requestReply = "";
        int timeoutSocket = 20000;
        int timeoutConnection = 5000;
        HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        HttpClient client = new DefaultHttpClient(httpParameters);
        try {
            // A scheme is added here as in getRequest, so a URL without one is accepted.
            if (!url_IoT_.startsWith("http")) url_IoT_ = "http://" + url_IoT_;
            URI addressURL = new URI(url_IoT_);
            HttpPost postRequest = new HttpPost();
            postRequest.setURI(addressURL);
            StringEntity input = new StringEntity(variablePostArray.toString());
            input.setContentType(new BasicHeader("Content-Type", "application/json"));
            postRequest.setEntity(input);
            HttpResponse response = client.execute(postRequest);

            /* Checking response */
            InputStream in = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            requestReply = reader.readLine();
            in.close();
        } catch (ClientProtocolException e) {
            requestReply = e.getMessage();
            e.printStackTrace();
        } catch (IOException e) {
            requestReply = e.getMessage();
            e.printStackTrace();
        } catch (URISyntaxException e) {
            requestReply = e.getMessage();
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return requestReply;
    }


    /**
     * Returns a new unit built from the cache once a value has been read for the pin (ID 0 or
     * more); a pin outside the array throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public ClassStatUnit getLastValue(int pin) {
        if (virtualMemoryUnit[pin].ID >= 0) {
            return new ClassStatUnit(pin, virtualMemoryUnit[pin].value, virtualMemoryUnit[pin].date);
        }
        return null;
    }


    /**
     * Background Async task to send HTTP request to Internet
     **/
    class HttpRequestAsyncTaskGetData extends AsyncTask<Void, Void, Void> {
        /**
         * errorCode stays 1 unless the whole download and save succeed; pososto is the percentage
         * shown while entries are converted.
         */
        final int handlerState = 0;
        private String requestReply;
        private int pososto;
        private int errorCode = 1;// error flag
        Resources res;
        boolean avgBoolean = false;
        /**
         * Shared with UI runnables that run later, so a shown count can be larger than the one
         * current when the runnable was posted.
         */
        long index = 0;
        ClassDatabaseStat tempDataBase = null;
        final ArrayList<ClassStatUnit> unitsList = new ArrayList<>();
        Context context;
        private int pin;
        private String getDataURL;
        DownloadFinishedCallbackInterface callback;

        public HttpRequestAsyncTaskGetData(Context context_, String URL, ClassDatabaseStat database, int pinNumber, DownloadFinishedCallbackInterface callback_) {
            context = context_;
            getDataURL = URL;
            pin = pinNumber;
            responseInActive = true;
            setStatusIconImage(2);
            res = context.getResources();
            tempDataBase = database;
            // Stores the callback in the outer field callBack, which onPostExecute and onCancelled
            // read.
            callBack = callback_;
        }

        @Override
        protected Void doInBackground(Void... params) {
            lastErrorMessage = "";

            // A null reply skips all parsing, so errorCode stays 1 and onPostExecute shows the
            // error dialog.
            requestReply = getRequest(getDataURL);
            if (requestReply != null) {
                if (PublicVoids.isJSONValid(requestReply)) {
                    try {
                        JSONObject renamesJsonObject = new JSONObject(requestReply);
                        final JSONArray jArray = renamesJsonObject.getJSONArray("results");
                        ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                            public void run() {
                                if (!progress.isShowing()) progress.show();
                                progress.setMessage(res.getString(R.string.thingspeak_save_values) + "" + jArray.length());
                            }
                        });
                        // Integer division gives a step of one tenth. For 100 entries the step is
                        // 10, and 0% is shown at entry 10 up to 80% at entry 90. Under 10 entries
                        // the step is 0, so only 0% at entry 0 appears.
                        int count = Math.round(jArray.length() / 10);
                        pososto = -10;
                        int countNext = count;

                        for (int i = 0; i < jArray.length(); i++) {

                            if (i == countNext) {
                                countNext = countNext + count;
                                pososto = pososto + 10;
                                ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (!progress.isShowing()) progress.show();
                                        progress.setMessage(res.getString(R.string.thingspeak_convert) + pososto + "%");
                                    }
                                });
                            }
                           JSONObject variableValuesObject = jArray.getJSONObject(i);
                            // values without a "value" field keep this marker and are skipped
                            double value = 0.0000001;
                            long date = 0;

                            if (variableValuesObject.has("created_at")) {
                                date = variableValuesObject.getLong("created_at");
                            }

                            if (variableValuesObject.has("value")) {
                                value = variableValuesObject.getDouble("value");
                            }
                            if (value != 0.0000001) {

                                ClassStatUnit statUnit =new ClassStatUnit(0, value, date);
                                // Inserting at index 0 stores the entries in the reverse of the
                                // reply's order.
                                unitsList.add(0, statUnit);

                            }
                        }

                        ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                            public void run() {
                                if (!progress.isShowing()) progress.show();
                                progress.setMessage(res.getString(R.string.thingspeak_delete_values));
                            }
                        });

                        ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                            public void run() {
                                if (!progress.isShowing()) progress.show();
                                progress.setMessage(res.getString(R.string.thingspeak_loaded_part1) + " " + unitsList.size() + " " + res.getString(R.string.thingspeak_loaded_part2));
                            }
                        });
                        // Existing rows are removed only after the reply parsed, so a bad reply
                        // leaves the database unchanged; the inserts then run in one transaction.
                        tempDataBase.deleteAllValues();
                        SQLiteDatabase db = tempDataBase.getWritableDatabase();
                        db.beginTransaction();
                        // One ContentValues is reused, and each put replaces the previous row's
                        // value for that key.
                        ContentValues values = new ContentValues();
                        index = 0;

                        while (index < unitsList.size()) {
                            ClassStatUnit stat = unitsList.get((int) index);
                            values.put("value", stat.value);
                            values.put("date", stat.date);
                            values.put("sID", stat.sID);
                            db.insert("statUnit", null, values);
                            ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                                public void run() {
                                    if (!progress.isShowing()) progress.show();

                                    progress.setMessage(res.getString(R.string.thingspeak_saved_part1) + " " + index + " " + res.getString(R.string.thingspeak_saved_part2) + unitsList.size() + " " + res.getString(R.string.thingspeak_saved_part3));
                                }
                            });
                            index++;
                        }

                        db.setTransactionSuccessful();
                        db.endTransaction();
                        try {
                            db.close();
                        } catch (Exception e) {
                        }
                        unitsList.clear();
                        errorCode = 0;
                        // With nothing buffered, the refresh wait restarts from the end of the
                        // download.
                        if (commandsBufferList.size() == 0) {
                            lastConnectionTime = Calendar.getInstance().getTimeInMillis();
                        }
                    } catch (JSONException e) {
                        errorCode = 1;
                        e.printStackTrace();
                    }
                } else {
                    errorCode = 1;
                }
            }

            // Cleared here too, so ticks may send again before onPostExecute runs.
            responseInActive = false;

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            responseInActive = false;
            if (progress != null) progress.dismiss();
            if (errorCode == 0) {
                setStatusIconImage(6);
                new Handler().postDelayed(clearServerOK, 400);
            } else {
                // Covers a null reply, text that is not JSON and a missing results array, and
                // shows the reply text.
                PublicVoids.showInfoDialog(ActivityMain.appContext, res.getString(R.string.thingspeak_error_response) + ": " + requestReply);
                setStatusIconImage(1);

            }
            if (callBack != null) callBack.onDownloadFinished();
        }

        @Override
        protected void onPreExecute() {
            responseInActive = true;

        }

        /**
         * A cancelled download also dismisses the dialog and calls the callback.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            setStatusIconImage(0);
            responseInActive = false;
            if (progress != null) progress.dismiss();
            if (callBack != null) callBack.onDownloadFinished();
        }
    }

    /**
     * A pin with no variable returns at once, with no dialog and no callback. The start query
     * parameter carries lastTimeToDownload, and any previous dialog is closed before the new one
     * opens.
     */
    public void getServerData(int pin, long lastTimeToDownload, ClassDatabaseStat tempDataBase
            , int downloadID, DownloadFinishedCallbackInterface callback) {

        ClassMqttTopic topic = getVariableFromPin(pin);
        if (topic == null) return;

        String host = ipAddress;
        host = host + "/variables/" + topic.topic2 + "/values/?start="+lastTimeToDownload+"&token=" + thingSpeakSettings.channelID;
        lastConnectionTime = Calendar.getInstance().getTimeInMillis();
        if (progress != null) progress.dismiss();
        progress = ProgressDialog.show(ActivityMain.appContext, ActivityMain.appContext.getString(R.string.iot_download) + name, ActivityMain.appContext.getResources().getString(R.string.public_please_wait), true);
        new HttpRequestAsyncTaskGetData(ActivityMain.appContext, host, tempDataBase, pin, callback).execute();
    }

    /**
     * Called once a download ends, whether it succeeded, failed or was cancelled.
     */
    public interface DownloadFinishedCallbackInterface {
        void onDownloadFinished();
    }
}
