/*
 * Keeps the client-side state of one device connection: its settings, the cached pin and memory
 * values, a queue of outgoing text commands and a status icon. Outgoing writes enter
 * commandsBufferList through addMultiCommandBuffer, where a newer command for the same code and
 * pin replaces the older one. serverTick checks the refresh interval, lets ActivityMain add info
 * commands and calls send when the queue is not empty. checkArduinoCommand splits a reply into
 * framed commands, checkArduinoOneCommand applies each one to the value arrays, and a good reply
 * removes the matching queued command. Every value slot starts as 1e-07 with date 0, the same pair
 * the getters return when a pin is out of range.
 */
package com.lorvovik.virtuino;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassServer {
    public static final int PROTOCOL_VIRTUINO_LIBRARY = 0;
    public static final int PROTOCOL_VIRTUINO_CM_LIBRARY = 100;
    static int maxDigitalPins_ = 99;

    int extraStatus;
    String alternativeIP;
    int alternativePort;
    String channel = "";
    String writeKey = "";
    double bluetoothRefreshSec;
    int connectionType;
    int allowUserSelect;
    int connectionMode;
    int closeDevice;
    /**
     * Outgoing commands in send order; getBufferCommandToSend joins them after the password, and
     * in this class entries leave only through clearCommandFromBuffer or disconnect.
     */
    ArrayList<String> commandsBufferList = new ArrayList<>();
    /**
     * One text slot per terminal, filled from 'T' replies; the constructor sets every slot to an
     * empty string.
     */
    String[] terminalBufferList = new String[ActivityMain.terminalsCount];
    int errorResponses;
    /**
     * Epoch milliseconds from which isTimeToSend measures the refresh interval;
     * setLastConnectionTime and resetRefreshDelay move it.
     */
    long lastConnectionTime;
    public boolean responseInActive;
    final int handlerState = 0;
    /**
     * Last status code below 6 drawn on the icon, kept so the icon can be redrawn after
     * errorStatus changes.
     */
    int statusIconState;
    String lastErrorMessage = "";
    /**
     * Analog virtual memory index that informDisconnectPin writes a time to; a negative value
     * turns that off.
     */
    int serverAtemptsPin;
    int serverDisconnectAtempts;
    long serverDisconnectTimeStart;
    int serverAtemptsValueType;
    int confirmation;
    /**
     * PROTOCOL_VIRTUINO_LIBRARY sizes analog virtual memory by
     * ActivityMain.numberOfAnalogMemoryValues and any other value by
     * ClassArduinoBoardSettings.V_MEMORY_PINS_COUNT; PROTOCOL_VIRTUINO_CM_LIBRARY also routes
     * analog reads and writes to the digital array.
     */
    int protocol;
    int gpioCount = 128;
    Activity activity = (Activity) ActivityMain.appContext;
    int serverSendWait = R.drawable.icon_server_wait_to_send;
    int serverSendWait_ = R.drawable.icon_server_wait_to_send_;
    /**
     * Column offset added to status codes below 6 when an icon is picked; the clear button in
     * showErrorsDialog sets it back to 0.
     */
    int errorStatus;
    public ClassValueUnit[] virtualMemory_stateUnit;

    class ClassRecordPinStatus {
        public boolean recState = false;
        public int recType;
        public long timeMillis = 0;
    }

    int ID;
    int type;
    String ip;
    int port;
    String password;
    String name;
    int boardID;
    int refreshTime;
    int status;

    Resources res;

    /**
     * Indexed as [type - 1][column]: five rows for types 1 to 5 with seven columns each, so type
     * must be 1 to 5 and the column 0 to 6, or setStatusIconImage throws.
     */
    public static Integer[][] statusServerImagesIds = {
            {R.drawable.icon_server_bluetooth_normal, R.drawable.icon_server_bluetooth_fault, R.drawable.icon_server_bluetooth_wait, R.drawable.icon_server_bluetooth_normal_error, R.drawable.icon_server_bluetooth_fault_error, R.drawable.icon_server_bluetooth_wait_error, R.drawable.icon_server_bluetooth_ok},
            {R.drawable.icon_server_web_normal, R.drawable.icon_server_web_fault, R.drawable.icon_server_web_wait, R.drawable.icon_server_web_normal_error, R.drawable.icon_server_web_fault_error, R.drawable.icon_server_web_wait_error, R.drawable.icon_server_web_ok},
            {R.drawable.icon_server_emulator_normal, R.drawable.icon_server_emulator_fault, R.drawable.icon_server_wait, R.drawable.icon_server_emulator_normal_error, R.drawable.icon_server_emulator_fault_error, R.drawable.icon_server_wait_error, R.drawable.icon_server_ok},
            {R.drawable.icon_server_iot_normal, R.drawable.icon_server_iot_fault, R.drawable.icon_server_iot_wait, R.drawable.icon_server_iot_normal_error, R.drawable.icon_server_iot_fault_error, R.drawable.icon_server_iot_wait_error, R.drawable.icon_server_iot_ok},
            {R.drawable.icon_server_iot_normal, R.drawable.icon_server_iot_fault, R.drawable.icon_server_iot_wait, R.drawable.icon_server_iot_normal_error, R.drawable.icon_server_iot_fault_error, R.drawable.icon_server_iot_wait_error, R.drawable.icon_server_iot_ok},
    };

    int serverConnectionPin;
    double serverConnectionValueConnect;
    double serverConnectionValueDisconnect;

    ImageView IV_statusIcon;

    int boardID2;
    int numberOfAnalogInput_Pins=50;
    public ClassValueUnit[] digitalIO_stateUnit =null; // digital Inputs or Outputs
    public ClassValueUnit[] analogIO_stateUnit =null; // analog IO
    public ClassValueUnit[] virtualMemoryAnalog_stateUnit =null; // virtual memory analog values

    int boardV5_ID = -1;

    /**
     * Error text shown by showErrorsDialog; while it is empty the dialog shows the no-errors
     * message instead.
     */
    String errorsBuffer = "";
    /**
     * Database helper that set_V_value uses to store retentive values.
     */
    ClassDatabase controller = null;

    //Constructor
    public ClassServer(int id, int type_, String ip_, int port_, String password_, String name_, int boardID_, int refreshTime_, int status_, String channel, String writeKey, double bluetoothRefreshSec_, int extraStatus_, String alternativeIP_, int alternativePort_, int boardID2_, int serverAtemptsPin_, int serverConnectionPin_, double serverConnectionValueConnect_, double serverConnectionValueDisconnect_,int connectionType_, int allowUserSelect_,int connectionMode_,int closeDevice_,int confirmation_,int protocol_,int boardV5_ID_) {
        ID = id;
        type = type_;
        ip = ip_;
        port = port_;
        password = password_;
        name = name_;
        boardID = boardID_;
        refreshTime = refreshTime_;
        status = status_;
        this.channel = channel;
        this.writeKey = writeKey;
        this.bluetoothRefreshSec = bluetoothRefreshSec_;
        this.extraStatus = extraStatus_;
        this.alternativeIP = alternativeIP_;
        this.alternativePort = alternativePort_;
        this.boardID2 = boardID2_;
        this.serverAtemptsPin = serverAtemptsPin_;
        this.serverConnectionPin = serverConnectionPin_;
        this.serverConnectionValueConnect = serverConnectionValueConnect_;
        this.serverConnectionValueDisconnect = serverConnectionValueDisconnect_;
        this.connectionType = connectionType_;
        this.allowUserSelect = allowUserSelect_;
        this.connectionMode = connectionMode_;
        this.closeDevice = closeDevice_;
        this.confirmation = confirmation_;
        this.protocol = protocol_;
        this.boardV5_ID = boardV5_ID_;
        // The database helper, the resources and the activity field all come from
        // ActivityMain.appContext, so that context must be set before any server is built.
        controller = new ClassDatabase(ActivityMain.appContext);
        res = ActivityMain.appContext.getResources();
        digitalIO_stateUnit = new ClassValueUnit[ClassArduinoBoardSettings.BOARD_PINS_COUNT];
        for (int k = 0; k < ClassArduinoBoardSettings.BOARD_PINS_COUNT; k++) digitalIO_stateUnit[k] = new ClassValueUnit(1e-07, 0);
        analogIO_stateUnit = new ClassValueUnit[numberOfAnalogInput_Pins];
        for (int k = 0; k < numberOfAnalogInput_Pins; k++) analogIO_stateUnit[k] = new ClassValueUnit(1e-07, 0);
        for (int k = 0; k < ActivityMain.terminalsCount; k++) terminalBufferList[k] = "";
        virtualMemory_stateUnit = new ClassValueUnit[ActivityMain.numberOfDigitalMemoryValues];
        for (int k = 0; k < ActivityMain.numberOfDigitalMemoryValues; k++)
            virtualMemory_stateUnit[k] = new ClassValueUnit(1e-07,0);
        // Must run after protocol is assigned, since the size of the analog virtual memory array
        // depends on it.
        initVirtualMenory();
    }

    /**
     * Replaces the analog virtual memory array with fresh default slots, so any stored values are
     * lost; calling it again after protocol changes resizes the array to match.
     */
    public void initVirtualMenory(){
        if (protocol == PROTOCOL_VIRTUINO_LIBRARY) {
            virtualMemoryAnalog_stateUnit = new ClassValueUnit[ActivityMain.numberOfAnalogMemoryValues];
            for (int k = 0; k < ActivityMain.numberOfAnalogMemoryValues; k++)
                virtualMemoryAnalog_stateUnit[k] = new ClassValueUnit(1e-07, 0);
        }else {
            virtualMemoryAnalog_stateUnit = new ClassValueUnit[ClassArduinoBoardSettings.V_MEMORY_PINS_COUNT];
            for (int k = 0; k < ClassArduinoBoardSettings.V_MEMORY_PINS_COUNT; k++)
                virtualMemoryAnalog_stateUnit[k] = new ClassValueUnit(1e-07, 0);
        }
    }


    /**
     * IV_statusIcon must be assigned before this call; tapping the icon then opens the error log
     * dialog.
     */
    public void setOnClickEvent() {
        IV_statusIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showErrorsDialog();
            }
        });
    }

    public void informDisconnectPin(long time) {
        // The local virtual memory slot is updated first and the same value is then queued as a
        // 'V' command for the device.
        if (serverAtemptsPin >= 0) {
            ActivityMain.setArduinoAnalogVirtualMemoryValue(serverAtemptsPin, time, 1);
            ActivityMain.sendCommandToArduino('V', serverAtemptsPin, "" + time, 1);
        }
    }

    // set Digital Pin status value
    public void setDigitalIOValue(int pin, double value) {
        // An out-of-range pin throws inside the try and the exception is ignored, so the write is
        // silently dropped; the date records when the value was set.
        try {
            digitalIO_stateUnit[pin].value = value;
            digitalIO_stateUnit[pin].date = System.currentTimeMillis();
        } catch (Exception e) {}
    }

    public double getDigitalIOValue(int pin) {
        try {
            return digitalIO_stateUnit[pin].value;
        } catch (Exception e) {
            return 1e-07;
        }
    }

    /**
     * Returns a copy, so the caller cannot alter the stored slot through it.
     */
    public ClassValueUnit getDigitalIOValueUnit(int pin) {
        try {
            return new ClassValueUnit(digitalIO_stateUnit[pin].value, digitalIO_stateUnit[pin].date);
        } catch (Exception e) {
            return new ClassValueUnit(1e-07,0);
        }
    }

    public void set_DV_value(int pin, double value) {
        try {
            virtualMemory_stateUnit[pin].value = value;
            virtualMemory_stateUnit[pin].date = System.currentTimeMillis();
        } catch (Exception e) {

        }
    }

    public void set_V_value(int pin, double value) {
        try {
            virtualMemoryAnalog_stateUnit[pin].value = value;
            virtualMemoryAnalog_stateUnit[pin].date = System.currentTimeMillis();
            // Slots marked retentive are also passed to the database helper with the same pin,
            // value and date.
            if(virtualMemoryAnalog_stateUnit[pin].isRetentive == 1){
                controller.updateServerRetentiveValue(pin,value,virtualMemoryAnalog_stateUnit[pin].date);
            }
        } catch (Exception e) {

        }
    }

    public void setAnalogvalue(int pin, double value) {
        // Under PROTOCOL_VIRTUINO_CM_LIBRARY analog pins share the digital array, so analog pin 5
        // and digital pin 5 are the same slot.
        if (protocol == PROTOCOL_VIRTUINO_CM_LIBRARY) {
            setDigitalIOValue(pin, value);
            return;
        }
        try {
            analogIO_stateUnit[pin].value = value;
            analogIO_stateUnit[pin].date = System.currentTimeMillis();
        } catch (Exception e) {

        }
    }

    public double get_DV_value(int pin) {
        try {
            return virtualMemory_stateUnit[pin].value;
        } catch (Exception e) {
            return 1e-07;
        }
    }
    /**
     * Unlike the digital and analog getters this returns the stored object itself, so changes made
     * through it reach the array.
     */
    public ClassValueUnit get_DV_valueUnit(int pin) {
        try {
            return virtualMemory_stateUnit[pin];
        } catch (Exception e) {
            return new ClassValueUnit(1e-07, 0);
        }
    }

    public void set_V_valueUnit(int pin,double value,long datetime) {
        // Checks the range explicitly and stamps the given datetime rather than the current time;
        // unlike set_V_value it does not pass retentive values to the database.
        boolean result1 = pin >= 0;
        try {
          boolean result2 = pin < virtualMemoryAnalog_stateUnit.length;
          if ((result1 & result2)) {
              virtualMemoryAnalog_stateUnit[pin].value = value;
              virtualMemoryAnalog_stateUnit[pin].date = datetime;
          }
        } catch (Exception e) {

        }
    }

    public double get_V_value(int pin) {
        try {
            return virtualMemoryAnalog_stateUnit[pin].value;
        } catch (Exception e) {
            return 1e-07;
        }
    }

    public ClassValueUnit get_V_valueUnit(int pin) {
        // Also returns the stored slot, not a copy.
        try {return virtualMemoryAnalog_stateUnit[pin]; } catch (Exception e) { return new ClassValueUnit(1e-07,0); }
    }

    public double getAnalogvalue(int pin) {
        // Mirrors setAnalogvalue, so under PROTOCOL_VIRTUINO_CM_LIBRARY the value comes from the
        // digital array.
        if (protocol == PROTOCOL_VIRTUINO_CM_LIBRARY)
            return getDigitalIOValue(pin);
        try {
            return analogIO_stateUnit[pin].value;
        } catch (Exception e) {
            return 1e-07;
        }
    }

    public ClassValueUnit getAnalogValueUnit(int pin) {
        if (protocol == PROTOCOL_VIRTUINO_CM_LIBRARY)
            return getDigitalIOValueUnit(pin);
        try {
            return new ClassValueUnit(analogIO_stateUnit[pin].value, analogIO_stateUnit[pin].date);
        } catch (Exception e) {
            return new ClassValueUnit(1e-07, 0);
        }
    }

    // show dialog with errros log
    public void showErrorsDialog() {
        // When the project disables errors, tapping the icon does nothing.
        if (ActivityMain.projectSettings.disbleErrors == 1) return;
        final Dialog dialog = new Dialog(ActivityMain.appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_server_errors);
        final TextView TV_errors = (TextView) dialog.findViewById(R.id.TV_errors);
        TextView TV_serverType = (TextView) dialog.findViewById(R.id.TV_server_type);
        TextView TV_serverName = (TextView) dialog.findViewById(R.id.TV_server_name);
        ImageView IV_ok = (ImageView) dialog.findViewById(R.id.IV_OK);
        ImageView IV_clear = (ImageView) dialog.findViewById(R.id.IV_clear);
        TV_serverName.setText(name);
        if (errorsBuffer.length() == 0) {
            TV_errors.setText(ActivityMain.appContext.getResources().getString(R.string.public_server_no_errors));
            TV_errors.setTextColor(Color.parseColor("#0B610B"));
        } else TV_errors.setText(errorsBuffer);
        // Type 1 and type 2 get their own label resources; every other type gets the
        // unknown-server label.
        switch (type) {
            case 1:
                TV_serverType.setText(ActivityMain.appContext.getResources().getString(R.string.public_bluetooth));
                break;
            case 2:
                TV_serverType.setText(ActivityMain.appContext.getResources().getString(R.string.public_web_server));
                break;
            default:
                TV_serverType.setText(ActivityMain.appContext.getResources().getString(R.string.public_unknown_server));
                break;
        }

        IV_clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing resets errorStatus and redraws with the saved statusIconState, so the
                // icon loses its error offset right away.
                errorsBuffer = "";
                errorStatus = 0;
                TV_errors.setText(errorsBuffer);
                setStatusIconImage(statusIconState);
                PublicVoids.showToast(ActivityMain.appContext, ActivityMain.appContext.getResources().getString(R.string.dialog_error_buffer_cleared));
                dialog.dismiss();
            }
        });

        IV_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void serverTick() {
        // Only when the interval has passed are info commands added, and send runs only if that
        // leaves something queued.
        if (isTimeToSend()) {
            ActivityMain.addInfoCommandsToServerBuffer(this, 0);
            if (commandsBufferList.size() > 0) send();
        }
    }

    public boolean isTimeToSend() {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        // Example: with a refresh of 2.5 s and lastConnectionTime 10000, sending is due once now
        // exceeds 12500; fractions of a millisecond are cut by the cast.
        return now > lastConnectionTime + (long) (bluetoothRefreshSec * 1000);
    }

    public void resetRefreshDelay() {
        // With 0 the threshold is just the interval in milliseconds, which a current clock time
        // exceeds for any realistic interval, so the next tick sends at once.
        lastConnectionTime = 0;
    }

    public void addMultiCommandBuffer(ArrayList<String> commands, boolean saveButton) {
        if (commands==null) return;
        for (int i = 0; i < commands.size(); i++) {
            String currentCommand = commands.get(i);
            //check the commandType and the pinNumber
            int pos = currentCommand.indexOf("=");

            // Commands with no '=' or with it at index 0 or 1 are skipped; for example "X12=5"
            // gives the key "X12".
            if (pos < 2) continue;//command not valid
            currentCommand = currentCommand.substring(0, pos);
            //search in buffer to replace old command with the same code on the same pin
            boolean addComm = true;
            // Every buffered entry containing the key is matched, not only the first. A query
            // (text with '?') leaves the matching entry unchanged, while any other command
            // overwrites it; in both cases no new entry is added.
            for (int k = 0; k < commandsBufferList.size(); k++) {
                if ((commandsBufferList.get(k).contains(currentCommand))) {
                    if (!commands.get(i).contains("?"))
                        commandsBufferList.set(k, commands.get(i));
                    addComm = false;
                }
            }

            if (addComm) {
                // With saveButton the command goes to the head of the queue, ahead of older
                // entries.
                if (saveButton) {
                    commandsBufferList.add(0, commands.get(i));
                } else commandsBufferList.add(commands.get(i));
            }
        }
    }

    public void send() {
    }

    public ClassStatUnit getLastValue(int pin) {
        return null;
    }

    public void settingsChanged() {
    }

    public String getBufferCommandToSend() {
        // The password is sent in front of the joined commands; with an empty queue only the
        // password is returned.
        String returnString = password;
        for (int k = 0; k < commandsBufferList.size(); k++) {
            returnString += commandsBufferList.get(k);
        }
        return returnString;
    }

    public void clearCommandFromBuffer(String command_) {
        // Takes the framed form, so the '=' must sit at index 3 or later; the key keeps its '=',
        // so "X12=" does not match an entry holding "X123=".
        if (command_.length() < 5) return;
        int pos = command_.indexOf("=");
        if (pos < 3) return;//command not valid
        String command = command_.substring(0, pos) + "=";
        for (int k = 0; k < commandsBufferList.size(); k++) {
            if ((commandsBufferList.get(k).contains(command))) {
                commandsBufferList.remove(k);
            }
        }
    }

    /**
     * Codes below 6 are remembered and shifted by errorStatus; for example code 1 with errorStatus
     * 3 picks column 4. Codes of 6 or more are drawn as given and do not replace statusIconState.
     */
    public void setStatusIconImage(int code) {
        if(code<6) {
            statusIconState = code;
            if (IV_statusIcon != null)
                IV_statusIcon.setImageResource(statusServerImagesIds[type - 1][code + errorStatus]);
        }else if (IV_statusIcon != null)
            IV_statusIcon.setImageResource(statusServerImagesIds[type - 1][code]);
    }

    /**
     * Walks the text from one start char to the next end char, handles each framed command, then
     * cuts the text after that end char and repeats. The return value tells whether any framed
     * reply was seen.
     */
    boolean checkArduinoCommand(String commandsBuffer, boolean protocolErrors) {
        boolean ok = false;
        while (commandsBuffer.indexOf(ActivityMain.COMMAND_START_CHAR) >= 0) {
            int p1 = commandsBuffer.indexOf(ActivityMain.COMMAND_START_CHAR);
            int p2 = commandsBuffer.indexOf(ActivityMain.COMMAND_END_CHAR);
            // Needs an end char and at least four characters between the two, e.g. "A3=5"; shorter
            // pieces are skipped without being handled.
            if ((p2 > 0) & (p2 - p1 > 4)) {
                String command = commandsBuffer.substring(p1 + 1, p2);
                char commandType = command.charAt(0);
                int pos2 = command.indexOf("=");
                if (pos2 >= 2) {
                    String pn = command.substring(1, pos2);
                    int pinNumber = -1;
                    try {
                        // A non-numeric pin stays -1, which the setters ignore and a 'T' command
                        // reports as an error.
                        pinNumber = Integer.parseInt(pn);
                    } catch (NumberFormatException e) {
                    }
                    String value = command.substring(pos2 + 1);
                    // For a framed "A3=512" the type is 'A', the pin 3 and the value "512".
                    if (!checkArduinoOneCommand(commandType, pinNumber, value, protocolErrors)) {
                        clearCommandFromBuffer(ActivityMain.COMMAND_START_CHAR + command + ActivityMain.COMMAND_END_CHAR);
                    }else{
                        // An error reply keeps the command and moves the next send to about 500 ms from now.
                        setLastConnectionTime();
                    }
                }
            }
            // The text is cut after the end char even when the piece was skipped, so each pass
            // moves forward and the loop ends.
            if (p2 > 0) {
                commandsBuffer = commandsBuffer.substring(p2 + 1);
                ok = true;
            } else {
                // a start char without an end char counts as a received response
                return true;
            }
        }
        // False only when the text holds no start char at all.
        return ok;
    }
    public void setLastConnectionTime() {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        // Places the last connection so that the next due time is 500 ms from now: with a refresh
        // of 2 s at time T it stores T-1500, and T-1500+2000 = T+500.
        lastConnectionTime = now - (long) (bluetoothRefreshSec * 1000) + 500;
    }
    String getDecodeString(String str){
        // Turns only the percent escapes for '!' and '$' back into those characters; other escapes
        // stay as written.
        return str.replace("%21","!").replace("%24","$");
    }
    /**
     * The return value means error: false counts as a good reply and makes checkArduinoCommand drop
     * the matching outbound command.
     */
    boolean checkArduinoOneCommand(char commandType, int pinNumber, String value,boolean protocolErrors) {
        boolean error = false;
        if (commandType == 'T') {
            if ((pinNumber >= 0) & (pinNumber < ActivityMain.terminalsCount)) {
                if (protocolErrors) terminalBufferList[pinNumber] = getDecodeString(value);
                else {
                    try {
                        // A value that fails to decode leaves the terminal's previous text in
                        // place.
                        terminalBufferList[pinNumber] = URLDecoder.decode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    } catch (IllegalArgumentException e) {
                    }
                }
            } else error = true;
            return error;
        } else if (commandType == 'M') {
            PublicVoids.showToast(ActivityMain.appContext, value);
            // Returning true keeps any queued command with this key and moves the next send to 500
            // ms from now.
            return true;
        } else if (commandType == 'C') {
            // The 'C' case does not return here: it goes on to the numeric parse, where a
            // non-numeric value returns true and a numeric one reaches the default branch.
            if (value.length() > 0) {
                Toast.makeText(ActivityMain.appContext, name + ": " + ActivityMain.appContext.getResources().getString(R.string.public_connected) + " \n" + "Firmware ver: " + value, Toast.LENGTH_LONG).show();
            }
        }
        double pinValueD;
        try {
             // Any value that is not a number, for example "abc", returns true and is treated as
             // an error.
             pinValueD = Double.parseDouble(value);
        }catch (NumberFormatException e){
            return true;
        }
        switch (commandType) {
            case 'I':
                // Other values are ignored without an error.
                if ((pinValueD == 0) | (pinValueD == 1) | (pinValueD == 2)) {
                    setDigitalIOValue(pinNumber, (int) pinValueD);
                }
                break;
            case 'O':
                setDigitalIOValue(pinNumber, (int) pinValueD);
                break;
            case 'A':
                // The cast truncates: "A3=512.7" stores 512 on analog pin 3, whereas 'V' keeps the
                // fraction.
                setAnalogvalue(pinNumber, (int) pinValueD);
                break;
            case 'V':
                set_V_value(pinNumber, pinValueD);
                break;
            case 'D':
                // A pin at or above the digital memory count is an error; a negative pin reaches
                // set_DV_value and is dropped there.
                if (pinNumber < ActivityMain.numberOfDigitalMemoryValues)
                    set_DV_value(pinNumber, (int) pinValueD);
                else {
                    error = true;
                    lastErrorMessage = ActivityMain.appContext.getResources().getString(R.string.error_command_1);
                }
                break;
            case 'Q':
                // Any nonzero value, 0.5 included, is stored as 1.
                if (pinValueD == 0) setDigitalIOValue(pinNumber, 0);
                else setDigitalIOValue(pinNumber, 1);
                break;
            case 'E': //errors
                // Always counts as an error; codes outside 1 to 7 keep the previous
                // lastErrorMessage.
                error = true;
                if (pinValueD == 1) lastErrorMessage = ActivityMain.appContext.getResources().getString(R.string.error_command_1);
                else if (pinValueD == 2) lastErrorMessage = ActivityMain.appContext.getResources().getString(R.string.error_command_2);
                else if (pinValueD == 3) lastErrorMessage = ActivityMain.appContext.getResources().getString(R.string.error_command_3);
                else if (pinValueD == 4) lastErrorMessage = ActivityMain.appContext.getResources().getString(R.string.error_command_4);
                else if (pinValueD == 5) lastErrorMessage = ActivityMain.appContext.getResources().getString(R.string.error_command_5);
                else if (pinValueD == 6) lastErrorMessage = ActivityMain.appContext.getResources().getString(R.string.error_command_6);
                else if (pinValueD == 7) lastErrorMessage = ActivityMain.appContext.getResources().getString(R.string.error_command_7);
                break;
            default:
                // An unknown type sets a message but leaves error false, so the caller treats it
                // as a good reply and clears the queued command.
                lastErrorMessage = ActivityMain.appContext.getResources().getString(R.string.error_command_3);
                break;
        }
        return error;
    }
    public void setStatusIcon(final int code){
        // Hands the update to the UI thread, so this can be called from a worker thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                setStatusIconImage(code);
            }
        });
    }
    /**
     * Uses the list position as the ID, with date always 0 and text empty; null gives "" and an
     * empty list gives "[]".
     */
    public static String startMemoryJsonString(ArrayList <ClassValueUnit> valueUnitArrayList){
        if(valueUnitArrayList==null) return "";
        JSONArray jsArray = new JSONArray();
        for (int i = 0; i < valueUnitArrayList.size(); i++) {
            JSONObject jsonObj = new JSONObject();
            ClassValueUnit vu=valueUnitArrayList.get(i);
            try {
                jsonObj.put("ID", i);
                jsonObj.put("value", vu.value);
                jsonObj.put("date", 0);
                jsonObj.put("text","");
                jsArray.put(jsonObj);
            } catch (JSONException e) {}
        }
        return jsArray.toString();
    }

    public void disconnect(int type){
        // Empties the queue whatever type is passed.
        commandsBufferList.clear();
    }

    public Runnable clearServerOK = new Runnable() {
        public void run() {
            // Resets the icon to code 0, keeping any error offset.
            setStatusIconImage(0);
        }
    };

    public interface CallbackInterface {
        void onFinishResponse(String response);
    }

}
