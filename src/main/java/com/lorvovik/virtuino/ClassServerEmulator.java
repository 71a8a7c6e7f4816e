/*
 * Emulates a networked device inside the app: it keeps analog, digital and virtual memory, fills
 * analog addresses from counters, the battery, the clock, phone sensors and GPS, and answers
 * command strings in the same framed protocol a device would. Commands arrive by two paths.
 * settingsChanged starts a SocketServerThread that serves one TCP client at a time; the text after
 * "GET /" goes to createServerResponse, which checks the password prefix and hands each framed
 * command to executeReceivedCommand, and the joined replies are sent back as the HTTP body.
 * serverTick instead feeds the app's own queued commands through send into checkArduinoCommand,
 * where a query on an A address runs emulatorPlay to refresh that address. Sensor readings and
 * location fixes live in static fields shared by every instance.
 */
package com.lorvovik.virtuino;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Answers commands from its own local memory, both for the app's command buffer and for HTTP
 * clients of its own server socket.
 */
public class ClassServerEmulator extends ClassServer {

    /**
     * Passes every setting to ClassServer unchanged, then records the start time that analog
     * address 4 measures from.
     */
    public ClassServerEmulator(int id, int id_2, String deviceName, int deviceMode, String nkey, String password, int timeoutMilliseconds, int delayBetweenCommands, int retries, String address,
                               String variablePassword, double decimalPoints, int analogResolution, String guid,
                               int showInMenuSensors, int enableCommands, int enable_I_commands, int enableDevice, double eeg1, double eeg2,
                               int customData, int racp, int rnd, int pid, int bnf1, int bnf2, int bnf3) {
        super(id,id_2,deviceName,deviceMode,nkey,password,timeoutMilliseconds,delayBetweenCommands,retries,address,variablePassword,decimalPoints ,analogResolution,guid,showInMenuSensors,enableCommands,enable_I_commands, enableDevice, eeg1, eeg2,customData ,racp ,rnd ,pid ,bnf1 ,bnf2 ,bnf3);
        connectionTimeStart = Calendar.getInstance().getTimeInMillis();
        String lastL = ActivityMain.instrumentDateFormat[1].format(Calendar.getInstance().getTimeInMillis());
        String firstL = ActivityMain.instrumentDateFormat[1].format(connectionTimeStart);
        // The sensor fields are static, so each new emulator resets all readings to 1e-07;
        // emulatorPlay reports that value on addresses 6 to 32 until something writes a real
        // reading.
        sensorValue_accelerometer[0] = 1e-07;sensorValue_accelerometer[1] = 1e-07;sensorValue_accelerometer[2] = 1e-07;
        sensorValue_proximity = 1e-07;
        sensorValue_light = 1e-07;
        sensorValue_magetometer[0]=1e-07;sensorValue_magetometer[1]=1e-07;sensorValue_magetometer[2]=1e-07;
        sensorValue_gyroscope[0]= 1e-07;sensorValue_gyroscope[1]= 1e-07;sensorValue_gyroscope[2]= 1e-07;
        sensorValue_orientation[0]= 1e-07;sensorValue_orientation[1]= 1e-07;sensorValue_orientation[2]= 1e-07;
        sensorValue_gravity[0]= 1e-07;sensorValue_gravity[1]= 1e-07;sensorValue_gravity[2]= 1e-07;
        sensorValue_linearAccelerator[0]= 1e-07;sensorValue_linearAccelerator[1]= 1e-07;sensorValue_linearAccelerator[2]= 1e-07;

        sensorValue_pressure = 1e-07;
        sensorValue_ambientTemperature = 1e-07;
        sensorValue_relativeHumidity = 1e-07;
        sensorValue_temperature = 1e-07;



        // Addresses 34, 35 and 36 get the fixed values 0, 1 and 2; emulatorPlay has no case for
        // them, so queries never refresh them.
        setAnalogvalue(34, 0);
        setAnalogvalue(35, 1);
        setAnalogvalue(36, 2);

    }

    /**
     * Sizes analog memory from ActivityMain.numberOfAnalogMemoryValues. The second loop overwrites
     * every slot the first loop filled: the first len slots take the controller's starting units
     * themselves, and the rest get new (0, 0) units. Example: 3 starting values and 100 slots give
     * slots 0 to 2 from the list and slots 3 to 99 as (0, 0). If the list is longer than the
     * memory, its extra entries are ignored.
     */
    @Override
    public void initVirtualMenory() {
     virtualMemoryAnalog_stateUnit   =  new  ClassValueUnit [ActivityMain.numberOfAnalogMemoryValues];
        for (int i = 0; i < ActivityMain.numberOfAnalogMemoryValues; i++) {
       virtualMemoryAnalog_stateUnit[i]=new ClassValueUnit(1e-07,0);
        }
        ArrayList<ClassValueUnit>analogStartingDigits = controller.getServerStartingValues();
        int len = analogStartingDigits.size();
        for (int i = 0; i < ActivityMain.numberOfAnalogMemoryValues; i++) {
            if (i < len)virtualMemoryAnalog_stateUnit[i]=analogStartingDigits.get(i);
            else virtualMemoryAnalog_stateUnit[i]=new ClassValueUnit(0,0);

        }

    }

