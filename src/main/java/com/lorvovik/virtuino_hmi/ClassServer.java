/*
 * Models one connection to a device server together with its local memories: 256 numeric M cells,
 * virtual V cells, 100 text T cells and GPIO cells. The writers, writeValueToMemory and the
 * set_*_value methods, store a value with its timestamp, save retentive M cells through the
 * ClassDatabase controller, and pass numbers on to value recorders registered for the same pin.
 * Commands bound for the device go through addCommandToBuffer and its list variants into
 * commandsBufferList, which serverTick hands to send once isTimeToSend allows. The class also
 * builds pin labels for the pin selectors, draws the status icon and its error dialog, and
 * converts memory tables to and from JSON.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassServer implements Cloneable {
    /**
     * When true, isTimeToSend returns false, which pauses the sends made by serverTick until it is
     * cleared.
     */
    boolean wait;
    String lastErrorMessage;
    /**
     * Time in milliseconds of the last connection; isTimeToSend adds refreshTime*1000 to it to
     * decide when the next send is due.
     */
    long lastConnectionTime;
    boolean responseInActive;
    /**
     * Final, so each constructor must assign it; both set it to 0.
     */
    final int handlerState;
    int ID;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * object, so servers must be created on a thread that has one, such as the UI thread.
     * removeAutoDisconnect and disconnect clear everything posted to it.
     */
    Handler autoDisconnectHandler = new Handler();
    boolean isRetentiveStoreActive = false;
    /**
     * Resets the icon to state 0 by calling setStatusIconImage directly, without runOnUiThread, so
     * it has to run on the UI thread, for example when posted to a Handler bound to that thread.
     */
    public Runnable clearServerOK = new Runnable() {
        @Override
        public void run() {
            setStatusIconImage(0);
        }
    };
    /**
     * Server kind, compared with the ActivityServers constants in get_V_memory_pinList; the switch
     * in showErrorsDialog treats 1 as Bluetooth and 2 as a web server.
     */
    int type;
    /**
     * May be null; setStatusIconImage checks it before drawing, but setOnClickEvent does not, so
     * the view must be attached before that call.
     */
    ImageView IV_statusIcon;
    /**
     * Error text shown by showErrorsDialog; an empty string makes the dialog show the no-errors
     * message in green instead.
     */
    String errorsBuffer;
    /**
     * Only setStatusIconImage with a state below 6 updates it, and the clear button in
     * showErrorsDialog redraws the icon from it.
     */
    int statusIconState;//state of status icon. From 0 to 5
    String name;
    String ipAddress;
    int portNumber;
    /**
     * isTimeToSend multiplies this by 1000 before comparing it with millisecond times.
     */
    long refreshTime;//in seconds
    int status;
    long connectionTimeOut;
    int serverCheckDisconnectPin = -1;//if >=0 this M memory pin is informed about the disconnection
    long serverCheckDisconnectCount = 10;
    int serverConnectionPin = -1;//if >=0 a internal memory will store the connection status
    double serverConnectionValueConnect = 1;//the value of serverConnectionPin when the server is online
    double serverConnectionValueDisconnect =2;//the value of serverConnectionPin when the server is offline;
    int allowUserMakeChanges=1;
    /**
     * Left null here; set_V_value, set_V_textValue and the virtual branches of writeValueToMemory
     * and writeNumericalValueToMemory read its length, so it must be allocated before those run.
     * The V getters catch the failure and return defaults.
     */
    public ClassValueUnit[] virtualMemory_stateUnit =null;
    /**
     * While this is null, set_T_value returns early and the T getters return defaults. Indexes are
     * checked against textMemorySize, not against the array's own length.
     */
    public ClassValueUnit textMemory_stateUnit[];
    /**
     * GPIO cells; set_G_value returns when this is null, and both G setters and both G getters
     * catch any exception raised by a missing or short array.
     */
    public ClassValueUnit[] gpio_stateUnit;
    /**
     * Pending outgoing commands: commandType 0 entries are placed at the front, other types at the
     * back, and a new command replaces or joins an entry with a matching key instead of adding a
     * duplicate. disconnect empties the list.
     */
    ArrayList<ClassCommandMini> commandsBufferList = new ArrayList<ClassCommandMini>();
    ClassMqttServerExtra mqttSettings=null;
    ClassThingspeakServerExtra thingSpeakSettings=null;
    /**
     * Read by getPinText to find the Modbus unit ID; it has no initializer, so it is null until
     * assigned.
     */
    ModbusClassServerExtra modbusSettings;
    ClassVirtuinoServerExtra virtuinoServerExtra=null;
    ClassBluetoothServerExtra bluetoothServerExtra=null;
    Ver6_ClassHttpServerBasicSettings  httpServerSettings=null;
    /**
     * Row of statusServerImagesIds used for the icon; the default 1 picks the second row.
     */
    int  serverIconsSetID = 1;


    /**
     * Database access, assigned from ActivityMain.controller only by the id constructor;
     * initmemoryValues and writes to retentive M cells need it.
     */
    ClassDatabase controller=null;
    int errorResponses=0;


    /**
     * Callback shape for delivering a finished response string.
     */
    public interface CallbackInterface {

        void onFinishResponse(String response);
    }//onFinishResponse

    /**
     * Starts as an array of null entries; the id constructor replaces it through initmemoryValues.
     * set_M_value and set_M_textValue use its entries without a null check, so they rely on that
     * replacement.
     */
    public ClassValueUnit[] internalMemoryUnit = new ClassValueUnit[internalMemorySize];//the memory for M virtual M memory
    public static final int internalMemorySize = 256;
    public static final int internalMemorySizeStart = 16;
    /**
     * Same size as the internal memory, so the retentive JSON helpers read and write 256 entries.
     */
    public static final int retentiveMemorySize = internalMemorySize;
    public static final int textMemorySize = 100;
    ArrayList<ClassValueUnit> startMemoryList = null;
     /**
      * Recorders that receive numeric updates: each setter scans the whole list and stores into
      * every recorder whose io pin equals the written index and whose pin mode fits. The id
      * constructor replaces this empty list with ActivityMain.getServerRecorders(id).
      */
     public ArrayList<CustomView_valueRecorder> recorders = new ArrayList<>();
    /**
     * Topic list read by getMqtt_V_memory_pinList; while it is null, only plain V labels are
     * produced.
     */
    ArrayList<ClassMqttTopic> mqttTopicsList=null;

    /**
     * Does nothing unless serverCheckDisconnectPin is 0 or more. Otherwise it builds a command
     * that writes period into that M memory cell of this server and passes it to
     * ActivityMain.sendCommandToServer.
     */
    public void informDisconnectPin(long period){
        if (serverCheckDisconnectPin>=0){
         ClassCommandMini command = new ClassCommandMini(ID, ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY,serverCheckDisconnectPin,period,0,0,0);
           ActivityMain.sendCommandToServer( command);
        }
    }//informDisconnectPin

    /**
     * Passing null matches every token, so all callbacks and messages queued on
     * autoDisconnectHandler are cancelled.
     */
    public void removeAutoDisconnect(){
        autoDisconnectHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns null in this class, so callers must handle a null result.
     */
    public ClassCommandMini getValue(int memoryType, int memoryIndex) {
        return null;
    }


    /**
     * Builds the label shown for a pin. memoryType picks the branch; an index outside the branch's
     * range, or a type that no branch matches, gives an empty string. For T, V, M and R the label
     * is a letter plus the index, so M memory 12 gives "M 12"; list-based types return the pinInfo
     * of the entry at that list position.
     */
    public String getPinText(Context context,int index, int memoryType, int unit, int connectedDeviceID, int functionID, int boardID) {
        Log.e("error","===========pinMode="+memoryType);
          if (memoryType==ClassArduinoBoardSettings.PIN_MODE_TEXT){
            Log.e("error","===========ARDUINO_PIN_MODE_TEXT      pin="+index);
            if (index>=0 && index<textMemorySize) return "T " +index;
            else return "";
        }
        else if (memoryType==ClassArduinoBoardSettings.EMULATOR_PIN_MODE_GPIO) {
            if (index>=0 && index<ClassServerEmulator.EMULATOR_GPIO_PIN_COUNT) return "Pin "+index;
            else return "";
        }
        else if (memoryType==ClassArduinoBoardSettings.ARDUINO_PIN_MODE_VIRTUAL) {
            // The V bound is ClassServerVirtuino.virtualMemorySize, not the length of this
            // object's virtualMemory_stateUnit array.
            if (index>=0 && index<ClassServerVirtuino.virtualMemorySize) return "V " +index;
            else return "";
        }
         else if (memoryType==ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY) {
            if (index>=0 && index<internalMemorySize) return "M " +index;
            else return "";
        }
         else if (memoryType==ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE) {
            if (index>=0 && index<retentiveMemorySize) return "R " +index;
            else return "";
        }
        else if (memoryType==ClassArduinoBoardSettings.EMULATOR_PIN_MODE_SENSORS) {
            // Sensor pins always use the emulator list, whatever this server's type.
            ArrayList<ClassPinInfo> pinList=getEmulator_V_memory_pinList();
            if (index>=0 && index<pinList.size()) return pinList.get(index).pinInfo;
            else return "";
        }
        else if (memoryType==ClassArduinoBoardSettings.THINGSPEAK_PIN_MODE) {
            ArrayList<ClassPinInfo> pinList=getThingspeak_V_memory_pinList();
            if (index>=0 && index<pinList.size()) return pinList.get(index).pinInfo;
            else return "";
        }

         else if(memoryType==ClassArduinoBoardSettings.MQTT_PIN_MODE){
            // For MQTT, get_V_memory_pinList chooses the list by this server's type, so the label
            // can also come from the Virtuino, ThingSpeak or emulator list.
            ArrayList<ClassPinInfo> pinList=get_V_memory_pinList();
            if (index>=0 && index<pinList.size()) return pinList.get(index).pinInfo;
            else return "";
        }
        else if (memoryType == ClassArduinoBoardSettings.MODBUS_PIN_MODE)
           {
            // Modbus labels span three lines: the unit, then the address, then the function code,
            // followed by the data format decoded from connectedDeviceID.
            String pinInfo =context.getResources().getString(R.string.modbus_unit)+"= ";
            if (this.modbusSettings!=null) {
                // Appends the unitID of every unit whose index equals unit. No match leaves the
                // unit part empty, and several matches would be joined together.
                for (int i=0; i<this.modbusSettings.unitList.size();i++ ){
                    ModbusClassUnit u = this.modbusSettings.unitList.get(i);
                    if (u!=null ){
                        if (unit == u.index)pinInfo += u.unitID;
                    }
                }
            }

            pinInfo += "\n"+context.getResources().getString(R.string.modbus_address)+"= "+index+"\n";
            pinInfo += "FC: "+functionID+"\n";

            // connectedDeviceID encodes the format. The hundreds digit picks a variable type
            // string (100 to 600 map to type0 to type5), a tens digit of 1 adds the register order
            // text and a units digit of 1 adds swap bytes. For example, 411 gives type3 - register
            // order - swap bytes. Codes not listed add nothing after the FC line.
            switch (connectedDeviceID){

                case 100:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type0);
                    break;
                case 101:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type0)+" - "+context.getResources().getString(R.string.swap_bytes);
                    break;
                case 200:
                    pinInfo +=context.getResources().getString(R.string.modbus_variable_type1);
                    break;
                case 201:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type1)+" - "+context.getResources().getString(R.string.swap_bytes);
                    break;
                case 300:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type2);
                    break;
                case 301:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type2)+" - "+context.getResources().getString(R.string.swap_bytes);
                    break;
                case 310:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type2)+" - "+context.getResources().getString(R.string.modbus_id_registers_order_1);
                    break;
                case 311:
                    pinInfo +=  context.getResources().getString(R.string.modbus_variable_type2)+" - "+context.getResources().getString(R.string.modbus_id_registers_order_1)+" - "+context.getResources().getString(R.string.swap_bytes);
                    break;
                case 400:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type3);
                    break;
                case 401:
                    pinInfo +=  context.getResources().getString(R.string.modbus_variable_type3)+" - "+context.getResources().getString(R.string.swap_bytes);
                    break;
                case 410:
                    pinInfo +=  context.getResources().getString(R.string.modbus_variable_type3)+" - "+context.getResources().getString(R.string.modbus_id_registers_order_1);
                    break;
                case 411:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type3)+" - "+context.getResources().getString(R.string.modbus_id_registers_order_1)+" - "+context.getResources().getString(R.string.swap_bytes);
                    break;
                case 500:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type4);
                    break;
                case 501:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type4)+" - "+context.getResources().getString(R.string.swap_bytes);
                    break;
                case 510:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type4)+" - "+context.getResources().getString(R.string.modbus_id_registers_order_1);
                    break;
                case 511:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type4)+" - "+context.getResources().getString(R.string.modbus_id_registers_order_1)+" - "+context.getResources().getString(R.string.swap_bytes);
                    break;
                case 600:
                    pinInfo +=  context.getResources().getString(R.string.modbus_variable_type5);
                    break;
                case 601:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type5)+" - "+context.getResources().getString(R.string.swap_bytes);
                    break;
                case 610:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type5)+" - "+context.getResources().getString(R.string.modbus_id_registers_order_1);
                    break;
                case 611:
                    pinInfo += context.getResources().getString(R.string.modbus_variable_type5)+" - "+context.getResources().getString(R.string.modbus_id_registers_order_1)+" - "+context.getResources().getString(R.string.swap_bytes);
                    break;
            }
            return pinInfo;
        }
        else if (memoryType==ClassArduinoBoardSettings.PIN_MODE_DIGITAL|memoryType==ClassArduinoBoardSettings.PIN_MODE_ANALOG|memoryType==ClassArduinoBoardSettings.PIN_MODE_PWM ){
            ArrayList<ClassPinInfo> pinList= new ArrayList<ClassPinInfo>();
            // A positive boardID reads pins from the boards database file; if no file name comes
            // back, the list stays empty and the result is "". Other IDs use the built-in tables
            // in ClassArduinoBoardSettings.
            if (boardID>0) {
                String fileUrl = ClassSelectorPinMap.getBoardsDatabaseFilename(context);//the url of the boardsDatabase file
                if (fileUrl.length()>0) {
                    ClassDatabaseBoards controller = new ClassDatabaseBoards(context, fileUrl);
                    pinList=controller.getBoardPins(boardID,memoryType);

                }
            }
            else{
                pinList=ClassArduinoBoardSettings.getBoardPins(boardID,memoryType);
            }

            // Matches on the pin number stored in each entry, not on its list position, and
            // returns the first match.
            for (int i=0;i<pinList.size();i++) {
                ClassPinInfo pinInfo = pinList.get(i);
                if (index==pinInfo.pin) return pinInfo.pinInfo;
            }
            return "";
        }
        return "";
    }//getPinText


    /**
     * Chooses the V pin list by server type, and SERVER_DEFAULT and SERVER_HTTP share the Virtuino
     * list. Any other type gets mqttVariablesCount plain V labels, the same result as the MQTT
     * list without topics.
     */
    ArrayList<ClassPinInfo> get_V_memory_pinList() {//arraylist contains V pin information
        if (this.type == ActivityServers.SERVER_EMULATOR)
            return getEmulator_V_memory_pinList();
        else if (this.type == ActivityServers.SERVER_THINGSPEAK)
            return getThingspeak_V_memory_pinList();
        else if (this.type == ActivityServers.SERVER_MQTT)
            return getMqtt_V_memory_pinList();
        else if (this.type == ActivityServers.SERVER_DEFAULT)
            return getVirtuino_V_memoryPinList();
        else if (this.type == ActivityServers.SERVER_HTTP)
            return getVirtuino_V_memoryPinList();
        else {
            ArrayList<ClassPinInfo> pinList = new ArrayList<ClassPinInfo>();
            for (int i = 0; i < ClassServerMqtt.mqttVariablesCount; i++) {
                ClassPinInfo pinItem = new ClassPinInfo(i, "V" + i, "");
                pinList.add(pinItem);
            }
            return pinList;
        }
    }//get_V_memory_pinList()

    /**
     * Replaces the whole M array with the start values loaded for this server's ID. controller
     * must be set first, which is why the id constructor assigns it just before this call.
     */
    public void initmemoryValues(){
        internalMemoryUnit=controller.getServer_M_memoryStart(ID);
    }//initMemoryValues

    /**
     * Writes a number into M cell index: the value, its text form from doubleToString, and a date
     * where 0 means now. Out-of-range indexes are ignored. Retentive cells (retentive == 1) are
     * also saved through the controller, then every recorder in M memory mode on the same index
     * stores the value with the same date.
     */
    public void set_M_value(int index, double value, long date) {
        if ( index>=0 & index<internalMemorySize) {
            internalMemoryUnit[index].value = value;
            internalMemoryUnit[index].text= ActivityMain.doubleToString(value);
            if (date==0) internalMemoryUnit[index].date=System.currentTimeMillis();
            else internalMemoryUnit[index].date=date;
            if (internalMemoryUnit[index].retentive==1){

                controller.updateServer_M_memory_part(internalMemoryUnit[index].ID_,internalMemoryUnit[index].value, internalMemoryUnit[index].text);
            }

            for (int i=0;i<recorders.size();i++){
                CustomView_valueRecorder  vRecorder= recorders.get(i);
                if (vRecorder!=null){
                    if ( vRecorder.io.pinMode ==ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY & vRecorder.io.pin == index) vRecorder.io.storeValue(ActivityMain.appContext, value,internalMemoryUnit[index].date);
                }
            }
        }
    }//set_M_value

    /**
     * Stores text in an M cell and derives its number. The value starts as the text marker
     * 1.65656e-10 and is replaced only if the text parses and does not start with 0 followed by a
     * character other than '.'. So "12" gives 12, "0.5" gives 0.5 and "0" gives 0, while "0123"
     * and "abc" keep the marker and count as text.
     */
    public void set_M_textValue(int index, String text, long date) {
        if ( index>=0 & index<internalMemorySize) {
            internalMemoryUnit[index].text = text;
            internalMemoryUnit[index].value = 1.65656e-10;
            try {
                double val = Double.parseDouble(text);
                boolean hasStartWith0=(text.startsWith("0") && text.length()>1 && text.charAt(1)!='.')?true:false;
                if (!hasStartWith0) internalMemoryUnit[index].value = val;
            } catch (NumberFormatException e)  {}
            if (date==0) internalMemoryUnit[index].date=System.currentTimeMillis();
            else internalMemoryUnit[index].date=date;
            // Retentive cells are saved before the marker check, so text values are saved too.
            if (internalMemoryUnit[index].retentive==1) controller.updateServer_M_memory_part(internalMemoryUnit[index].ID_,internalMemoryUnit[index].value, internalMemoryUnit[index].text);
            // Text cells stop here, so recorders only ever receive numbers from this method.
            if (internalMemoryUnit[index].value==1.65656e-10) return;//this is a text more than a value

            for (int i=0;i<recorders.size();i++){
                CustomView_valueRecorder  vRecorder= recorders.get(i);
                if (vRecorder!=null){
                    if ( vRecorder.io.pinMode ==ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY & vRecorder.io.pin == index) vRecorder.io.storeValue(ActivityMain.appContext, internalMemoryUnit[index].value,internalMemoryUnit[index].date);
                }
            }
        }
    }//set_M_textValue

    /**
     * Same steps as set_M_value for V cells, without saving to the database. The bound is the
     * array's own length, so virtualMemory_stateUnit must not be null. Recorders are matched with
     * isPinModeAccepted rather than a single mode.
     */
    public void set_V_value(int pin, double value,long date) {//value
        if (pin >= 0 & pin < virtualMemory_stateUnit.length) {
            virtualMemory_stateUnit[pin].value = value;
            virtualMemory_stateUnit[pin].text= ActivityMain.doubleToString(value);
            if (date==0) virtualMemory_stateUnit[pin].date= System.currentTimeMillis();
            else virtualMemory_stateUnit[pin].date=date;

            // A write of exactly the text marker value is stored but skips the recorders.
            if (virtualMemory_stateUnit[pin].value==1.65656e-10) return;//this is a text more than a value

            for (int i=0;i<recorders.size();i++){
                CustomView_valueRecorder  vRecorder= recorders.get(i);
                if (vRecorder!=null){
                    if ( isPinModeAccepted( vRecorder.io.pinMode) & vRecorder.io.pin == pin) vRecorder.io.storeValue(ActivityMain.appContext, value,virtualMemory_stateUnit[pin].date);
                }

            }
        }
    }//set_V_value

      /**
       * Pin modes whose recorders follow V and G writes: virtual, MQTT, Modbus, ThingSpeak, the
       * literal mode 500, and the digital, analog and PWM board modes. The M memory mode is not
       * among them, because M writes check for it on their own.
       */
      private boolean isPinModeAccepted( int mode){
        if (mode == ClassArduinoBoardSettings.ARDUINO_PIN_MODE_VIRTUAL||
                mode == ClassArduinoBoardSettings.MQTT_PIN_MODE||
                mode == ClassArduinoBoardSettings.MODBUS_PIN_MODE||
                mode == ClassArduinoBoardSettings.THINGSPEAK_PIN_MODE||
                mode == 500||
                mode == ClassArduinoBoardSettings.PIN_MODE_ANALOG||
                mode == ClassArduinoBoardSettings.PIN_MODE_DIGITAL||
                mode == ClassArduinoBoardSettings.PIN_MODE_PWM
        ) return true;
        return false;
    }//isPinModeAccepted

    /**
     * Text counterpart of set_V_value, using the same parse rule as set_M_textValue: "007" keeps
     * the marker while "7.5" becomes 7.5. No marker check comes before the recorder loop, so
     * matching recorders receive whatever value results.
     */
    public void set_V_textValue(int pin, String text, long date) {

        if (pin >= 0 & pin < virtualMemory_stateUnit.length) {
            virtualMemory_stateUnit[pin].text = text;
            virtualMemory_stateUnit[pin].value =  1.65656e-10;
            try {
                double val = Double.parseDouble(text);
                boolean hasStartWith0=(text.startsWith("0") && text.length()>1 && text.charAt(1)!='.')?true:false;
                if (!hasStartWith0) virtualMemory_stateUnit[pin].value = val;
            } catch (NumberFormatException e)  {}
            if (date==0) virtualMemory_stateUnit[pin].date= System.currentTimeMillis();
            else virtualMemory_stateUnit[pin].date=date;
              for (int i=0;i<recorders.size();i++){
                CustomView_valueRecorder  vRecorder= recorders.get(i);
                if (vRecorder!=null){
                    if (isPinModeAccepted( vRecorder.io.pinMode) & vRecorder.io.pin == pin) vRecorder.io.storeValue(ActivityMain.appContext, virtualMemory_stateUnit[pin].value,virtualMemory_stateUnit[pin].date);
                }
            }
        }
    }//set_V_textValue

    /**
     * Stores text and its date in a T cell. Nothing happens if the array is null or the index is
     * outside 0 to 99, and no recorders are notified.
     */
    public void set_T_value(int index, String text, long date) {
         if (textMemory_stateUnit==null) return;
        Log.e("error", "========= set_T_value=== pin="+index+"   value="+text);
        if (textMemory_stateUnit==null) Log.e("error", "========= textMemory_stateUnit = null");
        if ( index>=0 & index<textMemorySize) {
            textMemory_stateUnit[index].text=text;
            if (date==0) textMemory_stateUnit[index].date=System.currentTimeMillis();
            else textMemory_stateUnit[index].date=date;
         }
    }//set_T_value

    /**
     * Returns "" for a null array or an index outside textMemorySize; the catch also turns a
     * shorter array or a null cell into "".
     */
    public String get_T_value(int pin) {//text value
     if (textMemory_stateUnit!=null  && pin>=0 && pin<textMemorySize)
       try { return  textMemory_stateUnit[pin].text;} catch (Exception e)  {
            return "";
        }
     return "";
    }//get_T_value

    /**
     * Returns the stored unit itself, so changes the caller makes reach memory; every failure path
     * returns a fresh empty unit instead.
     */
    public ClassValueUnit get_T_valueUnit(int pin) {
        if (textMemory_stateUnit!=null  && pin>=0 && pin<textMemorySize)
           try { return  textMemory_stateUnit[pin];} catch (Exception e)  {
            return new ClassValueUnit();
        }
        return new ClassValueUnit();
    }//get_T_valueUnit

    /**
     * Any failure, such as a null array or an out-of-range pin, returns 0, which looks the same as
     * a stored 0.
     */
    public double get_V_value(int pin) {//numeric value
        try {
            return virtualMemory_stateUnit[pin].value;
        } catch (Exception e)  {
            return 0;
        }
    }//get_V_value

    public double get_M_value(int pin) {//numeric value
        try {
            return internalMemoryUnit[pin].value;
        } catch (Exception e)  {
            return 0;
        }
    }//get_M_value

    public double get_G_value(int pin) {//numeric value
          try {
            return gpio_stateUnit[pin].value;
        } catch (Exception e)  {
            return 0;
        }
    }//get_G_value

    /**
     * Returns the live unit, or a new ClassValueUnit(0,0) when the array is null or the pin is out
     * of range.
     */
    public ClassValueUnit get_G_valueUnit(int pin) {//Class value unit value
        try {
            return gpio_stateUnit[pin];
        } catch (Exception e)  {
            return new ClassValueUnit(0,0);
        }
    }//get_G_valueUnit


    /**
     * Writes a number into G cell index and notifies matching recorders. A null array or an
     * out-of-range index does nothing, and any exception inside is swallowed, so a failed write
     * gives no sign.
     */
    public void set_G_value(int index, double value,  long date) {
       Log.d("error", "===>>>====== set_G_value=== pin="+index+ "   value="+value);
        try {
            if (gpio_stateUnit == null) return;
            if (index >= 0 & index < gpio_stateUnit.length) {
                gpio_stateUnit[index].value = value;
                gpio_stateUnit[index].text = ActivityMain.doubleToString(value);
                if (date == 0) gpio_stateUnit[index].date = System.currentTimeMillis();
                else gpio_stateUnit[index].date = date;

                for (int i = 0; i < recorders.size(); i++) {
                    CustomView_valueRecorder vRecorder = recorders.get(i);
                    if (vRecorder != null) {
                        Log.d("error", "=================== vRecorder != null= " + gpio_stateUnit[index].value);
                        Log.d("error", "=================== vRecorder.io.pinMode= " + vRecorder.io.pinMode);

                        if (isPinModeAccepted(vRecorder.io.pinMode) & vRecorder.io.pin == index)
                            vRecorder.io.storeValue(ActivityMain.appContext, gpio_stateUnit[index].value, gpio_stateUnit[index].date);
                    }
                }
            }
        }catch (Exception ex){}

    }//set_G_value

    /**
     * Updates a G cell only when the text parses as a number under the leading-zero rule used for
     * M and V; otherwise the cell keeps its old value, text and date. It has no null check, so a
     * null array ends in the outer catch.
     */
    public void set_G_textValue(int index, String text, long date) {

        try {
            if (index >= 0 & index < gpio_stateUnit.length) {
                try {
                    double val = Double.parseDouble(text);
                    boolean hasStartWith0 = (text.startsWith("0") && text.length() > 1 && text.charAt(1) != '.') ? true : false;
                    if (!hasStartWith0) {
                        gpio_stateUnit[index].value = val;
                        gpio_stateUnit[index].text = text;
                        if (date == 0) gpio_stateUnit[index].date = System.currentTimeMillis();
                        else gpio_stateUnit[index].date = date;

                        for (int i = 0; i < recorders.size(); i++) {
                            CustomView_valueRecorder vRecorder = recorders.get(i);
                            if (vRecorder != null) {
                                Log.d("error", "=================== vRecorder != null= " + gpio_stateUnit[index].value);
                                Log.d("error", "=================== vRecorder.io.pinMode= " + vRecorder.io.pinMode);
                                if (isPinModeAccepted(vRecorder.io.pinMode) & vRecorder.io.pin == index)
                                    vRecorder.io.storeValue(ActivityMain.appContext, gpio_stateUnit[index].value, gpio_stateUnit[index].date);
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                }
            }
        }catch (Exception ex){}
    }//set_G_textValue


    /**
     * Returns the live M unit, or a new zero unit when the pin is out of range or the array is
     * missing.
     */
    public ClassValueUnit get_M_valueUnit(int pin) {//Class value unit value
        try {
            return internalMemoryUnit[pin];
        } catch (Exception e)  {
            return new ClassValueUnit(0,0);
        }
    }//get_M_valueUnit

    /**
     * Returns the live V unit, or a new zero unit when the array is null or the pin is out of
     * range.
     */
    public ClassValueUnit get_V_valueUnit(int pin) {//Class value unit value
        try {
            return virtualMemory_stateUnit[pin];
        } catch (Exception e)  {
            return new ClassValueUnit(0,0);
        }
    }//get_V_valueUnit

    /**
     * Object.clone makes a shallow copy, so the memory arrays, command buffer, recorder list and
     * handler are shared between the copy and this server.
     */
    @Override
    protected  Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Returns null in this class.
     */
    public ClassStatUnit getLastValue(int pin) {

        return null;
    }

    /**
     * Sets defaults only: ID stays 0, controller and res stay null, and internalMemoryUnit keeps
     * its null entries. activity is cast from ActivityMain.appContext, which throws
     * ClassCastException unless that context is an Activity.
     */
    public ClassServer() {
        this.type=0;
        this.name="";
        this.ipAddress="";
        this.portNumber = 0;
        this.refreshTime = 3000;
        this.connectionTimeOut=10000;
        activity = (Activity) ActivityMain.appContext;
        handlerState=0;
        errorsBuffer="";
        statusIconState=0;
        lastErrorMessage="";
        lastConnectionTime=0;
        responseInActive=false;
        wait=false;
        errorStatus = 0;
    }

    int errorStatus;// offset added to the status icon index, 0: normal


    /**
     * Builds a server with a stored ID. controller must be assigned before initmemoryValues, which
     * loads the M start values through it; the recorders are then fetched for this ID, and res
     * comes from the application context.
     */
    public ClassServer(int id) {
        this.type=0;
        this.name="";
        this.ipAddress="";
        this.portNumber = 0;
        this.refreshTime = 3000;
        this.connectionTimeOut=10000;
        activity = (Activity) ActivityMain.appContext;
        handlerState=0;
        errorsBuffer="";
        statusIconState=0;
        lastErrorMessage="";
        lastConnectionTime=0;
        responseInActive=false;
        wait=false;
        ID=id;
        errorStatus=0;
        controller=ActivityMain.controller;
        initmemoryValues();
        recorders = ActivityMain.getServerRecorders(id);
        res = ActivityMain.appContext.getResources();
    }


    static int maxDigitalPins=99;
    /**
     * Icon resources by set and state: serverIconsSetID selects the row and the state index
     * selects the column. Columns 0 to 2 are normal, fault and wait, columns 3 to 5 are the same
     * with an error mark, and column 6 is the OK icon. The third row reuses the web OK icon.
     */
    public static Integer[][] statusServerImagesIds= {
                //NORMAL FAULT   WAIT    NORMAL_E FAULT_E WAIT_E   OK
            {R.drawable.icon_server_emulator_normal, R.drawable.icon_server_emulator_fault, R.drawable.icon_server_wait,           R.drawable.icon_server_emulator_normal_error,   R.drawable.icon_server_emulator_fault_error,R.drawable.icon_server_wait_error,         R.drawable.icon_server_ok },
            {R.drawable.icon_server_web_normal,      R.drawable.icon_server_web_fault,      R.drawable.icon_server_web_wait,                R.drawable.icon_server_web_normal_error,        R.drawable.icon_server_web_fault_error,     R.drawable.icon_server_web_wait_error,      R.drawable.icon_server_web_ok },
            {R.drawable.icon_server_iot_normal,      R.drawable.icon_server_iot_fault,      R.drawable.icon_server_iot_wait,                R.drawable.icon_server_iot_normal_error,        R.drawable.icon_server_iot_fault_error,     R.drawable.icon_server_iot_wait_error,      R.drawable.icon_server_web_ok },
            {R.drawable.icon_server_mqtt_normal,      R.drawable.icon_server_mqtt_fault,      R.drawable.icon_server_mqtt_wait,               R.drawable.icon_server_mqtt_normal_error,       R.drawable.icon_server_mqtt_fault_error,    R.drawable.icon_server_mqtt_wait_error,     R.drawable.icon_server_mqtt_ok },
            {R.drawable.icon_server_bluetooth_normal,R.drawable.icon_server_bluetooth_fault,R.drawable.icon_server_bluetooth_wait,          R.drawable.icon_server_bluetooth_normal_error,  R.drawable.icon_server_bluetooth_fault_error,R.drawable.icon_server_bluetooth_wait_error,         R.drawable.icon_server_bluetooth_ok },
     };
    /**
     * Assigned by both constructors from ActivityMain.appContext; setStatusIcon uses it to reach
     * the UI thread.
     */
    Activity activity;

    /**
     * IV_statusIcon must be set before this call; tapping the icon opens the errors dialog.
     */
    public void setOnClickEvent() {
        IV_statusIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showErrorsDialog();
            }
        });

    }
    

    /**
     * Shows the error buffer in a dialog unless lockOptions.disbleErrors is 1. The Dialog is built
     * on ActivityMain.appContext, so that context has to be an Activity and the call has to run on
     * the UI thread.
     */
    public void showErrorsDialog() {
        if(ActivityMain.lockOptions.disbleErrors==1)return;
        final  Dialog dialog = new Dialog(ActivityMain.appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_server_errors);
        final TextView TV_errors = (TextView) dialog.findViewById(R.id.TV_errors);
        TextView TV_type = (TextView) dialog.findViewById(R.id.TV_server_type);
        TextView TV_name= (TextView) dialog.findViewById(R.id.TV_server_name); TV_name.setText(name);
        final ImageView OK = (ImageView) dialog.findViewById(R.id.IV_OK);

        final ImageView clear = (ImageView) dialog.findViewById(R.id.IV_clear);
        if (errorsBuffer.length()==0) {
            TV_errors.setText(ActivityMain.appContext.getResources().getString(R.string.public_server_no_errors));
            TV_errors.setTextColor(Color.parseColor("#0B610B"));
        }
        else TV_errors.setText(errorsBuffer);


        // Types 2 and 1 get their own labels; every other type, 0 included, shows the
        // unknown-server text.
        switch (type) //1: Bluetooth  2: web server
        {
            case 2:
            {
                TV_type.setText(ActivityMain.appContext.getResources().getString(R.string.public_web_server));
                break;
            }
            case 1:
            {
                TV_type.setText(ActivityMain.appContext.getResources().getString(R.string.public_bluetooth));
                break;
            }
            default:
            {
                TV_type.setText(ActivityMain.appContext.getResources().getString(R.string.public_unknown_server));
                break;
            }
        }//switch

        // Clearing empties the buffer, sets errorStatus back to 0 and redraws the icon from
        // statusIconState, so an error icon (columns 3 to 5) returns to its plain form.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorsBuffer ="";
                errorStatus = 0;
                TV_errors.setText(errorsBuffer);
                setStatusIconImage(statusIconState);
                PublicVoids.showToast(ActivityMain.appContext,ActivityMain.appContext.getResources().getString(R.string.dialog_error_buffer_cleared));
                dialog.dismiss();
            }
        });

        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
        IV_back.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void serverTick(){//called regularly to check if there are commands to send


        // When a send is due, ActivityMain first appends info commands for this server. send then
        // runs only if the buffer holds something, and in this class send does nothing.
        if (isTimeToSend()){
            ActivityMain.addInfoCommandsToServerBuffer(this,0);
            if (commandsBufferList.size()>0) send();
        }
    }

    /**
     * Blocked while wait is set. Otherwise a send is due once the current time passes
     * lastConnectionTime plus refreshTime*1000 ms; for example, lastConnectionTime 10,000 and
     * refreshTime 5 make it due after 15,000.
     */
    public boolean isTimeToSend(){
        if (wait) return false;
        if (Calendar.getInstance().getTimeInMillis() > (lastConnectionTime+ refreshTime*1000) ) return true;
        return false;
    }

    /**
     * Empty in this class.
     */
    public void sendCommand(ClassCommandMini command, boolean writeToMemoryOnly) {

    }

    /**
     * Writes a command's number straight into local memory without touching the send buffer. M and
     * V writes here skip database saving and recorders; GPIO, digital and PWM go through
     * set_G_value, which does notify recorders.
     */
    public void writeNumericalValueToMemory(ClassCommandMini command) {
        if (command.commandValue==1.65656e-10) return;//this is a text more than a value
        Log.e("error",">>>>>>>>>>>>>>>writeNumericalValueToMemory  command.memoryID="+command.memoryID);

            switch (command.memoryID) {
                case ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY:
                {
                    if (command.memoryIndex >= 0 & command.memoryIndex < internalMemorySize){

                        // Filling a zero date with the current time first makes the date==0 test
                        // below always false, so the command's date is what gets stored; the
                        // command object itself is changed.
                        if (command.date==0) command.date=System.currentTimeMillis();
                        internalMemoryUnit[command.memoryIndex].value = command.commandValue;
                        internalMemoryUnit[command.memoryIndex].text = ActivityMain.doubleToString(command.commandValue);
                        if (command.date==0) internalMemoryUnit[command.memoryIndex].date = System.currentTimeMillis();
                        else internalMemoryUnit[command.memoryIndex].date = command.date;

                    }
                    break;
                }
                case ClassArduinoBoardSettings.MODBUS_PIN_MODE:
                {
                        // The cast throws ClassCastException unless this object is a
                        // ClassServerModbus, and nothing here catches it.
                        ClassServerModbus serverModbus=(ClassServerModbus) this;
                        serverModbus.set_V_valueInListToMemoryOnly(command.memoryIndex, command.commandValue, command.date,command.unitIndex,command.functionID);
                    break;
                }
                case  ClassArduinoBoardSettings.THINGSPEAK_PIN_MODE:
                case  ClassArduinoBoardSettings.UBIDOTSPIN_MODE:
                case  ClassArduinoBoardSettings.MQTT_PIN_MODE:
                case  ClassArduinoBoardSettings.ARDUINO_PIN_MODE_VIRTUAL: {
                    // The bound uses the array's length, so virtualMemory_stateUnit must be
                    // allocated.
                    if (command.memoryIndex >= 0 & command.memoryIndex < virtualMemory_stateUnit.length) {
                        if (command.date==0) command.date=System.currentTimeMillis();
                        virtualMemory_stateUnit[command.memoryIndex].value = command.commandValue;
                        virtualMemory_stateUnit[command.memoryIndex].text = ActivityMain.doubleToString(command.commandValue);
                        if (command.date==0) virtualMemory_stateUnit[command.memoryIndex].date = System.currentTimeMillis();
                        else virtualMemory_stateUnit[command.memoryIndex].date = command.date;

                    }
                    break;

                }
                case  ClassArduinoBoardSettings.EMULATOR_PIN_MODE_GPIO:
                {
                    // Emulator GPIO indexes are bounded by EMULATOR_GPIO_PIN_COUNT before
                    // set_G_value applies its own length check.
                    if (command.memoryIndex >= 0 & command.memoryIndex < ClassServerEmulator.EMULATOR_GPIO_PIN_COUNT) set_G_value(command.memoryIndex,command.commandValue,command.date);
                    break;
                }

                case  ClassArduinoBoardSettings.PIN_MODE_DIGITAL:
                case  ClassArduinoBoardSettings.PIN_MODE_PWM:
                {
                    set_G_value(command.memoryIndex,command.commandValue,command.date);
                    break;
                }

            }//switch
    }//writeNumericalValueToMemory


    /**
     * Routes a command to the matching setter: a null commandText means a numeric write, otherwise
     * the text setter parses the text. A zero date is replaced by the current time, which also
     * changes the command. Memory IDs not listed, Modbus included, are not written here.
     */
    public void writeValueToMemory(ClassCommandMini command) {
        switch (command.memoryID) {
            case ClassArduinoBoardSettings.PIN_MODE_TEXT:
            {
                set_T_value(command.memoryIndex,command.commandText,command.date);
                Log.e("error",">>>>>>>>>>>>>>> set_T_value="+command.memoryIndex +"  text="+ command.commandText);
                break;
            }
            case ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY:
            {
                if (command.date==0) command.date=System.currentTimeMillis();
                if (command.commandText==null)  set_M_value(command.memoryIndex,command.commandValue,command.date);
                else set_M_textValue(command.memoryIndex,command.commandText,command.date);
                break;
            }
            case ClassArduinoBoardSettings.ARDUINO_PIN_MODE_VIRTUAL:
            case  ClassArduinoBoardSettings.THINGSPEAK_PIN_MODE:
            case  ClassArduinoBoardSettings.UBIDOTSPIN_MODE:
            case  ClassArduinoBoardSettings.MQTT_PIN_MODE:
            {
                // This bound check needs virtualMemory_stateUnit allocated; otherwise a
                // NullPointerException reaches the caller.
                if (command.memoryIndex >= 0 & command.memoryIndex < virtualMemory_stateUnit.length) {
                    if (command.date==0) command.date=System.currentTimeMillis();
                    if (command.commandText==null)  set_V_value(command.memoryIndex,command.commandValue,command.date);
                    else set_V_textValue(command.memoryIndex,command.commandText,command.date);
                }
                break;
            }
            case  ClassArduinoBoardSettings.EMULATOR_PIN_MODE_GPIO:
            case  ClassArduinoBoardSettings.PIN_MODE_DIGITAL:
            case  ClassArduinoBoardSettings.PIN_MODE_PWM:
            {
                if (command.date==0) command.date=System.currentTimeMillis();

                if (command.commandText==null)  set_G_value(command.memoryIndex,command.commandValue,command.date);
                else set_G_textValue(command.memoryIndex,command.commandText,command.date);
                break;

            }

        }//switch
    }//writeValueToMemory

    /**
     * Ignores null. A Modbus command for a unit that isUnitEnabled reports as off is dropped; if
     * the cast or the check throws, the command is kept. The command is written to local memory
     * before any queuing.
     */
    public void addCommandToBuffer(ClassCommandMini command) {
        if (command==null) return;

        if (command.memoryID == ClassArduinoBoardSettings.MODBUS_PIN_MODE) {
            try {
                ClassServerModbus modbusServer = (ClassServerModbus) this;
                if (!modbusServer.isUnitEnabled(command.unitIndex)) return;
             } catch (Exception ex) {}
        }

        writeValueToMemory(command);
        if (command.memoryID == ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY || command.memoryID == ClassArduinoBoardSettings.EMULATOR_PIN_MODE_GPIO)//these values are only stored to the local memory
        {
            return;

        }

        // Removes duplicates by memoryIndex and memoryID only. A commandType 0 command replaces
        // each matching entry, while other types leave the old entry in place. New type 0 commands
        // go to the front and others to the back, so queuing V3 = 5 and then V3 = 7 leaves one
        // entry with 7.
        boolean found = false;
        ClassCommandMini cTemp;
        // The loop doesn't stop at the first match, so every matching entry is replaced.
        for (int i = 0; i < commandsBufferList.size(); i++) {
            cTemp = commandsBufferList.get(i);
            if ((cTemp.memoryIndex == command.memoryIndex) & (cTemp.memoryID == command.memoryID)) {
                if (command.commandType == 0) commandsBufferList.set(i, command);
                found = true;
            }

        }
        if (!found) {
            if (command.commandType == 0){
                commandsBufferList.add(0, command);
            }
            else{
                commandsBufferList.add(command);
            }
        }
    }//addCommandToBuffer

    /**
     * List version with a wider key: memoryIndex, memoryID, unitIndex, functionID and
     * multipleRegisters must all match. It has no M or GPIO filter, and it writes local memory
     * only for commandType 0, whether that command replaced an entry or was added at the front.
     */
    public void addCommandListToBuffer(ArrayList<ClassCommandMini> commandList) {
        if (commandList==null) return;
        ClassCommandMini command;
        for (int j = 0; j < commandList.size(); j++) {
            command = commandList.get(j);

            // Stays true if the Modbus cast or check throws, so such commands are kept.
            boolean unitIsEnabled = true;
            if (command.memoryID == ClassArduinoBoardSettings.MODBUS_PIN_MODE) {
                try {
                    ClassServerModbus modbusServer = (ClassServerModbus) this;
                    unitIsEnabled = modbusServer.isUnitEnabled(command.unitIndex);
                } catch (Exception ex) {
                }
             }

            if (unitIsEnabled) {
                boolean found = false;
                ClassCommandMini cTemp;
                for (int i = 0; i < commandsBufferList.size(); i++) {

                    cTemp = commandsBufferList.get(i);
                    if ((cTemp.memoryIndex == command.memoryIndex) &
                            (cTemp.memoryID == command.memoryID) &
                            (cTemp.unitIndex == command.unitIndex) &
                            (cTemp.functionID == command.functionID) &
                            (cTemp.multipleRegisters == command.multipleRegisters)) {
                        if (command.commandType == 0) {
                            commandsBufferList.set(i, command);
                            writeValueToMemory(command);
                        }
                        found = true;
                    }

                }
                if (!found) {
                    if (command.commandType == 0) {
                        commandsBufferList.add(0, command);
                        writeValueToMemory(command);
                    } else {
                        commandsBufferList.add(command);
                    }
                }
            }
        }//for each member of the list
    }//addCommandListToBuffer

    /**
     * Same steps as addCommandListToBuffer, except that multipleRegisters is left out of the key,
     * so two Modbus commands that differ only there end up as one entry.
     */
    public void addModbusCommandListToBuffer(ArrayList<ClassCommandMini> commandList) {
        if (commandList == null) return;
        ClassCommandMini command;
        for (int j = 0; j < commandList.size(); j++) {
            command = commandList.get(j);
            boolean unitIsEnabled = true;
            if (command.memoryID == ClassArduinoBoardSettings.MODBUS_PIN_MODE) {
                try {
                    ClassServerModbus modbusServer = (ClassServerModbus) this;
                    unitIsEnabled = modbusServer.isUnitEnabled(command.unitIndex);
                } catch (Exception ex) {
                }
            }
            if (unitIsEnabled) {
                boolean found = false;
                ClassCommandMini cTemp;
                for (int i = 0; i < commandsBufferList.size(); i++) {

                    cTemp = commandsBufferList.get(i);
                    if ((cTemp.memoryIndex == command.memoryIndex) &
                            (cTemp.memoryID == command.memoryID) &
                            (cTemp.unitIndex == command.unitIndex) &
                            (cTemp.functionID == command.functionID)) {
                        if (command.commandType == 0) {
                            commandsBufferList.set(i, command);
                            writeValueToMemory(command);
                        }
                        found = true;
                    }

                }
                if (!found) {
                    if (command.commandType == 0) {
                        commandsBufferList.add(0, command);
                        writeValueToMemory(command);
                    } else {
                        commandsBufferList.add(command);
                    }
                }
            }
        }//for each member of the list
    }//addModbusCommandListToBuffer

    /**
     * A state below 6 is saved in statusIconState, so state 1 with an errorStatus of 3 draws
     * column 4. Higher states are drawn as given and not saved, so the clear button restores the
     * last state below 6. state plus errorStatus must stay within the row's 7 columns.
     */
    public void setStatusIconImage(int state) {

        if (state<6) {//states below 6 are shifted by errorStatus
            statusIconState=state;
            if (IV_statusIcon!=null) IV_statusIcon.setImageResource(this.statusServerImagesIds[serverIconsSetID][state+errorStatus]);
        }
        else {
            if (IV_statusIcon!=null) IV_statusIcon.setImageResource(this.statusServerImagesIds[serverIconsSetID][state]);
        }
    }//setStatusIconImage

    /**
     * Posts setStatusIconImage to the UI thread through activity, so it can be called from worker
     * threads.
     */
    public void setStatusIcon(final int st) {
         activity.runOnUiThread(new Runnable() {
            public void run() {
                setStatusIconImage(st);
            }
        });
    }//setStatusIcon

    /**
     * Empty in this class; serverTick calls it when the buffer is not empty.
     */
    public void send() {

    }//send

    /**
     * Serializes retentive memory as a JSON array of retentiveMemorySize objects, each with ID,
     * value, date and text. A null input first becomes 256 zero units; any other input needs at
     * least that many non-null entries.
     */
    public static String retentiveMemoryJsonString(ClassValueUnit[] memoryStart){
        if (memoryStart==null ){
            memoryStart= new ClassValueUnit[retentiveMemorySize];
            for (int i=0;i<retentiveMemorySize;i++) {
                memoryStart[i] = new ClassValueUnit(0,0);
            }
        }
        JSONArray table = new JSONArray();
        for (int i=0;i<retentiveMemorySize;i++) {
            JSONObject obj = new JSONObject();
            ClassValueUnit valueUnit=memoryStart[i];
            try {
                obj.put("ID",valueUnit.ID_);
                obj.put("value",valueUnit.value);
                obj.put("date",valueUnit.date);
                obj.put("text",valueUnit.text);
                table.put(obj);
            } catch (JSONException e) {}
        }
        return table.toString();
    }//retentiveMemoryJsonString

    /**
     * Serializes a start-value list where ID is the list position and date is always 0, so the
     * third entry gets ID 2. A null input gives an empty string rather than "[]".
     */
    public static String startMemoryJsonString(ArrayList<ClassValueUnit> memoryStart){
        if (memoryStart==null) return "";
        JSONArray table = new JSONArray();
        for (int i=0;i<memoryStart.size();i++) {
            JSONObject obj = new JSONObject();
            ClassValueUnit valueUnit=memoryStart.get(i);
            try {
                 obj.put("ID",i);
                obj.put("value",valueUnit.value);
                obj.put("date",0);
                obj.put("text",valueUnit.text);
                table.put(obj);
            } catch (JSONException e) {}
        }
        return table.toString();

    }//startMemoryJsonString

    /**
     * Reads only each object's value, with date 0, into a new list. An invalid string gives an
     * empty list, and a failure part way keeps the entries read before it.
     */
    public static ArrayList<ClassValueUnit>startMemory_jsonStringToValueUnitList(String jsonString){
        ArrayList<ClassValueUnit> table = new ArrayList<ClassValueUnit>();
        JSONArray data;
        JSONObject jsonObject;
        boolean jsonIsValid=PublicVoids.isJSONValid(jsonString);


        if (jsonIsValid) {
            try {
                data = new JSONArray(jsonString);
                for (int i=0;i<data.length() ;i++) {
                    jsonObject = data.getJSONObject(i);
                    ClassValueUnit vU=new ClassValueUnit(jsonObject.getDouble("value"),0) ;
                      table.add(vU);
                }
            }catch (Exception ex) {}
        }
        return table;
    }

    /**
     * Serializes M memory descriptions with their settings. ID comes from memoryIndex, not the
     * list position, and date is written as 0; a null input gives "".
     */
    public static String startMemoryInfoJsonString(ArrayList<Class_M_memory_info> memoryStart){
        if (memoryStart==null ) return "";
        JSONArray table = new JSONArray();
        for (int i=0;i<memoryStart.size();i++) {
            JSONObject obj = new JSONObject();
            Class_M_memory_info valueUnit=memoryStart.get(i);
            try {
                obj.put("ID",valueUnit.memoryIndex);
                obj.put("name",valueUnit.nicName);
                obj.put("type",valueUnit.type);
                obj.put("date",0);
                obj.put("value",valueUnit.value);
                obj.put("text",valueUnit.text);
                obj.put("retentive",valueUnit.retentive);
                obj.put("allowUser",valueUnit.allowUser);
                obj.put("userIntro",valueUnit.userIntro);
                obj.put("limitDown",valueUnit.limitDown);
                obj.put("limitUP",valueUnit.limitUP);
                obj.put("step",valueUnit.step);
                obj.put("digits",valueUnit.digits);
                obj.put("maxChars",valueUnit.maxChars);
                table.put(obj);
            } catch (JSONException e) {}
        }
        return table.toString();
    }//startMemoryInfoJsonString


    /**
     * Expects exactly retentiveMemorySize objects, each with value, date and text. If the JSON
     * parses but any object or field is missing, every row is reset to ClassValueUnit(0,0), and
     * rows read so far are lost. If PublicVoids.isJSONValid rejects the string, neither branch
     * runs and every slot stays null.
     */
    public static ClassValueUnit[] jsonStringToValueUnitList(String jsonString){
          ClassValueUnit[] table = new ClassValueUnit[retentiveMemorySize];

        JSONArray data;
        JSONObject jsonObject;
        boolean jsonIsValid=PublicVoids.isJSONValid(jsonString);
        boolean emptyRows=false;

        if (jsonIsValid) {
            try {
                data = new JSONArray(jsonString);
              for (int i=0;i<retentiveMemorySize ;i++) {
                    jsonObject = data.getJSONObject(i);
                    ClassValueUnit vU=new ClassValueUnit(jsonObject.getDouble("value"),jsonObject.getLong("date")) ;
                    vU.text=jsonObject.getString("text");
                    table[i] = vU;
                }
            }catch (Exception ex) {
                emptyRows=true;
            }
        }

        if (emptyRows){
            for (int i=0;i<retentiveMemorySize;i++)  table[i] = new ClassValueUnit(0,0);
        }
        return table;
    }

    /**
     * Works like jsonStringToValueUnitList but also reads type and retentive, each defaulting to 0
     * when missing. Type 0 cells take their value and get text from doubleToString only when that
     * value is nonzero; other types keep the JSON text and get the text marker as their value.
     * Fewer than 256 objects reset every row to new ClassValueUnit().
     */
    public static ClassValueUnit[] jsonStringToMemoryValueUnitList(String jsonString){
        ClassValueUnit[] table = new ClassValueUnit[retentiveMemorySize];

        JSONArray data;
        JSONObject jsonObject;
        boolean jsonIsValid=PublicVoids.isJSONValid(jsonString);
        boolean emptyRows=false;

        if (jsonIsValid) {
            try {
                data = new JSONArray(jsonString);
                for (int i=0;i<retentiveMemorySize ;i++) {
                    jsonObject = data.getJSONObject(i);
                    ClassValueUnit vU=new ClassValueUnit() ;
                    int type=0;
                    try {
                        type= jsonObject.getInt("type");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception ex) {
                    }
                    int retentive=0;
                    try {
                        retentive= jsonObject.getInt("retentive");
                    } catch (Exception ex) {
                    }
                    vU.retentive=retentive;
                    if (type==0) {
                        try {
                            vU.value= jsonObject.getDouble("value");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception ex) {
                        }
                        if (vU.value!=0) vU.text=ActivityMain.doubleToString(vU.value);
                    }
                    else {
                        try {
                            vU.text= jsonObject.getString("text");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception ex) {
                        }
                        vU.value=1.65656e-10;
                    }
                    table[i] = vU;
                }
            }catch (Exception ex) {
                emptyRows=true;
            }
        }

        if (emptyRows){
            for (int i=0;i<retentiveMemorySize;i++)  table[i] = new ClassValueUnit();
        }
        return table;
    }//jsonStringToMemoryValueUnitList

    /**
     * Drops every queued command and any pending auto-disconnect callback.
     */
    public void disconnect(int mode) {

        commandsBufferList.clear();
        removeAutoDisconnect();
    }

    /**
     * Empty in this class.
     */
    public void settingsChanged() {
     }

    /**
     * Lists 256 M pins labelled M0 to M255 and puts a non-empty nicName from the same position of
     * startingValuesInfo into the pwm field. The exception is caught per pin, so a short list or a
     * null entry only leaves those pins unnamed.
     */
    public static ArrayList<ClassPinInfo>get_M_MemoryPinList( ArrayList<Class_M_memory_info> startingValuesInfo){

        ArrayList<ClassPinInfo> pinList = new ArrayList<ClassPinInfo>();
        for(int i = 0; i < internalMemorySize; i++) {
            String pwm="";
            ClassPinInfo pinItem = new ClassPinInfo(i, "M"+i,pwm);
            if (startingValuesInfo!=null) {
                try {
                    Class_M_memory_info M = startingValuesInfo.get(i);
                    if (M != null)
                    if (M.nicName != null)
                    if (M.nicName.length() > 0) pinItem.pwm = M.nicName;
                }catch (Exception ex) {  }
            }
            pinList.add(pinItem);
        }
        return pinList;
    }//get_M_MemoryPinList

    /**
     * One entry per text memory cell, T0 to T99.
     */
    public static ArrayList<ClassPinInfo>get_T_memoryPinList(){
        ArrayList<ClassPinInfo> pinList = new ArrayList<ClassPinInfo>();
        for(int i = 0; i < textMemorySize; i++) {
            ClassPinInfo pinItem = new ClassPinInfo(i, "T"+i,"");
            pinList.add(pinItem);
        }
        return pinList;
    }


    /**
     * One entry per Virtuino V cell, from V0 up to virtualMemorySize minus one, with empty extra
     * text.
     */
    public static ArrayList<ClassPinInfo>getVirtuino_V_memoryPinList(){
        ArrayList<ClassPinInfo> pinList = new ArrayList<ClassPinInfo>();
        for(int i = 0; i < ClassServerVirtuino.virtualMemorySize; i++) {
            ClassPinInfo pinItem = new ClassPinInfo(i, "V"+i,"");
            pinList.add(pinItem);
        }
        return pinList;
    }

    /**
     * The digital, PWM and analog lists all return the emulator V list here.
     */
    ArrayList<ClassPinInfo>get_digital_pinList(){//arraylist contains pin information
        return getEmulator_V_memory_pinList();
    }

    ArrayList<ClassPinInfo>get_pwm_pinList(){//arraylist contains pin information
        return getEmulator_V_memory_pinList();
    }
    ArrayList<ClassPinInfo>get_analog_pinList(){//arraylist contains pin information
        return getEmulator_V_memory_pinList();
    }
    /**
     * Fixed emulator list of 57 entries for pins 0 to 56, built anew on each call. The third field
     * is "read only" except for pins 15 to 25 and 31, where it is empty; pins 18 to 25, 29, 35 and
     * 39 carry only their V number as the label.
     */
    ArrayList<ClassPinInfo>getEmulator_V_memory_pinList(){

        ArrayList<ClassPinInfo> pinList = new ArrayList<ClassPinInfo>();
        pinList.add(new ClassPinInfo(0,"V"+0+" - "+"Demo","read only" ));
        pinList.add(new ClassPinInfo(1,"V"+1+" - "+"Random 0-100","read only" ));
        pinList.add(new ClassPinInfo(2,"V"+2+" - "+"Loop time (ms) benchmark","read only" ));
        pinList.add(new ClassPinInfo(3,"V"+3+" - "+"On the First Run is 1","read only" ));
        pinList.add(new ClassPinInfo(4,"V"+4+" - "+"System Battery","read only" ));
        pinList.add(new ClassPinInfo(5,"V"+5+" - "+"Connection duration (ms)","read only" ));
        pinList.add(new ClassPinInfo(6,"V"+6+" - "+"Time (ms)","read only" ));
        pinList.add(new ClassPinInfo(7,"V"+7+" - "+"Second","read only" ));
        pinList.add(new ClassPinInfo(8,"V"+8+" - "+"Minute","read only" ));
        pinList.add(new ClassPinInfo(9,"V"+9+" - "+"Hour","read only" ));
        pinList.add(new ClassPinInfo(10,"V"+10+" - "+"Day of month","read only" ));
        pinList.add(new ClassPinInfo(11,"V"+11+" - "+"Day of week","read only" ));
        pinList.add(new ClassPinInfo(12,"V"+12+" - "+"Month","read only" ));
        pinList.add(new ClassPinInfo(13,"V"+13+" - "+"Year","read only" ));
        pinList.add(new ClassPinInfo(14,"V"+14+" - "+"Seconds from last touch","read only" ));
        pinList.add(new ClassPinInfo(15,"V"+15+" - "+"Always 0","" ));
        pinList.add(new ClassPinInfo(16,"V"+16+" - "+"Always 1","" ));
        pinList.add(new ClassPinInfo(17,"V"+17+" - "+"Always 2","" ));
        pinList.add(new ClassPinInfo(18,"V"+18+" "+"","" ));
        pinList.add(new ClassPinInfo(19,"V"+19+" "+"","" ));
        pinList.add(new ClassPinInfo(20,"V"+20+" "+"","" ));
        pinList.add(new ClassPinInfo(21,"V"+21+" "+"","" ));
        pinList.add(new ClassPinInfo(22,"V"+22+" "+"","" ));
        pinList.add(new ClassPinInfo(23,"V"+23+" "+"","" ));
        pinList.add(new ClassPinInfo(24,"V"+24+" "+"","" ));
        pinList.add(new ClassPinInfo(25,"V"+25+" "+"","" ));

        pinList.add(new ClassPinInfo(26,"V"+26+" - "+"Accelerometer X","read only" ));
        pinList.add(new ClassPinInfo(27,"V"+27+" - "+"Accelerometer Y","read only" ));
        pinList.add(new ClassPinInfo(28,"V"+28+" - "+"Accelerometer Z","read only" ));
        pinList.add(new ClassPinInfo(29,"V"+29+" "+"","read only" ));
        pinList.add(new ClassPinInfo(30,"V"+30+" - "+"Proximity","read only" ));
        pinList.add(new ClassPinInfo(31,"V"+31+" - "+"Light","" ));
        pinList.add(new ClassPinInfo(32,"V"+32+" - "+"Magnetometer X","read only" ));
        pinList.add(new ClassPinInfo(33,"V"+33+" - "+"Magnetometer Y","read only" ));
        pinList.add(new ClassPinInfo(34,"V"+34+" - "+"Magnetometer Z","read only" ));
        pinList.add(new ClassPinInfo(35,"V"+35+" "+"","read only" ));
        pinList.add(new ClassPinInfo(36,"V"+36+" - "+"Gyroscope X","read only" ));
        pinList.add(new ClassPinInfo(37,"V"+37+" - "+"Gyroscope Y","read only" ));
        pinList.add(new ClassPinInfo(38,"V"+38+" - "+"Gyroscope Z","read only" ));
        pinList.add(new ClassPinInfo(39,"V"+39+" "+"","read only" ));
        pinList.add(new ClassPinInfo(40,"V"+40+" - "+"Orientation Azimuth","read only" ));
        pinList.add(new ClassPinInfo(41,"V"+41+" - "+"Orientation Pitch","read only" ));
        pinList.add(new ClassPinInfo(42,"V"+42+" - "+"Orientation Roll","read only" ));
        pinList.add(new ClassPinInfo(43,"V"+43+" - "+"Gravity X","read only" ));
        pinList.add(new ClassPinInfo(44,"V"+44+" - "+"Gravity Y","read only" ));
        pinList.add(new ClassPinInfo(45,"V"+45+" - "+"Gravity Z","read only" ));
        pinList.add(new ClassPinInfo(46,"V"+46+" - "+"Linear Acceleration X","read only" ));
        pinList.add(new ClassPinInfo(47,"V"+47+" - "+"Linear Acceleration Y","read only" ));
        pinList.add(new ClassPinInfo(48,"V"+48+" - "+"Linear Acceleration Z","read only" ));
        pinList.add(new ClassPinInfo(49,"V"+49+" - "+"Preassure","read only" ));
        pinList.add(new ClassPinInfo(50,"V"+50+" - "+"Ambient Temperature","read only" ));
        pinList.add(new ClassPinInfo(51,"V"+51+" - "+"Relative Humidity","read only" ));
        pinList.add(new ClassPinInfo(52,"V"+52+" - "+"Device Temperature","read only" ));
        pinList.add(new ClassPinInfo(53,"V"+53+" - "+"GPS Latitude","read only" ));
        pinList.add(new ClassPinInfo(54,"V"+54+" - "+"GPS Longitude","read only" ));
        pinList.add(new ClassPinInfo(55,"V"+55+" - "+"GPS Speed (Km/h)","read only" ));
        pinList.add(new ClassPinInfo(56,"V"+56+" - "+"GPS Altidute","read only" ));

        return pinList;
    }//getEmulator_V_memory_pinList

    /**
     * Cell count for a pin mode. ThingSpeak gives 8, matching the eight fields of
     * getThingspeak_V_memory_pinList, and any mode not listed, M memory included, gives 256.
     */
    public static int getMemorySizeByPinMode( int pinMode){
        switch (pinMode) {
            case ClassArduinoBoardSettings.ARDUINO_PIN_MODE_VIRTUAL:
            {return ClassServerVirtuino.virtualMemorySize;}
            case ClassArduinoBoardSettings.MQTT_PIN_MODE:{
                return ClassServerMqtt.mqttVariablesCount;
             }
            case ClassArduinoBoardSettings.EMULATOR_PIN_MODE_SENSORS:{
                return ClassServerEmulator.emulatorVmemorySize;
            }
            case ClassArduinoBoardSettings.EMULATOR_PIN_MODE_GPIO:{
                return ClassServerEmulator.EMULATOR_GPIO_PIN_COUNT;
            }
            case ClassArduinoBoardSettings.THINGSPEAK_PIN_MODE:{
                return 8;
            }
            case ClassArduinoBoardSettings.MODBUS_PIN_MODE:{
                return  ClassServerModbus.registersMemorySize;
            }
          }
        return  256;
    }//getMemorySizeByPinMode


    /**
     * Index i is shown as Field ID i+1, so indexes 0 to 7 label fields 1 to 8.
     */
    ArrayList<ClassPinInfo>getThingspeak_V_memory_pinList(){
        ArrayList<ClassPinInfo> pinList = new ArrayList<ClassPinInfo>();
         for(int i = 0; i < 8; i++) {
             ClassPinInfo pinItem = new ClassPinInfo(i, "Field ID "+(i+1),"");
             pinList.add(pinItem);
        }
        return pinList;
    }

    /**
     * Builds mqttVariablesCount entries. With a topic list, entry i uses the topic's name when it
     * is not empty and puts its topic in the pwm field, or topic2 when useDifferentTopic is 1 and
     * topic is empty. Indexes beyond the list keep plain V labels.
     */
    ArrayList<ClassPinInfo>getMqtt_V_memory_pinList(){
        int pinCount=ClassServerMqtt.mqttVariablesCount;
        ArrayList<ClassPinInfo> pinList = new ArrayList<ClassPinInfo>();
        if (mqttTopicsList!=null){
            for(int i = 0; i < pinCount; i++) {
                ClassPinInfo pinItem = new ClassPinInfo(i, "V"+i,"");
                if (mqttTopicsList.size()>i){
                    ClassMqttTopic mqttTopic= mqttTopicsList.get(i);
                    if (mqttTopic.name.length()>0) pinItem.pinInfo=mqttTopic.name;
                    pinItem.pwm=mqttTopic.topic;
                    if (mqttTopic.useDifferentTopic==1 & pinItem.pwm.length()==0) pinItem.pwm=mqttTopic.topic2;
                }
                pinList.add(pinItem);
            }
        }
        else {
            for (int i = 0; i < pinCount; i++) {
                ClassPinInfo pinItem = new ClassPinInfo(i, "V" + i, "");
                pinList.add(pinItem);
            }
        }
        return pinList;
    }


    /**
     * Returns an empty string in this class.
     */
    public String getMacAddress() {
        return "";
    }


    /**
     * Resources taken from the application context; only the id constructor sets this.
     */
    Resources res;

}
