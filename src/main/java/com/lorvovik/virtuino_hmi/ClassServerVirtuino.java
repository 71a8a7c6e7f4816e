/*
 * Drives the polling loop for one Virtuino-protocol server: each tick either sends the queued
 * commands as one batched request or, when nothing is queued and the refresh interval has passed,
 * queues info commands. A batch is encoded in one of three wire formats chosen by
 * virtuinoServerExtra.serverType and sent on a worker thread: the "!Lxx=value$" text form over
 * HTTP GET (type 1, pins mapped from GPIO), the same form over a raw socket (type 3), or a JSON
 * object over a socket (type 2). The reply callback writes values back into the V, T and GPIO
 * memories, skipping memories that still have a pending write. It then removes the acknowledged
 * commands from the shared buffer and clears requestIsActive so the next tick may send. Repeated
 * errors swap between the main and alternative address and, after four in a row, drop the buffer.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Normal Virtuino server.
 * Use socket to send commands to Virtuino Server
 */

public class ClassServerVirtuino extends ClassServer {
    public static String responseStatus = "STATUS";
    /**
     * Letters that name GPIO memories in a reply (analog, digital output, PWM), in both cases;
     * setResponseToMemoryCM tests single characters against it with contains.
     */
    static final String gpioSpecialCharacters = "AaOoQq";
    /**
     * Length of the virtual memory array and the exclusive upper bound for any memory index
     * accepted from a reply; checkSocketResponse also probes the keys V0_ to V255_ with it.
     */
    public static int virtualMemorySize = 256;

    int ipMode = 0; //0=no altetnative ip, 1= test main ip, 2=test alternative ip
    /**
     * Set at construction so the disconnect counter in serverTick begins at zero; afterwards
     * updated only when a reply is handled as a success.
     */
    long lastSuccesfullCommunicationTime = 0;
    String defaultIP;
    int defaultPort;
    /**
     * Time the last refresh was queued; compared with refreshTime in serverTick.
     */
    long lastRefreshTime = 0;

    /**
     * Snapshot of commandsBufferList taken when a batch is sent; the request string is built from
     * it, and after a successful reply its commands are removed from the live buffer.
     */
    ArrayList<ClassCommandMini> lastSendCommandList = new ArrayList<>();
    /**
     * True from sending a batch until its callback has finished, so at most one request per server
     * is in flight; serverTick returns early while it is set.
     */
    private boolean requestIsActive = false;

    public ClassServerVirtuino() {

    }

    /**
     * Allocates every memory slot up front with a zero ClassValueUnit, so the set_ methods called
     * while parsing replies find an object in each slot; the 100-slot text memory is built only
     * for Virtuino 5 projects.
     */
    public ClassServerVirtuino(int ID_) {
        super(ID_);
        lastSuccesfullCommunicationTime = System.currentTimeMillis();
        serverIconsSetID = 1;

        virtualMemory_stateUnit = new ClassValueUnit[virtualMemorySize];
        for (int i = 0; i < virtualMemory_stateUnit.length; i++) virtualMemory_stateUnit[i] = new ClassValueUnit(0, 0);

        gpio_stateUnit = new ClassValueUnit[ClassArduinoBoardSettings.VIRTUINO_GPIO_PIN_COUNT];
        for (int i = 0; i < ClassArduinoBoardSettings.VIRTUINO_GPIO_PIN_COUNT; i++)
            gpio_stateUnit[i] = new ClassValueUnit(0, 0);

        if (ActivityMain.isVirtuino5_project) {
            textMemory_stateUnit = new ClassValueUnit[100];
            for (int i = 0; i < textMemory_stateUnit.length; i++) textMemory_stateUnit[i] = new ClassValueUnit();
        }
    }


