/*
 * Runs a Bluetooth RFCOMM link between the app and a board that uses the text protocol described
 * below, acting as one ClassServer. serverTick drives the work. With no reader thread it calls
 * connectToBluetooth, which finds a paired device and starts a ConnectThread. Once that thread
 * connects, it starts a ConnectedThread, and each later tick sends one queued command built by
 * getCommandAsString or queues refresh reads. ConnectedThread splits incoming bytes into !...$
 * frames and posts them to the bluetoothIn handler on the main looper, where setResponseToMemoryCM
 * stores the values. The flags connectionInActive and responseInActive are shared by these threads
 * and by delayed UI callbacks, and they keep ticks from starting a second connection attempt.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Set;
import java.util.UUID;

public class ClassServerBluetooth extends ClassServer {
    /**
     * Number of virtual memory slots; setResponseToMemoryCM ignores incoming indexes outside
     * 0..255.
     */
    public static final int VIRTUAL_MEMORY_SIZE = 256;

    /**
     * Pairs a sent command with the millisecond time it was last sent, so replies from the board
     * for that pin can be ignored for uncheckDelay ms.
     */
    private  class ClassCommandMiniWithTime {
        public ClassCommandMini commandMini=null;
        public long time=0;
        public ClassCommandMiniWithTime(ClassCommandMini commandMini,long time) {
            this.commandMini=commandMini;
            this.time=time;
        }
    }

    private ConnectThread connectTread;
    private ConnectedThread mConnectedThread;
    ClassDatabase database=null;

    private BluetoothAdapter bluetoothAdapter = null;   //BT adapter
    private BluetoothDevice bluetoothDevice; 	//BT device
    private BluetoothSocket bluetoothSocket = null; //BT connection

    /**
     * Recently written control commands (commandType 0). Entries older than uncheckDelay are
     * removed lazily while the list is scanned.
     */
    private  ArrayList<ClassCommandMiniWithTime> lastSendCommandList= new ArrayList<>();
    /**
     * Also stays true after a successful connect; it is cleared only by the 500 ms delayed
     * callback queued in clearConnectionSocket.
     */
    private boolean connectionInActive = false; // True if connectToBluetooth method is on
    /**
     * Holds received characters not yet used as complete frames, carried across reads; it is reset
     * when a ConnectedThread is built.
     */
    private String inString; 	//Use for incoming BT data
    private String bluetoothCommand=""; 	//Use for incoming BT data
    Context context;
    /**
     * Reset to 0 after a successful connect; the connecting toast is shown only when it equals 1.
     */
    private int reconnectionAttempts=0; //counts BT connection attempts


    /**
     * Set true by each write and false when the link is cleared or cancelled.
     */
    private boolean  waitForResponse=false;
    /**
     * Window in milliseconds during which an incoming value for a just-sent pin is ignored.
     */
    final int uncheckDelay=300;
    private  long lastRefreshTickTime=0;
    /**
     * Time of the last queued refresh, compared against refreshTime in serverTick.
     */
    long lastRefreshTime=0;
    /*
Communication protocol between App and board

Every command is between ! and $    ex   !V02=12.5$   or   !T20=Sample Text$
Format:  !<type><memory index>=<value>$
Type: V/v number,  T/t text,  O/o Q/q A/a pins
Memory index is written with at least 2 characters   ex 01   or 20
Send ? as value to read the value   ex   !V02=?$
 */
    private final char COMMAND_END_CHAR = '$';
    private final char COMMAND_START_CHAR = '!';
    private final char COMMAND_START_QUESTION='?';

    public ClassServerBluetooth(){
    }

    /**
     * Must run before serverTick. Allocates the memory arrays filled with zero units, allocates
     * text memory only for Virtuino 5 projects, and takes the controller, recorders and resources
     * from ActivityMain.
     */
    public void init(Context context, ClassDatabase database){
        this.context=context;
        this.database=database;
        serverIconsSetID = 4;

        virtualMemory_stateUnit = new ClassValueUnit[VIRTUAL_MEMORY_SIZE];
        for (int i = 0; i < virtualMemory_stateUnit.length; i++) {
            virtualMemory_stateUnit[i] = new ClassValueUnit(0, 0);
        }

        gpio_stateUnit = new ClassValueUnit[ClassArduinoBoardSettings.VIRTUINO_GPIO_PIN_COUNT];
        for (int i = 0; i < ClassArduinoBoardSettings.VIRTUINO_GPIO_PIN_COUNT; i++) {
            gpio_stateUnit[i] = new ClassValueUnit(0, 0);
        }

        if (ActivityMain.isVirtuino5_project) {
            textMemory_stateUnit = new ClassValueUnit[100];
            for (int i = 0; i < textMemory_stateUnit.length; i++)
                textMemory_stateUnit[i] = new ClassValueUnit();
        }

        controller=ActivityMain.controller;
        initmemoryValues();
        this.recorders=ActivityMain.getServerRecorders(ID);
        res=ActivityMain.appContext.getResources();
    }


    @Override
    public void serverTick(){
        // Each tick queues a ClassCommandMini whose last argument is 1 when the socket is not
        // connected and 0 when it is.
        if(bluetoothSocket!=null){
            if(!bluetoothSocket.isConnected())
                ActivityMain.sendCommandToServer(new ClassCommandMini(1,0,1));
           else
                ActivityMain.sendCommandToServer(new ClassCommandMini(1,0,0));
        }
        // No reader thread means no link. A new attempt starts only when neither a connect in
        // progress (responseInActive) nor the delayed cooldown (connectionInActive) is pending.
        if(mConnectedThread==null){
            if ((responseInActive == false) && (connectionInActive == false)) connectToBluetooth();
        }
        else {
            // Queued commands go first, one per tick. Refresh reads are queued only when the
            // buffer is empty and refreshTime ms have passed.
            if(commandsBufferList.size()>0) bluetoothSend();
            else{
                if(System.currentTimeMillis()-lastRefreshTime>this.refreshTime){
                    ActivityMain.addInfoCommandsToServerBuffer(this,0);
                    lastRefreshTime=System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Removes the head of commandsBufferList even when it yields no text, so a command whose pin
     * has no mapping (empty string) is dropped rather than retried.
     */
    private void bluetoothSend(){
        ClassCommandMini command=commandsBufferList.get(0);
        String commandString=getCommandAsString(command);
        commandsBufferList.remove(0);
        if((commandString.length()>0)&&(mConnectedThread!=null)) {
            setStatusIconImage(2);
            // Only control writes are remembered, so board replies for that pin are ignored for
            // uncheckDelay ms instead of overwriting the value just set.
            if(command.commandType==0) addToLastSendList(command);
            Log.e("jdoe","========bluetoothSend= "+commandString);
            mConnectedThread.write(commandString);    // Output text as bytes
            // clearServerOK runs 100 ms after status icon 2 was set for this send.
            new Handler().postDelayed(clearServerOK, 100);
        }
    }



    /**
     * Re-enables connection attempts. The flag drops to false 500 ms later on the UI thread, so
     * serverTick waits at least that long between attempts. The context must be an Activity for
     * the cast to work.
     */
    private void clearConnectionSocket(){
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        connectionInActive = false;
                    }
                }, 500);
            }
        });
    }



    /**
     * Walks from newest to oldest so that removals by index do not shift unvisited entries. Stale
     * entries seen before a match are removed, and the method returns at the first entry whose
     * memory ID and index both match. Example: an entry sent at t=1000 matches a reply at t=1200,
     * but is dropped at t=1400.
     */
    public boolean isInLastSendCommandList(int commandID,int memoryIndex){
        int count=lastSendCommandList.size();
        if(count==0) return false;
        long currentTime=System.currentTimeMillis();
        for(int i=count-1;i>=0;i--){
            ClassCommandMiniWithTime command=lastSendCommandList.get(i);
            if(currentTime-command.time>uncheckDelay) {
                lastSendCommandList.remove(i);
                continue;
            }
            boolean index=command.commandMini.memoryIndex ==memoryIndex;
            boolean memID=command.commandMini.memoryID ==commandID;
            if(index&memID){
                return true;
            }
        }
        return false;
    }


    /**
     * Keeps at most one entry per memory ID and index. A matching entry has its time refreshed;
     * otherwise a new entry is appended. Stale entries passed during the backward scan are
     * removed.
     */
    public void addToLastSendList(ClassCommandMini commandMini){
        long currentTime=System.currentTimeMillis();
        if(lastSendCommandList.size()==0){
            lastSendCommandList.add(new ClassCommandMiniWithTime(commandMini,currentTime));
            return;
        }
        for(int i=lastSendCommandList.size()-1;i>=0;i--) {
            ClassCommandMiniWithTime command = lastSendCommandList.get(i);
            boolean index = command.commandMini.memoryIndex == commandMini.memoryIndex;
            boolean mem = command.commandMini.memoryID == commandMini.memoryID;
            if (index & mem) {
                command.time = currentTime;
                return;
            }
            if(currentTime-command.time>uncheckDelay) lastSendCommandList.remove(i);
        }
        lastSendCommandList.add(new ClassCommandMiniWithTime(commandMini,currentTime));
    }


    /*
 Build the command text that is sent to bluetooth
 */
    public String getCommandAsString(ClassCommandMini mini) {
        // With library 1 the GPIO index is converted to the board pin number. A negative result
        // yields an empty string, which bluetoothSend skips.
        int pinNumber = mini.memoryIndex;
        if (bluetoothServerExtra.libraryID == 1) {
            pinNumber = ClassArduinoBoardSettings.getPinNumberFromGPIO(mini.memoryIndex, mini.memoryID, bluetoothServerExtra.boardV5_ID);
        }
        String commandToSend = "";
        if (pinNumber >= 0) {
            // Indexes below 10 get a leading zero to meet the two-character minimum: 5 becomes 05,
            // while 12 and 120 stay as they are.
            String textIndex = pinNumber < 10 ? "0" + pinNumber : pinNumber + "";
            // Memory IDs not listed in the switch are sent with type V.
            int command = (int) 'V';
            switch (mini.memoryID) {
                case 2500:
                    command = (int) 'O';
                    break;
                case 2300:
                    command = (int) 'Q';
                    break;
                case 2400:
                    command = (int) 'A';
                    break;
                case 2001:
                    command = (int) 'T';
                    break;
            }
            // Example with a library other than 1: a read (commandType 1) of memory ID 2001 at
            // index 3 gives !T03=?$, and a write with commandText abc gives !T03=abc$.
            commandToSend += COMMAND_START_CHAR + "" + (char) command + textIndex + "=";
            if (mini.commandType == 1) commandToSend += COMMAND_START_QUESTION;
            else {
                // Text takes precedence over the numeric value; numbers are formatted by
                // ActivityMain.doubleToString.
                if (mini.commandText != null) commandToSend += mini.commandText;
                else commandToSend += ActivityMain.doubleToString(mini.commandValue);
            }
            commandToSend += COMMAND_END_CHAR;
        }
        return commandToSend;
    }


    /*
     * Get the address of the device that has the bluetoothName name in paired list
     */
    public String getAddressFromPairName(BluetoothAdapter btAdapter, String bluetoothName) {
        // Returns the address of the first bonded device whose name matches, ignoring case.
        // Devices with no name are skipped, and an empty string means no match.
        String address = "";
        Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                if ((device.getName() != null) && (device.getName()).equalsIgnoreCase(bluetoothName)) {
                    return device.getAddress();
                }
            }
        }
        return address;
    }

    /*
    * Search if bluetooth mac address is in paired list
    */
    public boolean isAddressInPairList(BluetoothAdapter btAdapter, String address) {
        Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                String MAC = device.getAddress();
                if (MAC.equalsIgnoreCase(address)) return true;
            }
        }
        return false;
    }


    /*
 * Connect to bluetooth
 */
    private void connectToBluetooth() {
        // Counts every attempt, including ones that stop early because the adapter is missing or
        // disabled.
        connectionInActive = true;
        reconnectionAttempts++;
        // Tears down any previous link first. clear() also queues the delayed reset of
        // connectionInActive, so the flag is set again right after and still drops 500 ms later.
        clear();
        connectionInActive = true;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {                         // If the adapter is null, then Bluetooth is not supported
            // With no adapter, only the cooldown is queued, so serverTick retries later.
            clearConnectionSocket();
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {                 // If the adapter is not enabled aks to enable bluetooth
            // Asks the user to enable Bluetooth; the connection continues only if the callback
            // reports it enabled.
            new ClassSelectorBluetoothEnable(ActivityMain.appContext, bluetoothAdapter, new ClassSelectorBluetoothEnable.callbackInterface() {
                @Override
                public void onSelect(boolean isEnabled) {
                    if(isEnabled) connectToBluetooth2();
                }
            });
        } else connectToBluetooth2();
    }


    /**
     * Address used for the current attempt, taken from settings, the name lookup or the pairing
     * dialog; getMacAddress reports it.
     */
    String macAddress = "";
    private void connectToBluetooth2(){
        macAddress = "";
        // Connection type 0 uses the stored MAC, which must be in the bonded list. Type 1 looks up
        // the address by the server name. Any other type leaves the address empty and falls
        // through to the pairing dialog.
        if (bluetoothServerExtra.connectionType == 0) { // connect with mac address
            boolean macInPairList = isAddressInPairList(bluetoothAdapter, bluetoothServerExtra.macAddress);
            if (macInPairList) macAddress = bluetoothServerExtra.macAddress;
            else {
               // Shows status icon 1 two seconds later.
               new Handler().postDelayed(new Runnable() {
                    public void run() {
                        setStatusIconImage(1);
                    }
                }, 2000);
               // With no stored MAC the user picks a device. The choice is saved through the
               // controller, and the next attempt is left to serverTick after the cooldown.
               if(bluetoothServerExtra.macAddress.length()==0) {
                   new ClassSelectorBluetoothPair(ActivityMain.appContext, new ClassSelectorBluetoothPair.callbackInterface() {
                       @Override
                       public void onSelect(BluetoothDevice Device) {
                           if (Device != null) {
                               macAddress = Device.getAddress();
                               name = Device.getName();
                               controller.updateServerBluetoothUserSettings(ID, name, macAddress);
                               clearConnectionSocket();
                           }
                       }
                   });
                   return;
               }else{
                   // A stored MAC that is not paired shows the not-paired dialog only once per
                   // instance; nothing in this class resets showOneTime, so later ticks return
                   // here silently.
                   if(!showOneTime) {
                       PublicVoids.showInfoDialog(ActivityMain.appContext, name + "\n" + res.getString(R.string.bt_device_not_paired));
                       showOneTime=true;
                   }
                   return;
               }
            }
        } else if (bluetoothServerExtra.connectionType == 1) {
            macAddress = getAddressFromPairName(bluetoothAdapter, name);
        }
        if (macAddress.length() > 0) {          // Actually an invalid address will connected too
            bluetoothDevice = bluetoothAdapter.getRemoteDevice(macAddress); // Set up a pointer to the remote node using it's address.
            // A previous connect thread is interrupted before it is replaced. The new thread is
            // always in state NEW here, so it is started.
            if ((connectTread != null) && (!connectTread.isInterrupted())) {
                connectTread.interrupt();
                connectTread = new ConnectThread(bluetoothDevice);
            } else {
                connectTread = new ConnectThread(bluetoothDevice);
            }
            if (connectTread.getState() == Thread.State.NEW) {
                connectTread.start();
            }
        } else { //device not in paired list  ask user to pair one
            new ClassSelectorBluetoothPair(ActivityMain.appContext, new ClassSelectorBluetoothPair.callbackInterface() {
                @Override
                public void onSelect(BluetoothDevice Device) {
                    if (Device != null) {
                        macAddress = Device.getAddress();
                        name = Device.getName();
                        controller.updateServerBluetoothUserSettings(ID, name, macAddress);
                        clearConnectionSocket();
                    }
                }
            });
        }
    }

    /*
 * Stop bluetooth conection
 */
    public void clear() {
        // Tells the board the link is closing with !C00=0$ before the reader thread and its
        // streams are shut.
        if (mConnectedThread != null) {
            mConnectedThread.write("!C00=0"+COMMAND_END_CHAR); // inform arduino for the last BT disconnection
            mConnectedThread.interrupt();
            mConnectedThread.cancel();
            mConnectedThread = null;
            Toast.makeText(ActivityMain.appContext, ActivityMain.appContext.getResources().getString(R.string.public_disconnected), Toast.LENGTH_SHORT).show();
        }
        if (connectTread != null) {
            // isCanceled is set before cancel(), so for a live thread cancel() returns early and
            // the shared socket is closed below instead. The flag also makes the thread's run()
            // exit quietly if its connect() fails.
            if (connectTread.isAlive()) {
                connectTread.interrupt();
                connectTread.isCanceled = true;
            }
            connectTread.cancel();

        }
        try {
            if(bluetoothSocket!=null){
                if (bluetoothAdapter.isDiscovering()) bluetoothAdapter.cancelDiscovery();
                bluetoothSocket.close();
            }
        } catch (IOException ignored) {
        }
        bluetoothSocket = null;
        bluetoothDevice = null;
        // Pending commands are discarded rather than sent on the next link.
        commandsBufferList.clear();
        setStatusIconImage(1);
        waitForResponse = false;
        clearConnectionSocket();
        responseInActive = false;
    }

    @Override
    public String getMacAddress(){
        // The address is reported only once the extra settings object exists.
        if(bluetoothServerExtra!=null)return macAddress;
        return "";
    }

    @Override
    public void disconnect(final int buttonFrom) {
        super.disconnect(buttonFrom);
        // Clearing runs 500 ms after the base class has handled the disconnect.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                clear();
            }
        }, 500);
    }

    //----------------------------------------------------------------------------------------------
    public boolean isReturnerCommandInBufferAsCommand(int memoryID,int index) {
        // True when a control command (commandType 0) for the same memory ID and index is still
        // queued. In that case an incoming value for that pin is not stored ahead of the pending
        // write.
        for (int i = 0; i < commandsBufferList.size(); i++) {
            ClassCommandMini mini = commandsBufferList.get(i);
            if ((mini.memoryIndex == index) && (mini.commandType == 0)&&(mini.memoryID==memoryID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inverse of the letter switch in getCommandAsString, case-insensitive, with V mapped to 1001;
     * any other letter gives -1.
     */
    private int getPinModeFromChar(char theChar){
        switch (theChar) {
            case 'V':
                return 1001;
            case 'T':
                return 2001;
            case 'v':
                return 1001;
            case 't':
                return 2001;
            case 'O':
                return 2500;
            case 'o':
                return 2500;
            case 'A':
                return 2400;
            case 'a':
                return 2400;
            case 'Q':
                return 2300;
            case 'q':
                return 2300;
        }
        return -1;
    }


    /**
     * Type letters treated as GPIO values, which must parse as numbers.
     */
    final static String gpioSpecialCharacters="AaOoQq";
    /*
    * Read command from bluetooth and exract the memory index and value. Store it to virtual array
   */

    private void setResponseToMemoryCM( String response,int libraryID) {
        // Starts at -1, which indexOf treats as 0. Each pass cuts the text from one '!' up to the
        // next '!', so several commands in one response are handled in turn until no further '!'
        // follows.
        int fromIndex=-1;
        do {
            int startIndex = response.indexOf(""+COMMAND_START_CHAR, fromIndex);
            if (startIndex >= 0) {
                fromIndex = response.indexOf(""+COMMAND_START_CHAR, startIndex + 1);
                String command = "";
                if (fromIndex > 0) command = response.substring(startIndex, fromIndex);
                else command = response.substring(startIndex);
                if (command.endsWith(""+COMMAND_END_CHAR)) command = command.substring(0, command.length() - 1); //remove last character
                // Example: !V02=12.5$ becomes !V02=12.5. The '=' is at position 4, the index text
                // 02 gives 2, type V gives 1001, and the result is set_V_value(2, 12.5, 0).
                int valueIndex = command.indexOf("=", 1);
                if (valueIndex > 0) {
                    String theMemoryIndex = command.substring(2, valueIndex);
                    char memoryType = command.charAt(1);
                    int memoryIndex = -1;
                    double numberValue = 0;
                    // An index that cannot be parsed stays -1 and fails the range check.
                    try{memoryIndex=Integer.parseInt(theMemoryIndex);  }catch(NumberFormatException e) {}
                    if ((memoryIndex>=0) & (memoryIndex <  VIRTUAL_MEMORY_SIZE)) {
                        int commandID=getPinModeFromChar(memoryType);
                        // An unknown type letter ends parsing of the whole response, not just this
                        // command; the two checks below also return.
                        if(commandID==-1) return;
                        // With library 1 the board pin number is mapped back to the GPIO index, the
                        // reverse of the mapping in getCommandAsString. V and T indexes stay as they are.
                        if(libraryID==1) memoryIndex=ClassArduinoBoardSettings.getGpiofromAnalogPinVer5(memoryIndex,commandID,bluetoothServerExtra.boardV5_ID);
                        //do not update value  if we have just send a control command to the same pin and comand ID
                        if(isInLastSendCommandList(commandID,memoryIndex)) return;
                        //do not update value  if we have a returner commmad in buffer
                        if(isReturnerCommandInBufferAsCommand(commandID,memoryIndex)) return;
                        //----------------------------
                        if (valueIndex < command.length() - 1) {
                            // Reached only when at least one character follows '='; an empty value
                            // such as !V02= stores nothing.
                            String theValue = command.substring(valueIndex + 1);
                            char valueType = command.charAt(1);
                            if((valueType=='T')||(valueType=='t')){
                                try {
                                    // Text is URL-decoded as UTF-8; a malformed escape leaves the
                                    // raw text.
                                    theValue = URLDecoder.decode(theValue, "UTF-8");
                                } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
                                }
                                set_T_value(memoryIndex, theValue, 0);
                            }
                            else
                            if((valueType=='V')||(valueType=='v')){
                                boolean isText=false;
                                // A V value that is not a number is kept as text after the same
                                // URL decoding.
                                try{numberValue=Double.parseDouble(theValue);  }catch(NumberFormatException e) {isText=true;}
                                if(isText) {
                                    try {
                                        theValue = URLDecoder.decode(theValue, "UTF-8");
                                    } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
                                    }
                                    set_V_textValue(memoryIndex,theValue,0);
                                }
                                else  set_V_value(memoryIndex,numberValue,0);
                            }
                            else
                            if(gpioSpecialCharacters.contains(""+valueType)){
                                // A GPIO value that is not numeric is dropped.
                                try{
                                    numberValue = Double.parseDouble(theValue);
                                    set_G_value(memoryIndex, numberValue, 0);
                                }catch(NumberFormatException ignored) {}

                            }

                        }
                    }
                }
            }
        } while (fromIndex != -1);
    }



    /**
     * Queues a command carrying the attempt count for the configured serverAtemptsPin; callers do
     * this only when that pin is 0 or above.
     */
    public void informConnectionAttempsPin(long attempts){
        ActivityMain.sendCommandToServer(new ClassCommandMini(1, ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY, bluetoothServerExtra.serverAtemptsPin,attempts,0,0,0));
    }

    //===============================================------Bluetooth class------=========================================================
    class ConnectThread extends Thread {
        /**
         * RFCOMM service UUID passed to createRfcommSocketToServiceRecord.
         */
        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        /**
         * Collects socket creation and connect errors for the error log.
         */
        String error = "";
        /**
         * Set by clear() so that run() and the cancel paths exit without reporting.
         */
        public boolean isCanceled=false;

        /**
         * Creates the socket in the shared bluetoothSocket field. A creation failure leaves it
         * null and keeps the message for run(). The connecting toast appears only on the first
         * attempt of a series.
         */
        public  ConnectThread(BluetoothDevice device) {
            try {
                if(reconnectionAttempts==1)
                    PublicVoids.showToast(ActivityMain.appContext,ActivityMain.appContext.getResources().getString(R.string.bluetooth_connecting)+" "+device.getName());
                bluetoothSocket = device.createRfcommSocketToServiceRecord(uuid);
            } catch (Exception e) {
                error = e.getMessage();
                bluetoothSocket = null;
            }
        }

        public void run() {
            if (bluetoothSocket == null) {
                cancelWithErrorMessage(error);
                clearConnectionSocket();
                return;
            }
            // Marks a connect in progress so serverTick does not start another one while connect()
            // blocks.
            responseInActive = true;
            ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                public void run() {
                    setStatusIconImage(2);
                }
            });
            if (bluetoothAdapter.isDiscovering())  bluetoothAdapter.cancelDiscovery();
            try {
                if (bluetoothSocket == null) {
                    cancelWithErrorMessage("");
                    clearConnectionSocket();
                    return;
                }
                // Blocks until the socket connects or fails. clear() may cancel in the meantime,
                // which is checked right after.
                bluetoothSocket.connect();
                if (isCanceled) {
                    clearConnectionSocket();
                    return;
                }
                // The reader thread must exist before the link counts as up, because serverTick
                // uses mConnectedThread to decide whether to send or reconnect.
                mConnectedThread = new ConnectedThread(bluetoothSocket);
                if (mConnectedThread != null) {
                    mConnectedThread.start();
                }
                else{
                    cancelWithErrorMessage(error);
                }
                responseInActive = false;
                // A success resets the counter and reports 0 to the attempts pin.
                reconnectionAttempts = 0;
                if(bluetoothServerExtra.serverAtemptsPin>=0) informConnectionAttempsPin(reconnectionAttempts);
                ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                    public void run() {
                        setStatusIconImage(0);
                    }
                });
                // Announces the new link to the board with !C00=1$, the counterpart of the !C00=0$
                // sent by clear().
                mConnectedThread.write("!C00=1"+COMMAND_END_CHAR);
                // Keeps serverTick from reconnecting until some path queues the cooldown reset.
                connectionInActive = true;
            } catch (IOException e) {
                if (bluetoothAdapter.isDiscovering())  bluetoothAdapter.cancelDiscovery();
                // A cancel from clear() ends silently, with no error log entry and no attempt
                // report.
                if (isCanceled) return;
                if (error.length() > 0) error += "\n";
                error += e.getMessage();

                try {
                    if (bluetoothSocket != null) bluetoothSocket.close();
                } catch (IOException e2) {
                    if (error.length() > 0) error += "\n";
                    error += e2.getMessage();
                }
                cancelWithErrorMessage( error);
                clearConnectionSocket();
                return;
            }
        }

        /**
         * Closes the socket. When the error log is enabled it sets status 3 and logs the time,
         * attempt count and error text; otherwise it sets status 0. It then re-arms the cooldown,
         * clears responseInActive, shows icon 1 and reports the attempt count.
         */
        public void cancelWithErrorMessage( String errorText) {
            if (isCanceled) return;
            try {
                if (bluetoothSocket != null) bluetoothSocket.close();
            } catch (IOException ignored) {
            }
            if (ActivityMain.showErrorsLog()) {
                errorStatus=3;
                long currentTime = System.currentTimeMillis();
                String time = "\nTime:" + ActivityMain.TheDateFormat.format(Long.valueOf(currentTime)) + " " + ActivityMain.timeWithSecsFormat.format(Long.valueOf(currentTime));
                errorsBuffer += time + "\n " + res.getString(R.string.bluetooth_mesage2) + " " +reconnectionAttempts+"\n"+ errorText + "\n";
            }else{
                errorStatus=0;
            }
            clearConnectionSocket();
            responseInActive = false;
            ((Activity) ActivityMain.appContext).runOnUiThread(new Runnable() {
                public void run() {
                    setStatusIconImage(1);
                }
            });
            if(bluetoothServerExtra.serverAtemptsPin>=0) informConnectionAttempsPin(reconnectionAttempts);
        }

        public void cancel() {
            if (isCanceled) return;
            try {
                if (bluetoothSocket != null) bluetoothSocket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private boolean showOneTime=false;

    //------------------ ConnectedThread ----------------------------
    private class ConnectedThread extends Thread {
        private InputStream mmInStream = null; //bluetooth data input
        private OutputStream mmOutStream = null; //bluetooth data output
        private BluetoothSocket mmSocket = null;

        /**
         * Stream failures are swallowed and leave null streams. The constructor also resets the
         * shared partial-input buffer and the connecting flag.
         */
        public ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            if (socket != null) {
                InputStream tmpIn = null;
                OutputStream tmpOut = null;
                try {
                    tmpIn = socket.getInputStream();
                    tmpOut = socket.getOutputStream();
                } catch (IOException ignored) {
                }
                mmInStream = tmpIn;
                mmOutStream = tmpOut;
            } else {
                mmInStream = null;
                mmOutStream = null;
            }
            inString = "";
            responseInActive = false;
        }

        public void run() {
            // Each read takes up to 1024 bytes, decodes them with the platform default charset and
            // appends them to inString.
            byte[] buffer = new byte[1024];
            int bytes = 0;
            String str;
            int endCommandIndex;
            while (true) {
                try {
                    bytes = mmInStream.read(buffer);            //read bytes from input buffer
                    str = new String(buffer, 0, bytes);                    // Get number of bytes and message in "buffer"
                    inString += str; //Add bytes to inString
                    endCommandIndex = inString.indexOf(COMMAND_END_CHAR);
                    // Extracts every complete frame: the text from the first '!' to the first '$'
                    // is posted, and everything up to that '$' is dropped. Example: xx!V01=5$!T0
                    // posts !V01=5$ and keeps !T0 for the next read. A '$' with no '!' before it
                    // just discards the text up to that point.
                    while (endCommandIndex >= 0) {
                        int startIndex = inString.indexOf(COMMAND_START_CHAR);
                        if ((startIndex >= 0) && (startIndex < endCommandIndex)) {
                            bluetoothCommand = inString.substring(startIndex, endCommandIndex + 1);
                            // Posting to bluetoothIn moves parsing onto the main thread.
                            bluetoothIn.obtainMessage(0, bytes, -1, bluetoothCommand).sendToTarget();
                        }
                        endCommandIndex++;
                        if (endCommandIndex < inString.length()) inString = inString.substring(endCommandIndex);
                        else inString = "";
                        endCommandIndex = inString.indexOf(COMMAND_END_CHAR);
                        bluetoothCommand = "";
                    }
                } catch (IOException e) {
                    // An I/O failure, such as the socket being closed by cancel(), ends the
                    // thread.
                    break;
                }catch (StringIndexOutOfBoundsException e){

                }
            }
        }

        /**
         * Sends the text as default-charset bytes. A write failure is swallowed, and
         * lastConnectionTime is updated only on success.
         */
        public void write(String write_message) {
            byte[] msgBuffer = write_message.getBytes();
            try {
                waitForResponse = true;
                mmOutStream.write(msgBuffer);
                lastConnectionTime = Calendar.getInstance().getTimeInMillis()+10;
            } catch (IOException e) {
            }
        }
        /**
         * Closes input, output and socket separately so that one failure does not stop the others;
         * waitForResponse is cleared only if the socket close does not throw.
         */
        public void cancel() {
            if (mmInStream != null) {
                try {
                    mmInStream.close();
                } catch (Exception ignored) {
                }
                mmInStream = null;
            }
            if (mmOutStream != null) {
                try {
                    mmOutStream.close();
                } catch (Exception ignored) {
                }
                mmOutStream = null;
            }
            try {
                if (mmSocket != null) mmSocket.close();
                mmSocket = null;
                waitForResponse = false;
            } catch (IOException ignored) {
            }
        }
    }

    /*
    * Handle incoming command from bluetooth creating a message
    * The message contains the received command from BT
    */
    Handler bluetoothIn = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so memory updates and icon changes happen on the UI thread.
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                String commandMessage = (String) msg.obj;                                    // msg.arg1 = bytes from connect thread
                // Frames shorter than five characters are not parsed and only set status icon 1;
                // longer frames are parsed with the current libraryID and set icon 6.
                if (commandMessage.length() < 5) {
                    setStatusIcon(1);
                    return;
                }
                setResponseToMemoryCM(commandMessage, bluetoothServerExtra.libraryID);
                setStatusIcon(6);
            }
        }
    };


}
