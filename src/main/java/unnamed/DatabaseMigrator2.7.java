package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.BoardPins;
import com.lorvovik.virtuino_hmi.ServerMemory;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Migrates old tables to a new schema. Each method reads the whole old table into memory, closes
 * the cursor, then drops it and recreates and refills the new table, so a read step must finish
 * before its drop.
 */
public final class DatabaseMigrator2 {
    /**
     * loadServers fills this with pairs of old server ID and new row ID.
     */
    public final ArrayList<IdPair> idMappings = new ArrayList<>();
    public final ArrayList<IdPair> entries = new ArrayList<>();

    public final ArrayList<IdPair> items;
    public final Integer[][] boardPinTable;
    public final Integer[][] functionTable;
    public final Integer[][] colorTable;
    public final Integer[][] mapTable;

    /**
     * Loads all servers from the old servers table and writes them into a newly created servers table.
     * Rows that fail to load are skipped.
     */
    public final void loadServers(SQLiteDatabase database) {

        ArrayList<ServerMemory> servers = new ArrayList<>();

        String sql = "SELECT  * FROM servers";
        Cursor c = database.rawQuery(sql, null);

        // An empty table gives an empty list, and the table is still dropped and recreated empty.
        if (c.moveToFirst()) {
            do {
                // Any exception while reading a row drops only that server. A missing column or a
                // NULL string reaching trim are examples.
                try {
                    ServerMemory server = new ServerMemory();

                    server.serverId = c.getInt(c.getColumnIndex("ID"));
                    server.serverName = c.getString(c.getColumnIndex("name"));
                    server.serverType = c.getInt(c.getColumnIndex("type"));
                    server.serverInfo = c.getString(c.getColumnIndex("ipAddress"));
                    server.serverStatus = c.getInt(c.getColumnIndex("portNumber"));
                    // The old column holds seconds, but the value is stored as milliseconds
                    // despite the field name, and the cast truncates it. For example, 2.5 becomes
                    // 2500 and 0.0004 becomes 0.
                    server.timeoutSeconds = (long) (c.getDouble(c.getColumnIndex("bluetoothRefreshSec")) * 1000.0);
                    server.connectionType = c.getInt(c.getColumnIndex("status"));
                    server.selectedPin = c.getInt(c.getColumnIndex("serverConnectionPin"));
                    server.minScale = c.getDouble(c.getColumnIndex("serverConnectionValueConnect"));
                    server.maxScale = c.getDouble(c.getColumnIndex("serverConnectionValueDisconnect"));

                    // Old type codes map to new ones. 3 stays 3, 2 becomes 0 with web settings, 1
                    // becomes 20 with device settings, and 4 stays 4. 5 also becomes 4 but fills
                    // only the talkback fields. Any other type keeps its code and gets no extra
                    // settings.
                    if (server.serverType == 3) {
                        server.serverType = 3;
                    } else if (server.serverType == 2) {
                        server.serverType = 0;
                        ServerSettings webServerSettings = new ServerSettings();
                        webServerSettings.apiKey = c.getString(c.getColumnIndex("password"));
                        webServerSettings.alternativeIp = c.getString(c.getColumnIndex("alternativeIP"));
                        webServerSettings.alternativePort = c.getInt(c.getColumnIndex("alternativePort"));
                        webServerSettings.commandSeparator = c.getString(c.getColumnIndex("commandEnd"));
                        webServerSettings.valuePrefix = c.getString(c.getColumnIndex("commandStart"));
                        webServerSettings.commandQuestion = c.getString(c.getColumnIndex("commandQuestion"));

                        // Blank or whitespace-only values fall back to these defaults.
                        if (webServerSettings.commandSeparator.trim().length() == 0)
                            webServerSettings.commandSeparator = "$";
                        if (webServerSettings.valuePrefix.trim().length() == 0)
                            webServerSettings.valuePrefix = "!";
                        if (webServerSettings.commandQuestion.trim().length() == 0)
                            webServerSettings.commandQuestion = "?";

                        webServerSettings.boardId = c.getInt(c.getColumnIndex("boardID"));
                        webServerSettings.boardId2 = c.getInt(c.getColumnIndex("boardID2"));
                        webServerSettings.boardV5Id = c.getInt(c.getColumnIndex("boardV5_ID"));
                        // Protocol 0 maps to settings type 1 and any other protocol maps to 3.
                        // Only type 1 has its V5 board ID rebuilt below.
                        if (c.getInt(c.getColumnIndex("protocol")) == 0)
                            webServerSettings.serverType = 1;
                        else
                            webServerSettings.serverType = 3;

                        // protocol 1 servers get their V5 board ID from the old board ID
                        if (webServerSettings.serverType == 1) {
                            // -10 is the result for every board ID that is not listed, and 7 and 8
                            // also map to it explicitly.
                            webServerSettings.boardV5Id = -10;
                            switch (webServerSettings.boardId) {
                                case 0:
                                case 2:
                                case 9:
                                    webServerSettings.boardV5Id = -1;
                                    break;
                                case 1:
                                    webServerSettings.boardV5Id = -3;
                                    break;
                                case 3:
                                    webServerSettings.boardV5Id = -2;
                                    break;
                                case 4:
                                case 5:
                                    webServerSettings.boardV5Id = -5;
                                    break;
                                case 6:
                                    webServerSettings.boardV5Id = -4;
                                    break;
                                case 7:
                                case 8:
                                    webServerSettings.boardV5Id = -10;
                                    break;
                                case 10:
                                    webServerSettings.boardV5Id = -6;
                                    break;
                            }

                        }
                        server.webConfig = webServerSettings;
                    } else if (server.serverType == 1) {
                        server.serverType = 20;
                        DeviceConfig deviceSettings = new DeviceConfig();
                        deviceSettings.macAddress = c.getString(c.getColumnIndex("ipAddress"));
                        deviceSettings.deviceName = c.getString(c.getColumnIndex("name"));
                        deviceSettings.boardId = c.getInt(c.getColumnIndex("boardID"));
                        deviceSettings.boardId2 = c.getInt(c.getColumnIndex("boardID2"));
                        deviceSettings.boardV5Id = c.getInt(c.getColumnIndex("boardV5_ID"));
                        deviceSettings.serverAttemptsPin = c.getInt(c.getColumnIndex("serverAtemptsPin"));
                        deviceSettings.connectionType = c.getInt(c.getColumnIndex("connectionType"));
                        deviceSettings.allowUserSelect = c.getInt(c.getColumnIndex("allowUserSelect"));
                        deviceSettings.connectionMode = c.getInt(c.getColumnIndex("connectionMode"));
                        // Protocol 0 gives library 1 and any other protocol gives 3. Library 1
                        // device servers are the ones recorded in items after insert.
                        if (c.getInt(c.getColumnIndex("protocol")) == 0)
                            deviceSettings.libraryId = 1;
                        else
                            deviceSettings.libraryId = 3;
                        server.serverConfig = deviceSettings;
                    } else if (server.serverType == 4) {
                        server.serverType = 4;
                        ChannelSettings2 settings = new ChannelSettings2();
                        settings.channelId = c.getString(c.getColumnIndex("channel"));
                        settings.readApiKey = c.getString(c.getColumnIndex("password"));
                        settings.writeApiKey = c.getString(c.getColumnIndex("writeKey"));
                        settings.talkbackId = "";
                        settings.talkbackApiKey = "";
                        settings.updateInterval = c.getInt(c.getColumnIndex("refreshSec"));
                        server.timeoutSeconds = (long) (c.getDouble(c.getColumnIndex("bluetoothRefreshSec")) * 1000.0);
                        settings.readAllFieldsState = 0;
                        server.transport = settings;
                    } else if (server.serverType == 5) {
                        server.serverType = 4;
                        ChannelSettings2 settings = new ChannelSettings2();
                        settings.channelId = "";
                        settings.readApiKey = "";
                        settings.writeApiKey = "";
                        settings.talkbackId = c.getString(c.getColumnIndex("channel"));
                        settings.talkbackApiKey = c.getString(c.getColumnIndex("password"));
                        settings.updateInterval = c.getInt(c.getColumnIndex("refreshSec"));
                        server.timeoutSeconds = (long) (c.getDouble(c.getColumnIndex("bluetoothRefreshSec")) * 1000.0);
                        settings.readAllFieldsState = 0;
                        server.transport = settings;
                    }

                    servers.add(server);
                } catch (Exception e) {
                }

            } while (c.moveToNext());

        }
        // The cursor is closed before the drop below, because the new table reuses the name
        // servers.
        c.close();

        //*********************************************** write servers to new database
        database.execSQL("DROP TABLE IF EXISTS servers");
        // Columns not put below, such as retentiveMemory and startMemory, stay NULL.
        String CREATE_DEVICE_TABLE = "CREATE TABLE servers (ID INTEGER PRIMARY KEY, type int, name TEXT, ipAddress TEXT, portNumber int, refreshTime real,status int, connectionTimeOut real,serverCheckDisconnectPin int,serverCheckDisconnectCount real,serverConnectionPin int, serverConnectionValueConnect real, serverConnectionValueDisconnect real,allowUserMakeChanges int,variableLabelList TEXT,retentiveMemory TEXT,serverExtra TEXT,startMemory TEXT)";
        database.execSQL(CREATE_DEVICE_TABLE);

        for (int i = 0; i < servers.size(); i++) {
            ServerMemory server = servers.get(i);
            ContentValues values = new ContentValues();
            long newServerId = 0;

            if (server != null) {
                values.put("type", server.serverType);
                values.put("name", server.serverName);
                values.put("ipAddress", server.serverInfo);
                values.put("portNumber", server.serverStatus);
                // refreshTime receives the millisecond value computed from bluetoothRefreshSec.
                values.put("refreshTime", server.timeoutSeconds);
                values.put("status", server.connectionType);
                values.put("connectionTimeOut", server.retryIntervalMs);
                values.put("serverCheckDisconnectPin", server.selectedIndex);
                values.put("serverCheckDisconnectCount", server.delayMs);
                values.put("serverConnectionPin", server.selectedPin);
                values.put("serverConnectionValueConnect", server.minScale);
                values.put("serverConnectionValueDisconnect", server.maxScale);
                values.put("allowUserMakeChanges", server.mode);


                // serverExtra holds the type-specific settings as JSON. Type 20 leaves
                // variableLabelList NULL, and any unlisted type leaves both columns NULL.
                switch (server.serverType) {
                    case 4:
                        values.put("variableLabelList", "");
                        values.put("serverExtra", ChannelSettings2.toJson(server.transport));
                        break;
                    case 0:
                        values.put("variableLabelList", "");
                        values.put("serverExtra", ServerSettings.toJson(server.webConfig));
                        break;
                    case 20:
                        values.put("serverExtra", DeviceConfig.toJson(server.serverConfig));
                        break;
                    case 3:
                        values.put("variableLabelList", "");
                        values.put("serverExtra", "");
                        break;
                }
                // No ID is put, so SQLite assigns a fresh row ID, which may differ from the old
                // ID. If insert fails it returns -1, and that -1 is then recorded as the new ID.
                newServerId = database.insert("servers", null, values);


            }

            // -------------- remember the V5 board ID of protocol 1 servers
            if (server.webConfig != null) {
                if (server.webConfig.serverType == 1)
                {
                    IdPair idPair = new IdPair(newServerId, server.webConfig.boardV5Id);
                    items.add(idPair);
                }
            } else if (server.serverConfig != null) {
                if (server.serverConfig.libraryId == 1)
                {
                    IdPair idPair = new IdPair(newServerId, server.serverConfig.boardV5Id);
                    items.add(idPair);
                }
            }
            findMappedValue(server.serverId);
            IdPair idPair = new IdPair(server.serverId, newServerId);
            // This pairs each old server ID with its new row ID, in the order of the old table.
            idMappings.add(idPair);

        }


    }