    /**
     * Called repeatedly and does nothing while wait is set. The disconnect-seconds memory is
     * refreshed before the in-flight check, so that counter keeps rising even while a request
     * hangs. The callbacks run on the worker thread and clear requestIsActive only after the reply
     * has been processed.
     */
    @Override
    public void serverTick() {
        long currentSystemTime = 0;

        if (wait) return;
        if (serverCheckDisconnectPin >= 0) {
            // Example: a last success 12,500 ms ago gives 12 seconds by integer division, written
            // to the M memory at serverCheckDisconnectPin.
            long disconnect_seconds = (System.currentTimeMillis() - lastSuccesfullCommunicationTime) / 1000;
            set_M_value(serverCheckDisconnectPin, disconnect_seconds, 0);
        }
        if (requestIsActive) return;

        currentSystemTime = System.currentTimeMillis();

        if (commandsBufferList.size() > 0) {
            // A copy, not a reference: commands queued while the request is in flight stay in
            // commandsBufferList and are not mistaken for sent ones.
            lastSendCommandList = new ArrayList<>(commandsBufferList);
            // Type 1 sends the pin-mapped text format by HTTP GET, type 3 the unmapped text format
            // and type 2 JSON, both over a raw socket. The two text types share
            // checkSocketResponseCM, which is told the type so that only type 1 maps pins back;
            // any other type sends nothing.
            if (virtuinoServerExtra.serverType == 1) {
                String requestString = getCommandListAsString();
                requestIsActive = true;
                setStatusIcon(2);
                sendHttpRequest(defaultIP, defaultPort, requestString, new CallbackInterface() {
                    @Override
                    public void onFinishResponse(String response) {
                        checkSocketResponseCM(response, 1);
                        requestIsActive = false;
                    }
                });
            } else if (virtuinoServerExtra.serverType == 3) {
                String requestString = getCommandListAsStringCM();
                requestIsActive = true;
                setStatusIcon(2);
                socketCommand(defaultIP, defaultPort, (int) connectionTimeOut, requestString, new CallbackInterface() {
                    @Override
                    public void onFinishResponse(String response) {
                        checkSocketResponseCM(response, 3);
                        requestIsActive = false;
                    }
                });
            }else if (virtuinoServerExtra.serverType == 2) {
                String requestString = getCommandListAsJsonString();
                requestIsActive = true;
                setStatusIcon(2);
                socketCommand(defaultIP, defaultPort, (int) connectionTimeOut, requestString, new CallbackInterface() {
                    @Override
                    public void onFinishResponse(String response) {
                        checkSocketResponse(response);
                        requestIsActive = false;
                    }
                });
            }

        } else {
            // if no commands in buffers
            if (currentSystemTime - lastRefreshTime > refreshTime) {
                // lastRefreshTime is stamped when the info commands are queued, not when they are
                // answered; with refreshTime 1000 a refresh is queued at most once per second of
                // ticks on an empty buffer.
                ActivityMain.addInfoCommandsToServerBuffer(this, 0);
                lastRefreshTime = currentSystemTime;
            }
        }

    }

    /**
     * Builds the text request for HTTP servers: the optional key, then one "!Lxx=...$" item per
     * command, where xx is the board pin number derived from the GPIO index and boardV5_ID.
     * Example: a read of a digital output that maps to pin 7 gives "!O07=", then
     * char_command_question, then "$". Commands whose pin lookup is negative are left out of the
     * string but stay in lastSendCommandList.
     */
    private String getCommandListAsString() {
        String requestString = "";

        if (virtuinoServerExtra.key.length()>0) requestString +=virtuinoServerExtra.key;



        //!Ixx=value$  I= memory id, xx: two digits memory index, value=the value
        //if read command then instead of value set a "?" character
        //For each "I" command sets a "$" at the end
        int pinNo;
        char letter;
        String pinNo_string;
        for (int i = 0; i < lastSendCommandList.size(); i++) {
            ClassCommandMini command = lastSendCommandList.get(i);
            pinNo = ClassArduinoBoardSettings.getPinNumberFromGPIO(command.memoryIndex, command.memoryID, virtuinoServerExtra.boardV5_ID);
            if (pinNo < 0) continue; //no valid Pin

            // Only values below 10 are padded, so pin 5 becomes "05" and pin 123 stays "123".
            if (pinNo < 10) pinNo_string = "0" + pinNo;
            else pinNo_string = "" + pinNo;
            // Any memoryID other than the three GPIO codes is sent as a V memory.
            letter = 'V';
            switch (command.memoryID) {
                case 2500:
                    letter = 'O'; //digital
                    break;
                case 2400:
                    letter = 'A'; //Analog
                    break;
                case 2300:
                    letter = 'Q'; //PWM
                    break;
            }

            requestString += "!" + letter + pinNo_string + "=";
            if (command.commandType == 1) { //read type command
                requestString += virtuinoServerExtra.char_command_question;
            } else if (command.commandText != null) { //send a string
                requestString += URLEncoder.encode(command.commandText); //encode the string
            } else { //is a value
                requestString += ActivityMain.doubleToString(command.commandValue);
            }
            requestString += "$";
        }
        return requestString;
    }