    /**
     * Step direction (+1 or -1) and current level of the triangle wave on address 0; kA1 and
     * counterA1 do the same for address 1.
     */
    int kA0 = 1;
    int counterA0 = 0;
    int kA1 = 1;
    int counterA1 = 0;
    /**
     * Time of the last battery read; starting at 0 means the first query on address 2 always reads
     * the battery.
     */
    long batteryTimeOld=0;
    long timeNow=0;
    long connectionTimeStart = 0;
    long storedTime = 0;
    /**
     * Refreshes one analog address with a synthetic or measured value. It is called only when a
     * query on an A address is met in checkArduinoCommand. timeNow is captured once at the start,
     * so the clock cases all use the same instant.
     */
    private void emulatorPlay(int memoryAddress) {
        timeNow =Calendar.getInstance().getTimeInMillis();
        // Addresses with no case, such as 15, 19, 34 to 36 and anything above 47, leave memory
        // unchanged.
        switch (memoryAddress) {
            case 0:
                // Address 0 ramps in steps of 10. Going up: 1010, 1020, then 1030 is clamped to
                // 1023 and the direction flips. Going down: 1023, 1013, ..., 13, 3; since 3 is
                // below 10 it resets to 0 and climbs again.
                counterA0 += kA0 * 10;
                if (counterA0 > 1023) {
                    kA0 = -1;
                    counterA0 = 1023;
                } else if (counterA0 < 10) {
                    kA0 = 1;
                    counterA0 = 0;
                }
                setAnalogvalue(0, counterA0);
                break;
            case 1:
                // Address 1 ramps in steps of 1: 1024 is clamped to 1023 and the direction flips;
                // -1 resets to 0 and it climbs again.
                counterA1 += kA1;
                if (counterA1 > 1023) {
                    kA1 = -1;
                    counterA1 = 1023;
                } else if (counterA1 < 0) {
                    kA1 = 1;
                    counterA1 = 0;
                }
                setAnalogvalue(1, counterA1);
                break;
            case 2:
                // BatteryManager.getIntProperty needs API 21. On older devices address 2 is never
                // updated by this method.
                if(Build.VERSION.SDK_INT>=21) {
                    // Limits battery reads to one per 10 seconds; queries inside that window keep
                    // the stored percentage.
                    if(timeNow-batteryTimeOld<=10*1000){
                        break;
                    }
                    int battery_percent = ActivityMain.batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                    setAnalogvalue(2,battery_percent);
                    batteryTimeOld=timeNow;
                }
                break;
            case 3:
                // Epoch milliseconds; the stored precision then depends on setAnalogvalue.
                setAnalogvalue(3, Long.valueOf(timeNow).longValue());
                break;
            case 4:
                // Milliseconds since this emulator was constructed.
                setAnalogvalue(4, timeNow - connectionTimeStart);
                break;
            case 5:
                // A query on address 5 stores a new value from PublicVoids.getRandomNumber(0,
                // 100), then also refreshes address 6 with the accelerometer X value.
                double emulatorValue = PublicVoids.getRandomNumber(0, 100);
                setAnalogvalue(5, emulatorValue);
                // falls through
            case 6:
                setAnalogvalue(6, sensorValue_accelerometer[0]);
                break;
            case 7:
                setAnalogvalue(7, sensorValue_accelerometer[1]);
                break;
            case 8:
                setAnalogvalue(8, sensorValue_accelerometer[2]);
                break;
            case 9:
                // Magnitude of the accelerometer vector, sqrt(x²+y²+z²), compared with the
                // magnitude from the previous query on address 9. The filter keeps 90% of the old
                // mAccel and adds the change, so a steady reading decays toward 0. Example: with
                // the 1e-07 seed values the first magnitude is about 1.7e-07 and the previous one
                // is 9.80665, so mAccel becomes about -9.80665.
                mAccelLast = mAccelCurrent;
                mAccelCurrent = Math.sqrt((double) ((sensorValue_accelerometer[0] * sensorValue_accelerometer[0]) + (sensorValue_accelerometer[1] * sensorValue_accelerometer[1]) + (sensorValue_accelerometer[2] * sensorValue_accelerometer[2])));
                double delta = mAccelCurrent - mAccelLast;
                mAccel = (mAccel * 0.9f) + delta; // perform low-cut filter
                setAnalogvalue(9, mAccel);
                break;
            case 10:
                setAnalogvalue(10, sensorValue_proximity);
                break;
            case 11:
                setAnalogvalue(11, sensorValue_light);
                break;
            case 12:
                setAnalogvalue(12, sensorValue_magetometer[0]);
                break;
            case 13:
                setAnalogvalue(13, sensorValue_magetometer[1]);
                break;
            case 14:
                setAnalogvalue(14, sensorValue_magetometer[2]);
                break;
            case 16:
                setAnalogvalue(16, sensorValue_gyroscope[0]);
                break;
            case 17:
                setAnalogvalue(17, sensorValue_gyroscope[1]);
                break;
            case 18:
                setAnalogvalue(18, sensorValue_gyroscope[2]);
                break;
            case 20:
                setAnalogvalue(20, sensorValue_orientation[0]);
                break;
            case 21:
                setAnalogvalue(21, sensorValue_orientation[1]);
                break;
            case 22:
                setAnalogvalue(22, sensorValue_orientation[2]);
                break;
            case 23:
                setAnalogvalue(23, sensorValue_gravity[0]);
                break;
            case 24:
                setAnalogvalue(24, sensorValue_gravity[1]);
                break;
            case 25:
                setAnalogvalue(25, sensorValue_gravity[2]);
                break;
            case 26:
                setAnalogvalue(26, sensorValue_linearAccelerator[0]);
                break;
            case 27:
                setAnalogvalue(27, sensorValue_linearAccelerator[1]);
                break;
            case 28:
                setAnalogvalue(28, sensorValue_linearAccelerator[2]);
                break;


            case 29:
                setAnalogvalue(29, sensorValue_pressure);
                break;
            case 30:
                setAnalogvalue(30, sensorValue_ambientTemperature);
                break;
            case 31:
                setAnalogvalue(31, sensorValue_relativeHumidity);
                break;
            case 32:
                setAnalogvalue(32, sensorValue_temperature);
                break;
            case 33:
                double emulatorValue2 = PublicVoids.getRandomNumber(0, 100);
                setAnalogvalue(33, emulatorValue2);
                break;

            case 37:
                // The clock addresses read fields of timeNow in the device's default time zone.
                Calendar calendar0 = Calendar.getInstance();
                calendar0.setTimeInMillis(timeNow);
                setAnalogvalue(37, calendar0.get(Calendar.SECOND));
                break;
            case 38:
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTimeInMillis(timeNow);
                setAnalogvalue(38, calendar1.get(Calendar.MINUTE));
                break;
            case 39:
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(timeNow);
                setAnalogvalue(39, calendar2.get(Calendar.HOUR_OF_DAY));
                break;
            case 40:
                Calendar calendar3 = Calendar.getInstance();
                calendar3.setTimeInMillis(timeNow);
                setAnalogvalue(40, calendar3.get(Calendar.DAY_OF_MONTH));
                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
                break;

            case 41:
                Calendar calendar4 = Calendar.getInstance();
                calendar4.setTimeInMillis(timeNow);
                setAnalogvalue(41, calendar4.get(Calendar.DAY_OF_WEEK));
                break;
            case 42:
                Calendar calendar5 = Calendar.getInstance();
                calendar5.setTimeInMillis(timeNow);
                // Calendar.MONTH is zero-based, so the +1 makes January 1 and December 12.
                setAnalogvalue(42, calendar5.get(Calendar.MONTH) + 1);
                break;
            case 43:
                Calendar calendar6 = Calendar.getInstance();

                calendar6.setTimeInMillis(timeNow);
                setAnalogvalue(43, calendar6.get(Calendar.YEAR));
                break;


            case 44:
                // Addresses 44 to 47 copy the last fix stored by locationListener; until a fix
                // arrives they hold 1e-07.
                setAnalogvalue(44, latitude);
                break;
            case 45:
                setAnalogvalue(45, longitude);
                break;
            case 46:
                setAnalogvalue(46, speed);
                break;
            case 47:
                setAnalogvalue(47, altitude);
                break;


        }
    }