    /**
     * Loads the rows of the old slider and slider2 tables and writes them all
     * into a newly created slider table.
     */
    public final void importSliders(SQLiteDatabase database) {
        ArrayList<LegendSettings> sliders = new ArrayList<>();
        //***************  slider ********************
        String sql = "SELECT  * FROM slider";
        Cursor c = database.rawQuery(sql, null);

        if (c.moveToFirst()) {
            do {
                try {
                    LegendSettings slider = new LegendSettings();
                    // Old slider columns are read by position, so the old column order must match.
                    // Only disabledServerID and viewOrder are looked up by name.
                    slider.fontSize = c.getInt(8);
                    // This stored fontWeight is kept when the image is absent, fails to decode or
                    // has no area.
                    slider.fontWeight = c.getInt(9);

                    // keep the aspect ratio of the stored image
                    try {
                        Bitmap imageBitmap = ImageUtils.bytesToBitmap(c.getBlob(21));

                        if (imageBitmap != null) {
                            int w = imageBitmap.getWidth();
                            int h = imageBitmap.getHeight();
                            // This is the height-to-width ratio, and it is applied to fontSize to
                            // get fontWeight. A 200x100 image with fontSize 80 gives 0.5 and a
                            // fontWeight of 40. A zero width yields infinity or NaN here without
                            // throwing, so the size check below must stay.
                            double scale = h / (double) w;

                            if (h > 0 & w > 0)
                                slider.fontWeight = (int) (scale * slider.fontSize);
                        }
                    } catch (Exception e) {
                    }

                    Bitmap serverIcon = null;
                    try {
                        serverIcon = ImageUtils.bytesToBitmap(c.getBlob(22));
                    } catch (Exception e) {
                    }

                    slider.colorIndex = c.getInt(0);
                    int oldPinNumber = c.getInt(1);
                    // lineWidth receives the mapped server ID, and the next lines branch on
                    // whether it is 1.
                    slider.lineWidth = (int) mapServerId(c.getInt(5));

                    slider.colorSlot = BoardPins.convertBoardType(c.getInt(2), slider.lineWidth == 1);
                    // For server 1 with board type 500 the pin comes from getDefaultUnit.
                    // Otherwise getGpioForPin converts it using the mapped value of the server.
                    if (slider.lineWidth == 1 & slider.colorSlot == 500)
                        slider.colorMode = getDefaultUnit(oldPinNumber);
                    else
                        slider.colorMode = BoardPins.getGpioForPin(oldPinNumber, slider.colorSlot, findMappedValue(slider.lineWidth));
                    slider.colorFlag = c.getInt(3);
                    slider.bgColor = (int) mapPanelId(c.getInt(4));

                    slider.dashLength = c.getDouble(6);
                    slider.dashGap = c.getDouble(7);
                    slider.icon = serverIcon;
                    slider.fontScale = c.getDouble(13);

                    slider.borderColor = c.getInt(14);
                    slider.fillColor = c.getInt(15);
                    slider.cornerRadius = c.getDouble(17);
                    slider.cornerSize = c.getDouble(18);
                    slider.padding = c.getInt(20);
                    slider.label = c.getString(26);
                    slider.labelAlign = (int) mapServerId(c.getInt(c.getColumnIndex("disabledServerID")));
                    slider.labelIndex = BoardPins.convertBoardType(c.getInt(27), slider.labelAlign == 1);
                    slider.labelMode = c.getInt(28);
                    slider.labelFlag = c.getInt(c.getColumnIndex("viewOrder"));

                    // Every migrated slider gets these fixed label values.
                    slider.labelScale = 1.0;
                    slider.labelOffset = 2.0;

                    sliders.add(slider);

                } catch (Exception ex) {
                }

            } while (c.moveToNext());
        }
        c.close();

        //------ load slider2 -------------------

        ArrayList<LegendSettings> legendsList = new ArrayList<>();
        sql = "SELECT  * FROM slider2";

        c = database.rawQuery(sql, null);

        if (c.moveToFirst()) {
            do {
                try {
                    // slider2 rows use a different column layout from slider and skip the
                    // aspect-ratio step, so fontWeight is copied as stored.
                    LegendSettings legendSettings = new LegendSettings();

                    legendSettings.colorIndex = c.getInt(0);
                    int oldPinNumber = c.getInt(1);
                    legendSettings.lineWidth = (int) mapServerId(c.getInt(5));
                    legendSettings.colorSlot = BoardPins.convertBoardType(c.getInt(2), legendSettings.lineWidth == 1);
                    if (legendSettings.lineWidth == 1 & legendSettings.colorSlot == 500)
                        legendSettings.colorMode = getDefaultUnit(oldPinNumber);
                    else
                        legendSettings.colorMode = BoardPins.getGpioForPin(oldPinNumber, legendSettings.colorSlot, findMappedValue(legendSettings.lineWidth));
                    legendSettings.colorFlag = c.getInt(3);
                    legendSettings.bgColor = (int) mapPanelId(c.getInt(4));

                    legendSettings.dashLength = c.getDouble(6);
                    legendSettings.dashGap = c.getDouble(7);

                    legendSettings.fontSize = c.getInt(8);
                    legendSettings.fontWeight = c.getInt(9);

                    legendSettings.fontScale = c.getDouble(10);
                    legendSettings.borderColor = c.getInt(11);
                    legendSettings.fillColor = c.getInt(12);
                    legendSettings.cornerRadius = c.getDouble(13);
                    legendSettings.cornerSize = c.getDouble(14);
                    legendSettings.padding = c.getInt(15);
                    Bitmap serverIcon = null;
                    try {
                        serverIcon = ImageUtils.bytesToBitmap(c.getBlob(16));
                    } catch (Exception e) {
                    }
                    legendSettings.icon = serverIcon;
                    legendSettings.label = c.getString(17);
                    legendSettings.labelAlign = (int) mapServerId(c.getInt(21));
                    legendSettings.labelIndex = BoardPins.convertBoardType(c.getInt(18), legendSettings.labelAlign == 1);
                    legendSettings.labelMode = c.getInt(19);
                    legendSettings.labelFlag = c.getInt(c.getColumnIndex("viewOrder"));
                    legendSettings.labelScale = 1.0;
                    legendSettings.labelOffset = 2.0;
                    legendSettings.labelFlag = c.getInt(20);
                    legendSettings.labelScale = 1.0;
                    legendSettings.labelOffset = 2.0;

                    // Reading column 30 means a slider2 row with fewer than 31 columns throws and
                    // is dropped.
                    legendSettings.animFlag = c.getInt(30);
                    legendsList.add(legendSettings);

                } catch (Exception e) {
                }
            } while (c.moveToNext());

        }
        c.close();

        //----------- step 3
        database.execSQL("DROP TABLE IF EXISTS slider");
        database.execSQL("DROP TABLE IF EXISTS slider2");

        String CREATE_BUTTON_TABLE = "CREATE TABLE slider (ID INTEGER PRIMARY KEY, pin int, pinMode int, type int, panelID int, serverID int,x real, y real, sizeX int, sizeY int,routeWidth real, routeColorDeactive int, routeColorActive int,startValue real, endValue real, decimal int,buttonBmp blob,description TEXT,disabledPinMode int DEFAULT -1, disabledPin int DEFAULT 0,viewOrder int,disableServerID int, registerFormat int, registerFormatDisabled int,disabledState_disabled real, disabledState_hidden real, refreshTime real, lockMove int,unitID int, functionID int,moveMode int, moveDelay real)";
        database.execSQL(CREATE_BUTTON_TABLE);

        // Former slider rows are inserted before former slider2 rows.
        for (int i = 0; i < sliders.size(); i++)
            insertSlider(database, sliders.get(i));

        for (int i = 0; i < legendsList.size(); i++)
            insertSlider(database, legendsList.get(i));

    }