    /**
     * Same format as getCommandListAsString but for socket servers: the memory index is sent as
     * is, without pin mapping, and text memories (2001) get the letter T. Example: writing the
     * text "a b" to T memory 3 adds "!T03=a+b$" after the key, since URLEncoder turns a space into
     * a plus.
     */
    private String getCommandListAsStringCM() {
        String requestString = "";

        if (virtuinoServerExtra.key.length()>0) requestString +=virtuinoServerExtra.key;

        //!Ixx=value$  I= memory id, xx: two digits memory index, value=the value
        //if read command then instead of value set a "?" character
        //For each "I" command sets a "$" at the end
        char letter;
        String pinNo_string;
        for (int i = 0; i < lastSendCommandList.size(); i++) {
            ClassCommandMini command = lastSendCommandList.get(i);
            if (command.memoryIndex < 10) pinNo_string = "0" + command.memoryIndex;
            else pinNo_string = "" + command.memoryIndex;
            letter = 'V';
            switch (command.memoryID) {
                case 2500:
                    letter = 'O'; //digital output
                    break;
                case 2400:
                    letter = 'A'; //analog output
                    break;
                case 2300:
                    letter = 'Q'; //PWM
                    break;
                case 2001:
                    letter = 'T'; //Text memory
                    break;
            }

            requestString += "!" + letter + pinNo_string + "=";
            if (command.commandType == 1) { //read type command
                requestString += virtuinoServerExtra.char_command_question;
            } else if (command.commandText != null) { //send a string
                requestString += URLEncoder.encode(command.commandText); //encode the string
            } else { //is a value
                requestString += ActivityMain.doubleToString(command.commandValue);
            }
            requestString += "$";
        }
        return requestString;
    }

    /**
     * Builds the JSON request. The key member is always written, even when the key is empty, and
     * is placed in quotes as it is. Each command adds a member named letter, index and underscore.
     * There is no T letter in this format, so text-memory commands fall back to V.
     */
    private String getCommandListAsJsonString() {
        String requestString = "";

        requestString += "{\"key\":\""+ virtuinoServerExtra.key+"\"";

        // each command is added as "Ixx_":{"value":"..."}, I= memory id, xx: memory index
        // a read command sends "?" as value
        char letter;
        String pinNo_string;

        for (int i = 0; i < lastSendCommandList.size(); i++) {
            ClassCommandMini command = lastSendCommandList.get(i);

            letter = 'V';
            switch (command.memoryID) {
                case 2500:
                    letter = 'O'; //digital output
                    break;
                case 2400:
                    letter = 'A'; //analog output
                    break;
                case 2300:
                    letter = 'Q'; //PWM
                    break;

            }
            // Indexes are not padded here: PWM memory 12 becomes "Q12_" and a read of V memory 5
            // adds ,"V5_":{"value":"?"}.
            pinNo_string = "" + letter + command.memoryIndex + "_";
            requestString += ",\"" + pinNo_string + "\":" ;
            requestString += "{\"value\":\"";
            if (command.commandType == 1) { //read type command
                requestString += "?\"}" ;
            } else if (command.commandText != null) { //send a string
                requestString += URLEncoder.encode(command.commandText) + "\"}" ; //encode the string
            } else { //is a value
                requestString += ActivityMain.doubleToString(command.commandValue) + "\"}" ;
            }
        }
        requestString +="}";
        return requestString;
    }


    /**
     * With an alternative IP configured, an ongoing switch to it (ipMode 2) is kept and its
     * address refreshed; otherwise the mode becomes 1, meaning the main address is used and the
     * alternative is available. Without an alternative the mode becomes 0. Every mode other than 2
     * ends on ipAddress and portNumber.
     */
    @Override
    public void settingsChanged() {
        super.settingsChanged();
        if (virtuinoServerExtra.alternativeIP.length() > 0) {
            if (ipMode == 2) {
                defaultIP = virtuinoServerExtra.alternativeIP;
                defaultPort = virtuinoServerExtra.alternativePort;
            } else ipMode = 1;
        } else ipMode = 0;
        if (ipMode != 2) {
            defaultIP = ipAddress;
            defaultPort = portNumber;
        }
    }

