/*
 * Holds one server's pin values in memory and keeps them in step with the database, bound
 * recorders and a status icon. New Params go through enqueueRequest, which drops requests for
 * disabled Modbus units, applies the value locally through processRequest and then queues it in
 * requests, replacing or dropping a request whose pin and type are already queued. processRequest
 * routes each pin type to its own setter for virtual pins, text pins, global values or memory
 * pins. These setters store value, text and timestamp, write persistent memory slots back to the
 * database and feed each bound recorder whose pin mode and number match. Pin labels come from
 * getPinInfo and getVP_Names, and the status icon is swapped on the UI thread through
 * postIconUpdate and updateIcon.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lorvovik.virtuino.R;

import unnamed.AppUtils;
import unnamed.BuilderHelper;
import unnamed.ThingspeakChannelSettings;
import unnamed.ClearBufferListener;
import unnamed.DeviceConfig;
import unnamed.ServerErrorsOkListener;
import unnamed.DialogHelper;
import unnamed.DismissOnClickListener;
import unnamed.InputConfig2;
import unnamed.ModbusSettings;
import unnamed.MqttConfig;
import unnamed.Params;
import unnamed.PinInfo;
import unnamed.PinTopic;
import unnamed.QueryHelper;
import unnamed.RecorderWidgetView;
import unnamed.ServerSettings;
import unnamed.StartValue;
import unnamed.StatRecorder;
import unnamed.ThrowUtils;
import unnamed.TransactionHelper;
import unnamed.ValueReading;

public class ServerMemory implements Cloneable {
    /**
     * Handler() binds to the Looper of the thread that builds this object, so construction must
     * happen on a thread that has one.
     */
    public final Handler handler = new Handler();
    public int serverId;
    public int serverType = 0;
    public String serverName = "";
    public String serverInfo = "";
    public int serverStatus = 0;
    /**
     * In seconds: checkTimeout multiplies it by 1000 before comparing it with millisecond times.
     */
    public long timeout = 3;
    public int connectionType = 0;
    public long retryInterval = 10000;
    public int selectedFirmwareNum = -1;
    public long loopInterval = 10;
    public int devMode = -1;
    public double pinAnalogOutputMinValue = 1.0;
    public double pinAnalogOutputMaxValue = 2.0;
    public int pinAnalogOutputMode = 1;
    /**
     * Outgoing queue filled by enqueueRequest, where a request with count 0 goes to the front and
     * any other to the back; reset() empties it.
     */
    public final ArrayList<Params> requests = new ArrayList<>();
    /**
     * Millisecond time of the last success; while it stays 0, the first checkTimeout call already
     * reports a timeout.
     */
    public long lastSuccessfulCommunication = 0;
    public String errorText = "";
    public boolean isActive = false;
    public MqttConfig device = null;                  //IOT-Virtuino
    public ThingspeakChannelSettings io = null;               //Phone Bluetooth OR Selected External Module Bluetooth
    public ModbusSettings modbusDevice = null;    //For Modbus RTU/TCP
    public ServerSettings webServer = null;               //GoogleSheets
    public DeviceConfig externalModulesServer = null;       //Arduino Bluetooth
    public ServerConfig server = null;                      //Arduino Bluetooth
    public int connectionState = 0;
    public String statusText = "";
    /**
     * Set from ActivityMain.controller by the int constructor; used to load memory slots and to
     * write persistent ones back.
     */
    public ClassDatabase db = null;
    public Resources r;
    /**
     * Recorder widgets fed by the value setters; the int constructor replaces this empty list with
     * ActivityMain.getRecorderWidgets(serverId).
     */
    public ArrayList<RecorderWidgetView> bindings = new ArrayList<>();

    /**
     * Row of ICON_SETS used by updateIcon; the default 1 picks the icon_server_web_* row.
     */
    public int status_iconsSet = 1;
    /**
     * Last state below 6 passed to updateIcon, stored even when imageView is null.
     */
    public int status_value = 0;
    /**
     * Status icon view; updateIcon skips drawing while it is null, but setupErrorDialog needs it
     * set.
     */
    public ImageView imageView;
    /**
     * Indexed by pin number and null until assigned elsewhere; setVariableText, setVariableNumber
     * and the virtual-pin branch of processRequest read its length without a null check.
     */
    public ValueReading[] virtualPinValues = null;
    /**
     * Starts with 256 null slots; loadMemoryFromDatabase replaces it with 256 filled readings,
     * which the memory setters need.
     */
    public ValueReading[] memoryValues = new ValueReading[256];
    /**
     * Text pin slots; while this is null, setTextValue does nothing.
     */
    public ValueReading[] textValues = null;
    /**
     * Captured once, when the object is built. ActivityMain.appContext must already exist at that
     * point.
     */
    public final ActivityMain mainActivity = ActivityMain.appContext;

    /**
     * Labels for the 57 demo pins, ids 0 to 56, used for pin mode 500 and server type 3; each id
     * equals its list position, which getPinInfo relies on when it indexes by pin number.
     */
    public static ArrayList<PinInfo> createVP_DemoValues() {
        ArrayList<PinInfo> demoValueNames = new ArrayList<>();
        demoValueNames.add(new PinInfo(0, "V0 - Demo", "read only"));
        demoValueNames.add(new PinInfo(1, "V1 - Random 0-100", "read only"));
        demoValueNames.add(new PinInfo(2, "V2 - Loop time (ms) benchmark", "read only"));
        demoValueNames.add(new PinInfo(3, "V3 - On the First Run is 1", "read only"));
        demoValueNames.add(new PinInfo(4, "V4 - System Battery", "read only"));
        demoValueNames.add(new PinInfo(5, "V5 - Connection duration (ms)", "read only"));
        demoValueNames.add(new PinInfo(6, "V6 - Time (ms)", "read only"));
        demoValueNames.add(new PinInfo(7, "V7 - Second", "read only"));
        demoValueNames.add(new PinInfo(8, "V8 - Minute", "read only"));
        demoValueNames.add(new PinInfo(9, "V9 - Hour", "read only"));
        demoValueNames.add(new PinInfo(10, "V10 - Day of month", "read only"));
        demoValueNames.add(new PinInfo(11, "V11 - Day of week", "read only"));
        demoValueNames.add(new PinInfo(12, "V12 - Month", "read only"));
        demoValueNames.add(new PinInfo(13, "V13 - Year", "read only"));
        demoValueNames.add(new PinInfo(14, "V14 - Seconds from last touch", "read only"));
        demoValueNames.add(new PinInfo(15, "V15 - Always 0", ""));
        demoValueNames.add(new PinInfo(16, "V16 - Always 1", ""));
        demoValueNames.add(new PinInfo(17, "V17 - Always 2", ""));
        demoValueNames.add(new PinInfo(18, "V18 ", ""));
        demoValueNames.add(new PinInfo(19, "V19 ", ""));
        demoValueNames.add(new PinInfo(20, "V20 ", ""));
        demoValueNames.add(new PinInfo(21, "V21 ", ""));
        demoValueNames.add(new PinInfo(22, "V22 ", ""));
        demoValueNames.add(new PinInfo(23, "V23 ", ""));
        demoValueNames.add(new PinInfo(24, "V24 ", ""));
        demoValueNames.add(new PinInfo(25, "V25 ", ""));
        demoValueNames.add(new PinInfo(26, "V26 - Accelerometer X", "read only"));
        demoValueNames.add(new PinInfo(27, "V27 - Accelerometer Y", "read only"));
        demoValueNames.add(new PinInfo(28, "V28 - Accelerometer Z", "read only"));
        demoValueNames.add(new PinInfo(29, "V29 ", "read only"));
        demoValueNames.add(new PinInfo(30, "V30 - Proximity", "read only"));
        demoValueNames.add(new PinInfo(31, "V31 - Light", ""));
        demoValueNames.add(new PinInfo(32, "V32 - Magnetometer X", "read only"));
        demoValueNames.add(new PinInfo(33, "V33 - Magnetometer Y", "read only"));
        demoValueNames.add(new PinInfo(34, "V34 - Magnetometer Z", "read only"));
        demoValueNames.add(new PinInfo(35, "V35 ", ""));
        demoValueNames.add(new PinInfo(36, "V36 - Gyroscope X", "read only"));
        demoValueNames.add(new PinInfo(37, "V37 - Gyroscope Y", "read only"));
        demoValueNames.add(new PinInfo(38, "V38 - Gyroscope Z", "read only"));
        demoValueNames.add(new PinInfo(39, "V39 ", ""));
        demoValueNames.add(new PinInfo(40, "V40 - Orientation Azimuth", "read only"));
        demoValueNames.add(new PinInfo(41, "V41 - Orientation Pitch", "read only"));
        demoValueNames.add(new PinInfo(42, "V42 - Orientation Roll", "read only"));
        demoValueNames.add(new PinInfo(43, "V43 - Gravity X", "read only"));
        demoValueNames.add(new PinInfo(44, "V44 - Gravity Y", "read only"));
        demoValueNames.add(new PinInfo(45, "V45 - Gravity Z", "read only"));
        demoValueNames.add(new PinInfo(46, "V46 - Linear Acceleration X", "read only"));
        demoValueNames.add(new PinInfo(47, "V47 - Linear Acceleration Y", "read only"));
        demoValueNames.add(new PinInfo(48, "V48 - Linear Acceleration Z", "read only"));
        demoValueNames.add(new PinInfo(49, "V49 - Preassure", "read only"));
        demoValueNames.add(new PinInfo(50, "V50 - Ambient Temperature", "read only"));
        demoValueNames.add(new PinInfo(51, "V51 - Relative Humidity", "read only"));
        demoValueNames.add(new PinInfo(52, "V52 - Device Temperature", "read only"));
        demoValueNames.add(new PinInfo(53, "V53 - GPS Latitude", "read only"));
        demoValueNames.add(new PinInfo(54, "V54 - GPS Longitude", "read only"));
        demoValueNames.add(new PinInfo(55, "V55 - GPS Speed (Km/h)", "read only"));
        demoValueNames.add(new PinInfo(56, "V56 - GPS Altidute", "read only"));
        return demoValueNames;
    }

    /**
     * Slot count for a pin mode: 8 for mode 100, the same count as
     * createGoogleSheetsFieldIDsNames, MqttSession.maxChannels for 300, 65536 for 400, 128 for
     * 500, and 256 for any other mode.
     */
    public static int getMemorySize(int pinMode) {
        return switch (pinMode) {
            case 100 -> 8;
            case 300 -> MqttSession.maxChannels;
            case 400 -> 65536;
            case 500 -> 128;
            default -> 256;
        };
    }

    /**
     * Builds eight entries with ids 0 to 7 and one-based labels, so id 0 reads "Field ID 1" and id
     * 7 reads "Field ID 8".
     */
    public static ArrayList<PinInfo> createGoogleSheetsFieldIDsNames() {
        ArrayList<PinInfo> names = new ArrayList<>();
        for (int i = 0; i < 8; i++)
            names.add(new PinInfo(i, "Field ID " + (i + 1), ""));
        return names;
    }

    /**
     * 256 entries whose label joins "V" and the index through ThrowUtils.concatWithInt; the index
     * doubles as the id.
     */
    public static ArrayList<PinInfo> createVirtualPinNames() {
        int pinsSize = 256;
        ArrayList<PinInfo> pinNames = new ArrayList<>();
        for (int i = 0; i < pinsSize; i++) {
            pinNames.add(new PinInfo(i, ThrowUtils.concatWithInt("V", i), ""));
        }
        return pinNames;
    }

    /**
     * Like createVirtualPinNames with the "M" prefix, but each entry's description takes the
     * matching StartValue name when that name is non-empty.
     */
    public static ArrayList<PinInfo> createMemoryNames(ArrayList<StartValue> startValues) {
        int pinsSize = 256;
        ArrayList<PinInfo> pinNames = new ArrayList<>();
        for (int i = 0; i < pinsSize; i++) {
            PinInfo info = new PinInfo(i, ThrowUtils.concatWithInt("M", i), "");
            // A null StartValue list leaves every description empty; a list shorter than 256 makes
            // get throw IndexOutOfBoundsException, which is swallowed, so later pins keep empty
            // descriptions and the result still has all 256 entries.
            try {
                if (startValues != null) {
                    StartValue item = startValues.get(i);
                    if (item != null && item.name != null && item.name.length() > 0) {
                        info.description = item.name;
                    }
                }
            } catch (Exception e) {
            }
            pinNames.add(info);
        }
        return pinNames;
    }

    // pin modes whose values are stored in the variable or global arrays
    public static boolean isValuePinMode(int pinMode) {
        // Memory mode 1010 is not in this set; setMemoryValue and the memory branch of
        // processRequest match recorders on 1010 directly.
        return pinMode == 1001 || pinMode == 300 || pinMode == 400 || pinMode == 100 || pinMode == 500 || pinMode == 2400 || pinMode == 2300 || pinMode == 2500;
    }

    /**
     * Order matters: serverId and db must be set before loadMemoryFromDatabase builds its query,
     * and field initializers such as mainActivity and resetIconTask have already run before this
     * body. ActivityMain.controller and ActivityMain.appContext must be non-null here.
     */
    public ServerMemory(int serverID) {
        this.serverId = serverID;

        db = ActivityMain.controller;
        loadMemoryFromDatabase();
        bindings = ActivityMain.getRecorderWidgets(serverId);
        r = ActivityMain.appContext.getResources();
    }

    /**
     * Reads a JSON array of objects and keeps each "value" field as a ValueReading; for
     * [{"value":1.5},{"value":2}] it returns readings 1.5 and 2.0. Any parse error stops the loop
     * and returns the readings gathered so far, so a bad third object still leaves the first two;
     * a string that AppUtils.isNotEmpty rejects gives an empty list.
     */
    public static ArrayList<ValueReading> parseValueArray(String value) {
        ArrayList<ValueReading> simulatedValue = new ArrayList<>();

        if (AppUtils.isNotEmpty(value)) {
            try {
                JSONArray jsonArray = new JSONArray(value);
                // retrieve Value objects
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    ValueReading vv = new ValueReading(object.getDouble("value"));
                    simulatedValue.add(vv);
                }
            } catch (Exception e) {
            }
        }
        return simulatedValue;
    }

    public void onStart() {
    }

    /**
     * Drops every queued request and removes all pending callbacks and messages from handler,
     * since a null token matches everything posted to it.
     */
    public void reset(int type) {
        requests.clear();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getTitle() {
        return "";
    }

    /**
     * Builds a display label for a pin from its mode; an out-of-range pin number or an unhandled
     * mode yields an empty string. Fixed-prefix modes join a prefix such as "V " with the number,
     * list-backed modes look the label up in a name list, and Modbus mode 400 composes a
     * multi-line text from devID, pinNum, functionCode and registerType.
     */
    public final String getPinInfo(Context context, int pinNum, int pinMode, int devID, int registerType, int functionCode, int variableTempId) {
        Log.e("error", "===========pinMode=" + pinMode);
        String pinInfo = "";
        if (pinMode == 2001) {
            Log.e("error", "===========ARDUINO_PIN_MODE_TEXT      pin=" + pinNum);
            // Text pins are limited to 0 to 99, the same range setTextValue accepts; the other
            // fixed-prefix modes below accept 0 to 255.
            if (pinNum < 0 | pinNum >= 100) return pinInfo;
            return ThrowUtils.concatWithInt("T ", pinNum);
        }
        if (pinMode == 501) {
            if (pinNum < 0 | pinNum >= 256) return pinInfo;
            return ThrowUtils.concatWithInt("Pin ", pinNum);
        }
        if (pinMode == 1001) {
            if (pinNum < 0 | pinNum >= 256) return pinInfo;
            return ThrowUtils.concatWithInt("V ", pinNum);
        }
        if (pinMode == 1010) {
            if (pinNum < 0 | pinNum >= 256) return pinInfo;
            return ThrowUtils.concatWithInt("M ", pinNum);
        }
        if (pinMode == 1011) {
            if (pinNum < 0 | pinNum >= 256) return pinInfo;
            return ThrowUtils.concatWithInt("R ", pinNum);
        }

        //-demo mode
        if (pinMode == 500) {
            // Demo and Google Sheets lists are indexed directly by pin number because their ids
            // equal their positions; pins 57 and up in demo mode, or 8 and up for mode 100, give
            // an empty string.
            ArrayList<PinInfo> demoValueNames = createVP_DemoValues();
            if (pinNum < 0 | pinNum >= demoValueNames.size()) return pinInfo;
            return demoValueNames.get(pinNum).name;
        }

        if (pinMode == 100) {
            ArrayList<PinInfo> googleSheetsFieldNames = createGoogleSheetsFieldIDsNames();
            if (pinNum < 0 | pinNum >= googleSheetsFieldNames.size()) return pinInfo;
            return googleSheetsFieldNames.get(pinNum).name;
        }
        //-end of demo mode

        if (pinMode == 300) {
            // The list depends on serverType through getVP_Names, so the same pin number can get a
            // different label on another server.
            ArrayList<PinInfo> virtualPinNames = getVP_Names();
            if (pinNum < 0 | pinNum >= virtualPinNames.size()) return pinInfo;
            return virtualPinNames.get(pinNum).name;
        }

        if (pinMode == 2300 || pinMode == 2400 || pinMode == 2500) {

            ArrayList<PinInfo> pinNames = new ArrayList<PinInfo>();
            // A positive variableTempId reads names from a BoardDatabase opened on the name from
            // SettingsStore2; when that name is empty the list stays empty and the result is an
            // empty string. Otherwise BoardPins supplies the list.
            if (variableTempId > 0)//TEMP PIN
            {
                String databaseName = SettingsStore2.getDatabaseName();
                if (databaseName.length() > 0) {
                    BoardDatabase tempBoardDB = new BoardDatabase(context, databaseName);
                    pinNames = tempBoardDB.getPinNames(variableTempId, pinMode);
                }
            } else pinNames = BoardPins.getPinNames(variableTempId, pinMode);

            // Searched by each entry's id rather than by position, so list order does not matter;
            // no match gives an empty string.
            for (int i = 0; i < pinNames.size(); i++) {
                PinInfo obj = pinNames.get(i);
                if (pinNum == obj.id) return obj.name;
            }
            return "";
        }

        if (pinMode == 400) {
            // Starts the unit line; each unit whose id equals devID appends its name, so two units
            // sharing one id would both appear, and with no modbusDevice the line holds only the
            // label.
            pinInfo = context.getResources().getString(R.string.modbus_unit) + "= ";
            if (modbusDevice != null) {
                int index = 0;
                while (index < modbusDevice.units.size()) {
                    InputConfig2 unit = modbusDevice.units.get(index);
                    if (unit != null && devID == unit.id) {
                        pinInfo = BuilderHelper.of(pinInfo).append(unit.name).toString();
                    }
                    index++;
                }
            }
            // Adds the address and function-code lines: for devID naming unit X, pinNum 40 and
            // functionCode 3, the text so far is the unit label with "= X", the address label with
            // "= 40" and "FC: 3", each on its own line ending in a newline.
            pinInfo = BuilderHelper.of(pinInfo.concat("\n"))
                    .append(context.getResources().getString(R.string.modbus_address)).append("= ").append(pinNum)
                    .append("\n").toString() + "FC: " + functionCode + "\n";

            // registerType is read by digits: the hundreds digit picks modbus_variable_type0 to
            // type5 (100 gives type0, 600 gives type5), a tens digit of 1 appends the
            // modbus_id_registers_order_1 text and a units digit of 1 appends the swap_bytes text.
            // So 311 yields type2, then the order text, then swap bytes, joined by " - ". Codes
            // 110, 111, 210 and 211 have no case, and any unlisted code returns the lines without
            // a type.
            switch (registerType) {
                case 100:
                    return BuilderHelper.of(pinInfo)
                            .append(context.getResources().getString(R.string.modbus_variable_type0)).toString();
                case 101:
                    return BuilderHelper.of(pinInfo)
                            .append(context.getResources().getString(R.string.modbus_variable_type0))
                            .append(" - ").append(context.getResources().getString(R.string.swap_bytes)).toString();
                case 200:
                    return BuilderHelper.of(pinInfo)
                            .append(context.getResources().getString(R.string.modbus_variable_type1)).toString();
                case 201:
                    return BuilderHelper.of(pinInfo)
                            .append(context.getResources().getString(R.string.modbus_variable_type1))
                            .append(" - ").append(context.getResources().getString(R.string.swap_bytes)).toString();
                case 300:
                    return BuilderHelper.of(pinInfo)
                            .append(context.getResources().getString(R.string.modbus_variable_type2)).toString();
                case 301:
                    return BuilderHelper.of(pinInfo)
                            .append(context.getResources().getString(R.string.modbus_variable_type2))
                            .append(" - ").append(context.getResources().getString(R.string.swap_bytes)).toString();
                case 310:
                    return BuilderHelper.of(pinInfo)
                            .append(context.getResources().getString(R.string.modbus_variable_type2))
                            .append(" - ").append(context.getResources().getString(R.string.modbus_id_registers_order_1)).toString();
                case 311:
                    return BuilderHelper.of(pinInfo)
                            .append(context.getResources().getString(R.string.modbus_variable_type2))
                            .append(" - ").append(context.getResources().getString(R.string.modbus_id_registers_order_1))
                            .append(" - ").append(context.getResources().getString(R.string.swap_bytes)).toString();

                case 400:
                    return BuilderHelper.of(pinInfo)
                            .append(context.getResources().getString(R.string.modbus_variable_type3)).toString();
                case 401:
                    return BuilderHelper.of(pinInfo)
                            .append(context.getResources().getString(R.string.modbus_variable_type3))
                            .append(" - ").append(context.getResources().getString(R.string.swap_bytes)).toString();
                case 410:
                    return BuilderHelper.of(pinInfo)
                            .append(context.getResources().getString(R.string.modbus_variable_type3))
                            .append(" - ").append(context.getResources().getString(R.string.modbus_id_registers_order_1)).toString();
                case 411:
                    return BuilderHelper.of(pinInfo)
                            .append(context.getResources().getString(R.string.modbus_variable_type3))
                            .append(" - ").append(context.getResources().getString(R.string.modbus_id_registers_order_1))
                            .append(" - ").append(context.getResources().getString(R.string.swap_bytes)).toString();
                case 500:
                    return BuilderHelper.of(pinInfo)
                            .append(context.getResources().getString(R.string.modbus_variable_type4)).toString();
                case 501:
                    return BuilderHelper.of(pinInfo)
                            .append(context.getResources().getString(R.string.modbus_variable_type4))
                            .append(" - ").append(context.getResources().getString(R.string.swap_bytes)).toString();
                case 510:
                    return BuilderHelper.of(pinInfo)
                            .append(context.getResources().getString(R.string.modbus_variable_type4))
                            .append(" - ").append(context.getResources().getString(R.string.modbus_id_registers_order_1)).toString();
                case 511:
                    return BuilderHelper.of(pinInfo)
                            .append(context.getResources().getString(R.string.modbus_variable_type4))
                            .append(" - ").append(context.getResources().getString(R.string.modbus_id_registers_order_1))
                            .append(" - ").append(context.getResources().getString(R.string.swap_bytes)).toString();

                case 600:
                    return BuilderHelper.of(pinInfo)
                            .append(context.getResources().getString(R.string.modbus_variable_type5)).toString();
                case 601:
                    return BuilderHelper.of(pinInfo)
                            .append(context.getResources().getString(R.string.modbus_variable_type5))
                            .append(" - ").append(context.getResources().getString(R.string.swap_bytes)).toString();
                case 610:
                    return BuilderHelper.of(pinInfo)
                            .append(context.getResources().getString(R.string.modbus_variable_type5))
                            .append(" - ").append(context.getResources().getString(R.string.modbus_id_registers_order_1)).toString();
                case 611:
                    return BuilderHelper.of(pinInfo)
                            .append(context.getResources().getString(R.string.modbus_variable_type5))
                            .append(" - ").append(context.getResources().getString(R.string.modbus_id_registers_order_1))
                            .append(" - ").append(context.getResources().getString(R.string.swap_bytes)).toString();
            }

            return pinInfo;
        }

        return "";
    }

    // CALL THIS TO GET THE NAMES OF THE VIRTUAL PINS
    public final ArrayList<PinInfo> getVP_Names() {
        // Name list chosen by serverType: 3 gives the demo labels, 4 the eight Google Sheets
        // fields, 9 MqttSession.maxChannels entries refined from variablesMonitorList, 0 and 11
        // the 256 plain V names, and any other type MqttSession.maxChannels plain V names.
        if (serverType == 3)
            return createVP_DemoValues();
        else if (serverType == 4)
            return createGoogleSheetsFieldIDsNames();

        if (serverType == 9) {
            int pinsSize = MqttSession.maxChannels;
            ArrayList<PinInfo> pinNames = new ArrayList<>();
            if (variablesMonitorList != null) {
                for (int i = 0; i < pinsSize; i++) {
                    PinInfo info = new PinInfo(i, ThrowUtils.concatWithInt("V", i), "");
                    // Entries past the end of variablesMonitorList keep the plain V label and an
                    // empty description.
                    if (variablesMonitorList.size() > i) {
                        PinTopic pinValueInfo = variablesMonitorList.get(i);
                        // An empty name keeps the V label; the description is the topic, or topic2
                        // when useDifferentTopic is 1 and the topic is empty.
                        if (pinValueInfo.name.length() > 0) info.name = pinValueInfo.name;
                        info.description = pinValueInfo.topic;

                        if (pinValueInfo.useDifferentTopic == 1 & info.description.length() == 0)
                            info.description = pinValueInfo.topic2;
                    }
                    pinNames.add(info);
                }
            } else {
                for (int i = 0; i < pinsSize; i++) {
                    pinNames.add(new PinInfo(i, ThrowUtils.concatWithInt("V", i), ""));
                }
            }
            return pinNames;
        }
        if (serverType == 0)
            return createVirtualPinNames();

        if (serverType == 11)
            return createVirtualPinNames();

        int pinsSize = MqttSession.maxChannels;
        ArrayList<PinInfo> pinNames = new ArrayList<>();
        for (int i = 0; i < pinsSize; i++) {
            pinNames.add(new PinInfo(i, ThrowUtils.concatWithInt("V", i), ""));
        }
        return pinNames;
    }

    /**
     * Returns 0 when virtualPinValues is null, pin is out of range or the slot is null, since each
     * of these throws and is caught.
     */
    public double getVariableValue(int pin) {
        double variableValue = 0;
        try {
            variableValue = virtualPinValues[pin].value;
        } catch (Exception e) {
        }
        return variableValue;
    }

    /**
     * Falls back to a new reading of 0 only when the array is null or pin is out of range; a null
     * slot comes back as null because reading it does not throw.
     */
    public ValueReading getVariableValueItem(int pin) {
        ValueReading variableValue = new ValueReading(0);
        try {
            variableValue = virtualPinValues[pin];
        } catch (Exception e) {
        }
        return variableValue;
    }

    /**
     * Rebuilds all 256 memory slots from the server_memory rows for serverId and swaps in the new
     * array only at the end, so a slot with no row keeps a fresh default ValueReading. Column 0 is
     * the row id later used for write-back, 2 the pin number, 3 the numeric value, 5 the text, 6 a
     * not-a-number flag and 7 the persistent flag.
     */
    public final void loadMemoryFromDatabase() {
        ValueReading[] values = new ValueReading[256];
        for (int i = 0; i < 256; i++)
            values[i] = new ValueReading();

        String query = QueryHelper.wrap(serverId, "SELECT  * FROM server_memory where serverID='", "'");
        SQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        database.beginTransaction();
        if (cursor.moveToFirst()) {
            do {
                try {
                    ValueReading item = new ValueReading();
                    item.id = cursor.getInt(0);
                    item.pinNumber = cursor.getInt(2);
                    // 1.65656e-10 marks a stored value that is not a number
                    if (cursor.getInt(6) == 1) item.value = 1.65656e-10;
                    else item.value = cursor.getDouble(3);
                    item.text = cursor.getString(5);
                    item.persistent = cursor.getInt(7);
                    // Rows with a pin of 256 or more are skipped; a negative pin throws on the
                    // array store and is skipped by the catch, as is any row that fails to read.
                    // When two rows share a pin, the later row wins.
                    if (item.pinNumber < 256) values[item.pinNumber] = item;
                } catch (Exception e) {
                }
            } while (cursor.moveToNext());
        }
        TransactionHelper.finish(cursor, database);
        memoryValues = values;
    }

    public void flushPending() {
    }

    public void onRequestReceived(Params r, boolean isWaitingResponse) {

    }

    /**
     * Does nothing while paused. Otherwise the timeout fires when now exceeds
     * lastSuccessfulCommunication plus timeout seconds: with timeout 3 and the last success at
     * 10,000 ms, any check after 13,000 ms reports it, and it keeps firing on every call until
     * lastSuccessfulCommunication moves forward.
     */
    public void checkTimeout() {

        if (paused) return;

        Calendar time = Calendar.getInstance();
        long systemCurrentTime = time.getTimeInMillis();

        if (systemCurrentTime > timeout * 1000 + lastSuccessfulCommunication) {
            ActivityMain.onServerTimeout(this);

            // Pending requests are passed to flushPending, an empty hook in this class.
            if (requests.size() > 0) {
                flushPending();
            }
        }
    }

    /**
     * Attaches a click listener to imageView, so imageView must be set first; each click builds a
     * new dialog showing serverName, the server kind and errorText.
     */
    public final void setupErrorDialog() {
        imageView.setOnClickListener(new View.OnClickListener() {   //CREATE & UPDATE MODULE DIALOG
            @Override
            public void onClick(View view) {
                // Clicks are ignored while ActivityMain.settings.mode is 1.
                if (ActivityMain.settings.mode == 1) return;
                Dialog dialog = new Dialog(ActivityMain.appContext);
                TextView errors = (TextView) DialogHelper.prepare(dialog, 1, R.layout.dialog_server_errors, R.id.TV_errors);

                TextView serverInfoTV = (TextView) dialog.findViewById(R.id.TV_server_type);
                TextView serverNmeTV = (TextView) dialog.findViewById(R.id.TV_server_name);
                ImageView okBTN = (ImageView) dialog.findViewById(R.id.IV_OK);
                ImageView clearBTN = (ImageView) dialog.findViewById(R.id.IV_clear);

                serverNmeTV.setText(serverName);
                // An empty errorText shows the no-errors string in a fixed green colour instead.
                if (errorText.length() == 0) {
                    errors.setText(ActivityMain.appContext.getResources().getString(R.string.public_server_no_errors));
                    errors.setTextColor(Color.parseColor("#0B610B"));
                } else errors.setText(errorText);

                // Only serverType 1 and 2 have their own label; every other type shows the
                // unknown-server string.
                if (serverType == 1) {
                    serverInfoTV.setText(ActivityMain.appContext.getResources().getString(R.string.public_bluetooth));
                } else if (serverType == 2) {
                    serverInfoTV.setText(ActivityMain.appContext.getResources().getString(R.string.public_web_server));
                } else {
                    serverInfoTV.setText(ActivityMain.appContext.getResources().getString(R.string.public_unknown_server));
                }

                // The clear button's listener receives this server, the errors view and the
                // dialog.
                clearBTN.setOnClickListener(new ClearBufferListener(ServerMemory.this, errors, dialog));
                okBTN.setOnClickListener(new ServerErrorsOkListener(dialog));

                ImageView back = (ImageView) dialog.findViewById(R.id.IV_back);
                back.setOnTouchListener(AppUtils.touchListener);
                back.setOnClickListener(new DismissOnClickListener(dialog));
                dialog.show();
            }
        });
    }

    /**
     * Wraps the state in an ImageUpdateTask and hands it to runOnUiThread, so updateIcon touches
     * imageView on the UI thread even when called from a worker thread; when already on the UI
     * thread it runs at once.
     */
    public final void postIconUpdate(int i) {
        ImageUpdateTask p = new ImageUpdateTask(i, this);
        mainActivity.runOnUiThread(p);
    }

    /**
     * Picks a drawable from the ICON_SETS row given by status_iconsSet. States below 6 are stored
     * in status_value and shifted by icon_index: with icon_index 3 and state 1 in row 1 the column
     * is 4, icon_server_web_fault_error. States of 6 or more are used as the column directly and
     * leave status_value alone. The resulting column must stay within 0 to 6.
     */
    public final void updateIcon(int i) {
        Integer[][] iArr = ICON_SETS;

        if (i < 6) {
            status_value = i;

            if (imageView != null) {
                imageView.setImageResource(iArr[status_iconsSet][i + icon_index]);
            }
            return;
        }

        if (imageView != null) imageView.setImageResource(iArr[status_iconsSet][i]);
    }

    /**
     * Stores a numeric global value parsed from text; text that does not parse, or that has a
     * leading zero not followed by a dot, leaves value and timestamp unchanged, so "0.5" and "7"
     * are stored while "07" is not. The text field is never written here, and a null
     * globalMemoryValues or an out-of-range pin does nothing.
     */
    public final void setGlobalFromString(int pin, long timestamp, String value) {
        try {
            // A null globalMemoryValues throws on length; the outer catch turns that into a silent
            // return.
            if (pin >= 0 & pin < globalMemoryValues.length) {

                try {
                    double value1 = Double.parseDouble(value);
                    if (!(value.startsWith("0") && value.length() > 1 && value.charAt(1) != '.'))//if it is number starting with 0 but the next digit is not dot, then it is not a number
                    {
                        globalMemoryValues[pin].value = value1;
                        if (timestamp == 0) globalMemoryValues[pin].timestamp = System.currentTimeMillis();
                        else globalMemoryValues[pin].timestamp = timestamp;

                        // Feeds every bound recorder whose pin mode passes isValuePinMode and
                        // whose pin number equals pin, with the stored value and timestamp.
                        for (int i = 0; i < bindings.size(); i++) {
                            RecorderWidgetView recorderWidget = bindings.get(i);
                            if (recorderWidget == null) continue;
                            StatRecorder vRecorder = recorderWidget.model;
                            Log.d("error", "=================== vRecorder != null= " + globalMemoryValues[pin].value);
                            Log.d("error", "=================== vRecorder.io.pinMode= " + vRecorder.pinMode);
                            if (isValuePinMode(vRecorder.pinMode) & vRecorder.pinNumber == pin) {
                                vRecorder.store(ActivityMain.appContext, globalMemoryValues[pin].value, globalMemoryValues[pin].timestamp);
                            }
                        }
                    }
                } catch (NumberFormatException nfe) {
                    return;
                }
            }
        } catch (Exception ee) {
            return;
        }


    }

    /**
     * Global value slots; while null, both global setters return without effect.
     */
    public ValueReading[] globalMemoryValues = null;

    /**
     * Stores value, its formatted text and a timestamp (0 means now) in a global slot, then feeds
     * matching recorders as setGlobalFromString does. A null array, an out-of-range pin or a null
     * slot returns before any recorder is touched.
     */
    public final void setGlobalValue(int pin, double value, long timestamp) {
        Log.d("error", "===>>>====== set_G_value===" + " pin=" + pin + "   value=" + value);
        try {
            if (globalMemoryValues == null) return;
            if (pin >= 0 & pin < globalMemoryValues.length) {
                globalMemoryValues[pin].value = value;
                globalMemoryValues[pin].text = ActivityMain.formatValue(value);
            } else return;
        } catch (Exception ee) {
            return;
        }


        // A failure while feeding recorders ends the loop early, so later recorders miss this
        // value.
        try {
            if (timestamp == 0) globalMemoryValues[pin].timestamp = System.currentTimeMillis();
            else globalMemoryValues[pin].timestamp = timestamp;

            for (int i = 0; i < bindings.size(); i++) {
                RecorderWidgetView recorderWidget = bindings.get(i);
                if (recorderWidget == null) continue;
                StatRecorder vRecorder = recorderWidget.model;

                Log.d("error", "=================== vRecorder != null= " + globalMemoryValues[pin].value);
                Log.d("error", "=================== vRecorder.io.pinMode= " + vRecorder.pinMode);

                if (isValuePinMode(vRecorder.pinMode) & vRecorder.pinNumber == pin) {
                    vRecorder.store(ActivityMain.appContext, globalMemoryValues[pin].value, globalMemoryValues[pin].timestamp);
                }
            }

        } catch (Exception ee) {
            return;
        }
    }

    /**
     * Writes a memory slot for pins 0 to 255, stamping it with now when timestamp is 0;
     * out-of-range pins are ignored. The slots must be filled, which loadMemoryFromDatabase
     * ensures.
     */
    public final void setMemoryValue(int pin, double value, long timestamp) {
        if (pin >= 0 & pin < 256) {
            memoryValues[pin].value = value;
            memoryValues[pin].text = ActivityMain.formatValue(value);
            if (timestamp == 0) memoryValues[pin].timestamp = System.currentTimeMillis();
            else memoryValues[pin].timestamp = timestamp;

            // Persistent slots are written back through the row id read by loadMemoryFromDatabase,
            // so the stored value is there on the next load.
            if (memoryValues[pin].persistent == 1)//save in database
            {
                db.updateServerMemory(memoryValues[pin].value, memoryValues[pin].id, memoryValues[pin].text);
            }

            // Memory recorders are matched on mode 1010 alone rather than on isValuePinMode, and
            // receive the value as passed in.
            for (int i = 0; i < bindings.size(); i++) {
                RecorderWidgetView recorderWidget = bindings.get(i);
                if (recorderWidget == null) continue;
                StatRecorder vRecorder = recorderWidget.model;
                if ((vRecorder.pinMode == 1010) & vRecorder.pinNumber == pin) {
                    vRecorder.store(ActivityMain.appContext, value, memoryValues[pin].timestamp);
                }
            }
        }
    }

    /**
     * Sets text and timestamp for text pins 0 to 99; nothing happens when textValues is null or
     * pin is out of range, and no recorder is fed.
     */
    public final void setTextValue(int pin, long timestamp, String text) {
        if (textValues != null) {
            Log.e("error", "========= set_T_value===" + " pin=" + pin + "   value=" + text);
            if (textValues == null)
                Log.e("error", "========= textMemory_stateUnit = null");

            if (pin < 100 & pin >= 0) {
                textValues[pin].text = text;
                if (timestamp == 0) textValues[pin].timestamp = System.currentTimeMillis();
                else textValues[pin].timestamp = timestamp;
            }
        }
    }

    /**
     * Skips the database load and widget lookup: serverId stays 0, db and r stay null, bindings
     * stays empty and memoryValues keeps its 256 null slots.
     */
    public ServerMemory() {

    }

    /**
     * Stores text for a virtual pin and derives the numeric value from it. The marker is set first
     * so that text which does not parse, or has a leading zero without a dot, keeps it: "12.5"
     * gives 12.5, while "abc" and "08" give the marker and text keeps the original string.
     * Timestamp 0 becomes now, then matching recorders receive the resulting value.
     */
    public final void setVariableText(int pin, long timestamp, String value) {
        // virtualPinValues must be non-null, since its length is read before any check.
        if (pin >= 0 & pin < virtualPinValues.length) {
            virtualPinValues[pin].text = value;
            // 1.65656e-10 marks a value that is not a number
            virtualPinValues[pin].value = 1.65656e-10;


            try {
                double value1 = Double.parseDouble(value);
                if (!(value.startsWith("0") && value.length() > 1 && value.charAt(1) != '.'))//if it is number starting with 0 but the next digit is not dot, then it is not a number
                {
                    virtualPinValues[pin].value = value1;
                }
            } catch (NumberFormatException nfe) {
            }

            if (timestamp == 0) virtualPinValues[pin].timestamp = System.currentTimeMillis();
            else virtualPinValues[pin].timestamp = timestamp;

            for (int i = 0; i < bindings.size(); i++) {
                RecorderWidgetView recorderWidget = bindings.get(i);
                if (recorderWidget == null) continue;
                StatRecorder vRecorder = recorderWidget.model;
                if (isValuePinMode(vRecorder.pinMode) & vRecorder.pinNumber == pin)
                    vRecorder.store(ActivityMain.appContext, virtualPinValues[pin].value, virtualPinValues[pin].timestamp);
            }
        }
    }

    /**
     * Numeric counterpart of setVariableText: value, formatted text and timestamp (0 means now)
     * are stored, and recorders are fed only when the value is not exactly the 1.65656e-10 marker.
     */
    public final void setVariableNumber(int pin, double value, long ts) {
        if (pin >= 0 & pin < virtualPinValues.length) {
            virtualPinValues[pin].value = value;
            virtualPinValues[pin].text = ActivityMain.formatValue(value);
            if (ts == 0) virtualPinValues[pin].timestamp = System.currentTimeMillis();
            else virtualPinValues[pin].timestamp = ts;

            if (virtualPinValues[pin].value != 1.65656e-10)
                for (int i = 0; i < bindings.size(); i++) {
                    RecorderWidgetView recorderWidget = bindings.get(i);
                    if (recorderWidget == null) continue;
                    StatRecorder vRecorder = recorderWidget.model;
                    if (isValuePinMode(vRecorder.pinMode) & vRecorder.pinNumber == pin) {
                        vRecorder.store(ActivityMain.appContext, value, virtualPinValues[pin].timestamp);
                    }
                }
        }
    }

    /**
     * Applies one request to local state: r.min selects the pin type, r.max the pin, r.scale the
     * number and r.label the text, where a null label means numeric. A zero r.lastUpdate is
     * replaced by now and written back into r, so the queued request carries the same time. Types
     * not listed here, such as 400, change nothing.
     */
    public final void processRequest(Params r) {
        int device = r.max;
        // Types 100, 200, 300 and 1001 all write virtual pins; a pin outside the array is ignored.
        if (r.min == 100 || r.min == 200 || r.min == 300 || r.min == 1001) {
            if (device >= 0 & device < virtualPinValues.length) {
                if (r.lastUpdate == 0) r.lastUpdate = System.currentTimeMillis();

                if (r.label == null) setVariableNumber(device, r.scale, r.lastUpdate);
                else setVariableText(device, r.lastUpdate, r.label);
            }
            return;
        }

        // Text pins pass r.lastUpdate unchanged; setTextValue itself turns 0 into now.
        if (r.min == 2001) {//text pin
            setTextValue(device, r.lastUpdate, r.label);
            Log.e("error", ">>>>>>>>>>>>>>> set_T_value=" + device + "  text=" + r.label);
            return;
        }

        // Types 501, 2300 and 2500 go to the global slots; text is handled by setGlobalFromString,
        // which stores nothing for non-numeric text.
        if (r.min == 501 || r.min == 2300 || r.min == 2500) {
            if (r.lastUpdate == 0) r.lastUpdate = System.currentTimeMillis();
            if (r.label == null) {
                setGlobalValue(device, r.scale, r.lastUpdate);
            } else {
                setGlobalFromString(device, r.lastUpdate, r.label);
            }
            return;
        }

        if (r.min == 1010) {//memory pin
            if (r.lastUpdate == 0) r.lastUpdate = System.currentTimeMillis();

            if (r.label == null) {
                setMemoryValue(device, r.scale, r.lastUpdate);
                return;
            }

            // Text for a memory pin repeats setVariableText's parsing on the memory slot, writes
            // persistent slots back, and skips recorders when the result is the marker. For
            // example, label "3.25" stores 3.25 and feeds recorders with mode 1010 on this pin,
            // while label "on" stores the marker with text "on" and feeds none.
            if (device >= 0 & device < 256) {
                memoryValues[device].text = r.label;
                memoryValues[device].value = 1.65656e-10;

                try {
                    double value1 = Double.parseDouble(r.label);
                    if (!(r.label.startsWith("0") && r.label.length() > 1 && r.label.charAt(1) != '.'))//if it is number starting with 0 but the next digit is not dot, then it is not a number
                    {
                        memoryValues[device].value = value1;
                    }
                } catch (NumberFormatException nfe) {
                }

                if (r.lastUpdate == 0) memoryValues[device].timestamp = System.currentTimeMillis();
                else memoryValues[device].timestamp = r.lastUpdate;

                if (memoryValues[device].persistent == 1)//save in database
                {
                    db.updateServerMemory(memoryValues[device].value, memoryValues[device].id, memoryValues[device].text);
                }

                if (memoryValues[device].value == 1.65656e-10) return;

                for (int i = 0; i < bindings.size(); i++) {
                    RecorderWidgetView recorderWidget = bindings.get(i);
                    if (recorderWidget == null) continue;
                    StatRecorder vRecorder = recorderWidget.model;
                    if ((vRecorder.pinMode == 1010) & vRecorder.pinNumber == device) {
                        vRecorder.store(ActivityMain.appContext, memoryValues[device].value, memoryValues[device].timestamp);
                    }
                }
            }
        }
    }

    /**
     * Entry point for new requests: processRequest applies the value at once, then the request
     * joins the queue unless it only touches memory or global pins.
     */
    public final void enqueueRequest(Params r) {
        int type = r.min;

        // Skip modbus transaction requests for disabled units
        if (type == 400) {
            // Type 400 requests for a unit that isUnitEnabled rejects are dropped before any local
            // update. When this object is not a ModbusPoller the cast throws, the catch ignores it
            // and the request goes on.
            try {
                if (!((ModbusPoller) this).isUnitEnabled(r.hint1)) {
                    return;
                }
            } catch (Exception e) {
            }
        }

        processRequest(r);

        // Types 1010 and 501 end here, after the local update, and are never queued.
        if (type == 1010 || type == 501)
            return;

        // Deduplicates by pin (max) and type (min). With a queue holding A for pin 3, type 1001,
        // count 2, a new request for the same pin and type with count 0 replaces A in place, while
        // one with count 1 is dropped and A stays. Every queued entry is checked, not only the
        // first match.
        boolean exists = false;
        for (int i = 0; i < requests.size(); i++) {
            Params local = requests.get(i);
            if (local != null) {
                if (local.max == r.max && local.min == type) {
                    if (r.count == 0) requests.set(i, r);
                    exists = true;
                }
            }
        }

        // A new pin and type pair with count 0 is inserted at index 0; any other count appends it
        // at the end.
        if (!exists) {
            if (r.count == 0) requests.add(0, r);
            else requests.add(r);
        }
    }

    /**
     * Returns 0 when memoryValues is null, pin is out of range or the slot is null, since each of
     * these throws and is caught.
     */
    public double getMemoryValue(int pin) {
        double memoryValue = 0;
        try {
            memoryValue = memoryValues[pin].value;
        } catch (Exception e) {
        }
        return memoryValue;
    }

    /**
     * Falls back to a new reading of 0 only for a null array or an out-of-range pin; a null slot
     * comes back as null.
     */
    public ValueReading getMemoryItem(int pin) {
        ValueReading memoryValue = new ValueReading(0);
        try {
            memoryValue = memoryValues[pin];
        } catch (Exception e) {
        }
        return memoryValue;
    }

    /**
     * Built during field initialization with this, so it exists before either constructor body
     * runs; running it sets the icon to state 0 through updateIcon.
     */
    public final ImageResetTask resetIconTask = new ImageResetTask(this);

    /**
     * Topic list read by getVP_Names for serverType 9; while null, that branch gives plain V
     * labels.
     */
    public ArrayList<PinTopic> variablesMonitorList = null;

    public interface TextCallback {
        public void onText(String text);
    }

    /**
     * While true, checkTimeout returns at once and reports no timeout.
     */
    public boolean paused = false;
    /**
     * Column offset added by updateIcon to states below 6; state plus offset must stay at most 6.
     */
    public int icon_index = 0;
    /**
     * Five rows of seven drawables, the row chosen by status_iconsSet; in each row columns 3 to 5
     * are the _error drawables matching columns 0 to 2 and column 6 is an _ok drawable, so
     * icon_index 3 moves states 0 to 2 onto the _error set.
     */
    public static final Integer[][] ICON_SETS = {{R.drawable.icon_server_emulator_normal, R.drawable.icon_server_emulator_fault, R.drawable.icon_server_wait, R.drawable.icon_server_emulator_normal_error, R.drawable.icon_server_emulator_fault_error, R.drawable.icon_server_wait_error, R.drawable.icon_server_ok}, {R.drawable.icon_server_web_normal, R.drawable.icon_server_web_fault, R.drawable.icon_server_web_wait, R.drawable.icon_server_web_normal_error, R.drawable.icon_server_web_fault_error, R.drawable.icon_server_web_wait_error, R.drawable.icon_server_web_ok}, {R.drawable.icon_server_iot_normal, R.drawable.icon_server_iot_fault, R.drawable.icon_server_iot_wait, R.drawable.icon_server_iot_normal_error, R.drawable.icon_server_iot_fault_error, R.drawable.icon_server_iot_wait_error, R.drawable.icon_server_web_ok}, {R.drawable.icon_server_mqtt_normal, R.drawable.icon_server_mqtt_fault, R.drawable.icon_server_mqtt_wait, R.drawable.icon_server_mqtt_normal_error, R.drawable.icon_server_mqtt_fault_error, R.drawable.icon_server_mqtt_wait_error, R.drawable.icon_server_mqtt_ok}, {R.drawable.icon_server_bluetooth_normal, R.drawable.icon_server_bluetooth_fault, R.drawable.icon_server_bluetooth_wait, R.drawable.icon_server_bluetooth_normal_error, R.drawable.icon_server_bluetooth_fault_error, R.drawable.icon_server_bluetooth_wait_error, R.drawable.icon_server_bluetooth_ok}};

}
