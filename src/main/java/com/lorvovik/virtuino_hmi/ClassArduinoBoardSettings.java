/*
 * Describes board pins and translates pin modes for the HMI. Per-board builders return fresh lists
 * of pin items carrying digital, analog and PWM flags. getBoardPins filters one such list by an
 * interface pin mode into ClassPinInfo entries, and getDefaultBoards wraps each built-in list with
 * a name and a negative ID. getBoardNameByID resolves negative IDs from literals and non-negative
 * IDs from a board database. The remaining methods convert pins named Ver5 to the ver6 layout and
 * back, and pin-mode codes to their Virtuino6 equivalents; the NodeMCU cases go through the shared
 * esp8266_pins table.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Arrays;

public class ClassArduinoBoardSettings {


    /**
     * ID of the catch-all board: getBoardPins reaches its default branch for it and returns the
     * 128-pin general map, and getBoardNameByID labels it with the localized general_use string.
     */
    static final int BOARD_ID_GENERAL=-10;

    public static int VIRTUINO_GPIO_PIN_COUNT=128;
    public static int BOARD_PINS_COUNT = 256;

    public static final int ARDUINO_PIN_MODE_VIRTUAL = 1001;  //arduino virtual pin
    public static final int ARDUINO_PIN_MODE_MEMORY = 1010;    //arduino memory pin
    public static final int ARDUINO_PIN_MODE_MEMORY_RETENTIVE = 1011;    //arduino memory pin  retentive

    public static final int THINGSPEAK_PIN_MODE = 100;
    public static final int UBIDOTSPIN_MODE = 200;
    public static final int MQTT_PIN_MODE = 300;
    public static final int MODBUS_PIN_MODE = 400;
    public static final int HTTP_PIN_MODE = 500;
    public static final int DEVICE_PIN_MODE =700;
    public static final int EMULATOR_PIN_MODE_SENSORS = 500;    //EMULATOR PIN
    public static final int EMULATOR_PIN_MODE_GPIO = 501;    //EMULATOR PIN
    public static final int THINGSPEAK_TALKBACK_MODE = 101;
    public static final int PIN_MODE_TEXT = 2001;    //TEXT
    public static final int PIN_MODE_DV= 2002;
    public static final int PIN_MODE_DIGITAL = 2300;    //Digital
    public static final int PIN_MODE_PWM = 2500;    //pwm

    public static final int PIN_MODE_ANALOG = 2400;

    /**
     * Built-in boards use negative IDs, while getBoardNameByID treats every non-negative ID as a
     * record in the board database.
     */
    static final int BOARD_ID_UNO = -1;
    public static final int BOARD_ID_MEGA = -2;
    static final int BOARD_ID_DUE = -3;
    static final int BOARD_ID_NANO = -4;
    static final int BOARD_ID_NODEMCU = -5;
    static final int BOARD_ID_ESP32 = -6;

    static String [] stmBoardNames = {
            "STM32FxxxZ",
            "STM32FxxxV",
            "STM32FxxxR",
            "STM32FxxxC",
            "STM32FxxxT",
            "Maple Mini",

    };

    static String [] arduinoBoardNames = {
            "Arduino Uno or similar",
            "Arduino Due",
            "Arduino Leonardo",
            "Arduino Mega",
            "Wemos D1 mini pro ",
            "NodeMCU ESP -12E",
            "Arduino Nano",
            "Virtuino Emulator Board",
            "stm32duino",
            "Arduino YUN (Beta)",
            "ESP32 dev"

    };



      /**
       * Builds a short label for a pin from its mode and number, such as a prefix letter followed
       * by the raw number.
       */
      public static String getPinDescription(Context context, int pinMode, int ver6_pin,ClassServer server) {

          Resources res =context.getResources();
          String Hmi_Prefix="";
          // An empty label comes back when there is no server, before any mode is examined; res is
          // already read by then, so context must not be null even in that case.
          if(server==null) return "";
          String s_pin = ver6_pin+"";
          if(server.type<4) while(s_pin.length()<2) s_pin="0"+s_pin; //add start zeros
          // Each mode in this chain gets its own prefix followed by the raw number, e.g.
          // PIN_MODE_ANALOG with pin 3 gives "A3" and ARDUINO_PIN_MODE_MEMORY_RETENTIVE with 7
          // gives "R7"; a mode not in the chain, such as PIN_MODE_TEXT or PIN_MODE_DV, keeps the
          // empty prefix and returns "".
          if(pinMode==ARDUINO_PIN_MODE_VIRTUAL) Hmi_Prefix=res.getString(R.string.public_select_pin_dialog_virtual_intro)+ver6_pin;
           else if(pinMode==ARDUINO_PIN_MODE_MEMORY) Hmi_Prefix="M"+ver6_pin;
           else if(pinMode==ARDUINO_PIN_MODE_MEMORY_RETENTIVE) Hmi_Prefix="R"+ver6_pin;
           else if(pinMode== EMULATOR_PIN_MODE_GPIO) Hmi_Prefix="Pin "+ver6_pin;
           else if(pinMode== THINGSPEAK_PIN_MODE) Hmi_Prefix="Field"+ver6_pin;
           else if(pinMode== PIN_MODE_PWM) Hmi_Prefix="~"+ver6_pin;
           else if(pinMode== PIN_MODE_DIGITAL) Hmi_Prefix="D"+ver6_pin;
           else if(pinMode== PIN_MODE_ANALOG) Hmi_Prefix="A"+ver6_pin;

          return Hmi_Prefix;
      }




    /**
     * Builds a new list on each call with pins 0 to 19 added in order, so list index equals pin
     * number; D0 to D13 use the flag pattern 1,0,x and A0 to A5 sit at 14 to 19 with pattern
     * 0,1,0, which is the +14 offset the Ver5 converters apply for Uno and Nano.
     */
    static ArrayList<ClassSelectorPinMap.ClassPinItem> getPinMap_UNO(){
        ArrayList<ClassSelectorPinMap.ClassPinItem> aList = new ArrayList<>();
        aList.add(new ClassSelectorPinMap.ClassPinItem(0, "D0", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(1, "D1", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(2, "D2", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(3, "D3", 1,0,1));
        aList.add(new ClassSelectorPinMap.ClassPinItem(4, "D4", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(5, "D5", 1,0,1));
        aList.add(new ClassSelectorPinMap.ClassPinItem(6, "D6", 1,0,1));
        aList.add(new ClassSelectorPinMap.ClassPinItem(7, "D7", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(8, "D8", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(9, "D9", 1,0,1));
        aList.add(new ClassSelectorPinMap.ClassPinItem(10, "D10", 1,0,1));
        aList.add(new ClassSelectorPinMap.ClassPinItem(11, "D11", 1,0,1));
        aList.add(new ClassSelectorPinMap.ClassPinItem(12, "D12", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(13, "D13", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(14, "A0", 0,1,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(15, "A1", 0,1,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(16, "A2", 0,1,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(17, "A3", 0,1,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(18, "A4", 0,1,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(19, "A5", 0,1,0));
        return aList;

    }


    /**
     * Starts from a fresh Uno list and appends A6 and A7 as pins 20 and 21, so Nano analog pins
     * keep the same +14 offset.
     */
    static ArrayList<ClassSelectorPinMap.ClassPinItem> getPinMap_NANO(){
        ArrayList<ClassSelectorPinMap.ClassPinItem> aList = getPinMap_UNO();
        aList.add(new ClassSelectorPinMap.ClassPinItem(20, "A6", 0,1,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(21, "A7", 0,1,0));
        return aList;
    }

    /**
     * Extends a fresh Due list with A12 to A15 at 66 to 69, keeping the +54 analog offset used for
     * Mega.
     */
    static ArrayList<ClassSelectorPinMap.ClassPinItem> getPinMap_MEGA(){
        ArrayList<ClassSelectorPinMap.ClassPinItem> aList = getPinMap_DUE();
        aList.add(new ClassSelectorPinMap.ClassPinItem(66, "A12", 0,1,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(67, "A13", 0,1,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(68, "A14", 0,1,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(69, "A15", 0,1,0));
        // These get calls rely on the Due list holding pin n at index n, so indices 44 to 46 are
        // D44 to D46; because getPinMap_DUE returns a new list, setting isPWM here does not leak
        // into Due results.
        aList.get(44).isPWM=1;
        aList.get(45).isPWM=1;
        aList.get(46).isPWM=1;

        return aList;
    }


    /**
     * Adds pins 0 to 65 in ascending order, D0 to D53 at 0 to 53 and A0 to A11 at 54 to 65, which
     * gives the +54 offset in the Ver5 converters; getPinMap_MEGA indexes into this list, so the
     * order must not change.
     */
    static ArrayList<ClassSelectorPinMap.ClassPinItem> getPinMap_DUE(){
        ArrayList<ClassSelectorPinMap.ClassPinItem> aList = new ArrayList<>();
        aList.add(new ClassSelectorPinMap.ClassPinItem(0, "D0", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(1, "D1", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(2, "D2", 1,0,1));
        aList.add(new ClassSelectorPinMap.ClassPinItem(3, "D3", 1,0,1));
        aList.add(new ClassSelectorPinMap.ClassPinItem(4, "D4", 1,0,1));
        aList.add(new ClassSelectorPinMap.ClassPinItem(5, "D5", 1,0,1));
        aList.add(new ClassSelectorPinMap.ClassPinItem(6, "D6", 1,0,1));
        aList.add(new ClassSelectorPinMap.ClassPinItem(7, "D7", 1,0,1));
        aList.add(new ClassSelectorPinMap.ClassPinItem(8, "D8", 1,0,1));
        aList.add(new ClassSelectorPinMap.ClassPinItem(9, "D9", 1,0,1));
        aList.add(new ClassSelectorPinMap.ClassPinItem(10, "D10", 1,0,1));
        aList.add(new ClassSelectorPinMap.ClassPinItem(11, "D11", 1,0,1));
        aList.add(new ClassSelectorPinMap.ClassPinItem(12, "D12", 1,0,1));
        aList.add(new ClassSelectorPinMap.ClassPinItem(13, "D13", 1,0,1));
        aList.add(new ClassSelectorPinMap.ClassPinItem(14, "D14", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(15, "D15", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(16, "D16", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(17, "D17", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(18, "D18", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(19, "D19", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(20, "D20", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(21, "D21", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(22, "D22", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(23, "D23", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(24, "D24", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(25, "D25", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(26, "D26", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(27, "D27", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(28, "D28", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(29, "D29", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(30, "D30", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(31, "D31", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(32, "D32", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(33, "D33", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(34, "D34", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(35, "D35", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(36, "D36", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(37, "D37", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(38, "D38", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(39, "D39", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(40, "D40", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(41, "D41", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(42, "D42", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(43, "D43", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(44, "D44", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(45, "D45", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(46, "D46", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(47, "D47", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(48, "D48", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(49, "D49", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(50, "D50", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(51, "D51", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(52, "D52", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(53, "D53", 1,0,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(54, "A0", 0,1,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(55, "A1", 0,1,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(56, "A2", 0,1,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(57, "A3", 0,1,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(58, "A4", 0,1,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(59, "A5", 0,1,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(60, "A6", 0,1,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(61, "A7", 0,1,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(62, "A8", 0,1,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(63, "A9", 0,1,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(64, "A10", 0,1,0));
        aList.add(new ClassSelectorPinMap.ClassPinItem(65, "A11", 0,1,0));


        return aList;
    }


    /**
     * Position i holds the GPIO behind NodeMCU label Di (D0 is GPIO 16, D5 is GPIO 14); both
     * ESP8266 converters search or index this table, so it must stay in step with
     * getPinMap_ESP8266_NODEMCU.
     */
    static Integer[] esp8266_pins = {16,5,4,0,2,14,12,13,15};

    /**
     * Unlike the Arduino maps, pin holds the GPIO number rather than the list position, so items
     * are out of numeric order; A0 is given 17, the same value getGpiofromAnalogPinVer5 returns
     * for the NodeMCU analog pin.
     */
    static ArrayList<ClassSelectorPinMap.ClassPinItem> getPinMap_ESP8266_NODEMCU(){

        ArrayList<ClassSelectorPinMap.ClassPinItem> aList = new ArrayList<>();
        aList.add(new ClassSelectorPinMap.ClassPinItem(16, "D0", 1,0,1));
        aList.add(new ClassSelectorPinMap.ClassPinItem(5, "D1", 1,0,1));
        aList.add(new ClassSelectorPinMap.ClassPinItem(4, "D2", 1,0,1));
        aList.add(new ClassSelectorPinMap.ClassPinItem(0, "D3", 1,0,1));
        aList.add(new ClassSelectorPinMap.ClassPinItem(2, "D4", 1,0,1));
        aList.add(new ClassSelectorPinMap.ClassPinItem(14, "D5", 1,0,1));
        aList.add(new ClassSelectorPinMap.ClassPinItem(12, "D6", 1,0,1));
        aList.add(new ClassSelectorPinMap.ClassPinItem(13, "D7", 1,0,1));
        aList.add(new ClassSelectorPinMap.ClassPinItem(15, "D8", 1,0,1));
        aList.add(new ClassSelectorPinMap.ClassPinItem(17, "A0", 0,1,0));
        return aList;
    }




    /**
     * Creates 128 items named by their own number with every flag set, so each of the three
     * interface modes in getBoardPins returns all of them; this map also backs every ID that
     * getBoardPins does not recognise.
     */
    static ArrayList<ClassSelectorPinMap.ClassPinItem> getPinMap_GENERAL(){
        ArrayList<ClassSelectorPinMap.ClassPinItem> aList = new ArrayList<>();
        for(int i=0;i<128;i++){
            aList.add(new ClassSelectorPinMap.ClassPinItem(i, i+"", 1,1,1));
        }
        return aList;
    }
    /**
     * Creates 40 items labelled "GPIO 0" to "GPIO 39" with all flags set, so getBoardPins offers
     * every one for analog, digital and PWM alike.
     */
    static ArrayList<ClassSelectorPinMap.ClassPinItem> getPinMap_ESP32(){
        final int PIN_COUNT = 40;
        ArrayList<ClassSelectorPinMap.ClassPinItem> aList = new ArrayList<>();
        for(int i=0;i<PIN_COUNT;i++){
            aList.add(new ClassSelectorPinMap.ClassPinItem(i, "GPIO "+i, 1,1,1));
        }
        return aList;
    }




    /**
     * Any boardID outside the six built-in cases, including BOARD_ID_GENERAL and database IDs,
     * falls back to the general map. An interfacePinMode other than analog, digital or PWM matches
     * no branch and yields an empty list.
     */
    public static ArrayList<ClassPinInfo> getBoardPins(int boardID,int interfacePinMode){      //all boardID types will return a aList with ClassPinInfo type of array
         /* 1. a list of ClassPinItem is created based on the boardID
            2. for each ClassPinItem of the above list at most one ClassPinInfo item is created:
            2.1 if the interfacePinMode is analog then only the items with analogPin will return as ClassPinInfo item
            2.2 if the pinMode is pwm then only items which have the line isPWM=1 will be returned
            2.3 if the pinMode is digital then only items that the line isDigital=1 will be returned
            3. the final List of ClassPinInfo will be returned
         */
        ArrayList<ClassPinInfo> Pins = new ArrayList<>();
        ArrayList<ClassSelectorPinMap.ClassPinItem> boardPins = new ArrayList<>();  //this list will contain the array list of board pins
        switch (boardID){
            case BOARD_ID_UNO : boardPins = getPinMap_UNO();break;
            case BOARD_ID_MEGA : boardPins = getPinMap_MEGA();break;
            case BOARD_ID_DUE : boardPins = getPinMap_DUE();break;
            case BOARD_ID_NANO : boardPins = getPinMap_NANO();break;
            case BOARD_ID_NODEMCU :  boardPins = getPinMap_ESP8266_NODEMCU();break;
            case BOARD_ID_ESP32 :  boardPins = getPinMap_ESP32();break;
            default:boardPins = getPinMap_GENERAL();break; //general
        }
        // Example: ESP32 with PIN_MODE_PWM lets all 40 items through, returned as "~ GPIO 0" to "~
        // GPIO 39", while the Uno with PIN_MODE_ANALOG returns only the six A pins.
        for (int i=0;i<boardPins.size();i++){       //the loop for all potential pins of the selected board
            ClassSelectorPinMap.ClassPinItem pinItem = boardPins.get(i);
            if((pinItem.isAnalog==1)  & (interfacePinMode==PIN_MODE_ANALOG)){
                Pins.add(new ClassPinInfo(pinItem.pin,pinItem.pinName,""));
            }else if((pinItem.isDigital==1)  & (interfacePinMode==PIN_MODE_DIGITAL)){
                Pins.add(new ClassPinInfo(pinItem.pin,pinItem.pinName,""));
            }else if((pinItem.isPWM==1)  & (interfacePinMode==PIN_MODE_PWM)){
                // Only PWM entries get the "~ " prefix on their name; the pin number passes
                // through unchanged, so for NodeMCU it is the GPIO and not the label index.
                Pins.add(new ClassPinInfo(pinItem.pin,"~ "+pinItem.pinName,""));
            }else continue;
        }
        return Pins;
    }


    /**
     * Builds seven boards in a fixed order, each with a freshly built pin list; IDs -1 to -6 are
     * written as literals equal to the BOARD_ID constants. These names are separate literals from
     * those in getBoardNameByID, so renaming a board means editing both places.
     */
    public static ArrayList<ClassSelectorPinMap.ClassPinMapOfBoard> getDefaultBoards(){   //uses ActivityMain.appContext to get the context
        ArrayList<ClassSelectorPinMap.ClassPinMapOfBoard> aList = new ArrayList<>();
        ClassSelectorPinMap.ClassPinMapOfBoard b1 = new ClassSelectorPinMap.ClassPinMapOfBoard();
        b1.boardName="Arduino Uno or similar";
        b1.ID=-1;
        b1.pinsOfMapList = getPinMap_UNO();
        aList.add(b1);


        ClassSelectorPinMap.ClassPinMapOfBoard b2 = new ClassSelectorPinMap.ClassPinMapOfBoard();
        b2.boardName="Arduino Mega";
        b2.ID=-2;
        b2.pinsOfMapList = getPinMap_MEGA();
        aList.add(b2);

        ClassSelectorPinMap.ClassPinMapOfBoard b3 = new ClassSelectorPinMap.ClassPinMapOfBoard();
        b3.boardName="Arduino Due";
        b3.ID=-3;
        b3.pinsOfMapList = getPinMap_DUE();
        aList.add(b3);

        ClassSelectorPinMap.ClassPinMapOfBoard b4 = new ClassSelectorPinMap.ClassPinMapOfBoard();
        b4.boardName="Arduino Nano";
        b4.ID=-4;
        b4.pinsOfMapList = getPinMap_NANO();
        aList.add(b4);


        ClassSelectorPinMap.ClassPinMapOfBoard b5 = new ClassSelectorPinMap.ClassPinMapOfBoard();
        b5.boardName="ESP8266 NodeMCU or Wemos";
        b5.ID=-5;
        b5.pinsOfMapList = getPinMap_ESP8266_NODEMCU();
        aList.add(b5);

        ClassSelectorPinMap.ClassPinMapOfBoard b6 = new ClassSelectorPinMap.ClassPinMapOfBoard();
        b6.boardName="ESP32";
        b6.ID=-6;
        b6.pinsOfMapList = getPinMap_ESP32();
        aList.add(b6);

        ClassSelectorPinMap.ClassPinMapOfBoard b7 = new ClassSelectorPinMap.ClassPinMapOfBoard();
        // The general label is read through the static ActivityMain.appContext rather than a
        // passed context, so that field must be set before this method runs.
        b7.boardName=ActivityMain.appContext.getResources().getString(R.string.general_use);
        b7.ID=BOARD_ID_GENERAL;
        b7.pinsOfMapList = getPinMap_GENERAL();
        aList.add(b7);
        return aList;
    }


    public static  ArrayList<String> getAllStmBoardNames(){
        // Arrays.asList gives a fixed-size view of the array; copying it into an ArrayList gives
        // callers a resizable list that does not write back into stmBoardNames.
        return new ArrayList<String>(Arrays.asList(stmBoardNames));
    }


    public static  ArrayList<String> getAllBoardNames(){
        // Same copy as for the STM names, so callers may add or remove entries without touching
        // arduinoBoardNames.
        return new ArrayList<String>(Arrays.asList(arduinoBoardNames));
    }

    /**
     * Non-negative IDs are looked up in the board database whose file name ClassSelectorPinMap
     * supplies; if that name is empty no database is opened and "" is returned. Negative IDs use
     * literal names, and a negative ID missing from the switch also returns "".
     */
    public static String getBoardNameByID(Context context,int ID){
        String name = "";
        if(ID>=0){
            String boardDatabaseFilename =ClassSelectorPinMap.getBoardsDatabaseFilename(context);
            if(boardDatabaseFilename.length()>0){
                ClassDatabaseBoards objDB = new ClassDatabaseBoards(context,boardDatabaseFilename);
                name=objDB.getBoardName(ID);
            }

        }else{
            switch (ID){
                case BOARD_ID_UNO : name="Arduino UNO or similar";break;
                case BOARD_ID_MEGA : name="Arduino MEGA";break;
                case BOARD_ID_DUE : name="Arduino DUE";break;
                case BOARD_ID_NANO : name="Arduino Nano";break;
                case BOARD_ID_NODEMCU : name="ESP8266 NodeMCU or Wemos";break;
                case BOARD_ID_ESP32 : name="ESP32";break;
                // As in getDefaultBoards, this label comes from ActivityMain.appContext, not from
                // the context argument.
                case BOARD_ID_GENERAL : name=ActivityMain.appContext.getResources().getString(R.string.general_use);break;
            }

        }

        return name;
    }


    /**
     * Linear search over esp8266_pins, stopping at the first match; GPIO 14 returns 5 (label D5),
     * and a GPIO without a NodeMCU label, such as 3, returns -1.
     */
    static int getESP8266_indexPin(int GPIO){  //convert GPIO to pin index (0-8), -1 if not found
        int index=-1;
        for(int i=0;i<esp8266_pins.length;i++){
            if(esp8266_pins[i]==GPIO) {
                index=i;
                break;
            }
        }
        return index;
    }

    static int getESP8266_gpioFromindexPin(int indexPin){  //convert pin index (0-8) to GPIO
        // An index outside 0..8 gives -1 instead of throwing; index 1 returns GPIO 5.
        if(indexPin<0 | indexPin>=esp8266_pins.length) return -1;
        return esp8266_pins[indexPin] ;
    }



    /**
     * outputPin starts as the input and changes only for the listed mode and board pairs, so
     * ESP32, general and database boards, and any other mode, pass through unchanged.
     */
    static public int getGpiofromAnalogPinVer5(int analogPinVer5, int interfacePinMode, int boardID){   //PinMappingLayoutVer6 -> GPIOsVer5
        int outputPin=analogPinVer5;
        if(interfacePinMode==PIN_MODE_ANALOG) {
            switch (boardID) {
                // Analog numbers are offsets into the board's analog block: Uno or Nano A2 becomes
                // 16 and Mega or Due A3 becomes 57, matching the positions in the pin maps.
                case BOARD_ID_UNO: outputPin = analogPinVer5 + 14;break;//A0 etc
                case BOARD_ID_NANO: outputPin = analogPinVer5 + 14;break;
                case BOARD_ID_MEGA: outputPin = analogPinVer5 + 54;break;
                case BOARD_ID_DUE: outputPin = analogPinVer5 + 54;break;
                // NodeMCU has a single analog pin, so any input becomes 17, the pin given to A0 in
                // getPinMap_ESP8266_NODEMCU.
                case BOARD_ID_NODEMCU:outputPin =17;break; //A0
            }

        }else if(interfacePinMode==PIN_MODE_DIGITAL){
            switch (boardID) {
                case BOARD_ID_UNO: outputPin = analogPinVer5 ;break;
                case BOARD_ID_NANO: outputPin = analogPinVer5 ;break;
                case BOARD_ID_MEGA: outputPin = analogPinVer5 ;break;
                case BOARD_ID_DUE: outputPin = analogPinVer5  ;break;
                // For NodeMCU the incoming number is a label index, e.g. 4 (D4) becomes GPIO 2; an
                // index outside 0..8 yields -1.
                case BOARD_ID_NODEMCU: outputPin = getESP8266_gpioFromindexPin(analogPinVer5);break;
            }

        }else if(interfacePinMode== PIN_MODE_PWM){
            // PWM uses the same rules as digital: identity for the Arduino boards and
            // index-to-GPIO for NodeMCU.
            switch (boardID) {
                case BOARD_ID_UNO: outputPin = analogPinVer5 ;break;
                case BOARD_ID_NANO: outputPin = analogPinVer5 ;break;
                case BOARD_ID_MEGA: outputPin = analogPinVer5  ;break;
                case BOARD_ID_DUE: outputPin = analogPinVer5  ;break;
                case BOARD_ID_NODEMCU: outputPin = getESP8266_gpioFromindexPin(analogPinVer5);break;
            }
        }
        return outputPin;
    }



    /**
     * Reverses getGpiofromAnalogPinVer5 for the same mode and board pairs, so Uno analog 2 goes to
     * 16 and back to 2; unlisted pairs return the input unchanged.
     */
    static public int  getPinNumberFromGPIO(int gpioVer5, int interfacePinMode, int boardID){   //GPIOsVer5 -> PinMappingLayoutVer6
        int outputPin=gpioVer5;
        if(interfacePinMode==PIN_MODE_ANALOG) {
            switch (boardID) {
                case BOARD_ID_UNO: outputPin = gpioVer5 - 14;break;//A0 etc
                case BOARD_ID_NANO: outputPin = gpioVer5 - 14;break;
                case BOARD_ID_MEGA: outputPin = gpioVer5 - 54;break;
                case BOARD_ID_DUE: outputPin = gpioVer5 - 54;break;
                // Any NodeMCU analog GPIO maps back to 0, the index of its only analog pin.
                case BOARD_ID_NODEMCU:outputPin =0;break; //A0
            }

        }else if(interfacePinMode==PIN_MODE_DIGITAL){
            switch (boardID) {
                case BOARD_ID_UNO: outputPin = gpioVer5 ;break;
                case BOARD_ID_NANO: outputPin = gpioVer5 ;break;
                case BOARD_ID_MEGA: outputPin = gpioVer5  ;break;
                case BOARD_ID_DUE: outputPin = gpioVer5 ;break;
                // Maps a GPIO to its label index through esp8266_pins, e.g. 12 gives 6 (D6); a
                // GPIO with no label gives -1, which is returned as is.
                case BOARD_ID_NODEMCU: outputPin = getESP8266_indexPin(gpioVer5);break;
            }

        }else if(interfacePinMode== PIN_MODE_PWM){
            switch (boardID) {
                case BOARD_ID_UNO: outputPin = gpioVer5 ;break;
                case BOARD_ID_NANO: outputPin = gpioVer5;break;
                case BOARD_ID_MEGA: outputPin = gpioVer5;break;
                case BOARD_ID_DUE: outputPin = gpioVer5 ;break;
                case BOARD_ID_NODEMCU: outputPin = getESP8266_indexPin(gpioVer5) ;break;
            }
        }
        return outputPin;
    }




    /**
     * Both branches start from -1 and keep it for any code they do not list, so -1 signals an
     * unsupported mode.
     */
    public static int getVirtuino6PinMode(int ver5_pinmode,boolean isEmulator){  //if isEmulator is false then is cloud or library
        int mode = -1;
        if(isEmulator){ //emulator
            // In the emulator branch MQTT and HTTP codes both become the emulator GPIO mode,
            // MODBUS becomes the emulator sensors mode, virtual pins are moved onto memory pins,
            // and text stays text.
            if(ver5_pinmode==MQTT_PIN_MODE) mode=EMULATOR_PIN_MODE_GPIO;
            else if(ver5_pinmode==HTTP_PIN_MODE) mode=EMULATOR_PIN_MODE_GPIO;
            else if(ver5_pinmode==MODBUS_PIN_MODE) mode=EMULATOR_PIN_MODE_SENSORS;
            else if(ver5_pinmode==ARDUINO_PIN_MODE_VIRTUAL) mode=ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY;
            else if(ver5_pinmode==PIN_MODE_TEXT) mode=ClassArduinoBoardSettings.PIN_MODE_TEXT;
            else mode = -1;
        }else {   // cloud and library

            // In the cloud and library branch the MQTT, MODBUS and HTTP codes become digital,
            // analog and PWM respectively, e.g. 300 becomes 2300; ThingSpeak, memory, text and
            // virtual codes keep their value.
            if (ver5_pinmode == THINGSPEAK_PIN_MODE) mode = ClassArduinoBoardSettings.THINGSPEAK_PIN_MODE;
            else if (ver5_pinmode == MQTT_PIN_MODE) mode = PIN_MODE_DIGITAL;
            else if (ver5_pinmode == MODBUS_PIN_MODE) mode = PIN_MODE_ANALOG;
            else if (ver5_pinmode == HTTP_PIN_MODE) mode = PIN_MODE_PWM;
            else if (ver5_pinmode == ARDUINO_PIN_MODE_MEMORY) mode = ARDUINO_PIN_MODE_MEMORY;
            else if (ver5_pinmode == PIN_MODE_TEXT) mode = ClassArduinoBoardSettings.PIN_MODE_TEXT;
            else if (ver5_pinmode == ARDUINO_PIN_MODE_VIRTUAL)
                mode = ARDUINO_PIN_MODE_VIRTUAL;
            else if (ver5_pinmode == 1002) mode =ClassArduinoBoardSettings. PIN_MODE_DV;

        }
        return mode;
    }



}