    /**
     * Toggles between the main and alternative address; the reply checkers call it on every second
     * consecutive error. Mode 0 has nothing to switch to, so it returns. Example: mode 1 moves to
     * the alternative and sets mode 2, and the next call moves back to the main address and sets
     * mode 1.
     */
    void changeCurrentIP() {
        if (ipMode == 0) return;

        if (ipMode == 1) {
            defaultIP = virtuinoServerExtra.alternativeIP;
            defaultPort = virtuinoServerExtra.alternativePort;
            ipMode = 2;
        } else if (ipMode == 2) {
            defaultIP = ipAddress;
            defaultPort = portNumber;
            ipMode = 1;
        }
    }

    /**
     * Removes from the live buffer the first command that matches a sent one by memoryID and
     * index. A read removes the first queued read for that memory. A write stops at the first
     * queued write for that memory and removes it only if its value equals the sent value, so a
     * newer value queued in the meantime stays and is sent next tick. Commands of any other type
     * are left in place.
     */
    private void clearCommandFromBuffer(ClassCommandMini command) {

        for (int n = 0; n < commandsBufferList.size(); n++) {
            ClassCommandMini tempCommand = commandsBufferList.get(n);
            if ((command.memoryID == tempCommand.memoryID) & (command.memoryIndex == tempCommand.memoryIndex)) {
                if (command.commandType == 1) {
                    if (tempCommand.commandType == 1) { // if read command
                        commandsBufferList.remove(n);
                        return;
                    }
                } else if (command.commandType == 0) {
                    if (tempCommand.commandType == 0) { // if write command
                        if (command.commandValue == tempCommand.commandValue)
                            commandsBufferList.remove(n);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Called after a successful reply; each sent command clears at most one buffered entry, then
     * the snapshot is emptied.
     */
    public void clearLastSendCommandsFromBuffer() {
        for (int i = 0; i < lastSendCommandList.size(); i++) {
            clearCommandFromBuffer(lastSendCommandList.get(i));
        }
        lastSendCommandList.clear();
    }

    /**
     * Tells whether a write (any commandType other than 1) for the given memory is still queued,
     * so that a reply value is not written over a value the user has just set. pinModeChar is
     * compared as a character code. Example: 'Q' checks IDs 2300, 2500, 1001 and 2001, 'T' checks
     * only 2001, and a lowercase letter matches no case and gives false.
     */
    public boolean isReturnerCommandInBufferAsCommand(int pinModeChar, int memoryIndex) {
        for (int n = 0; n < commandsBufferList.size(); n++) {
            ClassCommandMini tempCommand = commandsBufferList.get(n);
            if (tempCommand.memoryIndex != memoryIndex) continue;
            if (tempCommand.commandType == 1) continue;

            // each case falls through to the checks of the cases below it
            switch (pinModeChar) {
                case 'A':
                    if (tempCommand.memoryID == 2400) return true;
                case 'Q':
                    if (tempCommand.memoryID == 2300) return true;
                case 'O':
                    if (tempCommand.memoryID == 2500) return true;
                case 'V':
                    if (tempCommand.memoryID == 1001) return true;
                case 'T':
                    if (tempCommand.memoryID == 2001) return true;
            }

        }

        return false;
    }


    /**
     * Drops both queued and in-flight commands; disconnectMode is not consulted.
     */
    @Override
    public void disconnect(int disconnectMode) {

        commandsBufferList.clear();
        lastSendCommandList.clear();
    }


    /**
     * sendRequest: Sending request to IP address by executing the command
     *
     * @param ipAddress  Server ip address
     * @param portNumber Server port number
     * @param command    command line text
     */
    String sendRequest(String ipAddress, String portNumber, String command) {
        HttpClient client = null;
        try {
            // Runs on the worker thread started by sendHttpRequest; the connection timeout comes
            // from connectionTimeOut and each read times out after 5000 ms.
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters,(int) connectionTimeOut);
            HttpConnectionParams.setSoTimeout(httpParameters,5000);
            client = new DefaultHttpClient(httpParameters);

            // An address that already starts with "http", https included, is used as is.
            if ( !ipAddress.startsWith("http")) ipAddress = "http://" + ipAddress;
            HttpGet request = new HttpGet();


            URI uri = new URI(ipAddress + ":" + portNumber + "/" + command);

            request.setURI(uri);

            InputStream at = client.execute(request).getEntity().getContent();
            BufferedReader buffer = new BufferedReader(new InputStreamReader(at));
            // Only the first line of the body is returned; any later lines of the reply are
            // dropped.
            String reply = buffer.readLine();
            at.close();
            Log.d("error", "=========>>>>>>>>>>>>>>>>>>>>>>>>>>> end request");
            return reply;
        } catch (ClientProtocolException e) {
            // Each caught failure returns null, which sendHttpRequest turns into "Error".
            e.getMessage();
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.getMessage();
            e.printStackTrace();
            return null;
        } catch (URISyntaxException e) {
            e.getMessage();
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the returns inside the catch blocks, so the client's
            // connections are released.
            if (client != null) client.getConnectionManager().shutdown();
        }

    }


    /***
     * Manage the procedure of analyse the responce string which sent from Virtuino Server and writes the feedback values to memory
     **/
    private void setResponseToMemoryCM(String responseText, int serverType) {
        // Splits the reply into items that each start at a separator and end before the next one,
        // strips a trailing $, and writes each value to the memory named by its letter. For server
        // types 1 and 3 the separator is "!"; otherwise char_command_separator marks both ends.
        // Example: "!V05=12.5$!T01=hi$" gives the items "!V05=12.5" and "!T01=hi", so V5 gets 12.5
        // and T1 gets "hi".
        String oneCommandString;
        int firstPos = -1;
        String firstCommand = virtuinoServerExtra.char_command_separator, lastCommand = firstCommand;
        int firstCommandLength = virtuinoServerExtra.char_command_separator.length();
        int newFirstPos = -1;
        if ((virtuinoServerExtra.serverType == 1)||(virtuinoServerExtra.serverType == 3)){
            firstCommand = "!";
            lastCommand = "!";
            firstCommandLength = 1;
        }



        while (true) {
            // The first search starts at -1, which indexOf treats as 0; each later search starts
            // where the previous item ended.
            firstPos = responseText.indexOf(firstCommand, newFirstPos);
            if (firstPos < 0) break;

            newFirstPos = responseText.indexOf(lastCommand, firstPos + 1);
            // When no further separator is found, this is the last item and it runs to the end of
            // the text.
            if (newFirstPos > 0)
                oneCommandString = responseText.substring(firstPos, newFirstPos);
            else oneCommandString = responseText.substring(firstPos);

            if (oneCommandString.endsWith("$")) {
                oneCommandString = oneCommandString.substring(0, oneCommandString.length() - 1);

            }

            int newStartIndex = firstCommandLength;

            int equalSignIndex = oneCommandString.indexOf("=", newStartIndex);
            Log.e("ilias", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>equalPos=" + equalSignIndex);
            if (equalSignIndex > 0) {
                // The letter sits right after the separator and the index digits lie between it
                // and the first "=": in "!V05=12.5" the letter is at 1, "=" is at 4, and "05"
                // parses to 5.
                String memoryIndex_String = oneCommandString.substring(newStartIndex + 1, equalSignIndex);
                char memoryType = oneCommandString.charAt(newStartIndex);
                Log.e("ilias", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>memIndexString=" + memoryIndex_String);
                Log.e("ilias", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>pinModeChar=" + memoryType);
                int index = -1;
                try {
                    // An unparsable index stays -1 and fails the range check below, so the item is
                    // skipped.
                    index = Integer.parseInt(memoryIndex_String);
                } catch (NumberFormatException e) {
                }

                // The same 0 to 255 bound applies to every letter, GPIO included.
                if ((index >= 0) & (index < virtualMemorySize)) {

                    int checkIndex = index;
                    // HTTP replies name GPIO memories by board pin; this converts the pin back to
                    // the GPIO index that buffered commands use, so the pending-write check
                    // compares like with like.
                    if ((serverType == 1) && gpioSpecialCharacters.contains("" + memoryType))
                        checkIndex = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(index, getPinModeFromChar(memoryType), virtuinoServerExtra.boardV5_ID);
                    if (!isReturnerCommandInBufferAsCommand(memoryType, checkIndex)) { //ignore the feedback if a write command for this memory is still in the buffer
                        double value = 0;
                        // An empty value such as "!V05=" writes nothing.
                        if (equalSignIndex < oneCommandString.length() - 1) {
                            String valueString = oneCommandString.substring(equalSignIndex + 1);
                            // The letter is read again at position 1, which is the same character
                            // as memoryType only while the separator is one character long.
                            char memoryColumn = oneCommandString.charAt(1);
                            // T values are always treated as URL-encoded text; if decoding fails,
                            // the raw text is stored.
                            if ((memoryColumn == 'T') || (memoryColumn == 't')) {
                                try {
                                    valueString = URLDecoder.decode(valueString, "UTF-8");
                                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                                }
                                set_T_value(index, valueString, 0);
                            } else if ((memoryColumn == 'V') || (memoryColumn == 'v')) {
                                // A V value that does not parse as a number is stored as
                                // URL-decoded text instead, so "on%20off" becomes "on off".
                                boolean isString = false;
                                try {
                                    value = Double.parseDouble(valueString);
                                } catch (NumberFormatException e) {
                                    isString = true;
                                }
                                if (isString) {
                                    try {
                                        valueString = URLDecoder.decode(valueString, "UTF-8");
                                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {

                                    }
                                    set_V_textValue(index, valueString, 0);
                                } else set_V_value(index, value, 0);
                            } else if (gpioSpecialCharacters.contains("" + memoryColumn)) {

                                // GPIO values must be numeric; a non-numeric value is dropped
                                // without a trace.
                                try {
                                    value = Double.parseDouble(valueString);
                                    if (serverType == 1) {
                                        index = ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(index, getPinModeFromChar(memoryType), virtuinoServerExtra.boardV5_ID);
                                        Log.e("ilias", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>final memIndex=" + index);
                                    }

                                    set_G_value(index, value, 0);
                                    Log.e("ilias", ">>>>>>>>>>>>>>>>set_G_value("+index+","+value);
                                } catch (NumberFormatException e) {
                                }

                            }
                        }
                    }
                }
            }
            // Ends after the last item; otherwise the next search resumes at that item's closing
            // separator.
            if (newFirstPos == -1) break;
        }

    }

    /**
     * Sends a request to a Virtuino server on a new thread and passes the reply to the callback
     **/
    public void sendHttpRequest(final String ip_, final int port_, final String data, final CallbackInterface callback) {


        // The callback runs on this new thread, not the UI thread. A null reply becomes "Error"
        // and a thrown exception becomes "Error:" plus its message, so checkSocketResponseCM
        // counts both as failures through its startsWith("Error") test.
        Runnable r = new Runnable() {
            public void run() {
                responseInActive = true;
                String response;
                try {
                    lastErrorMessage = "";
                    response =sendRequest(ip_, port_ + "", data);
                    if (response==null) response="Error";
                } catch ( Exception e) {
                    response = "Error:" + e.getMessage();
                }
                if (callback != null) callback.onFinishResponse(response);
            }

        };
        Thread t = new Thread(r);
        t.start();
    }


/**
 * Static variant of sendRequest for connection tests that need no server instance. Both timeouts
 * are fixed at 5000 ms, and the URL is built in the same way. It returns the first line of the
 * body, or null on any caught failure.
 */
public static String sendTestRequest(String ipAddress, String portNumber, String command) {
    HttpClient client = null;
    try {
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
        HttpConnectionParams.setSoTimeout(httpParameters, 5000);
        client = new DefaultHttpClient(httpParameters);

        if ( !ipAddress.startsWith("http")) ipAddress = "http://" + ipAddress;
        HttpGet request = new HttpGet();


        URI uri = new URI(ipAddress + ":" + portNumber + "/" + command);

        request.setURI(uri);

        InputStream at = client.execute(request).getEntity().getContent();
        BufferedReader buffer = new BufferedReader(new InputStreamReader(at));
        String reply = buffer.readLine();
        at.close();

        return reply;
    } catch (ClientProtocolException e) {
        e.getMessage();
        e.printStackTrace();
        return null;
    } catch (IOException e) {
        e.getMessage();
        e.printStackTrace();
        return null;
    } catch (URISyntaxException e) {
        e.getMessage();
        e.printStackTrace();
        return null;
    } finally {
        if (client != null) client.getConnectionManager().shutdown();
    }

}

    /**
     * HttpRequestAsyncTask : Creates an Async Task which sends a request to a Virtuino server and wait's reply
     **/
    public static class HttpRequestAsyncTaskTestConnection extends AsyncTask<Void, Void, Void> {
        /**
         * requestReply is written in doInBackground and read in onPostExecute, which AsyncTask
         * runs one after the other.
         */
        private String parameter, requestReply, ip, port;
        CallbackInterface callBack;


        public HttpRequestAsyncTaskTestConnection(String ip_, String port_, String parameter_,
                                                  CallbackInterface callback_) {
            parameter = parameter_;
            ip = ip_;
            port = port_;
            callBack = callback_;
        }


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                requestReply = ClassServerVirtuino.sendTestRequest(ip, port, parameter);
                if (requestReply == null)
                    requestReply = "ERROR";
            } catch (Exception e) {
                Log.d("error", "------------------------------------- error reply  ");
            }
            Log.d("error", "---------requestReply=" + requestReply);
            return null;
        }

        /**
         * Runs on the UI thread, so the callback may update views.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (callBack != null) callBack.onFinishResponse(requestReply);
        }
    }

    /**
     * Send Socket command on a new thread
     *
     * @param ip_      ip address
     * @param port_    port number
     * @param timeout_ timout in milliseconds
     * @param data     string data
     * @param callback callback
     */
    public static void socketCommand(final String ip_, final int port_, final int timeout_, final String data, final CallbackInterface callback) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // A fresh socket for each request; the finally block closes it on every path.
                Socket socket = new Socket();
                String response;
                try {
                    // Create a client socket with the host, port, and timeout information.
                    socket.connect(new InetSocketAddress(ip_, port_), timeout_);
                    // Each blocking read waits at most 4000 ms; the connect wait is the separate
                    // timeout_ argument.
                    socket.setSoTimeout(4000);
                    DataOutputStream outToServer = null;
                    try {
                        outToServer = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));


                        // DataOutputStream.write(int) sends only the low eight bits of each char,
                        // so the request is expected to be ASCII, which the URL-encoded text parts
                        // are.
                        for (int n = 0; n < data.length(); n++) {
                            outToServer.write(data.charAt(n));
                        }
                        outToServer.flush();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
                        byte[] byteChunk = new byte[2048];
                        DataInputStream dis = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                        int n;
                        try {
                            // Reads until the server closes the connection. A server that keeps
                            // the connection open ends the loop through the 4000 ms read timeout,
                            // and that IOException is caught here so the bytes already read are
                            // still used.
                            while ((n = dis.read(byteChunk)) != -1) {
                                baos.write(byteChunk, 0, n);
                            }
                        } catch (IOException e) {
                            PublicVoids.getErrorMessage(e.getMessage());
                        }
                        // The collected bytes are decoded as a whole, so a multi-byte UTF-8
                        // character split across two chunks stays intact.
                        response = baos.toString("UTF-8");
                        try {
                            dis.close();
                        } catch (IOException e) {

                        }

                        try {
                            outToServer.close();
                        } catch (IOException e) {
                        }

                    } catch (UnknownHostException eee) {
                        // Failures before the reply is read set the response to the text from
                        // PublicVoids.getErrorMessage.
                        response = PublicVoids.getErrorMessage(eee.getMessage());
                    } catch (IOException ee) {
                        response = PublicVoids.getErrorMessage(ee.getMessage());
                    }
                } catch (Exception e) {
                    response = PublicVoids.getErrorMessage(e.getMessage());
                } finally {
                    try {
                        socket.close();
                    } catch (IOException exceptionclose) {

                    }
                }
                // A board that closes without a reply gives the same error as no response at all.
                if (response == null || response.length() == 0) response = "Error: no response";
                // Called on the worker thread, not the UI thread.
                if (callback != null) callback.onFinishResponse(response);
            }

        };
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * checkSocketResponse - does according the server response reply.
     *
     * @param response
     */
    private void checkSocketResponse(String response) {

        // A reply beginning with "Error" counts as a failure, and every second consecutive failure
        // switches the address. Otherwise the reply is parsed as one JSON object, and each key V0_
        // to V255_ that has a value member is written: as a number when it parses, else as
        // URL-decoded text. Only V memories are read back in this format.
        if (response.startsWith("Error")) {
            errorResponses++;
            if (errorResponses % 2 == 0) { //every 2 error responses change the IPAddress
                changeCurrentIP();
            }
            setStatusIcon(1);
        } else {
            try {
                JSONObject jObject = new JSONObject(response);
                // Keys are probed by index rather than iterated, so members for other letters, or
                // for indexes of 256 and above, are ignored.
                for (int i = 0; i < virtualMemorySize; i++) {
                    String a_Key = "V" + i + "_";
                    if (jObject.has(a_Key)) {
                        // The sent writes are still in the buffer at this point, so the echo of a
                        // value that was just written is skipped here.
                        if (isReturnerCommandInBufferAsCommand('V', i))
                            continue; //if in buffer command to write use this memoryIndex we will not take feedback from server
                        try {
                            JSONObject memoryObject = jObject.getJSONObject(a_Key);
                            if (memoryObject.has("value")) {
                                String valueString = memoryObject.getString("value");
                                boolean isNumber = true;
                                double v = 0;
                                try {
                                    v = Double.parseDouble(valueString);
                                } catch (NumberFormatException e) {

                                    isNumber = false;
                                }
                                if (isNumber) set_V_value(i, v, 0);
                                else {
                                    try {
                                        valueString = URLDecoder.decode(valueString, "UTF-8");
                                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {

                                    }
                                    set_V_textValue(i, valueString, 0);
                                }

                            }
                        } catch (JSONException e) {

                        }
                    }
                }
                // Reached only when the whole reply parses. A non-JSON reply leaves the buffer,
                // status icon and error counter unchanged, so the buffered commands are sent again
                // on the next tick.
                setStatusIcon(0);
                lastSuccesfullCommunicationTime = System.currentTimeMillis();
                clearLastSendCommandsFromBuffer();
                errorResponses = 0;
            } catch (JSONException e) {

            }
        }
        // Example: four failures in a row switch the address at the second and at the fourth, then
        // this block drops all queued commands and restarts the count at zero.
        if (errorResponses >= 4) { //error response

            commandsBufferList.clear(); //clear commands
            lastSendCommandList.clear();
            if (ActivityMain.showErrorsLog()) {
                errorStatus = 3;
                long currentDate = System.currentTimeMillis();
                // The log entry records the date and time of the failure in the app's own formats
                // and is added to errorsBuffer.
                String message = " \n" + res.getString(R.string.email_error) + ": " + res.getString(R.string.wrong_communication) + "\n" +
                        "Time:" + ActivityMain.TheDateFormat.format(currentDate) + " " + ActivityMain.timeWithSecsFormat.format(currentDate);
                errorsBuffer += message + "\n";
            }else errorStatus=0;
            setStatusIcon(1);
            errorResponses = 0;
        }
    }




    /**
     * checkSocketResponse - does according the server response reply.
     *
     * @param msg
     */
    private void checkSocketResponseCM(String msg, int serverType) {
        Log.e("error", "==========>>>>>>>>==========checkSocketResponse =" + msg);
        // Uses the same error counting and address switching as checkSocketResponse, for the text
        // formats of server types 1 and 3. Any reply not starting with "Error" counts as a
        // success: values are written, sent commands are removed and the counter is reset, even if
        // no item in the reply could be parsed. Status icon 6 marks success here, where the JSON
        // path uses 0.
        if (msg.startsWith("Error")) {
            errorResponses++;
            if (errorResponses % 2 == 0) { //every 2 error responses change the IPAddress
                changeCurrentIP();
            }
            setStatusIcon(1);
        } else {
            // Memory is written before the buffer is cleared, so the pending-write check in
            // setResponseToMemoryCM still sees the sent writes and skips the echoes of their
            // values.
            setResponseToMemoryCM(msg, serverType);
            clearLastSendCommandsFromBuffer();
            setStatusIcon(6);
            errorResponses = 0;
            lastSuccesfullCommunicationTime = System.currentTimeMillis();
        }
        if (errorResponses >= 4) { //error response

            commandsBufferList.clear(); //clear commands
            lastSendCommandList.clear();
            if (ActivityMain.showErrorsLog()) {
                errorStatus = 3;
                long currentDate = System.currentTimeMillis();
                String message = " \n" + res.getString(R.string.email_error) + ": " + res.getString(R.string.wrong_communication) + "\n" +
                        "Time:" + ActivityMain.TheDateFormat.format(currentDate) + " " + ActivityMain.timeWithSecsFormat.format(currentDate);
                errorsBuffer += message + "\n";
            } else errorStatus = 0;
            setStatusIcon(1);
            errorResponses = 0;
        }

    }
    /**
     * Maps a reply letter in either case to the memoryID codes used when requests are built; 'V'
     * and any other letter give -1.
     */
    private int getPinModeFromChar(char memoryType) {
        switch (memoryType) {
            case 'Q':
            case 'q':
                return 2300;
            case 'T':
            case 't':
                return 2001;
            case 'O':
            case 'o':
                return 2500;
            case 'A':
            case 'a':
                return 2400;
        }
        return -1;
    }
}