    /**
     * Error codes sent back as the number after COMMAND_ERROR; see getErrorCommand.
     */
    static byte ERROR_PIN = 1;
    static byte ERROR_VALUE = 2;
    static byte ERROR_TYPE = 3;
    static byte ERROR_SIZE = 4;
    static byte ERROR_PASSWORD = 5;
    static byte ERROR_COMMAND = 6;
    static byte ERROR_UNKNOWN = 7;
    static String COMMAND_ERROR = "E00=" ;

    /**
     * Returned in the reply to any C command.
     */
    static String firmwareCode = "5.0 - Virtuino Emulator";
    public static int memorySize_V =32;

    /**
     * Written by SocketServerThread when it binds and closed by settingsChanged. Closing it makes
     * the blocked accept throw, which ends that thread's loop.
     */
    ServerSocket serverSocket;
    Thread socketServerThread = null;


    /**
     * Set each time a server thread is started. serverLimmit is 30 minutes in milliseconds: 30 ×
     * 60 × 1000 = 1,800,000.
     */
    long serverStartTime = 0;
    long serverLimmit = 30 * 60 * 1000;


    /**
     * When run, sets the status icon to image 2.
     */
    public Runnable setServerIcon = new Runnable() {
        @Override
        public void run() {
            setStatusIconImage(2);
        }
    };