    /**
     * Loads rotary switch selectors from the old switchSelector table and stores them
     * in a newly created rotarySwitch table.
     */
    public final void migrateSwitchSelectors(Context context, SQLiteDatabase database) {
        ArrayList<RotarySwitch> rotarySwitches = new ArrayList<>();

        String sql = "SELECT  * FROM switchSelector";
        Cursor c = database.rawQuery(sql, null);


        if (c.moveToFirst()) {
            do {

                try {
                    RotarySwitch rotarySwitch = new RotarySwitch();
                    rotarySwitch.type = c.getInt(4);

                    rotarySwitch.panelId = (int) mapPanelId(c.getInt(11));

                    int oldPinNumber = c.getInt(1);
                    rotarySwitch.serverId = (int) mapServerId(c.getInt(14));
                    // This is the same pin conversion as for sliders, where server 1 with board
                    // type 500 uses getDefaultUnit.
                    rotarySwitch.pinMode = BoardPins.convertBoardType(c.getInt(13), rotarySwitch.serverId == 1);
                    if (rotarySwitch.serverId == 1 & rotarySwitch.pinMode == 500)
                        rotarySwitch.pin = getDefaultUnit(oldPinNumber);
                    else
                        rotarySwitch.pin = BoardPins.getGpioForPin(oldPinNumber, rotarySwitch.pinMode, findMappedValue(rotarySwitch.serverId));


                    rotarySwitch.x = c.getDouble(5);
                    rotarySwitch.y = c.getDouble(6);

                    rotarySwitch.sizeX = c.getInt(7);
                    rotarySwitch.sizeY = c.getInt(8);

                    rotarySwitch.buttonDimension = 0.96;

                    int itemsNumber = c.getInt(15);
                    int startPosition = c.getInt(16);
                    int notches = c.getInt(17);

                    // Each old start position counts as 45 degrees, offset by -90. Position 0
                    // gives -90, position 2 gives 0 and position 4 gives 90.
                    rotarySwitch.startAngle = (startPosition) * 45 - 90;
                    // Switches with notches span 90 degrees per step and others span 45. Five
                    // items with notches give 360, and six give 450, which the clamp below cuts to
                    // 360. Zero items give -90 or -45, which the clamp raises to 0.
                    if (notches != 0)
                        rotarySwitch.instumentAngle = 90 * (itemsNumber - 1);
                    else
                        rotarySwitch.instumentAngle = 45 * (itemsNumber - 1);


                    // This keeps the sweep within 0 to 360.
                    if (rotarySwitch.instumentAngle > 360)
                        rotarySwitch.instumentAngle = 360;
                    else if (rotarySwitch.instumentAngle < 0)
                        rotarySwitch.instumentAngle = 0;


                    rotarySwitch.viewOrder = c.getInt(19);
                    c.getInt(9);


                    rotarySwitch.needleBitmap = null;
                    rotarySwitch.dialBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.switch_selector_button_gray_new);
                    rotarySwitch.imagesId = 0;
                    rotarySwitch.imagesNeedleId = 0;
                    rotarySwitch.imagesDefaultId = 5;
                    rotarySwitch.imagesDeedleDefaultId = 10000;

                    // one switch item per position
                    for (int j = 0; j < itemsNumber; j++) {

                        ContentValues values = new ContentValues();
                        values.put("valueON", j);
                        values.put("valueOff", 0);
                        // A failed insert returns -1, and that value would be kept in the list.
                        int selecotrItemId = (int) database.insert("rotarySwitchItem", null, values);
                        rotarySwitch.buttonsActionList.add(selecotrItemId);
                    }


                    rotarySwitches.add(rotarySwitch);

                } catch (Exception e) {
                }

            } while (c.moveToNext());

        }
        c.close();