    /**
     * Bound to the looper of the thread that builds the emulator. A message with arg1 == 1 sets
     * status icon 2. Returning false lets the Handler's own handleMessage run as well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.arg1 == 1) setStatusIconImage(2);
            return false;
        }
    });

    /**
     * Applies new settings. When extraStatus is 1 it replaces any running socket server with a new
     * thread; otherwise it closes the socket. In both cases it then re-registers project sensors
     * if device sensors are in use.
     */
    @Override
    public void settingsChanged() {
        super.settingsChanged();
        if (extraStatus == 1) {   // server enabled
            if (ip.length() > 8) {
                if (serverSocket != null) {
                    try {
                        // Closing the previous socket makes the old thread's accept fail so that
                        // thread exits; a close failure is ignored.
                        serverSocket.close();
                    }  catch (IOException e) {}
                }
                socketServerThread = null;
                socketServerThread = new Thread(new SocketServerThread());
                socketServerThread.start();
                serverStartTime = Calendar.getInstance().getTimeInMillis();
            } else {
                PublicVoids.showToast(ActivityMain.appContext, ActivityMain.appContext.getResources().getString(R.string.server_emulator_error_ip));
            }
        } else {
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                }  catch (IOException e) {}
            }
            socketServerThread = null;
        }

        // mSensorManager must be set before enableProjectSensors, because the use*Sensor helpers
        // call it without a null check.
        if(ActivityMain.useDeviceSensors) {
            mSensorManager = (SensorManager) ActivityMain.appContext.getSystemService(Context.SENSOR_SERVICE);
            enableProjectSensors(ActivityMain.appContext);
        }

    }

    /**
     * Turns analog memory values into connect and disconnect actions for other servers. Each entry
     * watches one analog address. Only a change from lastValue counts: a change to valueOFF
     * removes the target server from the enabled list, and a change to valueON connects it.
     * lastValue is updated on every change, including to values that match neither, so each
     * transition acts once. Example: with valueON 1 and valueOFF 0, the sequence 0 → 1 → 1 → 0
     * connects once and disconnects once.
     */
    private void checkServerConnectionPins() {

        if (ActivityMain.serverConnectionPinsList.size() == 0) return;
        for (int i = 0; i < ActivityMain.serverConnectionPinsList.size(); i++) {
            ClassServerConnectionPinData connectionPinData = ActivityMain.serverConnectionPinsList.get(i);
            // connectionPinData.pin indexes virtual memory directly, so it must be below
            // numberOfAnalogMemoryValues.
            double  value = virtualMemoryAnalog_stateUnit[connectionPinData.pin].value;
            if (value != connectionPinData.lastValue) {
                if (value == connectionPinData.valueOFF) {
                    ActivityServers.clearServerFromEnabledserversList(connectionPinData.serverID);
                } else if (value == connectionPinData.valueON) {
                    ActivityMain.connectServer(connectionPinData.serverID);

                }
                connectionPinData.lastValue = value;
            }
        }


    }

    /**
     * Connection pins are checked on every tick; commands are built and answered only when
     * isTimeToSend allows.
     */
    @Override
    public void serverTick() {
        checkServerConnectionPins();
        if (isTimeToSend() == true) {
            ActivityMain.addInfoCommandsToServerBuffer(this, 0);
            // The buffer is only processed when ActivityMain.addInfoCommandsToServerBuffer has
            // left something in commandsBufferList.
            if (commandsBufferList.size() > 0) send();
        }
    }




    /**
     * No network I/O here: the buffered command string is answered locally by checkArduinoCommand.
     */
    @Override
    public void send() {
        checkArduinoCommand(getBufferCommandToSend(), false);
    }



    /**
     * After the base disconnect, removes the activity as listener for every sensor it was
     * registered for and stops GPS updates. Errors while removing updates are ignored, and the
     * static locationManager is cleared so the next enable fetches it again.
     */
    @Override
    public void disconnect(int extra) {
        super.disconnect(extra);


        if(mSensorManager!=null) {
            mSensorManager.unregisterListener((SensorEventListener) ActivityMain.appContext);
        }
        if(locationManager!=null) {
            try {
                locationManager.removeUpdates(locationListener);
            } catch (Exception e) {
            }
            locationManager = null;
        }
    }



    /**
     * Walks a string of framed commands, each between COMMAND_START_CHAR and COMMAND_END_CHAR, and
     * returns whether commands remain to be handled. A query (value ending in "?") is removed from
     * the buffer and, for type A, refreshes that address through emulatorPlay. The method then
     * returns false at once, so one call handles at most one query. Other commands go to
     * checkArduinoOneCommand: false drops the command from the buffer, true records a connection
     * time.
     */
    @Override
    boolean checkArduinoCommand(String command, boolean debug) {
        boolean moreCommands = false;
        while (command.indexOf(ActivityMain.COMMAND_START_CHAR) >= 0) {

            int cmdStart = command.indexOf(ActivityMain.COMMAND_START_CHAR);
            int cmdEnd = command.indexOf(ActivityMain.COMMAND_END_CHAR);
            moreCommands = true;
            // The frame must hold at least 4 characters between its markers; a shorter frame is
            // skipped but still counts as pending.
            if (cmdEnd > 0 & (cmdEnd - cmdStart > 4)) {
                String actualCommand = command.substring(cmdStart + 1, cmdEnd);
                // Example: the body "A05=?" gives type 'A', equalsIndex 3, pinStr "05", pin 5 and
                // value "?".
                char commandType = actualCommand.charAt(0);
                int equalsIndex = actualCommand.indexOf("=");
                String pinStr = actualCommand.substring(1, equalsIndex);
                if (equalsIndex >= 2) {
                    int commandPin = -1;
                    try {
                        // A pin that does not parse stays -1, which no emulatorPlay case matches.
                        commandPin = Integer.parseInt(pinStr);
                    } catch (NumberFormatException e) {
                    }
                    String commandValue = actualCommand.substring(equalsIndex + 1);
                    if (commandValue.endsWith("?")) {
                        // queries are answered locally by the emulator
                        clearCommandFromBuffer(ActivityMain.COMMAND_START_CHAR + actualCommand + ActivityMain.COMMAND_END_CHAR);
                        if (commandType == 'A') emulatorPlay(commandPin);
                        return false;
                    }

                    boolean serverResponseIsOn = checkArduinoOneCommand(commandType, commandPin, commandValue, false);
                    moreCommands = serverResponseIsOn;
                    if (serverResponseIsOn==false) {
                        clearCommandFromBuffer(ActivityMain.COMMAND_START_CHAR + actualCommand + ActivityMain.COMMAND_END_CHAR);
                    } else {
                        setLastConnectionTime();
                    }
                }
            } else {
                moreCommands = true;
            }
            // Continues after this frame's end marker. With no end marker the remaining text
            // cannot form a command, so the current result is returned.
            if (cmdEnd > 0) {
                command = command.substring(cmdEnd + 1);
            } else {
                return moreCommands;
            }
        }

        return moreCommands;
    }


    /**
     * Builds the reply text for one HTTP request line. Everything after the last end marker, such
     * as the " HTTP/1.1" tail, is dropped. Any text before the first start marker is the device
     * ID, and it must equal password when a password is set; otherwise only a password error is
     * returned. Each frame then adds one reply frame, so replies come back in request order. Input
     * with the last end marker at index 5 or lower returns a single size error.
     */
    String createServerResponse(String command) {
        String response = "";
        //command is "C00=val1$C00=val2$C00=val3$C00=val4"
        int commandEnd = command.lastIndexOf(ActivityMain.COMMAND_END_CHAR);
        if (commandEnd > 5) {//find password
            String cmd = command.substring(0, commandEnd + 1);
            int cmdS = cmd.indexOf(ActivityMain.COMMAND_START_CHAR);
            String deviceID = "";
            // When the string begins with the start marker, deviceID stays "", which fails any
            // non-empty password.
            if (cmdS > 0) deviceID = cmd.substring(0, cmdS);
            if (password.length() != 0) {//check device password
                if (deviceID.equals(password) == false) {
                    return getErrorCommand(ERROR_PASSWORD);
                }
            }
            while (cmd.indexOf(ActivityMain.COMMAND_START_CHAR) >= 0) {
                int cmdStart = cmd.indexOf(ActivityMain.COMMAND_START_CHAR);
                int cmdEnd = cmd.indexOf(ActivityMain.COMMAND_END_CHAR);
                // The frame must hold at least 5 characters between its markers, as in "V05=?";
                // "V5=?" gets a size error.
                if (cmdEnd - cmdStart > 5) {
                    String actualCommand = cmd.substring(cmdStart + 1, cmdEnd);
                    //actualCommand example: "C00=10.7"
                    char cmdType = getCommandType(actualCommand);
                    if (cmdType == 'E') {
                        String errorCommand = getErrorCommand(ERROR_TYPE);
                        response += errorCommand;
                    } else {
                        int commandPin = getCommandPin(actualCommand);
                        if(commandPin!=-1){
                            boolean makeQuery=false;
                            // A '?' at index 3 to 7 marks a query: in "V05=?" it sits at index 4.
                            int q=actualCommand.indexOf('?');
                            if(q<8 & q>2)makeQuery=true;
                            // substring(4) assumes a two-digit pin and '=' at index 3: "V05=12.5"
                            // passes "12.5".
                            response += executeReceivedCommand(cmdType, commandPin, actualCommand.substring(4),makeQuery);
                        }else{
                            response += getErrorCommand(ERROR_PIN);
                        }

                    }
                } else {
                    response += getErrorCommand(ERROR_SIZE);
                }

                // Moves past this frame; cmd always ends with an end marker, so the loop stops
                // once all frames are used.
                cmd = cmd.substring(cmdEnd + 1);
            }
        } else {
            response = getErrorCommand(ERROR_SIZE);
        }
        return response;

    }

    /**
     * Applies one command to emulator memory and returns its reply frame; despite the variable's
     * name, the result is the reply, not only errors. Pins are zero-padded to two digits: 5 →
     * "05", 12 → "12", 123 → "123". A type with no case, or a T command with a pin outside 0 to
     * 99, returns the ERROR_UNKNOWN frame set here.
     */
    String executeReceivedCommand(char commandType, int commandPin, String commandValue,boolean makeQuery) {
        String errorCommand = getErrorCommand(ERROR_UNKNOWN);
        String pinS = "";
        if (commandPin < 10) pinS = "0" + commandPin;
        else pinS = "" + commandPin;
        switch (commandType) {
            case 'I'://Input
                if (ClassArduinoBoardSettings.isDigitalPinCorrect(boardID,commandPin,boardID2)) {
                    errorCommand = ActivityMain.COMMAND_START_CHAR + "Q" + pinS + "=" + String.valueOf((int) getDigitalIOValue(commandPin)) + ActivityMain.COMMAND_END_CHAR;
                }else{
                    errorCommand =getErrorCommand(ERROR_PIN);
                }
                break;
            case 'Q'://Status
                if (ClassArduinoBoardSettings.isDigitalPinCorrect(boardID,commandPin,boardID2)) {
                    if (makeQuery) {
                        errorCommand = ActivityMain.COMMAND_START_CHAR + commandType + pinS + "=" + String.valueOf((int) getDigitalIOValue(commandPin)) + ActivityMain.COMMAND_END_CHAR;
                        break;
                    }else{
                        // Q writes accept only 0 or 1; anything else, including unparsable text
                        // (which becomes 1e-07), gets ERROR_VALUE and leaves the pin unchanged.
                        double d = getCommandValue(commandValue);
                        if (d == 0 || d == 1) {
                            setDigitalIOValue(commandPin, d);
                            errorCommand = ActivityMain.COMMAND_START_CHAR + commandType + pinS + "=" + String.valueOf((int) getDigitalIOValue(commandPin)) + ActivityMain.COMMAND_END_CHAR;
                        } else {
                            errorCommand = getErrorCommand(ERROR_VALUE);
                        }
                        break;
                    }
                }else{
                    errorCommand =getErrorCommand(ERROR_PIN);
                }
                break;
            case 'D'://Status
                // D writes store the parsed value as given, but the reply shows its integer part:
                // writing 2.7 answers "=2".
                if((commandPin>=0 &  commandPin< ActivityMain.numberOfDigitalMemoryValues)) {

                    if(makeQuery) {
                        errorCommand=ActivityMain.COMMAND_START_CHAR+commandType+pinS+"="+String.valueOf((int)get_DV_value(commandPin))+ActivityMain.COMMAND_END_CHAR;
                    }else {
                        set_DV_value(commandPin, getCommandValue(commandValue));
                        errorCommand = ActivityMain.COMMAND_START_CHAR + commandType + pinS + "=" + String.valueOf((int) get_DV_value(commandPin)) + ActivityMain.COMMAND_END_CHAR;
                    }
                }else{
                    errorCommand =getErrorCommand(ERROR_PIN);
                }
                break;
            case 'A'://Input
                // A is read-only: writes and queries both answer with the current value's integer
                // part, for pins below numberOfAnalogInput_Pins.
                if((commandPin>=0 &  commandPin< numberOfAnalogInput_Pins)) {
                    errorCommand = ActivityMain.COMMAND_START_CHAR + commandType + pinS + "=" + (int) getAnalogvalue(commandPin) + ActivityMain.COMMAND_END_CHAR;
                }else{
                    errorCommand = getErrorCommand(ERROR_PIN);
                }
                break;
            case 'T'://Terminal
                if((commandPin>=0 &  commandPin< 100)) {
                    // The reply echoes the raw, still-encoded text. The buffer gets the
                    // URL-decoded text, so "hello%20world" is stored as "hello world". A decode
                    // error leaves the buffer unchanged but still sends the echo.
                    errorCommand =ActivityMain.COMMAND_START_CHAR +"T"+pinS+"="+commandValue+ActivityMain.COMMAND_END_CHAR;
                    try {
                        terminalBufferList[commandPin] = URLDecoder.decode(commandValue,"UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    } catch (IllegalArgumentException e) {}
                }
                break;
            case 'V'://Virtual memory
                if((commandPin>=0 &  commandPin< 100)) {
                    if(makeQuery) {
                        // Query replies are rounded to 6 decimals by PublicVoids.round, while
                        // write replies print the full double.
                        errorCommand = ActivityMain.COMMAND_START_CHAR + commandType + pinS + "=" + PublicVoids.round(get_V_value(commandPin), 6) + ActivityMain.COMMAND_END_CHAR;
                    }else {
                        set_V_value(commandPin, getCommandValue(commandValue));
                        errorCommand = ActivityMain.COMMAND_START_CHAR + commandType + pinS + "=" + String.valueOf(get_V_value(commandPin)) + ActivityMain.COMMAND_END_CHAR;
                    }
                }else{
                    errorCommand =getErrorCommand(ERROR_PIN);
                }
                break;
            case 'O'://PWM
                if(ClassArduinoBoardSettings.isPWMcorrect(boardID,commandPin,boardID2)) {
                    if(makeQuery) {
                        errorCommand = ActivityMain.COMMAND_START_CHAR + commandType + pinS + "=" + String.valueOf((int) getDigitalIOValue(commandPin)) + ActivityMain.COMMAND_END_CHAR;
                    }else {
                        setDigitalIOValue(commandPin, getCommandValue(commandValue));
                        errorCommand = ActivityMain.COMMAND_START_CHAR + commandType + pinS + "=" + String.valueOf((int) getDigitalIOValue(commandPin)) + ActivityMain.COMMAND_END_CHAR;
                    }
                }else{
                    errorCommand =getErrorCommand(ERROR_PIN);
                }
                break;
            case 'C':
                // Ignores the value and the query flag; the reply always carries firmwareCode.
                errorCommand="!C" + pinS + "=" + firmwareCode + "$";

                break;

        }
        return errorCommand;
    }


    /**
     * The byte prints as a decimal digit: ERROR_PASSWORD gives the start marker, "E00=5" and the
     * end marker.
     */
    String getErrorCommand(byte error) {
        String errCommand = "" + ActivityMain.COMMAND_START_CHAR + COMMAND_ERROR+ error + ActivityMain.COMMAND_END_CHAR;
        return errCommand;
    }


    /**
     * Accepts only the eight known command letters; anything else, including an incoming 'E', maps
     * to 'E', which the caller answers with ERROR_TYPE.
     */
    char getCommandType(String recievedCommand) { //example D00=90
        char c = recievedCommand.charAt(0);
        if (c == 'I') return c; //Arduino digital read
        else if (c == 'Q') return c; //Arduino digital status
        else if (c == 'D') return c; //Arduino Digital Virtual Memory
        else if (c == 'A') return c; // Arduino Analog read
        else if (c == 'O') return c; // Arduino PWM write
        else if (c == 'V') return c; // Arduino Virtual memory
        else if (c == 'C') return c; // Arduino get firmware code
        else if (c == 'T') return c; // Arduino terminal
        return 'E';
    }

    /**
     * The pin is the text between the first character and the first '='. "V05=3" gives 5; "V=3"
     * gives an empty string and "Vx=3" gives non-numeric text, so both return -1, as does a
     * missing '='.
     */
    int getCommandPin(String recievedCommand) {//exemple "C00=10.7"
        int indexOfEquals = recievedCommand.indexOf("=");
        if (indexOfEquals < 1) {
            return -1;
        }
        String pinStr = recievedCommand.substring(1, indexOfEquals);
        int pin = -1;
        try {
            pin = Integer.parseInt(pinStr);
        } catch (NumberFormatException e) {
        }
        return pin;
    }

    /**
     * Unparsable text returns 1e-07 instead of failing, so "?" or "" becomes 1e-07.
     */
    double getCommandValue(String valueStr) {
        double value = 0.0000001 ;
        try {
            value = Double.parseDouble(valueStr);
        } catch (NumberFormatException e) {
        }
        return value;
    }

    /**
     * Binds port, reports the address with a toast, then serves clients one after another on this
     * thread. For each client it reads lines until one contains "GET /", writes an HTTP/1.0 200
     * reply whose body is createServerResponse's text, and closes the connection. A client error
     * is printed and the loop moves to the next client. An IOException from the server socket
     * itself, such as settingsChanged closing it, ends the thread.
     */
    private class SocketServerThread extends Thread {
        /**
         * Holds only the line being read; it is reset to "" when the client closes the stream.
         */
        String lineBuffer = "";
        @Override
        public void run() {
            try {
                serverSocket = new ServerSocket(port);
                ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        PublicVoids.showToast(ActivityMain.appContext, "Server started at\nPort:" + serverSocket.getLocalPort() + "\nIP:" + ip);
                    }
                });
                while (true) {
                    Socket socket = serverSocket.accept();
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                        PrintWriter out = new PrintWriter(socket.getOutputStream());
                        String response = "";
                        while (true) {
                            lineBuffer = reader.readLine();
                            // readLine returns null when the client closes before sending a GET
                            // line.
                            if (lineBuffer == null) {
                                // client closed the connection before sending a request
                                lineBuffer = "";
                                socket.close();
                                break;
                            }
                            int c = lineBuffer.indexOf("GET /");
                            if (c >= 0) {
                                // Skips the five characters of "GET /"; the trailing protocol text
                                // is cut off by createServerResponse.
                                response = createServerResponse(lineBuffer.substring(c + 5));
                                out.println("HTTP/1.0 200 OK");
                                out.println("Content-Type: text/html");
                                out.println("");
                                out.println(response);
                                out.flush();
                                socket.close();
                                break;
                            }
                        }
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // Runs after each client, even on error; closing an already closed
                            // socket has no effect.
                            socket.close();
                        } catch (IOException e) {}
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (java.lang.SecurityException e) {
                PublicVoids.showToast(ActivityMain.appContext, "Error Port can't be opened");
            } catch (IllegalArgumentException e) {
                // Thrown by ServerSocket when port is outside 0 to 65535.
                PublicVoids.showToast(ActivityMain.appContext, "Error Port Number");
            }

        }

        public void cancel() {
            if (serverSocket != null) {
                serverSocket = null;
            }
        }
    }


    /**
     * Static, so all emulator instances share one set of readings; emulatorPlay reads them and
     * every constructor call resets them to 1e-07.
     */
    public static double[] sensorValue_accelerometer = new double[3];
    public static double[] sensorValue_magetometer = new double[3];
    public static double[] sensorValue_gyroscope = new double[3];
    public static double[] sensorValue_orientation = new double[3];
    public static double[] sensorValue_gravity = new double[3];
    public static double[] sensorValue_linearAccelerator = new double[3];
    public static double sensorValue_proximity;
    public static double sensorValue_light;
    public static double  sensorValue_pressure;
    public static double  sensorValue_ambientTemperature;
    public static double  sensorValue_relativeHumidity;
    public static double  sensorValue_temperature;

    /**
     * Default sensors cached per instance, looked up on first use; each stays null on a device
     * without that sensor.
     */
    private Sensor sensorProximity;
    private Sensor sensorLight;
    private Sensor sensorAccelerometer;
    private Sensor sensorTemperature;
    private Sensor sensorMagnetometer;
    private Sensor sensorGyroscope;
    private Sensor sensorOrientation;
    private Sensor sensorGravity;
    private Sensor sensorLinearAccelerator;
    private Sensor sensorPreassure;
    private Sensor sensorAmbientTemperature;
    private Sensor sensorRelativeHumidity;

    /**
     * Both start at standard gravity, 9.80665 m/s², so on a device at rest the first address 9
     * reading shows almost no change.
     */
    private double mAccelCurrent = SensorManager.GRAVITY_EARTH;
    private double mAccelLast = SensorManager.GRAVITY_EARTH;
    private  double mAccel = 0.00f;

    private SensorManager mSensorManager = null;

    /**
     * Static, so location state survives across emulator instances; destroyLocationManager can
     * stop it without an instance.
     */
    private static LocationManager locationManager;
    private static double latitude = 1e-07;
    private static double longitude = 1e-07;
    private static double altitude = 1e-07;
    private static double speed = 1e-07;
    /**
     * Stores each fix in the static fields read by addresses 44 to 47. Speed arrives in m/s and is
     * stored in km/h: 10 m/s × 3.6 = 36.
     */
    private static LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            speed = location.getSpeed();
            double speedPermiter = (double) location.getSpeed();
            speed = speedPermiter * (3.6);
            altitude=location.getAltitude();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Registers the phone sensors listed in the project. Type 200 is GPS and is the only type
     * whose enable flag is read: enabled starts updates, disabled stops them. Types 201 to 212
     * each register one device sensor whenever present in the list. Other types are ignored.
     */
    private void enableProjectSensors(Context context) {
        ArrayList<ClassDeviceSensor> projectSensors = controller.getAllProjectSensors(-1);
        for (int i = 0; i < projectSensors.size(); i++) {
            ClassDeviceSensor projectSensor = projectSensors.get(i);
            if (projectSensor.type == 200) {
                if (projectSensor.enable == 1) {
                    if (locationManager ==null)locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    // If GPS is off, the user is told and sent to location settings; the code
                    // still continues to the permission check.
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) == false) {
                        PublicVoids.showToast(context, context.getResources().getString(R.string.gps_sensor_disabled));
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                    }
                    // Without fine or coarse location permission, API 23 and above asks for both
                    // under request code 3001 and requests no updates in this call; updates start
                    // only on a later call once permission is held.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            ((Activity) ActivityMain.appContext).requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION}, 3001);
                        }
                    }else{
                        // Zero minimum time and distance deliver every fix the GPS provider
                        // reports.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
                    }
                }else{
                    // Disabling GPS removes the listener and drops the manager, ignoring any error
                    // from removeUpdates.
                    if(locationManager!=null) {
                        try {
                            locationManager.removeUpdates(locationListener);
                        } catch (Exception e) {
                        }
                        locationManager = null;
                    }
                }
            }
            if (projectSensor.type == 201) {
                useAccelerometerSensor(true);
            }
            if (projectSensor.type == 202) {
                useMagetometerSensor(true);
            }
            if (projectSensor.type == 203) {
                useGyroscopeSensor(true);
            }
            if (projectSensor.type == 204) {
                useOrientationSensor(true);
            }
            if (projectSensor.type == 205) {
                useGravitySensor(true);
            }
            if (projectSensor.type == 206) {
                useLinearAcceleratorSensor(true);
            }
            if (projectSensor.type == 207) {
                usePreassureSensor(true);
            }
            if (projectSensor.type == 208) {
                useAmbientTemperatureSensor(true);
            }
            if (projectSensor.type == 209) {
                useRelativeHumidity(true);
            }
            if (projectSensor.type == 210) {
                useTemperatureSensor(true);
            }
            if (projectSensor.type == 211) {
                useProximitySensor(true);
            }
            if (projectSensor.type == 212) {
                useLightSensor(true);
            }
        }
    }

    /**
     * Stops GPS updates without an instance; does nothing when no manager is held.
     */
    public static void destroyLocationManager(){
        if(locationManager!=null) {
            try {
                locationManager.removeUpdates(locationListener);
            } catch (Exception e) {
            }
            locationManager = null;
        }
    }

    /**
     * Registers or removes the activity as accelerometer listener at SENSOR_DELAY_GAME. The
     * application context is cast to SensorEventListener, so it must implement that interface.
     * With no accelerometer nothing is registered and addresses 6 to 9 keep their seed values.
     * Every use*Sensor helper below follows this same pattern.
     */
    private void useAccelerometerSensor(boolean useSensor) {
        if (useSensor) {
            if (sensorAccelerometer == null) {
                sensorAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
            if (sensorAccelerometer != null) {
                mSensorManager.registerListener((SensorEventListener) ActivityMain.appContext, sensorAccelerometer, SensorManager.SENSOR_DELAY_GAME);
            }
        } else {
            if (sensorAccelerometer != null) {
                mSensorManager.unregisterListener((SensorEventListener) ActivityMain.appContext, sensorAccelerometer);
            }
        }
    }

    /**
     * Same pattern for the proximity sensor; emulatorPlay reports sensorValue_proximity on address
     * 10.
     */
    private void useProximitySensor(boolean useSensor) {
        if (useSensor) {
            if (sensorProximity == null) {
                sensorProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            }
            if (sensorProximity != null) {
                mSensorManager.registerListener((SensorEventListener) ActivityMain.appContext, sensorProximity, SensorManager.SENSOR_DELAY_GAME);
            }
        } else {
            if (sensorProximity != null) {
                mSensorManager.unregisterListener((SensorEventListener) ActivityMain.appContext, sensorProximity);
            }
        }

    }

    /**
     * Same pattern for the light sensor; emulatorPlay reports sensorValue_light on address 11.
     */
    private void useLightSensor(boolean useSensor) {
        if (useSensor) {
            if (sensorLight == null) {
                sensorLight = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            }
            if (sensorLight != null) {
                mSensorManager.registerListener((SensorEventListener) ActivityMain.appContext, sensorLight, SensorManager.SENSOR_DELAY_GAME);
            }
        } else {
            if (sensorLight != null) {
                mSensorManager.unregisterListener((SensorEventListener) ActivityMain.appContext, sensorLight);
            }
        }
    }
    /**
     * Same pattern for the magnetic field sensor; emulatorPlay reports sensorValue_magetometer on
     * addresses 12 to 14.
     */
    private void useMagetometerSensor(boolean useSensor) {
        if (useSensor) {
            if (sensorMagnetometer == null) {
                sensorMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            }
            if (sensorMagnetometer != null) {
                mSensorManager.registerListener((SensorEventListener) ActivityMain.appContext, sensorMagnetometer, SensorManager.SENSOR_DELAY_GAME);
            }
        } else {
            if (sensorMagnetometer != null) {
                mSensorManager.unregisterListener((SensorEventListener) ActivityMain.appContext, sensorMagnetometer);
            }
        }
    }

    /**
     * Same pattern for the gyroscope; emulatorPlay reports sensorValue_gyroscope on addresses 16
     * to 18.
     */
    private void useGyroscopeSensor(boolean useSensor) {
        if (useSensor) {
            if (sensorGyroscope == null) {
                sensorGyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            }
            if (sensorGyroscope != null) {
                mSensorManager.registerListener((SensorEventListener) ActivityMain.appContext, sensorGyroscope, SensorManager.SENSOR_DELAY_GAME);
            }
        } else {
            if (sensorGyroscope != null) {
                mSensorManager.unregisterListener((SensorEventListener) ActivityMain.appContext, sensorGyroscope);
            }
        }
    }

    /**
     * Same pattern for Sensor.TYPE_ORIENTATION; emulatorPlay reports sensorValue_orientation on
     * addresses 20 to 22.
     */
    private void useOrientationSensor(boolean useSensor) {
        if (useSensor) {
            if (sensorOrientation == null) {
                sensorOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            }
            if (sensorOrientation != null) {
                mSensorManager.registerListener((SensorEventListener) ActivityMain.appContext, sensorOrientation, SensorManager.SENSOR_DELAY_GAME);
            }
        } else {
            if (sensorOrientation != null) {
                mSensorManager.unregisterListener((SensorEventListener) ActivityMain.appContext, sensorOrientation);
            }
        }
    }

    /**
     * Same pattern for the gravity sensor; emulatorPlay reports sensorValue_gravity on addresses
     * 23 to 25.
     */
    private void useGravitySensor(boolean useSensor) {
        if (useSensor) {
            if (sensorGravity == null) {
                sensorGravity = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            }
            if (sensorGravity != null) {
                mSensorManager.registerListener((SensorEventListener) ActivityMain.appContext, sensorGravity, SensorManager.SENSOR_DELAY_GAME);
            }
        } else {
            if (sensorGravity != null) {
                mSensorManager.unregisterListener((SensorEventListener) ActivityMain.appContext, sensorGravity);
            }
        }
    }

    /**
     * Same pattern for linear acceleration; emulatorPlay reports sensorValue_linearAccelerator on
     * addresses 26 to 28.
     */
    private void useLinearAcceleratorSensor(boolean useSensor) {
        if (useSensor) {
            if (sensorLinearAccelerator == null) {
                sensorLinearAccelerator = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
            }
            if (sensorLinearAccelerator != null) {
                mSensorManager.registerListener((SensorEventListener) ActivityMain.appContext, sensorLinearAccelerator, SensorManager.SENSOR_DELAY_GAME);
            }
        } else {
            if (sensorLinearAccelerator != null) {
                mSensorManager.unregisterListener((SensorEventListener) ActivityMain.appContext, sensorLinearAccelerator);
            }
        }
    }

    /**
     * Same pattern for the pressure sensor; emulatorPlay reports sensorValue_pressure on address
     * 29.
     */
    private void usePreassureSensor(boolean useSensor) {
        if (useSensor) {
            if (sensorPreassure == null) {
                sensorPreassure = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
            }
            if (sensorPreassure != null) {
                mSensorManager.registerListener((SensorEventListener) ActivityMain.appContext, sensorPreassure, SensorManager.SENSOR_DELAY_GAME);
            }
        } else {
            if (sensorPreassure != null) {
                mSensorManager.unregisterListener((SensorEventListener) ActivityMain.appContext, sensorPreassure);
            }
        }
    }

    /**
     * Same pattern for ambient temperature; emulatorPlay reports sensorValue_ambientTemperature on
     * address 30.
     */
    private void useAmbientTemperatureSensor(boolean useSensor) {
        if (useSensor) {
            if (sensorAmbientTemperature == null) {
                sensorAmbientTemperature = mSensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
            }
            if (sensorAmbientTemperature != null) {
                mSensorManager.registerListener((SensorEventListener) ActivityMain.appContext, sensorAmbientTemperature, SensorManager.SENSOR_DELAY_GAME);
            }
        } else {
            if (sensorAmbientTemperature != null) {
                mSensorManager.unregisterListener((SensorEventListener) ActivityMain.appContext, sensorAmbientTemperature);
            }
        }
    }

    /**
     * Same pattern for relative humidity; emulatorPlay reports sensorValue_relativeHumidity on
     * address 31.
     */
    private void useRelativeHumidity (boolean useSensor) {
        if (useSensor) {
            if (sensorRelativeHumidity == null) {
                sensorRelativeHumidity = mSensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
            }
            if (sensorRelativeHumidity != null) {
                mSensorManager.registerListener((SensorEventListener) ActivityMain.appContext, sensorRelativeHumidity, SensorManager.SENSOR_DELAY_GAME);
            }
        } else {
            if (sensorRelativeHumidity != null) {
                mSensorManager.unregisterListener((SensorEventListener) ActivityMain.appContext, sensorRelativeHumidity);
            }
        }
    }

    /**
     * Same pattern for Sensor.TYPE_TEMPERATURE; emulatorPlay reports sensorValue_temperature on
     * address 32.
     */
    private void useTemperatureSensor(boolean useSensor) {
        if (useSensor) {
            if (sensorTemperature == null) {
                sensorTemperature = mSensorManager.getDefaultSensor(Sensor.TYPE_TEMPERATURE);
            }
            if (sensorTemperature != null) {
                mSensorManager.registerListener((SensorEventListener) ActivityMain.appContext, sensorTemperature, SensorManager.SENSOR_DELAY_GAME);
            }
        } else {
            if (sensorTemperature != null) {
                mSensorManager.unregisterListener((SensorEventListener) ActivityMain.appContext, sensorTemperature);
            }
        }
    }
}