        // step2 replace the switchSelector table with the rotarySwitch table
        database.execSQL("DROP TABLE IF EXISTS switchSelector");


        String CREATE_SWITCHSELECTOR_TABLE = "CREATE TABLE rotarySwitch (ID INTEGER PRIMARY KEY, type int, panelID int, pin int, pinMode int,serverID int,x real, y real, sizeX int, sizeY int,buttonDimension real,centerX real, centerY real,description TEXT,disabledPinMode int DEFAULT -1, disabledPin int DEFAULT 0,startAngle real, instumentAngle real,viewOrder int,disableServerID int, registerFormat int, registerFormatDisabled int,disabledState_disabled real, disabledState_hidden real,basicMode int, refreshTime real, imagesID int, imagesNeedleID int, imagesDefaultID int, imagesDeedleDefaultID int,lockMove int,unitID int, functionID int,serverType int, buttonsActionList TEXT)";

        database.execSQL(CREATE_SWITCHSELECTOR_TABLE);

        for (int i = 0; i < rotarySwitches.size(); i++) {
            RotarySwitch rotarySwitch = rotarySwitches.get(i);
            ContentValues values = new ContentValues();

            if (rotarySwitch != null) {
                // The images are inserted here, replacing the 0 placeholders set while reading. An
                // exception skips only this switch, and its item rows stay in rotarySwitchItem.
                try {
                    rotarySwitch.imagesId = (int) insertImage(rotarySwitch.needleBitmap, database);
                    rotarySwitch.imagesNeedleId = (int) insertImage(rotarySwitch.dialBitmap, database);

                    values.put("pin", rotarySwitch.pin);
                    values.put("pinMode", rotarySwitch.pinMode);
                    values.put("type", rotarySwitch.type);
                    values.put("panelID", rotarySwitch.panelId);
                    values.put("serverID", rotarySwitch.serverId);

                    values.put("x", rotarySwitch.x);
                    values.put("y", rotarySwitch.y);
                    values.put("sizeX", rotarySwitch.sizeX);
                    values.put("sizeY", rotarySwitch.sizeY);

                    values.put("buttonDimension", rotarySwitch.buttonDimension);
                    values.put("centerX", rotarySwitch.centerX);
                    values.put("centerY", rotarySwitch.centerY);

                    values.put("description", rotarySwitch.description);
                    values.put("disabledPinMode", rotarySwitch.disabledPinMode);
                    values.put("disabledPin", rotarySwitch.disabledPin);

                    values.put("startAngle", rotarySwitch.startAngle);
                    values.put("instumentAngle", rotarySwitch.instumentAngle);
                    values.put("viewOrder", rotarySwitch.viewOrder);

                    values.put("disableServerID", rotarySwitch.disableServerId);
                    values.put("registerFormat", rotarySwitch.registerFormat);

                    values.put("registerFormatDisabled", rotarySwitch.registerFormatDisabled);
                    values.put("disabledState_disabled", rotarySwitch.disabledStateDisabled);
                    values.put("disabledState_hidden", rotarySwitch.disabledStateHidden);
                    values.put("refreshTime", rotarySwitch.refreshTime);
                    values.put("imagesID", rotarySwitch.imagesId);
                    values.put("imagesNeedleID", rotarySwitch.imagesNeedleId);
                    values.put("imagesDefaultID", rotarySwitch.imagesDefaultId);
                    values.put("imagesDeedleDefaultID", rotarySwitch.imagesDeedleDefaultId);


                    values.put("unitID", rotarySwitch.unitId);
                    values.put("functionID", rotarySwitch.functionId);

                    values.put("serverType", rotarySwitch.serverType);

                    ArrayList<Integer> arrayList = rotarySwitch.buttonsActionList;
                    // The item row IDs are stored as JSON text, for example [12,13,14].
                    JSONArray jArray = new JSONArray(arrayList);
                    values.put("buttonsActionList", jArray.toString());
                    database.insert("rotarySwitch", null, values);
                } catch (Exception ex) {

                }

            }

        }
    }

    /**
     * An immutable pair of longs. loadServers uses it as old ID to new row ID in idMappings, and
     * as new row ID to V5 board ID in items.
     */
    public final class IdPair {
        public final long key;
        public final long value;

        public IdPair(long key, long value) {
            this.key = key;
            this.value = value;
        }
    }


}
