/*
 * Keeps a whole project in one SQLite file. As a SQLiteOpenHelper it creates the tables of
 * CREATE_TABLES with default rows, brings older files up to date in onUpgrade, and most methods
 * then open the database, run one query or one small batch, and close it again. Widgets are stored
 * generically: componentValues copies each object field whose name matches a column of the
 * widget's table, turning lists, bitmaps and button actions into JSON or PNG bytes, and
 * setComponentFields does the reverse on an instance built by newComponent. Where a field and its
 * column are named differently (inputsStatesList, inputServerID, valueOff, buttonsActionList,
 * charts, fieldsList, variableList), the per-widget methods write and read that column by hand.
 * Static fields shared by every helper hold the context and the project file name that the next
 * default helper opens.
 */
package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The project database. A project is this SQLite file: the app's current project lives in the
 * app's databases folder, and temporary, exported and imported copies are opened by path.
 */
public class ClassDatabase extends SQLiteOpenHelper {

    /**
     * 5: the older project schema that unnamed.ProjectSchema5Migrator converts; 6: the schema it
     * writes; 7: Modbus register/byte order carried in the registerFormat codes
     * (ClassDatabaseConverterModbusVer6).
     */
    public static final int DATABASE_VERSION = 7;
    /**
     * File name of the project kept in the app's databases folder. databaseName starts as this
     * name, and the one-argument constructor falls back to it whenever projectFileName is empty.
     */
    public static final String DATABASE_NAME = "project6.db";
    /**
     * The name the one-argument constructor opens when projectFileName is null or empty. It is
     * static and writable, so a change here redirects every default helper made afterwards.
     */
    public static String databaseName = DATABASE_NAME;
    /** The file the last helper opened on the app's own project. */
    public static String databaseFilename = DATABASE_NAME;
    /** Set to a project file of the databases folder to open that project instead of the default one. */
    public static String projectFileName = "";
    /**
     * Written into settings.projectVersion of every new project. needsCompatibilityCheck treats a
     * stored version that does not start with "6" as older, so this value and that prefix test
     * have to agree, or files written by this class would be flagged as legacy.
     */
    public static final String PROJECT_VERSION = "6.0";
    /**
     * One mebibyte: 1024 * 1024 = 1048576 bytes.
     */
    public static final int megabyte = 1024 * 1024;
    /**
     * Both constructors set this to the last context given. getImageDrawable and the button and
     * LED drawables take their resources from it, and onUpgrade passes it to the schema 5
     * migrator.
     */
    public static Context context;
    /**
     * Only the one-argument constructor sets this, so it keeps the context of the last helper
     * opened on the app's own project, even after a side-file helper has replaced context.
     */
    public static Context appContext;

    /** The project tables. Their rows are written by the methods below. */
    static final String[] CREATE_TABLES = {
            "CREATE TABLE settings (ID INTEGER PRIMARY KEY, projectVersion TEXT, projectTitle TEXT, gridSize int, screenSizeDX int, screenSizeDY int, orientation int, connectionBarState int, disableTabLineState int, panelsServer int, panelsPinMode int, panelsPin int, registerFormat int, projectCreatorState int, creatorName TEXT, creatorEmail TEXT, creatorURL TEXT, creatorInfo TEXT, creatorImage blob, lockPassword TEXT, hideUnlock int, disableSMS int, disableAlarm int, disableSettings int, disbleErrors int, disableServerChanges int, disableServerDisconnect int, hideServers int, hideEmulator int, disableSave int, disableNewLoad int, disableEmail int, alarmState int, alarmMute int, alarmMaxDuration real, autoConnectOnStartup int, communicationAttempts int, bluetoothConnectionAttempts int, vMemorySize int, dvMemorySize int, filePefix TEXT, generalSendStateSMS int, smsSendState int, smsReceiveState int, callsSendState int, hudMode int, keepScreenON int, talkback int, backgroundColor int, borderSize real, borderCorner real)",
            "CREATE TABLE appSettings (ID INTEGER PRIMARY KEY, appName TEXT, projectName TEXT, welcomeMessage TEXT, appIcon blob, createSortcut int)",
            "CREATE TABLE splash (ID INTEGER PRIMARY KEY, splashImage blob, splashTime real)",
            "CREATE TABLE panel (ID INTEGER PRIMARY KEY, name TEXT, panelOrder int, backgroundID int, refreshState int, backgroudType int, repeatState int, backgroundColor int, clonable int, clonableServerID int, deleteByUser int, hidden int, description TEXT, image blob)",
            "CREATE TABLE frame (ID INTEGER PRIMARY KEY, x real, y real, width int, height int, frameColor int, frameWidth int, color int, panelID int, viewOrder int, borderColor int, corner real, borderColorPin int, borderColorPinMode int, borderColorServerID int, colorPin int, colorPinMode int, colorServerID int, transparency int, registerFormatBorderColor int, registerFormatBackgroundColor int, refreshTime real, lockMove int)",
            "CREATE TABLE server_memory (ID INTEGER PRIMARY KEY, serverID int, memoryIndex int, value real, date int, text TEXT, type int, retentive int, limitUP real, limitDown real, digits int, allowUser int, maxChars int, nicName TEXT, userIntro TEXT, step real)",
            "CREATE TABLE menu (ID INTEGER PRIMARY KEY, menuID int, visibleState int)",
            "CREATE TABLE passwords (ID INTEGER PRIMARY KEY, password TEXT, level int, type int, status int)",
            "CREATE TABLE projectSensors (ID INTEGER PRIMARY KEY, type int, enableState int)",
            "CREATE TABLE deviceSensors (ID INTEGER PRIMARY KEY, type int, enableState int)",
            "CREATE TABLE images (ID INTEGER PRIMARY KEY, image blob)",
            "CREATE TABLE buttonImages (ID INTEGER PRIMARY KEY, image1 blob, image2 blob, image3 blob, image4 blob)",
            "CREATE TABLE ledImages (ID INTEGER PRIMARY KEY, image1 blob, image2 blob, image3 blob, image4 blob, image5 blob, image6 blob, image7 blob, image8 blob, image9 blob, image10 blob)",
            "CREATE TABLE imageWidgetImage (ID INTEGER PRIMARY KEY, image blob)",
            "CREATE TABLE sounds (ID INTEGER PRIMARY KEY, description TEXT, sound blob)",
            "CREATE TABLE people (ID INTEGER PRIMARY KEY, name TEXT, phoneNumber TEXT, receive int, send int, receiveCalls int)",
            "CREATE TABLE smsItem (ID INTEGER PRIMARY KEY, phoneNumber TEXT, smsText TEXT, date int, state int, attemts int, status int, ioID int, info TEXT)",
            "CREATE TABLE emailSettings (ID INTEGER PRIMARY KEY, generalSendEmailState int, emailTheme TEXT, emailAccount TEXT, emailPassword TEXT)",
            "CREATE TABLE emailUserSettings (ID INTEGER PRIMARY KEY, userEmail TEXT, userName TEXT, receiveEmailState int, sendEmailState int)",
            "CREATE TABLE emailInfo (ID INTEGER PRIMARY KEY, message TEXT, date int, status int)",
            "CREATE TABLE twitterSettings (ID INTEGER PRIMARY KEY, generalSendTwitterState int, accountName TEXT, consumerApiKey TEXT, consumerApiSecretKey TEXT, accessToken TEXT, accessTokenSecret TEXT)",
            "CREATE TABLE twitterUserSettings (ID INTEGER PRIMARY KEY, twitterName TEXT, userName TEXT, receiveState int, sendState int)",
            "CREATE TABLE email (ID INTEGER PRIMARY KEY, serverID int, pinMode int, pin int, compareState int, value1 real, value2 real, valueStep real, delay int, enabled int, subject TEXT, repeatMode int, repeatInterval int, message TEXT, recipient TEXT, state int, priority int, sentCount int, lastSentTime int, options int)",
            "CREATE TABLE TABLE_REQUEST (ID INTEGER PRIMARY KEY, serverID int, requestData TEXT)",
            "CREATE TABLE variables (ID INTEGER PRIMARY KEY, serverID int, variableIndex int, memoryType int, requestID int, variableData TEXT, lastValue TEXT)",
            "CREATE TABLE servers (ID INTEGER PRIMARY KEY, type int, name TEXT, ipAddress TEXT, portNumber int, refreshTime real,status int, connectionTimeOut real,serverCheckDisconnectPin int,serverCheckDisconnectCount real,serverConnectionPin int, serverConnectionValueConnect real, serverConnectionValueDisconnect real,allowUserMakeChanges int,variableLabelList TEXT,retentiveMemory TEXT,serverExtra TEXT,startMemory TEXT)",
            "CREATE TABLE analog_Input_300_component (ID INTEGER PRIMARY KEY, pin int, virtualMemory int, name TEXT, type int, tempValue real,x real, y real, sizeX int, sizeY int,  startValue real, endValue real, symbol text, decimal int,colorSet int, border int, scaleStep real, scaleSeparator real, scaleText real, scaleMiddle real,scaleDecimal int, panelID int,showMinMax int, readTime int, pinMode int, serverID int, align int,description TEXT,convert int, backgroundImage blob, needleImage blob, centerX real, centerY real, needleID int, needleSize real,hideText int, hideNeedle int, angle int, angleStart int,smalllineColor int, middlelineColor int, biglineColor int, textScaleColor int, scaleRadius real,area0Color int, area1Color int, area2Color int, area3Color int, area1Start real, area1End real, area2Start real, area2End real, area3Start real, area3End real,areaRadius real, areaWidth real,areaPointerColor int, areaPointerRadius real, areaPointerWidth real, pointerAreaTransparency int,fontType int, textX real, textY real,scaleTextRadius real,fontHeightRadius real, commandsList TEXT,refreshDateState int, refreshDateColor int, refreshDateAlign int, refreshDateXpos real, refreshDateYpos real, refreshDateFontHeight real, refreshDateFont int, refreshDateFormat int,viewOrder int,registerFormat int, refreshTime real,imagesID int, imagesNeedleID int, imagesDefaultID int, imagesDeedleDefaultID int, lockMove int,valueType int, dateValueFormatID int, dateValueInput int , dataValueCustomFormat TEXT,unitID int, functionID int,defaultText TEXT, valueDateFormat int,multiplier real)",
            "CREATE TABLE buttons ( ID INTEGER PRIMARY KEY, serverID int, pin int, pinMode int,  panelID int,x real, y real, sizeX int, sizeY int,imagesID int, imagesDefaultID int,actionDownParams TEXT, actionUpParams TEXT, actionLongClickParams TEXT, disabledPinMode int , disabledPin int,limitDown real, limitUp real, decimal int, symbol TEXT,description TEXT,push_delay real,viewOrder int, disableServerID int, registerFormat int, registerFormatDisabled int,disabledState_disabled real, disabledState_hidden real,buttonType int,valueON real, valueOFF real, systemButtonType int, panelValue real, systemClickType int, refreshTime real,switchUserTime real, switchTimeCount real, passwordLevel int, passwordON int, passwordOFF int, passwordLong int, lockMove int,unitID int, functionID int,commandsList TEXT,valueOffPin int, valueOffPinMode int, valueOffServerID int,valueOnPin int, valueOnPinMode int, valueOnServerID int,webLink TEXT,valueOnText TEXT, valueOffText TEXT,enabledState int,valueOnType int, valueOffType int,switchUserType int, switchUserValueLimitDown real,switchUserDisableOnButton int, switchUserDisableOffButton int, switchUserDecimals int,switchMode int, packageRun TEXT, popUpID int)",
            "CREATE TABLE digital_output_component ( ID INTEGER PRIMARY KEY, pin int, virtualMemory int, name TEXT, type int, tempValue int,x real, y real, sizeX int, sizeY int,colorSet int, panelID int,  pinMode int, serverID int,description TEXT,push_delay real,viewOrder int,  valueON real, valueOFF real, registerFormat int, refreshTime real, lockMove int,unitID int, functionID int,switchMode int, selectedBit int, bitStateOnValue int, valueType int)",
            "CREATE TABLE digital_input_component ( ID INTEGER PRIMARY KEY, pin int, virtualMemory int, name TEXT, type int, tempValue int,x real, y real, sizeX int, sizeY int, colorSet int, panelID int,pinMode int, animation int, revert int, serverID int,commandsList TEXT, ledStatesList TEXT, imagesID int, imagesDefaultID int,animationDelay int DEFAULT 100,description TEXT,viewOrder int, registerFormat int, refreshTime real, lockMove int,hideServerID int ,hidePinMode int ,hidePin int, hideRegisterFormat int, hideValue real,unitID int, functionID int,animationImagesCount int,valueType int, textON TEXT, textOFF TEXT, textHidden TEXT, textValueState int,selectedBit int, bitStateOnValue int)",
            "CREATE TABLE imageWidget (ID INTEGER PRIMARY KEY,x real, y real, width int, height int,panelID int, defaultImageID int,  viewOrder int,visiblePinMode int, visiblePin int, visibleServerID int, visibleRegisterFormat int, compareState int, value1 real, value2 real, changeImageUserAllow int, refreshTime real, lockMove int,unitID int, functionID int, userImageID int, autoHeight int, userImageState int)",
            "CREATE TABLE indicator (ID INTEGER PRIMARY KEY, pin int, pinMode int, name TEXT, type int, panelID int, serverID int,x real, y real, sizeX int, sizeY int,  startValue real, endValue real, colorValue1 real,colorValue2 real, startColor int, middleColor int, endColor int , borderColor int , borderSize int,orientation int, transparency int, colorsMix int, steps int,decimal int , symbol TEXT,description TEXT,commandsList TEXT,viewOrder int, registerFormat int, refreshTime real, lockMove int,unitID int, functionID int,limitDownPin int, limitDownPinMode int, limitDownServerID int, limitDownValue real,limitUpPin int, limitUpPinMode int, limitUpServerID int, limitUpValue real,hidePin int, hidePinMode int, hideServerID int, hideValue real)",
            "CREATE TABLE logicalGate ( ID INTEGER PRIMARY KEY,  panelID int, viewOrder int, type int, x real, y real, sizeX int, sizeY int,pin int, pinMode int, serverID int, disablePin int, disablePinMode int, disableServerID int, disablePinValue real,textColor int, backgroundColor int, borderColor int, trueColor int, borderSize int,description TEXT, alwaysHide int, falseValue real, trueValue real, registerFormatOutput int,registerFormatDisabled int,inputsStatesList TEXT,hiddenStateValue real, refreshTime real, lockMove int,unitID int, functionID int,outfriendlyName TEXT)",
            "CREATE TABLE pointer (ID INTEGER PRIMARY KEY, pin int, pinMode int, name TEXT, type int, panelID int, serverID int,x real, y real, sizeX int, sizeY int,  startValue real, endValue real, pointerRoute int, pointerImage blob, hideState int,decimal int , symbol TEXT,fontColor int, fontAlign int, fontType int,description TEXT, commandsList TEXT,viewOrder int,registerFormat int, refreshTime real, lockMove int,unitID int, functionID int,limitDownPin int, limitDownPinMode int, limitDownServerID int, limitDownValue real,limitUpPin int, limitUpPinMode int, limitUpServerID int, limitUpValue real,hidePin int, hidePinMode int, hideServerID int, hideValue real,multiplier real)",
            "CREATE TABLE progTimer ( ID INTEGER PRIMARY KEY, pin int, name TEXT, type int, x real, y real, sizeX int, sizeY int, panelID int, pinMode int, serverID int,program text, disabledPinMode int , disabledPin int, buttonType int,programButtonTime int, timeColor int, activateOnStart int,description TEXT,viewOrder int,  disableServerID int, registerFormat int, registerFormatDisabled int,disabledState_disabled real, disabledState_hidden real,valueON real, valueOFF real, refreshTime real, fontID int, isCancel int,timeX_position real, timeY_position real, timeHeight real,dayX_position real, dayY_position real, dayHeight real, daySpace real, dayColor int, dayColorActive int,indicatorX_position real, indicatorY_position real, indicatorSize real, indicatorColor int,passwordLevel int, lockMove int,unitID int, functionID int)",
            "CREATE TABLE rgb ( ID INTEGER PRIMARY KEY,  panelID int, viewOrder int, type int, x real, y real, sizeX int, sizeY int,serverID int,pinMode int, pin_R int, pin_G int, pin_B int, registerFormat int, unitID int, functionID int,refreshTime real, multiplier real,showSlides int, sendImmediatelly int, showPopUp int, popUpTitle int, sliderWidth real,lockMove int,disabledServerID int, disabledPinMode int DEFAULT -1, disabledPin int DEFAULT 0, disabledState_disabled real, disabledState_hidden real,colorServerID int, colorPinMode int DEFAULT -1, colorPin int DEFAULT 0)",
            "CREATE TABLE customRegulator (ID INTEGER PRIMARY KEY, pin int, pinMode int, type int, panelID int, serverID int,x real, y real, sizeX int, sizeY int,lineRadius real, steps int, routeColorDeactive int, routeColorActive int, lineWidth real, buttonDimension real,centerX real, centerY real,startValue real, endValue real, symbol text, decimal int,backgroundBmp blob,buttonBmp blob,smsCommand TEXT, referenceState int, referenceText TEXT, description TEXT,disabledPinMode int DEFAULT -1, disabledPin int DEFAULT 0,startAngle real, instumentAngle real,viewOrder int,disableServerID int, registerFormat int, registerFormatDisabled int,disabledState_disabled real, disabledState_hidden real,basicMode int, refreshTime real, imagesID int, imagesNeedleID int, imagesDefaultID int, imagesDeedleDefaultID int,lockMove int,unitID int, functionID int,moveMode int, moveDelay real,continuousRotation int)",
            "CREATE TABLE slider (ID INTEGER PRIMARY KEY, pin int, pinMode int, type int, panelID int, serverID int,x real, y real, sizeX int, sizeY int,routeWidth real, routeColorDeactive int, routeColorActive int,startValue real, endValue real, decimal int,buttonBmp blob,description TEXT,disabledPinMode int DEFAULT -1, disabledPin int DEFAULT 0,viewOrder int,disableServerID int, registerFormat int, registerFormatDisabled int,disabledState_disabled real, disabledState_hidden real, refreshTime real, lockMove int,unitID int, functionID int,moveMode int, moveDelay real)",
            "CREATE TABLE rotarySwitch (ID INTEGER PRIMARY KEY, type int, panelID int, pin int, pinMode int,serverID int,x real, y real, sizeX int, sizeY int,buttonDimension real,centerX real, centerY real,description TEXT,disabledPinMode int DEFAULT -1, disabledPin int DEFAULT 0,startAngle real, instumentAngle real,viewOrder int,disableServerID int, registerFormat int, registerFormatDisabled int,disabledState_disabled real, disabledState_hidden real,basicMode int, refreshTime real, imagesID int, imagesNeedleID int, imagesDefaultID int, imagesDeedleDefaultID int,lockMove int,unitID int, functionID int,serverType int, buttonsActionList TEXT)",
            "CREATE TABLE text (ID INTEGER PRIMARY KEY,textValue TEXT, x real, y real, fontSize int, fontType int, fontColor int, panelID int,changeTextUserAllow int,viewOrder int, fontID int, lockMove int)",
            "CREATE TABLE talkbackButton ( ID INTEGER PRIMARY KEY, serverID int, textID int, position int, panelID int,imagesID int, imagesDefaultID int,x real, y real, sizeX int, sizeY int,disabledPinMode int , disabledPin int, disabledServerID int,defaultText TEXT , mode int, dialogTitle TEXT, description TEXT, commandsList TEXT, selectPosition int,viewOrder int,registerFormatDisabled int, disabledState_disabled real, disabledState_hidden real, lockMove int,prefix TEXT, valueType int)",
            "CREATE TABLE timerAdvanced ( ID INTEGER PRIMARY KEY,  panelID int, viewOrder int, x real, y real, sizeX int, sizeY int,inputPin int, inputPinMode int, inputServerID int, inputPinOnState int, inputPinValue1 real, inputPinValue2 real,outputPin int, outputPinMode int, outputPinServerID int,type int,timeCounterPin int, timeCounterPinMode int, timeCounterServerID int,pausePin int, pausePinMode int, pauseServerID int,description TEXT,commandsList TEXT, registerFormatInput int, registerFormatOutput int,outputValueON real, outputValueOFF real, hiddenStateValue real, pauseStateValue real, refreshTime real,lockMove int,unitID_input int, functionID_input int,unitID_output int, functionID_output int,time1Pin int, time1PinMode int, time1ServerID int,time2Pin int, time2PinMode int, time2ServerID int)",
            "CREATE TABLE timerCounterAdvanced ( ID INTEGER PRIMARY KEY,  panelID int, viewOrder int, x real, y real, sizeX int, sizeY int,inputPin int, inputPinMode int, inputServerID int, inputRegisterFormat int , unitID int, functionID int, inputPinOnState int, inputPinValue1 real, inputPinValue2 real,outputPin int, outputPinMode int, outputServerID int,description TEXT,refreshTime real, lockMove int,commandsList TEXT)",
            "CREATE TABLE valueDisplay (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, widgetType int,x real, y real, sizeX int, sizeY int,serverID int, pinMode int, pin int, registerFormat int, unitID int, functionID int,refreshTime real,textColor int, align int, textX real, textY real, textHeight real, fontID int, textType int,backgroundColor int, borderColor int, borderSize real, borderCorner real,type int,startValue real, endValue real, symbol text, decimal int,useValueCustomFormat int, valueCustomFormat TEXT,dateFormat int, dateSecMillis int, dateCustomFormat TEXT,defaultText TEXT, valueDateFormat int,showMinMax int,hideServerID int, hidePinMode int, hidePin int, hideValue real,action int, clickType int, passwordLevel int,userValueDialogIntro TEXT, userValueLimitUp real, userValueLimitDown real, userValueStep real, userValueDecimals int,userTimeDialogIntro TEXT, userTimeLimitUp real, userTimeLimitDown real, userTimeStep int, userTimeType int,lockMove int,commandsList TEXT,multiplier real, constantValue real)",
            "CREATE TABLE analog_Output_400_component (ID INTEGER PRIMARY KEY, pin int, virtualMemory int, name TEXT, type int, tempValue real, x real, y real, sizeX int, sizeY int, startValue real, endValue real, symbol TEXT, decimal int, colorSet int, border int, minDiv real, maxDiv real, textDiv real, middleDiv real, scaleDecimal int, returnInfo int, panelID int, command TEXT, showSetValue int, showScale int, pinMode int, serverID int, description TEXT, convert int, hideText int, hideEffe int, viewOrder int, registerFormat int, refreshTime int, lockMove int)",
            "CREATE TABLE buttonGroup (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, x real, y real, sizeX int, sizeY int, serverID int, pinMode int, pin int, registerFormat int, description TEXT, refreshTime real, lockMove int, unitID int, functionID int, type int, buttonSpace real, serverType int, disableServerID int, disabledPinMode int DEFAULT -1, disabledPin int DEFAULT 0, registerFormatDisabled int, disabledState_disabled real, disabledState_hidden real, buttonsIDList TEXT)",
            "CREATE TABLE buttonGroupItem (ID INTEGER PRIMARY KEY, serverID int, pinMode int, pin int, registerFormat int, unitID int, functionID int, valueON real, valueOFF real, imagesID int, imagesDefaultID int, useDifferentImageSet int, imageNormal blob, imageNormalOn blob)",
            "CREATE TABLE calibration (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, x real, y real, sizeX int, sizeY int, serverID int, pinMode int, pin int, registerFormat int, description TEXT, refreshTime real, lockMove int, unitID int, functionID int, coefficient, input1RegisterFormat, registerFormatOutput, type int, input1ServerID int, input1PinMode int, input1Pin int, unitID_input int, functionID_input int, refreshTime1 real, unitID_output int, functionID_output int, decimal int, functionText TEXT, viewType int, viewText TEXT, colorText int, fontID int, fontStyle int, align int, fontSize real, alwaysHide int, longClickTime real)",
            "CREATE TABLE dateConverter (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, x real, y real, sizeX int, sizeY int, serverID int, pinMode int, pin int, registerFormat int, description TEXT, refreshTime real, lockMove int, unitID int, functionID int, inCorrection, inTimeFormat, inTimeType, outFunctionID, outPin, outPinMode, outRegisterFormat, outServerID, outTimeFormat, outTimeType, outUnitID, type, widgetType)",
            "CREATE TABLE function (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, x real, y real, sizeX int, sizeY int, serverID int, pinMode int, pin int, registerFormat int, description TEXT, refreshTime real, lockMove int, unitID int, functionID int, input1Pin, input1PinMode, input1RegisterFormat, input1ServerID, input2Pin, input2PinMode, input2RegisterFormat, input2ServerID, input3Pin, input3PinMode, input3RegisterFormat, input3ServerID, registerFormatOutput, type int, functionText TEXT, decimal int, unitID_out int, functionID_out int, unitID_1 int, functionID_1 int, refreshTime1 real, unitID_2 int, functionID_2 int, refreshTime2 real, unitID_3 int, functionID_3 int, refreshTime3 real)",
            "CREATE TABLE if_then (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, x real, y real, sizeX int, sizeY int, serverID int, pinMode int, pin int, registerFormat int, description TEXT, refreshTime real, lockMove int, unitID int, functionID int, type int, commandsList TEXT)",
            "CREATE TABLE jsonConverter (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, widgetType int, x real, y real, sizeX real, sizeY real, serverID int, pinMode int, pin int, registerFormat int, unitID int, functionID int, refreshTime int, type int, lockMove int, jsonVariables TEXT)",
            "CREATE TABLE moddbusMultiReader (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, x real, y real, sizeX int, sizeY int, serverID int, pinMode int, pin int, registerFormat int, description TEXT, refreshTime real, lockMove int, unitID int, functionID int, registersCount int, multiplier real)",
            "CREATE TABLE multipleChart (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, x real, y real, sizeX int, sizeY int, serverID int, pinMode int, pin int, registerFormat int, description TEXT, refreshTime real, lockMove int, unitID int, functionID int, chartType int, averageMode int, timePos int, timeWidth int, heightStatus int, type int, chartServerType int, backgroundColor int, timeColor int, vLineColor int, toolBarColor int, textSize int, allowLoad int, charts TEXT)",
            "CREATE TABLE mqttUploader (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, x real, y real, sizeX int, sizeY int, serverID int, pinMode int, pin int, registerFormat int, description TEXT, refreshTime real, lockMove int, unitID int, functionID int, type int, upoloadTime int, alwaysHide int, imagesID int, imagesDefaultID int, disabledServerID int, disabledPinMode int, disabledPin int, disabledPinValue real, variableList TEXT)",
            "CREATE TABLE popUpValueEditor (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, widgetType int, x real, y real, sizeX real, sizeY real, serverID int, pinMode int, pin int, serverType int, type int, userValueDialogIntro TEXT, userValueLimitUp real, userValueLimitDown real, userValueStep real, userValueDecimals int, textLength int, userTextType int, userValueRegulator int, sendImmediately int, popUpID int, multiplier real, lockMove int, hourCorrection int, unitID int, functionID int, registerFormat int)",
            "CREATE TABLE progTimerButton (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, x real, y real, sizeX int, sizeY int, serverID int, pinMode int, pin int, registerFormat int, description TEXT, refreshTime real, lockMove int, unitID int, functionID int, inputType int, type int, intro TEXT, passwordLevel int, imagesDefaultID int, imagesID int, disabledServerID int, disabledPinMode int, disabledPin int, disabledPinValue real, hiddenPinValue real)",
            "CREATE TABLE recordedValuesFileViewer (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, x real, y real, sizeX int, sizeY int, serverID int, pinMode int, pin int, registerFormat int, description TEXT, refreshTime real, lockMove int, unitID int, functionID int, type int, filename TEXT, enableLoadFile int, imagesID int, imagesDefaultID int, disabledServerID int, disabledPinMode int, disabledPin int, disabledRegisterFormat int, disabledState_disabled real, disabledState_hidden real)",
            "CREATE TABLE smsButton (ID INTEGER PRIMARY KEY, x real, y real, width int, height int, panelID int, command TEXT, viewOrder int, editDialog int, color int, response TEXT, description TEXT, imagesID int, imagesDefaultID int, lockMove int)",
            "CREATE TABLE textConverter (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, widgetType int, x real, y real, sizeX real, sizeY real, serverID int, pinMode int, pin int, registerFormat int, unitID int, functionID int, refreshTime int, type int, lockMove int, variables TEXT)",
            "CREATE TABLE textScript (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, x real, y real, sizeX int, sizeY int, serverID int, pinMode int, pin int, registerFormat int, description TEXT, refreshTime real, lockMove int, unitID int, functionID int, type int, script TEXT, inputList TEXT, disabledServerID int, disabledPinMode int, disabledPin int, disabledPinValue real)",
            "CREATE TABLE textValueDisplay (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, x real, y real, sizeX int, sizeY int, serverID int, pinMode int, pin int, registerFormat int, description TEXT, refreshTime real, lockMove int, unitID int, functionID int, action, align, backgroundColor, borderColor, borderCorner, borderSize, clickType, commandsList, defaultText, fontID, hidePin, hidePinMode, hideServerID, hideValue, passwordLevel, textColor, textHeight, textType, textX, textY, type, userValueDialogIntro, widgetType)",
            "CREATE TABLE textVirtual (ID INTEGER PRIMARY KEY, pin int, x real, y real, width int, height int, panelID int, serverID int, textListItems TEXT, pinMode int, viewOrder int, registerFormat int, refreshTime int, unitID int, functionID int, lockMove int)",
            "CREATE TABLE thingspeakUploader (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, x real, y real, sizeX int, sizeY int, serverID int, pinMode int, pin int, registerFormat int, description TEXT, refreshTime real, lockMove int, unitID int, functionID int, type int, upoloadTime int, alwaysHide int, imagesID int, imagesDefaultID int, disabledServerID int, disabledPinMode int, disabledPin int, disabledRegisterFormat int, disabledPinValue real, fieldsList TEXT)",
            "CREATE TABLE timer (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, x real, y real, sizeX int, sizeY int, serverID int, pinMode int, pin int, registerFormat int, description TEXT, refreshTime real, lockMove int, unitID int, functionID int)",
            "CREATE TABLE valueRecorder (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, type int, x real, y real, sizeX int, sizeY int, description TEXT, inputType int, serverID int, pinMode int, pin int, registerFormat int, disabledServerID int, disabledPinMode int, disabledPin int, disabledValue real, filename TEXT, allowUser int, storeIfChanged int, limitUp real, limitDown real, decimal int, acceptableDifference real, storeInterval int, allowSettings int, alwaysHide int, lockMove int, imagesID int, imagesDefaultID int, buttonDisabledServerID int, buttonDisabledPinMode int, buttonDisabledPin int, buttonDisabledValue real, recState int, lastStoredTime int, lastStoredValue real, unitID int, functionID int, multiplier real, deleteValuesCount int, deleteValuesType int)",
            "CREATE TABLE valuesTable (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, x real, y real, sizeX int, sizeY int, serverID int, pinMode int, pin int, registerFormat int, description TEXT, refreshTime real, lockMove int, unitID int, functionID int, inputRegisterFormat, outputRegisterFormat, type int, inputServerID int, inputPinMode int, inputPin int, unitID_input int, functionID_input int, outputServerID int, outputPinMode int, outputPin int, unitID_output int, functionID_output int, decimal int, valuesList TEXT)",
            "CREATE TABLE webView (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, x real, y real, sizeX int, sizeY int, serverID int, pinMode int, pin int, registerFormat int, description TEXT, refreshTime real, lockMove int, unitID int, functionID int, width int, height int, widgetType int, previewType int, url TEXT, reloadTime int, hideServerID int, hidePin int, hidePinMode int, hideValue real, backgroundColor int)",
            "CREATE TABLE alarmView (ID INTEGER PRIMARY KEY, panelID int, viewOrder int, x real, y real, sizeX int, sizeY int, serverID int, pinMode int, pin int, registerFormat int, description TEXT, refreshTime real, lockMove int, unitID int, functionID int, name TEXT, message TEXT, symbol TEXT, decimal int, compareState int, value real, value1 real, value2 real, valueType int, valueServerID int, valuePinMode int, valuePin int, alarmValue real, textAlarmValue TEXT, alarmFunction int, onOffStatus int, displayStatus int, displayText TEXT, priority int, soundID int, soundDuration real, soundDurationState int, smsFunction int, smsOnOff int, smsDelay real, smsSendState int DEFAULT 0, allowUserToSendSMS int DEFAULT 0, smsDelayAfterSend real DEFAULT 10, emailFunction int, emailOnOff int, emailDelay real, disableServerID int, disabledPinMode int, disabledPin int, disabledState_disabled real, disabledState_hidden real, colorBackgroundNormal int, colorBackgroundActive int, colorBackgroundDisabled int, colorBorder int, colorTextNormal int, colorTextActive int, colorTextDisabled int, border int, roundCorners int, align int, fontID int, textHeight real, textX real, textY real, alwaysHide int, isDigitalInput int, longClickTime real, allowUserChangeValue int, multiplier real, commandsList TEXT)",
            "CREATE TABLE rotarySwitchItem (ID INTEGER PRIMARY KEY, serverID int, pinMode int, pin int, registerFormat int, unitID int, functionID int, valueON real, valueOff real)"
    };

    /** A side file (temporary, exported or imported copy): its tables get no default rows. */
    final boolean tempFile;

    /**
     * Opens the app's own project: projectFileName when it is set, otherwise databaseName. For
     * example, projectFileName "plant.db" makes this helper use plant.db in the databases folder.
     * The file itself is opened only at the first getReadableDatabase or getWritableDatabase call,
     * which is also when onCreate or onUpgrade runs.
     */
    public ClassDatabase(Context context) {
        super(context, projectFileName != null && projectFileName.length() > 0 ? projectFileName : databaseName, null, DATABASE_VERSION);
        ClassDatabase.context = context;
        ClassDatabase.appContext = context;
        // getDatabaseName returns the name chosen in the super call, so databaseFilename records
        // which project file this helper uses.
        databaseFilename = getDatabaseName();
        // A helper on the app's own project gets the default settings row, first panel and
        // emulator server when onCreate runs.
        tempFile = false;
    }

    /**
     * Opens any project file by path, such as a temporary, exported or imported copy. It replaces
     * context but changes neither appContext nor databaseFilename, so the record of the default
     * project stays as it was.
     */
    public ClassDatabase(Context context, String path, boolean tempFile) {
        super(context, path, null, DATABASE_VERSION);
        ClassDatabase.context = context;
        this.tempFile = tempFile;
    }

    /**
     * Runs only on a file that has no schema yet. SQLiteOpenHelper wraps it in a transaction, so
     * an exception here rolls back every table and row created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table is created first, because the inserts below need settings, appSettings,
        // splash, panel and servers to exist.
        for (String sql : CREATE_TABLES) db.execSQL(sql);
        // A side file gets the schema only, with no settings row, panel or server, so whatever is
        // written into it afterwards is all it holds.
        if (tempFile) return;
        ContentValues values = new ContentValues();
        // Defaults of a new project: grid 20, orientation 2 (neither 0 for landscape nor 1 for
        // portrait, so the sensor decides), tool bar and tab line shown (1), and panelsPinMode -1.
        values.put("projectVersion", PROJECT_VERSION);
        values.put("gridSize", 20);
        values.put("orientation", 2);
        values.put("connectionBarState", 1);
        values.put("disableTabLineState", 1);
        values.put("panelsPinMode", -1);
        // Alarms on, 60 s longest alarm: the defaults of ClassAlarmSettings and of its load.
        values.put("alarmState", 1);
        values.put("alarmMaxDuration", 60);
        db.insert("settings", null, values);
        values = new ContentValues();
        values.put("appName", "");
        db.insert("appSettings", null, values);
        // An empty ContentValues cannot form an INSERT on its own, so splashImage is named as the
        // null column hack and the row is written with that column NULL. The splash row exists but
        // holds no image yet.
        db.insert("splash", "splashImage", new ContentValues());
        values = new ContentValues();
        // As the first row of an empty table, this panel gets row ID 1, which is the panelID that
        // several widget classes use as their default.
        values.put("name", "Panel 1");
        values.put("panelOrder", 0);
        db.insert("panel", null, values);
        // ---- servers ---- every project has the emulator as its first server (ID 1): the servers
        // screen opens it by that ID and hides it as the list's first row.
        values = new ContentValues();
        values.put("type", ActivityServers.SERVER_EMULATOR);
        values.put("name", "Emulator");
        values.put("ipAddress", "");
        values.put("portNumber", 0);
        // refreshTime 1000 and connectionTimeOut 10000 are stored as given; serverFromCursor reads
        // both back with getLong.
        values.put("refreshTime", 1000);
        values.put("status", 0);
        values.put("connectionTimeOut", 10000);
        values.put("serverCheckDisconnectPin", -1);
        // The -1 connection pin keeps the emulator out of getAllServersConnectionPinData, which
        // lists only rows with serverConnectionPin >= 0.
        values.put("serverConnectionPin", -1);
        db.insert("servers", null, values);
    }

    /** Older project schemas are brought up to date here, one version step after another. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A file below version 6 first gets every current table except those named in
        // ProjectSchema5Migrator.CREATED_TABLES. Those are left for the migrator, and the migrator
        // then finds every other table it writes into already in place.
        if (oldVersion < 6) {
            createMissingTables(db, unnamed.ProjectSchema5Migrator.CREATED_TABLES);
            new unnamed.ProjectSchema5Migrator().upgrade(context, db);
        }
        // Runs for every upgrade, also after the migrator. Any table or column that CREATE_TABLES
        // gained since the file was written is added before the version 7 conversion reads the
        // file.
        createMissingTables(db);
        addMissingColumns(db);
        // Only files from versions below 7 are converted. Once onUpgrade returns, SQLiteOpenHelper
        // records version 7 in the file, so a later open does not convert it again. The whole
        // upgrade runs in one transaction, and a failure in any step rolls back all of them.
        if (oldVersion < 7) new ClassDatabaseConverterModbusVer6().convertRegisterFormat(db);
    }

    /** Adds to each existing table the columns of CREATE_TABLES that an older project file lacks. */
    static void addMissingColumns(SQLiteDatabase db) {
        for (String sql : CREATE_TABLES) {
            // The table name is the text between "CREATE TABLE " and the first '(', trimmed. For
            // example, "CREATE TABLE buttons ( ID ..." gives "buttons".
            String table = sql.substring("CREATE TABLE ".length(), sql.indexOf('(')).trim();
            Set<String> existing = new HashSet<>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            while (cursor.moveToNext()) existing.add(cursor.getString(cursor.getColumnIndex("name")));
            cursor.close();
            // No rows means the table does not exist. createMissingTables creates such tables, so
            // they are skipped here.
            if (existing.isEmpty()) continue;
            // Column definitions are split on commas, so no definition in CREATE_TABLES may
            // contain a comma. "disabledPinMode int DEFAULT -1" yields the name disabledPinMode
            // and is added whole, default included. A bare name such as coefficient is added
            // without a type.
            for (String column : sql.substring(sql.indexOf('(') + 1, sql.lastIndexOf(')')).split(",")) {
                String definition = column.trim();
                String name = definition.split("\\s+")[0];
                // A column the table already has is left as it is, so running this again adds
                // nothing.
                if (existing.contains(name)) continue;
                // Rows already in the table get NULL in the new column, or its DEFAULT when the
                // definition has one.
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + definition);
                // the tool bar and the tab line are shown, as in a new project
                if (name.equals("connectionBarState") || name.equals("disableTabLineState"))
                    db.execSQL("UPDATE settings SET " + name + "=?", new Object[]{1});
            }
        }
    }

    /**
     * Only tests that the file opens read-only as SQLite. A missing or unopenable file gives
     * false, and a file that opens is closed again at once.
     */
    public static boolean databaseExists(String path) {
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            return false;
        }
        db.close();
        return true;
    }

    /** True when the file opens as SQLite and holds the project's settings and panel tables. */
    public static boolean isValidDatabase(Context context, String path) {
        SQLiteDatabase db;
        try {
            // Opening read-only leaves the file unchanged. A file that will not open is not a
            // project.
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            return false;
        }
        int count = 0;
        try {
            // sqlite_master holds one row per table name, so the count is 2 only when both
            // settings and panel exist. Any query error counts as 0, which gives false.
            Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN ('settings','panel')", null);
            count = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            count = 0;
        }
        db.close();
        return count == 2;
    }

    /** True for a project file written before the current project version. */
    public static boolean needsCompatibilityCheck(String path) {
        SQLiteDatabase db;
        try {
            // A file that will not open reports false here; isValidDatabase is the check that
            // rejects it.
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            return false;
        }
        boolean legacy = false;
        try {
            // Only the first settings row is read. A NULL version or one such as "5.2" counts as
            // legacy, while "6.0" does not. An empty settings table leaves legacy false, and a
            // missing settings table throws, which counts as legacy.
            Cursor cursor = db.rawQuery("SELECT projectVersion FROM settings", null);
            if (cursor.moveToFirst()) {
                String version = cursor.getString(0);
                legacy = version == null || !version.startsWith("6");
            }
            cursor.close();
        } catch (Exception e) {
            legacy = true;
        }
        db.close();
        return legacy;
    }

    public static void copyFile(File source, File destination) throws IOException {
        // Copies in 8 KB blocks until read returns -1. FileOutputStream truncates an existing
        // destination first. The nested finally blocks close the output and then the input even
        // when a read or write throws, and the IOException still reaches the caller.
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(destination);
            try {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) > 0) out.write(buffer, 0, length);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static boolean deleteFile(File file) {
        // The exists test keeps delete from running on a missing file. false means the file was
        // missing or could not be deleted.
        return file.exists() && file.delete();
    }

    /** Decodes stored image bytes; width and height above 0 scale the bitmap to that size. */
    public static Bitmap decodeBitmap(int width, int height, byte[] bytes) {
        // null bytes give null, and so do bytes that BitmapFactory cannot decode.
        if (bytes == null) return null;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // A width or height of 0 or less keeps the decoded size, which is why callers pass (0, 0).
        // decodeBitmap(100, 50, bytes) returns a filtered 100 x 50 copy whatever the stored size.
        if (bitmap == null || width <= 0 || height <= 0) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    // ---- settings, app settings, splash ----

    int getSettingsInt(String column, int defaultValue) {
        // column is pasted into the SQL text, so it must be a column name of settings. Only the
        // first row counts, and either no row or a NULL value gives defaultValue.
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + column + " FROM settings", null);
        int value = defaultValue;
        if (cursor.moveToFirst() && !cursor.isNull(0)) value = cursor.getInt(0);
        cursor.close();
        db.close();
        return value;
    }

    long updateSettings(ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        // An update with no WHERE clause writes every settings row. The code keeps that table to
        // one row, because rows are inserted only when it is empty.
        long count = db.update("settings", values, null, null);
        // No row updated means the table is empty, so the values become its single row. insert
        // returns -1 on failure, which gives a count of 0; a successful insert counts as 1.
        if (count == 0) count = db.insert("settings", null, values) > 0 ? 1 : 0;
        db.close();
        return count;
    }

    /** Makes sure the single rows of settings, appSettings and splash exist. */
    public void initSettings() {
        SQLiteDatabase db = getWritableDatabase();
        // Each single row is added only when its table is empty, so calling this again changes
        // nothing. The settings row written here holds just the version, grid and orientation; its
        // other columns stay NULL, which getSettingsInt turns into its default.
        if (DatabaseUtils.queryNumEntries(db, "settings") == 0) {
            ContentValues values = new ContentValues();
            values.put("projectVersion", PROJECT_VERSION);
            values.put("gridSize", 20);
            values.put("orientation", 2);
            db.insert("settings", null, values);
        }
        // appName is the null column hack that lets an empty ContentValues insert a row.
        if (DatabaseUtils.queryNumEntries(db, "appSettings") == 0) db.insert("appSettings", "appName", new ContentValues());
        if (DatabaseUtils.queryNumEntries(db, "splash") == 0) db.insert("splash", "splashImage", new ContentValues());
        db.close();
    }

    /** 0 landscape, 1 portrait, anything else follows the sensor. */
    public int getScreenOrientation() {
        // No settings row or a NULL orientation gives 2, the sensor case.
        return getSettingsInt("orientation", 2);
    }

    public int getOrientation() {
        // The same value as getScreenOrientation, under a second name.
        return getScreenOrientation();
    }

    public void saveOrientation(int orientation) {
        ContentValues values = new ContentValues();
        values.put("orientation", orientation);
        updateSettings(values);
    }

    /** Stores the screen size the panels are laid out for; returns the rows written. */
    public long saveScreenSize(int width, int height) {
        ContentValues values = new ContentValues();
        values.put("screenSizeDX", width);
        values.put("screenSizeDY", height);
        return updateSettings(values);
    }

    public long setScreenSize(int width, int height) {
        return saveScreenSize(width, height);
    }

    public ClassAppSettings getAppSettings() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM appSettings", null);
        // The result used when appSettings has no row: createSortcut 0, empty names and message,
        // and no icon.
        ClassAppSettings settings = new ClassAppSettings(0, "", "", null, "");
        if (cursor.moveToFirst()) {
            // Columns are found by name, so their order in the table does not matter. appIcon goes
            // through decodeBitmap at full size, and a NULL icon stays null.
            settings = new ClassAppSettings(cursor.getInt(cursor.getColumnIndex("createSortcut")),
                    cursor.getString(cursor.getColumnIndex("appName")),
                    cursor.getString(cursor.getColumnIndex("projectName")),
                    decodeBitmap(0, 0, cursor.getBlob(cursor.getColumnIndex("appIcon"))),
                    cursor.getString(cursor.getColumnIndex("welcomeMessage")));
            // a project that was never saved under a file name has none
            if (settings.projectName == null) settings.projectName = "";
        }
        cursor.close();
        db.close();
        return settings;
    }

    public void updateAppSettings(ClassAppSettings settings) {
        ContentValues values = new ContentValues();
        values.put("createSortcut", settings.createSortcut);
        values.put("appName", settings.appName);
        values.put("projectName", settings.projectName);
        // bitmapToBytes gives null when there is no image, so a missing icon clears the stored
        // one.
        values.put("appIcon", bitmapToBytes(settings.appImage));
        values.put("welcomeMessage", settings.welcomeMessage);
        SQLiteDatabase db = getWritableDatabase();
        // Updates every appSettings row and inserts one only when none exists.
        if (db.update("appSettings", values, null, null) == 0) db.insert("appSettings", null, values);
        db.close();
    }

    public Bitmap getSplashImage() {
        SQLiteDatabase db = getReadableDatabase();
        // Only the first splash row is read. A row with a NULL image gives null, because
        // decodeBitmap returns null for null bytes.
        Cursor cursor = db.rawQuery("SELECT splashImage FROM splash", null);
        Bitmap bitmap = null;
        if (cursor.moveToFirst()) bitmap = decodeBitmap(0, 0, cursor.getBlob(0));
        cursor.close();
        db.close();
        return bitmap;
    }

    public void updateSplashImage(Bitmap bitmap) {
        ContentValues values = new ContentValues();
        values.put("splashImage", bitmapToBytes(bitmap));
        SQLiteDatabase db = getWritableDatabase();
        if (db.update("splash", values, null, null) == 0) db.insert("splash", null, values);
        db.close();
    }

    static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument, so 100 changes nothing. Every image
        // stored through this method is PNG, whatever format it came from.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    // ---- main menu state and lock options ----

    /** 1 when the main menu item is hidden from the user, 0 (the default) when it is shown. */
    public int getMenuItemState(int menuID) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT visibleState FROM menu WHERE menuID=?", new String[]{String.valueOf(menuID)});
        int state = 0;
        if (cursor.moveToFirst()) state = cursor.getInt(0);
        cursor.close();
        db.close();
        return state;
    }

    public void updateMenuItemState(int menuID, int visibleState) {
        ContentValues values = new ContentValues();
        values.put("menuID", menuID);
        values.put("visibleState", visibleState);
        SQLiteDatabase db = getWritableDatabase();
        // Update-or-insert keyed by menuID: the first change to an item adds its row and later
        // changes update it. Each menuID therefore has one row as long as rows are written only
        // here.
        if (db.update("menu", values, "menuID=?", new String[]{String.valueOf(menuID)}) == 0) db.insert("menu", null, values);
        db.close();
    }

    public ClassLockOptions getLockOptions() {
        SQLiteDatabase db = getReadableDatabase();
        // The eleven columns are read by position into the ClassLockOptions constructor, so their
        // order here must match its parameters. With no settings row, every option is 0.
        Cursor cursor = db.rawQuery("SELECT disableSMS, disableAlarm, disableSettings, disbleErrors, disableServerChanges, disableServerDisconnect, hideServers, hideEmulator, disableSave, disableNewLoad, disableEmail FROM settings", null);
        int[] v = new int[11];
        if (cursor.moveToFirst()) for (int i = 0; i < v.length; i++) v[i] = cursor.getInt(i);
        cursor.close();
        db.close();
        return new ClassLockOptions(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10]);
    }

    public void updateLockOptionAlarm(int state) {
        ContentValues values = new ContentValues();
        values.put("disableAlarm", state);
        updateSettings(values);
    }

    public void updateLockOptionsDisableServerDisconnect(int state) {
        ContentValues values = new ContentValues();
        values.put("disableServerDisconnect", state);
        updateSettings(values);
    }

    public void updateLockOptionsHideServerSettings(int state) {
        ContentValues values = new ContentValues();
        values.put("hideServers", state);
        updateSettings(values);
    }

    /**
     * Both flags are written in one update of the settings row.
     */
    public void updateServerLockOptions(int disbleErrors, int hideEmulator) {
        ContentValues values = new ContentValues();
        values.put("disbleErrors", disbleErrors);
        values.put("hideEmulator", hideEmulator);
        updateSettings(values);
    }

    // ---- passwords ----

    /** The password of a level; an empty one when the level has none. */
    public ClassPassword getPasswordEntry(int level) {
        // the lock password (level 100) is kept in the settings table
        if (level == 100) return new ClassPassword(-1, getLockPassword(), 100, 0, 0);
        // Levels other than 100 come from the passwords table by level. A level with no row gives
        // ID 0 and an empty password, and a stored NULL is turned into "" so callers can call
        // length and equals safely on the result.
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT ID, password, level, type, status FROM passwords WHERE level=?", new String[]{String.valueOf(level)});
        ClassPassword password = new ClassPassword(0, "", level, 0, 0);
        if (cursor.moveToFirst()) {
            String text = cursor.getString(1);
            password = new ClassPassword(cursor.getInt(0), text == null ? "" : text, cursor.getInt(2), cursor.getInt(3), cursor.getInt(4));
        }
        cursor.close();
        db.close();
        return password;
    }

    public boolean isPasswordEmpty(int level) {
        // true for a level with no row as well as for a level stored with an empty password.
        return getPasswordEntry(level).password.length() == 0;
    }

    public boolean isPasswordCorrect(String password, int level) {
        // An exact, case-sensitive comparison with the stored text. A level without a password
        // accepts "" and rejects anything else, and a null argument never matches.
        return getPasswordEntry(level).password.equals(password);
    }

    public void updatePassword(ClassPassword password) {
        ContentValues values = new ContentValues();
        values.put("password", password.password);
        values.put("level", password.level);
        values.put("type", password.type);
        values.put("status", password.status);
        SQLiteDatabase db = getWritableDatabase();
        // Update-or-insert keyed by level. getPasswordEntry reads level 100 from the settings
        // table, and setLockPassword is the method that writes it there.
        if (db.update("passwords", values, "level=?", new String[]{String.valueOf(password.level)}) == 0) db.insert("passwords", null, values);
        db.close();
    }

    // ---- project sensors ----

    /** The sensors of the project's device server with their enabled state (type -1: all). */
    public ArrayList<ClassDeviceSensor> getAllProjectSensors(int type) {
        ArrayList<ClassDeviceSensor> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // A type below 0 lists every row ordered by type. Otherwise only rows of that type are
        // listed, and there is at most one while rows are written only by updateProjectSensor.
        Cursor cursor = type < 0 ? db.rawQuery("SELECT type, enableState FROM projectSensors ORDER BY type", null)
                : db.rawQuery("SELECT type, enableState FROM projectSensors WHERE type=?", new String[]{String.valueOf(type)});
        while (cursor.moveToNext()) list.add(new ClassDeviceSensor(cursor.getInt(0), cursor.getInt(1), ""));
        cursor.close();
        db.close();
        return list;
    }

    public void updateProjectSensor(int type, boolean enabled) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        // Stored as 1 or 0; update-or-insert keyed by type.
        values.put("enableState", enabled ? 1 : 0);
        SQLiteDatabase db = getWritableDatabase();
        if (db.update("projectSensors", values, "type=?", new String[]{String.valueOf(type)}) == 0) db.insert("projectSensors", null, values);
        db.close();
    }

    // ---- sounds ----

    public ClassSound getSound(int soundID) {
        SQLiteDatabase db = getReadableDatabase();
        // The sound bytes come back in the object; no row gives null.
        Cursor cursor = db.rawQuery("SELECT ID, description, sound FROM sounds WHERE ID=?", new String[]{String.valueOf(soundID)});
        ClassSound sound = null;
        if (cursor.moveToFirst()) sound = new ClassSound(cursor.getInt(0), cursor.getString(1), cursor.getBlob(2));
        cursor.close();
        db.close();
        return sound;
    }

    /** Every stored sound without its bytes (getSound reads them). */
    public ArrayList<ClassSound> getAllSounds() {
        ArrayList<ClassSound> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // The sound blobs are left out of this query, which keeps the list light; each entry
        // carries null bytes.
        Cursor cursor = db.rawQuery("SELECT ID, description FROM sounds ORDER BY ID", null);
        while (cursor.moveToNext()) list.add(new ClassSound(cursor.getInt(0), cursor.getString(1), null));
        cursor.close();
        db.close();
        return list;
    }

    public long insertSound(ClassSound sound) {
        ContentValues values = new ContentValues();
        values.put("description", sound.description);
        values.put("sound", sound.soundBytesArray);
        SQLiteDatabase db = getWritableDatabase();
        // The new row ID, or -1 when the insert fails.
        long id = db.insert("sounds", null, values);
        db.close();
        return id;
    }

    public void deleteSound(int soundID) {
        deleteRow("sounds", soundID);
    }

    void deleteRow(String table, int id) {
        // Deletes by primary key. An ID with no row deletes nothing and raises no error. Every
        // caller in this class passes a fixed table name.
        SQLiteDatabase db = getWritableDatabase();
        db.delete(table, "ID=?", new String[]{String.valueOf(id)});
        db.close();
    }

    // ---- people, sms, email, twitter ----

    public void deletePeople(int id) {
        deleteRow("people", id);
    }

    public long insertSMS_item(ClassSMS sms) {
        ContentValues values = new ContentValues();
        // Each field goes into the column of the same name. attemts keeps the table's own
        // spelling.
        values.put("phoneNumber", sms.phoneNumber);
        values.put("smsText", sms.smsText);
        values.put("date", sms.date);
        values.put("state", sms.state);
        values.put("attemts", sms.attemts);
        values.put("status", sms.status);
        values.put("ioID", sms.ioID);
        values.put("info", sms.info);
        SQLiteDatabase db = getWritableDatabase();
        long id = db.insert("smsItem", null, values);
        db.close();
        return id;
    }

    public void deleteSMS_item(int id) {
        deleteRow("smsItem", id);
    }

    public long insertEmailMessage(ClassEmailInfo email) {
        ContentValues values = new ContentValues();
        values.put("message", email.message);
        values.put("date", email.date);
        values.put("status", email.status);
        SQLiteDatabase db = getWritableDatabase();
        long id = db.insert("emailInfo", null, values);
        db.close();
        return id;
    }

    public void deleteEmailMessage(int id) {
        deleteRow("emailInfo", id);
    }

    public void deleteEmailUser(int id) {
        deleteRow("emailUserSettings", id);
    }

    public void deleteTwitterUser(int id) {
        deleteRow("twitterUserSettings", id);
    }

    /** The twitter users; receiveState 1 lists only those that receive messages, 0 lists all. */
    public ArrayList<ClassTwitterUser> loadTwitterUsers(int receiveState) {
        ArrayList<ClassTwitterUser> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // receiveState 0 returns every user. Any other value filters on equality, so 2 returns
        // users stored with receiveState 2, not those with 1.
        Cursor cursor = receiveState == 0 ? db.rawQuery("SELECT ID, twitterName, userName, receiveState, sendState FROM twitterUserSettings", null)
                : db.rawQuery("SELECT ID, twitterName, userName, receiveState, sendState FROM twitterUserSettings WHERE receiveState=?", new String[]{String.valueOf(receiveState)});
        while (cursor.moveToNext())
            list.add(new ClassTwitterUser(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4)));
        cursor.close();
        db.close();
        return list;
    }


    // ---- servers ----

    ContentValues serverValues(ClassServer server) {
        // ID is not included, so an insert gets a new row ID and an update keeps the row's ID.
        // retentiveMemory and startMemory are not written here, so an update leaves them as they
        // are.
        ContentValues values = new ContentValues();
        values.put("type", server.type);
        values.put("name", server.name);
        values.put("ipAddress", server.ipAddress);
        values.put("portNumber", server.portNumber);
        values.put("refreshTime", server.refreshTime);
        values.put("status", server.status);
        values.put("connectionTimeOut", server.connectionTimeOut);
        values.put("serverCheckDisconnectPin", server.serverCheckDisconnectPin);
        values.put("serverCheckDisconnectCount", server.serverCheckDisconnectCount);
        values.put("serverConnectionPin", server.serverConnectionPin);
        values.put("serverConnectionValueConnect", server.serverConnectionValueConnect);
        values.put("serverConnectionValueDisconnect", server.serverConnectionValueDisconnect);
        values.put("allowUserMakeChanges", server.allowUserMakeChanges);
        // A null topic list is stored as an empty string, which serverFromCursor reads back as no
        // list.
        values.put("variableLabelList", server.mqttTopicsList == null ? "" : ClassMqttTopic.mqttVariableListToJsonString(server.mqttTopicsList));
        values.put("serverExtra", serverExtraToJson(server));
        return values;
    }

    /** The type's own settings object as the JSON of the servers.serverExtra column. */
    static String serverExtraToJson(ClassServer server) {
        // Each type stores only its own settings object. A null object, or a type with no case
        // here, gives an empty string, which serverFromCursor skips when reading.
        switch (server.type) {
            case ActivityServers.SERVER_DEFAULT:
                return server.virtuinoServerExtra == null ? "" : ClassVirtuinoServerExtra.getVirtuinoServerExtraFromAsJsonString(server.virtuinoServerExtra);
            case ActivityServers.SERVER_MQTT:
                return server.mqttSettings == null ? "" : ClassMqttServerExtra.getMqttServerExtraFromAsJsonString(server.mqttSettings);
            case ActivityServers.SERVER_MODBUS:
                return server.modbusSettings == null ? "" : ModbusClassServerExtra.getModbusServerExtraFromAsJsonString(server.modbusSettings);
            case ActivityServers.SERVER_HTTP:
                return server.httpServerSettings == null ? "" : Ver6_ClassHttpServerBasicSettings.HttpServerSettingsToJsonString(server.httpServerSettings);
            case ActivityServers.SERVER_THINGSPEAK:
            // ThingSpeak and Ubidots servers share one settings class and one converter.
            case ActivityServers.SERVER_UBIDOTS:
                return server.thingSpeakSettings == null ? "" : ClassThingspeakServerExtra.getThingspeakServerExtraFromAsJsonString(server.thingSpeakSettings);
            case ActivityServers.SERVER_BLUETOOTH:
                return server.bluetoothServerExtra == null ? "" : ClassBluetoothServerExtra.getBluetoothServerExtraFromAsJsonString(server.bluetoothServerExtra);
            default:
                return "";
        }
    }

    ClassServer serverFromCursor(Cursor cursor) {
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        // HTTP and Bluetooth servers are built as their own subclasses, so callers can cast the
        // result. Every other type is a plain ClassServer.
        ClassServer server = type == ActivityServers.SERVER_HTTP ? new ClassServerHttp()
                : type == ActivityServers.SERVER_BLUETOOTH ? new ClassServerBluetooth() : new ClassServer();
        // Every column below is looked up by name, so the cursor must carry all of them, as the
        // SELECT * of getOneServer and getAllServers does.
        server.ID = cursor.getInt(cursor.getColumnIndex("ID"));
        server.type = type;
        server.name = cursor.getString(cursor.getColumnIndex("name"));
        server.ipAddress = cursor.getString(cursor.getColumnIndex("ipAddress"));
        server.portNumber = cursor.getInt(cursor.getColumnIndex("portNumber"));
        server.refreshTime = cursor.getLong(cursor.getColumnIndex("refreshTime"));
        server.status = cursor.getInt(cursor.getColumnIndex("status"));
        server.connectionTimeOut = cursor.getLong(cursor.getColumnIndex("connectionTimeOut"));
        server.serverCheckDisconnectPin = cursor.getInt(cursor.getColumnIndex("serverCheckDisconnectPin"));
        server.serverCheckDisconnectCount = cursor.getLong(cursor.getColumnIndex("serverCheckDisconnectCount"));
        server.serverConnectionPin = cursor.getInt(cursor.getColumnIndex("serverConnectionPin"));
        server.serverConnectionValueConnect = cursor.getDouble(cursor.getColumnIndex("serverConnectionValueConnect"));
        server.serverConnectionValueDisconnect = cursor.getDouble(cursor.getColumnIndex("serverConnectionValueDisconnect"));
        server.allowUserMakeChanges = cursor.getInt(cursor.getColumnIndex("allowUserMakeChanges"));
        String labels = cursor.getString(cursor.getColumnIndex("variableLabelList"));
        // An empty or NULL label column leaves mqttTopicsList as the new object has it.
        if (labels != null && labels.length() > 0) server.mqttTopicsList = ClassMqttTopic.jsonStringToMqttVariableList(labels);
        String extra = cursor.getString(cursor.getColumnIndex("serverExtra"));
        // The extra JSON is decoded by the same type switch that wrote it in serverExtraToJson. A
        // type without a case keeps its defaults.
        if (extra != null && extra.length() > 0) {
            switch (type) {
                case ActivityServers.SERVER_DEFAULT:
                    server.virtuinoServerExtra = ClassVirtuinoServerExtra.getVirtuinoServerExtraFromJsonString(extra);
                    break;
                case ActivityServers.SERVER_MQTT:
                    server.mqttSettings = ClassMqttServerExtra.getMqttServerExtraFromJsonString(extra);
                    break;
                case ActivityServers.SERVER_MODBUS:
                    server.modbusSettings = ModbusClassServerExtra.getModbusServerExtraFromJsonString(extra);
                    break;
                case ActivityServers.SERVER_HTTP:
                    server.httpServerSettings = Ver6_ClassHttpServerBasicSettings.jsonStringToHttpServerSettings(extra);
                    break;
                case ActivityServers.SERVER_THINGSPEAK:
                case ActivityServers.SERVER_UBIDOTS:
                    server.thingSpeakSettings = ClassThingspeakServerExtra.getThingspeakServerExtraFromJsonString(extra);
                    break;
                case ActivityServers.SERVER_BLUETOOTH:
                    server.bluetoothServerExtra = ClassBluetoothServerExtra.getBluetoothServerExtraFromJsonString(extra);
                    break;
            }
        }
        return server;
    }

    /** Stores a new server with its M memory start values (256 default rows when the list is null). Returns the new ID. */
    public long insertServer(ClassServer server, ArrayList<Class_M_memory_info> startValues) {
        SQLiteDatabase db = getWritableDatabase();
        // The server gets a new row ID; -1 means the insert failed, and then no memory rows are
        // written.
        long id = db.insert("servers", null, serverValues(server));
        if (id > 0) {
            if (startValues == null) {
                startValues = new ArrayList<>();
                // Default rows for indexes 0 up to internalMemorySize - 1, each built by
                // Class_M_memory_info(i).
                for (int i = 0; i < ClassServer.internalMemorySize; i++) startValues.add(new Class_M_memory_info(i));
            }
            for (Class_M_memory_info item : startValues) {
                ContentValues values = memoryValues(item);
                // memoryValues leaves serverID out, so each row is tied to the new server here.
                values.put("serverID", id);
                // The new row ID is written back into each item, so the caller's list can later be
                // updated by ID through updateServer_M_memory.
                item.ID = (int) db.insert("server_memory", null, values);
            }
        }
        db.close();
        return id;
    }

    public int updateServer(ClassServer server) {
        SQLiteDatabase db = getWritableDatabase();
        // The count is 0 when no server has this ID.
        int count = db.update("servers", serverValues(server), "ID=?", new String[]{String.valueOf(server.ID)});
        db.close();
        return count;
    }

    public void deleteServer(int serverID) {
        SQLiteDatabase db = getWritableDatabase();
        // The server is deleted with its M memory rows, its HTTP requests and its variables.
        // Widgets that name this server are not changed here.
        db.delete("servers", "ID=?", new String[]{String.valueOf(serverID)});
        db.delete("server_memory", "serverID=?", new String[]{String.valueOf(serverID)});
        db.delete("TABLE_REQUEST", "serverID=?", new String[]{String.valueOf(serverID)});
        db.delete("variables", "serverID=?", new String[]{String.valueOf(serverID)});
        db.close();
    }

    /** The stored server with this ID, or null. */
    public ClassServer getOneServer(int serverID) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM servers WHERE ID=?", new String[]{String.valueOf(serverID)});
        ClassServer server = null;
        if (cursor.moveToFirst()) server = serverFromCursor(cursor);
        cursor.close();
        db.close();
        return server;
    }

    /** The type of the stored server with this ID, or -1 when there is none. */
    public int getServerType(int serverID) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT type FROM servers WHERE ID=?", new String[]{String.valueOf(serverID)});
        int type = -1;
        if (cursor.moveToFirst()) type = cursor.getInt(0);
        cursor.close();
        db.close();
        return type;
    }

    /** The servers lists of the pickers: list type 3 (the Modbus multi-reader) holds the Modbus servers only. */
    public static final int SERVER_LIST_MODBUS = 3;

    /** The stored servers of the list type in ID order; every server for the other list types. */
    public ArrayList<ClassServer> getAllServers(int listType) {
        ArrayList<ClassServer> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // List type SERVER_LIST_MODBUS keeps only servers of type SERVER_MODBUS. Any other list
        // type returns every server, in ID order.
        Cursor cursor = listType == SERVER_LIST_MODBUS
                ? db.rawQuery("SELECT * FROM servers WHERE type=? ORDER BY ID", new String[]{String.valueOf(ActivityServers.SERVER_MODBUS)})
                : db.rawQuery("SELECT * FROM servers ORDER BY ID", null);
        if (cursor.moveToFirst()) {
            do {
                list.add(serverFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    /** The connection-state pin of every server that keeps one (serverConnectionPin >= 0). */
    public ArrayList<ClassServerConnectionPinData> getAllServersConnectionPinData() {
        ArrayList<ClassServerConnectionPinData> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Rows with serverConnectionPin -1 are filtered out in SQL. The four columns are read by
        // position into ClassServerConnectionPinData.
        Cursor cursor = db.rawQuery("SELECT ID, serverConnectionPin, serverConnectionValueConnect, serverConnectionValueDisconnect FROM servers WHERE serverConnectionPin>=0", null);
        if (cursor.moveToFirst()) {
            do {
                list.add(new ClassServerConnectionPinData(cursor.getInt(0), cursor.getInt(1), cursor.getDouble(2), cursor.getDouble(3)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    // ---- server_memory: the start values of a server's M memory ----

    static ContentValues memoryValues(Class_M_memory_info item) {
        ContentValues values = new ContentValues();
        // serverID and ID are not included: inserts add serverID themselves, and updates select
        // the row by ID.
        values.put("memoryIndex", item.memoryIndex);
        values.put("type", item.type);
        values.put("retentive", item.retentive);
        values.put("value", item.value);
        values.put("limitUP", item.limitUP);
        values.put("limitDown", item.limitDown);
        values.put("date", item.date);
        values.put("digits", item.digits);
        values.put("allowUser", item.allowUser);
        values.put("maxChars", item.maxChars);
        values.put("text", item.text);
        values.put("nicName", item.nicName);
        values.put("userIntro", item.userIntro);
        values.put("step", item.step);
        return values;
    }

    /** The M memory rows of a server in index order; rows missing for an index are created first. */
    public ArrayList<Class_M_memory_info> getServer_M_memory(int serverID) {
        ArrayList<Class_M_memory_info> list = new ArrayList<>();
        // A writable database is opened because rows missing for an index are inserted before the
        // list is read.
        SQLiteDatabase db = getWritableDatabase();
        boolean[] found = new boolean[ClassServer.internalMemorySize];
        Cursor cursor = db.rawQuery("SELECT memoryIndex FROM server_memory WHERE serverID=?", new String[]{String.valueOf(serverID)});
        while (cursor.moveToNext()) {
            int index = cursor.getInt(0);
            // Only indexes 0 up to internalMemorySize - 1 mark an index as present. A row outside
            // that range is still returned by the SELECT below.
            if (index >= 0 && index < found.length) found[index] = true;
        }
        cursor.close();
        for (int i = 0; i < found.length; i++) {
            // Example: with rows for indexes 0 to 9 only, rows for 10 up to internalMemorySize - 1
            // are inserted with Class_M_memory_info defaults.
            if (found[i]) continue;
            ContentValues values = memoryValues(new Class_M_memory_info(i));
            values.put("serverID", serverID);
            db.insert("server_memory", null, values);
        }
        // Rows are read in index order, and two rows for the same index both come back.
        cursor = db.rawQuery("SELECT * FROM server_memory WHERE serverID=? ORDER BY memoryIndex", new String[]{String.valueOf(serverID)});
        if (cursor.moveToFirst()) {
            do {
                Class_M_memory_info item = new Class_M_memory_info();
                item.ID = cursor.getInt(cursor.getColumnIndex("ID"));
                item.memoryIndex = cursor.getInt(cursor.getColumnIndex("memoryIndex"));
                item.type = cursor.getInt(cursor.getColumnIndex("type"));
                item.retentive = cursor.getInt(cursor.getColumnIndex("retentive"));
                item.value = cursor.getDouble(cursor.getColumnIndex("value"));
                item.limitUP = cursor.getDouble(cursor.getColumnIndex("limitUP"));
                item.limitDown = cursor.getDouble(cursor.getColumnIndex("limitDown"));
                item.date = cursor.getLong(cursor.getColumnIndex("date"));
                item.digits = cursor.getInt(cursor.getColumnIndex("digits"));
                item.allowUser = cursor.getInt(cursor.getColumnIndex("allowUser"));
                item.maxChars = cursor.getInt(cursor.getColumnIndex("maxChars"));
                item.text = cursor.getString(cursor.getColumnIndex("text"));
                item.nicName = cursor.getString(cursor.getColumnIndex("nicName"));
                item.userIntro = cursor.getString(cursor.getColumnIndex("userIntro"));
                item.step = cursor.getDouble(cursor.getColumnIndex("step"));
                list.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    public void updateServer_M_memory(Class_M_memory_info item) {
        SQLiteDatabase db = getWritableDatabase();
        // The row is chosen by item.ID, so the item must come from getServer_M_memory or
        // insertServer. An ID with no row updates nothing.
        db.update("server_memory", memoryValues(item), "ID=?", new String[]{String.valueOf(item.ID)});
        db.close();
    }

    public void updateServer_M_memoryList(ArrayList<Class_M_memory_info> list) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction covers the whole list. If any update throws, endTransaction runs without
        // setTransactionSuccessful and every update in the list is rolled back.
        db.beginTransaction();
        try {
            for (Class_M_memory_info item : list)
                db.update("server_memory", memoryValues(item), "ID=?", new String[]{String.valueOf(item.ID)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /** Stores the current value and text of one retentive M memory row. */
    public void updateServer_M_memory_part(int rowID, double value, String text) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("value", value);
        values.put("text", text);
        // date is the current time in epoch milliseconds.
        values.put("date", System.currentTimeMillis());
        db.update("server_memory", values, "ID=?", new String[]{String.valueOf(rowID)});
        db.close();
    }

    /**
     * The M memory of a server at start: one unit per index, holding the start value, or the last
     * stored value of a retentive entry; ID_ is the row that keeps it.
     */
    public ClassValueUnit[] getServer_M_memoryStart(int serverID) {
        // One slot per memory index; rows whose index is out of range are skipped.
        ClassValueUnit[] units = new ClassValueUnit[ClassServer.internalMemorySize];
        for (Class_M_memory_info item : getServer_M_memory(serverID)) {
            if (item.memoryIndex < 0 || item.memoryIndex >= units.length) continue;
            ClassValueUnit unit = new ClassValueUnit(item.value, item.date, item.retentive);
            unit.ID_ = item.ID;
            unit.memoryIndex = item.memoryIndex;
            // A row with no text shows its value as text, through ActivityMain.doubleToString.
            unit.text = item.text != null && item.text.length() > 0 ? item.text : ActivityMain.doubleToString(item.value);
            // Rows come in index order, so for an index stored twice the later row wins.
            units[item.memoryIndex] = unit;
        }
        for (int i = 0; i < units.length; i++) {
            // Slots that no row filled become a zero unit that carries only its index.
            if (units[i] == null) {
                units[i] = new ClassValueUnit(0, 0);
                units[i].memoryIndex = i;
            }
        }
        return units;
    }

    // ---- widgets: one table per widget type, one row per widget ----

    /** The column names of each table, read once per helper. */
    final HashMap<String, Set<String>> tableColumns = new HashMap<>();

    Set<String> columnsOf(SQLiteDatabase db, String table) {
        // The column set is read once per table and cached for this helper's lifetime. Columns
        // added to the table afterwards are not seen through this helper.
        Set<String> columns = tableColumns.get(table);
        if (columns != null) return columns;
        columns = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (cursor.moveToNext()) columns.add(cursor.getString(cursor.getColumnIndex("name")));
        cursor.close();
        tableColumns.put(table, columns);
        return columns;
    }

    /**
     * The widget's settings as the row of its table: every field (of the class or its parents)
     * that has a column of the same name, except ID, which SQLite assigns.
     */
    @SuppressWarnings("unchecked")
    ContentValues componentValues(SQLiteDatabase db, String table, Object io) {
        // Fields are matched to columns by exact name. The class is walked before its parents, and
        // containsKey keeps the first value found, so a subclass field wins over a parent field of
        // the same name.
        Set<String> columns = columnsOf(db, table);
        ContentValues values = new ContentValues();
        for (Class<?> type = io.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                String name = field.getName();
                // Skipped here: static fields; ID, which SQLite assigns on insert and the update
                // uses as its WHERE key; and fields with no column of their name.
                if (Modifier.isStatic(field.getModifiers()) || name.equals("ID") || !columns.contains(name) || values.containsKey(name)) continue;
                Object value;
                try {
                    field.setAccessible(true);
                    // setAccessible lets private fields be read. A field that still cannot be read
                    // is left out of the row.
                    value = field.get(io);
                } catch (Exception e) {
                    continue;
                }
                // null becomes SQL NULL. Ints, shorts and bytes are stored as integers, floats are
                // widened to double, booleans become 1 or 0, bitmaps become PNG bytes and button
                // actions become JSON text.
                if (value == null) values.putNull(name);
                else if (value instanceof Integer || value instanceof Short || value instanceof Byte) values.put(name, ((Number) value).intValue());
                else if (value instanceof Long) values.put(name, (Long) value);
                else if (value instanceof Double || value instanceof Float) values.put(name, ((Number) value).doubleValue());
                else if (value instanceof Boolean) values.put(name, (Boolean) value ? 1 : 0);
                else if (value instanceof String) values.put(name, (String) value);
                else if (value instanceof byte[]) values.put(name, (byte[]) value);
                else if (value instanceof Bitmap) values.put(name, bitmapToBytes((Bitmap) value));
                else if (value instanceof ClassButtonActionParams) values.put(name, actionToJson((ClassButtonActionParams) value));
                else if (value instanceof ArrayList) {
                    // A list type that listToJson does not know gives null and is left out. An
                    // insert then stores NULL, and an update keeps the column's old value.
                    String json = listToJson((ArrayList<?>) value);
                    if (json != null) values.put(name, json);
                }
            }
        }
        // the program of a programmable timer is stored in its "program" column
        try {
            // The program column differs from the field name programList, so the loop above never
            // fills it. getField finds public fields only; a class without programList throws, and
            // the catch leaves the row without a program column.
            if (columns.contains("program") && !values.containsKey("program")) {
                Field field = io.getClass().getField("programList");
                // The program goes in as JSON array text, the form that parseProgram reads back.
                values.put("program", programToJson((ArrayList<ClassProgTimerProgramItem>) field.get(io)).toString());
            }
        } catch (Exception ignored) {
        }
        // the buttons table keeps the push delay in its "push_delay" column
        Field pushDelay = findField(io.getClass(), "pushDelay");
        // pushDelay is found in the class or any parent. getDouble also reads a float, int or long
        // field, widening its value.
        if (pushDelay != null && columns.contains("push_delay") && !values.containsKey("push_delay")) {
            try {
                values.put("push_delay", pushDelay.getDouble(io));
            } catch (Exception ignored) {
            }
        }
        return values;
    }

    /** The JSON text of a widget's list (commands, LED states, input states, converter items); null for other lists. */
    @SuppressWarnings("unchecked")
    static String listToJson(ArrayList<?> list) {
        // The converter is chosen by the class of the first element, so a mixed list is written as
        // if all its items had that class. An empty list gives "" for any element type, which
        // jsonToList reads back as an empty list.
        if (list.isEmpty()) return "";
        Object first = list.get(0);
        // Integer lists become plain JSON arrays: [3, 7] is stored as "[3,7]".
        if (first instanceof Integer) return new org.json.JSONArray(list).toString();
        if (first instanceof ClassCommand) return ClassCommand.commandsListToJson((ArrayList<ClassCommand>) list).toString();
        if (first instanceof ClassInputPinState) return ClassInputPinState.inputPinStateToJsonString((ArrayList<ClassInputPinState>) list);
        if (first instanceof ClassCommandIfThen) return ClassCommandIfThen.listToJson_ifthen((ArrayList<ClassCommandIfThen>) list).toString();
        if (first instanceof ClassValueTableItem) return ClassValueTableItem.valueTableListToJsonString((ArrayList<ClassValueTableItem>) list);
        if (first instanceof ClassMqttTopic_extraJsonVariables) return ClassComponentJsonConverter.listToJsonString((ArrayList<ClassMqttTopic_extraJsonVariables>) list);
        if (first instanceof ClassInputTextScriptVariables) return ClassInputTextScriptVariables.textScriptListToJsonString((ArrayList<ClassInputTextScriptVariables>) list);
        if (first instanceof ClassTextConverterItem) return ClassComponentTextConverter.listToJsonString((ArrayList<ClassTextConverterItem>) list);
        if (first instanceof ClassComponentTextVirtualItem) return textVirtualItemsToJson((ArrayList<ClassComponentTextVirtualItem>) list);
        // Each LED state is parsed back from its own JSON text so that the states form one array.
        // A state whose text does not parse is stored as {} to keep its place.
        if (first instanceof ClassLedState) {
            org.json.JSONArray array = new org.json.JSONArray();
            for (Object state : list) {
                try {
                    array.put(new org.json.JSONObject(ClassLedState.ledStateToJsonString((ClassLedState) state)));
                } catch (org.json.JSONException e) {
                    array.put(new org.json.JSONObject());
                }
            }
            return array.toString();
        }
        // Unknown list type: null, which componentValues leaves out of the row.
        return null;
    }

    long insertComponent(String table, Object io) {
        SQLiteDatabase db = getWritableDatabase();
        // The new row ID, or -1 when SQLite rejects the row.
        long id = db.insert(table, null, componentValues(db, table, io));
        db.close();
        return id;
    }

    void updateComponent(String table, Object io, int ID) {
        SQLiteDatabase db = getWritableDatabase();
        // The row is selected by the ID argument, not by any field of io.
        db.update(table, componentValues(db, table, io), "ID=?", new String[]{String.valueOf(ID)});
        db.close();
    }

    void updateComponentColumns(String table, int ID, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        // Only the given columns change; an ID with no row changes nothing.
        db.update(table, values, "ID=?", new String[]{String.valueOf(ID)});
        db.close();
    }

    void updateComponentPosition(String table, int ID, double x, double y) {
        ContentValues values = new ContentValues();
        values.put("x", x);
        values.put("y", y);
        updateComponentColumns(table, ID, values);
    }

    void updateComponentViewOrder(String table, int ID, int viewOrder) {
        ContentValues values = new ContentValues();
        values.put("viewOrder", viewOrder);
        updateComponentColumns(table, ID, values);
    }

    /** The widget stays, without a server (serverID -1), after its server is deleted. */
    void clearComponentServerID(String table, int ID) {
        ContentValues values = new ContentValues();
        // Only tables with a serverID column can be cleared this way. The advanced timers keep
        // their server in inputServerID and have their own clear methods.
        values.put("serverID", -1);
        updateComponentColumns(table, ID, values);
    }

    // ---- single images (image widget, regulator and instrument images) ----

    public long insertBitmap(Bitmap bitmap) {
        ContentValues values = new ContentValues();
        // A null bitmap still creates a row, with a NULL image.
        values.put("image", bitmapToBytes(bitmap));
        SQLiteDatabase db = getWritableDatabase();
        // This row ID is the imageID that widgets store and that getBitmap reads.
        long id = db.insert("imageWidgetImage", null, values);
        db.close();
        return id;
    }

    public long insertImage(Bitmap bitmap) {
        return insertBitmap(bitmap);
    }

    /** Returns the number of rows updated (0 when the image row does not exist). */
    public long updateBitmap(int imageID, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        values.put("image", bitmapToBytes(bitmap));
        SQLiteDatabase db = getWritableDatabase();
        long n = db.update("imageWidgetImage", values, "ID=?", new String[]{String.valueOf(imageID)});
        db.close();
        return n;
    }

    /** The stored image, or null when there is none. */
    public Bitmap getBitmap(int imageID) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT image FROM imageWidgetImage WHERE ID=?", new String[]{String.valueOf(imageID)});
        Bitmap bitmap = null;
        // The image is decoded at full size; a NULL image or no row gives null.
        if (cursor.moveToFirst()) bitmap = decodeBitmap(0, 0, cursor.getBlob(0));
        cursor.close();
        db.close();
        return bitmap;
    }

    public Bitmap getImage(int imageID) {
        return getBitmap(imageID);
    }

    /** The stored image scaled to width x height, or null. */
    public BitmapDrawable getImageDrawable(int imageID, int width, int height) {
        Bitmap bitmap = getBitmap(imageID);
        if (bitmap == null) return null;
        // Scaled only when both sizes are above 0, so getImageDrawable(5, 0, 0) gives image 5 at
        // its stored size.
        if (width > 0 && height > 0) bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /** Deletes an image widget with its two images. */
    public void deleteImage(int ID, int defaultImageID, int userImageID) {
        SQLiteDatabase db = getWritableDatabase();
        // The widget row is deleted first, then both images in one statement. IDs of 0 or -1 match
        // no row that SQLite assigned, so a widget with only one image, or none, is handled too.
        db.delete("imageWidget", "ID=?", new String[]{String.valueOf(ID)});
        db.delete("imageWidgetImage", "ID=? OR ID=?", new String[]{String.valueOf(defaultImageID), String.valueOf(userImageID)});
        db.close();
    }

    public void updateImageUserImageState(int ID, int state) {
        ContentValues values = new ContentValues();
        values.put("userImageState", state);
        updateComponentColumns("imageWidget", ID, values);
    }

    // ---- custom button and LED image sets ----

    ArrayList<Bitmap> getImageSet(String table, int ID) {
        ArrayList<Bitmap> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // table is pasted into the SQL text; the callers pass only buttonImages or ledImages.
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + " WHERE ID=?", new String[]{String.valueOf(ID)});
        if (cursor.moveToFirst()) {
            // Column 0 of SELECT * is ID, so the images start at column 1. buttonImages gives 4
            // entries and ledImages gives 10, while no row gives an empty list.
            for (int i = 1; i < cursor.getColumnCount(); i++) {
                byte[] bytes = cursor.getBlob(i);
                // a set keeps its places: an image left out of it stays null
                list.add(bytes == null ? null : decodeBitmap(0, 0, bytes));
            }
        }
        cursor.close();
        db.close();
        return list;
    }

    long insertImageSet(String table, ArrayList<Bitmap> bitmaps) {
        ContentValues values = new ContentValues();
        // Bitmap i goes to column image(i+1). A list longer than the table's image columns names a
        // column that does not exist, and insert then returns -1. A null bitmap is stored as NULL.
        for (int i = 0; i < bitmaps.size(); i++) values.put("image" + (i + 1), bitmapToBytes(bitmaps.get(i)));
        SQLiteDatabase db = getWritableDatabase();
        long id = db.insert(table, null, values);
        db.close();
        return id;
    }

    /** The images of a custom button: normal, pushed, disabled and normal-on. */
    public ArrayList<Bitmap> getButtonImages(int ID) {
        return getImageSet("buttonImages", ID);
    }

    public long insertButtonImages(ArrayList<Bitmap> bitmaps) {
        return insertImageSet("buttonImages", bitmaps);
    }

    /** One image of a custom button set scaled to DX x DY; null when the set has no such image. */
    public Drawable getButtonDrawableResized(int ID, int DX, int DY, int state) {
        ArrayList<Bitmap> list = getButtonImages(ID);
        // state indexes the set from 0, so state 1 of a custom button is its pushed image. An
        // index outside the set, or an empty place, gives null.
        if (state < 0 || state >= list.size() || list.get(state) == null) return null;
        // Math.max(…, 1) keeps a zero or negative size from reaching createScaledBitmap, which
        // rejects such sizes.
        return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(list.get(state), Math.max(DX, 1), Math.max(DY, 1), true));
    }

    /** The images of a custom LED: one per state. */
    public ArrayList<Bitmap> getLedImages(int ID) {
        return getImageSet("ledImages", ID);
    }

    public long insertLedImages(ArrayList<Bitmap> bitmaps) {
        return insertImageSet("ledImages", bitmaps);
    }

    public Drawable getOneLedImageResized(int ID, int state, int DX, int DY) {
        ArrayList<Bitmap> list = getLedImages(ID);
        // An index outside the set or an empty place gives null, so callers must handle a missing
        // state image.
        if (state < 0 || state >= list.size() || list.get(state) == null) return null;
        return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(list.get(state), Math.max(DX, 1), Math.max(DY, 1), true));
    }

    // ---- per-widget methods ----

    public long insert_AI_300(ClassComponentAnalogInput io) {
        // Written by componentValues: each field of the instrument that has a column of the same
        // name.
        return insertComponent("analog_Input_300_component", io);
    }

    public void update_AI_300(ClassComponentAnalogInput io) {
        // io.ID must be the row ID returned by insert_AI_300 or read by
        // getAllAnalogInputComponents.
        updateComponent("analog_Input_300_component", io, io.ID);
    }

    public void delete_AI_300(int ID) {
        deleteRow("analog_Input_300_component", ID);
    }

    public void update_AI_300_position(int ID, double x, double y) {
        updateComponentPosition("analog_Input_300_component", ID, x, y);
    }

    public void update_AI_300_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("analog_Input_300_component", ID, viewOrder);
    }

    public void clearAnalogInputServerID(int ID) {
        clearComponentServerID("analog_Input_300_component", ID);
    }

    public long insert_AO_400(ClassComponentAnalogOutput io) {
        return insertComponent("analog_Output_400_component", io);
    }

    public void delete_AO_400(int ID) {
        deleteRow("analog_Output_400_component", ID);
    }

    public void update_AO_400_position(int ID, double x, double y) {
        updateComponentPosition("analog_Output_400_component", ID, x, y);
    }

    public void update_AO_400_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("analog_Output_400_component", ID, viewOrder);
    }

    public void clearAnalogOutputServerID(int ID) {
        clearComponentServerID("analog_Output_400_component", ID);
    }

    public long insertButton(ClassComponentButton io) {
        // With no open database passed, the helper opens and closes its own.
        return insertButton(io, null);
    }

    public void updateButton(ClassComponentButton io) {
        // Custom images are stored before the row, so the imagesID written below names the new set
        // and the old set has already been deleted.
        storeButtonImages(io, true);
        updateComponent("buttons", io, io.ID);
    }

    public void deleteButton(int ID) {
        deleteRow("buttons", ID);
    }

    public void updateButtonPosition(int ID, double x, double y) {
        updateComponentPosition("buttons", ID, x, y);
    }

    public void updateButton_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("buttons", ID, viewOrder);
    }

    public void clearButtonServerID(int ID) {
        clearComponentServerID("buttons", ID);
    }

    public void deleteButtonGroup(int ID) {
        deleteRow("buttonGroup", ID);
    }

    public void updateButtonGroupPosition(int ID, double x, double y) {
        updateComponentPosition("buttonGroup", ID, x, y);
    }

    public void updateButtonGroup_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("buttonGroup", ID, viewOrder);
    }

    public void clearButtonGroupServerID(int ID) {
        clearComponentServerID("buttonGroup", ID);
    }

    public void deleteCalibration(int ID) {
        deleteRow("calibration", ID);
    }

    public void updateCalibrationPosition(int ID, double x, double y) {
        updateComponentPosition("calibration", ID, x, y);
    }

    public void updateCalibration_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("calibration", ID, viewOrder);
    }

    public void clearCalibrationServerID(int ID) {
        clearComponentServerID("calibration", ID);
    }

    public long insertCustomRegulator(ClassComponentCustomRegulator io) {
        return insertComponent("customRegulator", io);
    }

    public void updateCustomRegulator(ClassComponentCustomRegulator io) {
        updateComponent("customRegulator", io, io.ID);
    }

    public void deleteCustomRegulator(int ID) {
        deleteRow("customRegulator", ID);
    }

    public void updateCustomRegulatorPosition(int ID, double x, double y) {
        updateComponentPosition("customRegulator", ID, x, y);
    }

    public void updateCustomRegulator_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("customRegulator", ID, viewOrder);
    }

    public void clearCustomRegulatorServerID(int ID) {
        clearComponentServerID("customRegulator", ID);
    }

    public void deleteDateConverter(int ID) {
        deleteRow("dateConverter", ID);
    }

    public void updateDateConverter_position(int ID, double x, double y) {
        updateComponentPosition("dateConverter", ID, x, y);
    }

    public void updateDateConverter_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("dateConverter", ID, viewOrder);
    }

    public void clearDateConverterServerID(int ID) {
        clearComponentServerID("dateConverter", ID);
    }

    public long insertDigIO(ClassComponentDigitalInput io) {
        // The LED image set is stored first so that the row's imagesID names it.
        storeLedImages(io, false);
        return insertComponent("digital_input_component", io);
    }

    public void updateDigIO(ClassComponentDigitalInput io) {
        // On update, the old LED set is deleted and a new one is inserted before the row is
        // written.
        storeLedImages(io, true);
        updateComponent("digital_input_component", io, io.ID);
    }

    public void deleteDigIo(int ID) {
        deleteRow("digital_input_component", ID);
    }

    public void updateDigIOPosition(int ID, double x, double y) {
        updateComponentPosition("digital_input_component", ID, x, y);
    }

    public void updateDigIO_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("digital_input_component", ID, viewOrder);
    }

    public void clearDigitalInputServerID(int ID) {
        clearComponentServerID("digital_input_component", ID);
    }

    public long insertFrame(ClassComponentFrame io) {
        return insertComponent("frame", io);
    }

    public void updateFrame(ClassComponentFrame io) {
        updateComponent("frame", io, io.ID);
    }

    public void deleteFrame(int ID) {
        deleteRow("frame", ID);
    }

    public void updateFramePosition(int ID, double x, double y) {
        updateComponentPosition("frame", ID, x, y);
    }

    public void updateFrame_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("frame", ID, viewOrder);
    }

    public void deleteFunction(int ID) {
        deleteRow("function", ID);
    }

    public void updateFunctionPosition(int ID, double x, double y) {
        updateComponentPosition("function", ID, x, y);
    }

    public void updateFunction_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("function", ID, viewOrder);
    }

    public void clearFunctionServerID(int ID) {
        clearComponentServerID("function", ID);
    }

    public void deleteIfThen(int ID) {
        deleteRow("if_then", ID);
    }

    public void updateIfThen_position(int ID, double x, double y) {
        updateComponentPosition("if_then", ID, x, y);
    }

    public void updateIfThen_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("if_then", ID, viewOrder);
    }

    public void clearIfThenServerID(int ID) {
        clearComponentServerID("if_then", ID);
    }

    public long insertImage(ClassComponentImage io) {
        return insertComponent("imageWidget", io);
    }

    public void updateImage(ClassComponentImage io) {
        updateComponent("imageWidget", io, io.ID);
    }

    public void updateImagePosition(int ID, double x, double y) {
        updateComponentPosition("imageWidget", ID, x, y);
    }

    public void updateImage_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("imageWidget", ID, viewOrder);
    }

    public void deleteIndicator(int ID) {
        deleteRow("indicator", ID);
    }

    public void updateIndicatorPosition(int ID, double x, double y) {
        updateComponentPosition("indicator", ID, x, y);
    }

    public void updateIndicator_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("indicator", ID, viewOrder);
    }

    public void clearIndicatorServerID(int ID) {
        clearComponentServerID("indicator", ID);
    }

    public long insertJsonConverter(ClassComponentJsonConverter io) {
        return insertComponent("jsonConverter", io);
    }

    public void updateJsonConverter(ClassComponentJsonConverter io) {
        updateComponent("jsonConverter", io, io.ID);
    }

    public void deleteJsonConverter(int ID) {
        deleteRow("jsonConverter", ID);
    }

    public void updateJsonConverter_position(int ID, double x, double y) {
        updateComponentPosition("jsonConverter", ID, x, y);
    }

    public void updateJsonConverter_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("jsonConverter", ID, viewOrder);
    }

    public void clearJsonConverterServerID(int ID) {
        clearComponentServerID("jsonConverter", ID);
    }

    public long insertLogicalGate(ClassComponentLogicalGate io) {
        // The field inputStatesList has no column of its name, because the table calls it
        // inputsStatesList, so componentValues leaves it out. It is written by hand after the
        // insert, using the new row ID; a failed insert gives -1, and that update then matches no
        // row.
        long id = insertComponent("logicalGate", io);
        // the table keeps the input states in its "inputsStatesList" column
        updateComponentColumn("logicalGate", (int) id, "inputsStatesList", ClassInputPinState.inputPinStateToJsonString(io.inputStatesList));
        return id;
    }

    public void updateLogicalGate(ClassComponentLogicalGate io) {
        updateComponent("logicalGate", io, io.ID);
        // The input states are written separately after the row, as in insertLogicalGate.
        updateComponentColumn("logicalGate", io.ID, "inputsStatesList", ClassInputPinState.inputPinStateToJsonString(io.inputStatesList));
    }

    public void deleteLogicalGate(int ID) {
        deleteRow("logicalGate", ID);
    }

    public void updateLogicalGatePosition(int ID, double x, double y) {
        updateComponentPosition("logicalGate", ID, x, y);
    }

    public void updateLogicalGate_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("logicalGate", ID, viewOrder);
    }

    public void clearLogicalgateServerID(int ID) {
        clearComponentServerID("logicalGate", ID);
    }

    public void deleteModdbusMultiReader(int ID) {
        deleteRow("moddbusMultiReader", ID);
    }

    public void updateModdbusMultiReaderPosition(int ID, double x, double y) {
        updateComponentPosition("moddbusMultiReader", ID, x, y);
    }

    public void updateModdbusMultiReader_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("moddbusMultiReader", ID, viewOrder);
    }

    public void clearModdbusMultiReaderServerID(int ID) {
        clearComponentServerID("moddbusMultiReader", ID);
    }

    public void deleteMultipleChart(int ID) {
        deleteRow("multipleChart", ID);
    }

    public void updateMultipleChartPosition(int ID, double x, double y) {
        updateComponentPosition("multipleChart", ID, x, y);
    }

    public void updateMultipleChart_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("multipleChart", ID, viewOrder);
    }

    public void deleteMqttUploader(int ID) {
        deleteRow("mqttUploader", ID);
    }

    public void updateMqttUploaderViewerPosition(int ID, double x, double y) {
        updateComponentPosition("mqttUploader", ID, x, y);
    }

    public void updateMqttUploader_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("mqttUploader", ID, viewOrder);
    }

    public void clearMqttUploaderServerID(int ID) {
        clearComponentServerID("mqttUploader", ID);
    }

    public void deletePointer(int ID) {
        deleteRow("pointer", ID);
    }

    public void updatePointerPosition(int ID, double x, double y) {
        updateComponentPosition("pointer", ID, x, y);
    }

    public void updatePointer_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("pointer", ID, viewOrder);
    }

    public void clearPointerServerID(int ID) {
        clearComponentServerID("pointer", ID);
    }

    public long insertPopUpValueEditorValueDisplay(ClassComponentPopUpValueEditor io) {
        return insertComponent("popUpValueEditor", io);
    }

    public void updatePopUpValueEditor(ClassComponentPopUpValueEditor io) {
        updateComponent("popUpValueEditor", io, io.ID);
    }

    public void deletePopUpValueEditor(int ID) {
        deleteRow("popUpValueEditor", ID);
    }

    public void updatePopUpValueEditor_position(int ID, double x, double y) {
        updateComponentPosition("popUpValueEditor", ID, x, y);
    }

    public void updatePopUpValueEditor_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("popUpValueEditor", ID, viewOrder);
    }

    public long insertProgTimerComponent(ClassComponentProgTimer io) {
        return insertComponent("progTimer", io);
    }

    public void updateProgTimerComponent(ClassComponentProgTimer io) {
        updateComponent("progTimer", io, io.ID);
    }

    public void deleteProgTimer(int ID) {
        deleteRow("progTimer", ID);
    }

    public void updateProgTimerPosition(int ID, double x, double y) {
        updateComponentPosition("progTimer", ID, x, y);
    }

    public void updateProgTimerComponent_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("progTimer", ID, viewOrder);
    }

    public void clearProgTimerServerID(int ID) {
        clearComponentServerID("progTimer", ID);
    }

    public void deleteProgTimerButton(int ID) {
        deleteRow("progTimerButton", ID);
    }

    public void updateProgTimerButtonPosition(int ID, double x, double y) {
        updateComponentPosition("progTimerButton", ID, x, y);
    }

    public void updateProgTimerButtonComponent_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("progTimerButton", ID, viewOrder);
    }

    public void clearProgTimerButtonServerID(int ID) {
        clearComponentServerID("progTimerButton", ID);
    }

    public void deleteRecordedValuesFileViewer(int ID) {
        deleteRow("recordedValuesFileViewer", ID);
    }

    public void updateRecordedValuesFileViewerPosition(int ID, double x, double y) {
        updateComponentPosition("recordedValuesFileViewer", ID, x, y);
    }

    public void updateRecordedValuesFileViewer_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("recordedValuesFileViewer", ID, viewOrder);
    }

    public void clearRecordedValuesFileViewerServerID(int ID) {
        clearComponentServerID("recordedValuesFileViewer", ID);
    }

    public void deleteRgb(int ID) {
        deleteRow("rgb", ID);
    }

    public void updateRgb_position(int ID, double x, double y) {
        updateComponentPosition("rgb", ID, x, y);
    }

    public void updateRgb_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("rgb", ID, viewOrder);
    }

    public void clearRgbServerID(int ID) {
        clearComponentServerID("rgb", ID);
    }

    public void deleteRotarySwitch(int ID) {
        deleteRow("rotarySwitch", ID);
    }

    public void updateRotarySwitchPosition(int ID, double x, double y) {
        updateComponentPosition("rotarySwitch", ID, x, y);
    }

    public void updateRotarySwitch_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("rotarySwitch", ID, viewOrder);
    }

    public void clearRotarySwitchServerID(int ID) {
        clearComponentServerID("rotarySwitch", ID);
    }

    public long insertSlider(ClassComponentSlider io) {
        return insertComponent("slider", io);
    }

    public void updateSlider(ClassComponentSlider io) {
        updateComponent("slider", io, io.ID);
    }

    public void deleteSlider(int ID) {
        deleteRow("slider", ID);
    }

    public void updateSliderPosition(int ID, double x, double y) {
        updateComponentPosition("slider", ID, x, y);
    }

    public void updateSlider_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("slider", ID, viewOrder);
    }

    public void clearSliderServerID(int ID) {
        clearComponentServerID("slider", ID);
    }

    public long insertSmsButton(ClassComponentSMS io) {
        return insertComponent("smsButton", io);
    }

    public void deleteSmaButton(int ID) {
        deleteRow("smsButton", ID);
    }

    public void updateSmaButtonPosition(int ID, double x, double y) {
        updateComponentPosition("smsButton", ID, x, y);
    }

    public void updateSmsButton_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("smsButton", ID, viewOrder);
    }

    /** db: an open database to write into (left open), or null to open this helper's own. */
    public long insertTalkBackButton(ClassComponentTalkbackButton io, SQLiteDatabase db) {
        // Custom images are stored through this helper's own connection even when db is given;
        // only the widget row goes into db.
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON && io.bmpList != null && !io.bmpList.isEmpty())
            io.imagesID = storeImageSet("buttonImages", io.imagesID, io.bmpList, false);
        if (db == null) return insertComponent("talkbackButton", io);
        // The caller's db is written into and left open.
        return db.insert("talkbackButton", null, componentValues(db, "talkbackButton", io));
    }

    public void updateTalkBackButton(ClassComponentTalkbackButton io) {
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON && io.bmpList != null && !io.bmpList.isEmpty())
            io.imagesID = storeImageSet("buttonImages", io.imagesID, io.bmpList, true);
        updateComponent("talkbackButton", io, io.ID);
    }

    public void deleteTalkBackButton(int ID) {
        deleteRow("talkbackButton", ID);
    }

    public void updateTalkBackButtonPosition(int ID, double x, double y) {
        updateComponentPosition("talkbackButton", ID, x, y);
    }

    public void updateTalkBackButton_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("talkbackButton", ID, viewOrder);
    }

    public void clearTalkBackButtonServerID(int ID) {
        clearComponentServerID("talkbackButton", ID);
    }

    public long insertText(ClassComponentText io) {
        return insertComponent("text", io);
    }

    public void updateText(ClassComponentText io) {
        updateComponent("text", io, io.ID);
    }

    public void deleteText(int ID) {
        deleteRow("text", ID);
    }

    public void updateTextPosition(int ID, double x, double y) {
        updateComponentPosition("text", ID, x, y);
    }

    public void updateText_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("text", ID, viewOrder);
    }

    public long insertTextConverter(ClassComponentTextConverter io) {
        return insertComponent("textConverter", io);
    }

    public void updateTextConverter(ClassComponentTextConverter io) {
        updateComponent("textConverter", io, io.ID);
    }

    public void deleteTextConverter(int ID) {
        deleteRow("textConverter", ID);
    }

    public void updateTextConverter_position(int ID, double x, double y) {
        updateComponentPosition("textConverter", ID, x, y);
    }

    public void updateTextConverter_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("textConverter", ID, viewOrder);
    }

    public void clearTextConverterServerID(int ID) {
        clearComponentServerID("textConverter", ID);
    }

    public void deleteTextScript(int ID) {
        deleteRow("textScript", ID);
    }

    public void updateTextScriptPosition(int ID, double x, double y) {
        updateComponentPosition("textScript", ID, x, y);
    }

    public void updateTextScript_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("textScript", ID, viewOrder);
    }

    public void clearTextScriptServerID(int ID) {
        clearComponentServerID("textScript", ID);
    }

    public void deleteTextValueDisplay(int ID) {
        deleteRow("textValueDisplay", ID);
    }

    public void updateTextValueDisplay_position(int ID, double x, double y) {
        updateComponentPosition("textValueDisplay", ID, x, y);
    }

    public void updateTextValueDiasplay_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("textValueDisplay", ID, viewOrder);
    }

    public void clearTextValueDisplayServerID(int ID) {
        clearComponentServerID("textValueDisplay", ID);
    }

    public long insertTextVirtual(ClassComponentTextVirtual io) {
        return insertComponent("textVirtual", io);
    }

    public void updateTextVirtual(ClassComponentTextVirtual io) {
        updateComponent("textVirtual", io, io.ID);
    }

    public void deleteTextVirtual(int ID) {
        deleteRow("textVirtual", ID);
    }

    public void updateTextVirtualPosition(int ID, double x, double y) {
        updateComponentPosition("textVirtual", ID, x, y);
    }

    public void updateTextVirtual_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("textVirtual", ID, viewOrder);
    }

    public void clearTextVirtualServerID(int ID) {
        clearComponentServerID("textVirtual", ID);
    }

    public void deleteThingspeakUploader(int ID) {
        deleteRow("thingspeakUploader", ID);
    }

    public void updateThingspeakUploaderViewerPosition(int ID, double x, double y) {
        updateComponentPosition("thingspeakUploader", ID, x, y);
    }

    public void updateThingspeakUploader_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("thingspeakUploader", ID, viewOrder);
    }

    public void clearThingspeakUploaderServerID(int ID) {
        clearComponentServerID("thingspeakUploader", ID);
    }

    public void deleteTimer(int ID) {
        deleteRow("timer", ID);
    }

    public void updateTimerPosition(int ID, double x, double y) {
        updateComponentPosition("timer", ID, x, y);
    }

    public void updateTimerComponent_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("timer", ID, viewOrder);
    }

    public void clearTimerServerID(int ID) {
        clearComponentServerID("timer", ID);
    }

    public void deleteTimerAdvanced(int ID) {
        deleteRow("timerAdvanced", ID);
    }

    public void updateTimerAdvancedPosition(int ID, double x, double y) {
        updateComponentPosition("timerAdvanced", ID, x, y);
    }

    public void updateTimerAdvanced_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("timerAdvanced", ID, viewOrder);
    }

    /** The timer's server is its input server, kept in the inputServerID column. */
    public void clearTimerAdvancedServerID(int ID) {
        // The table has no serverID column, so clearComponentServerID is not used here.
        ContentValues values = new ContentValues();
        values.put("inputServerID", -1);
        updateComponentColumns("timerAdvanced", ID, values);
    }

    public void deleteTimerCounterAdvanced(int ID) {
        deleteRow("timerCounterAdvanced", ID);
    }

    public void updateTimerCounterAdvancedPosition(int ID, double x, double y) {
        updateComponentPosition("timerCounterAdvanced", ID, x, y);
    }

    public void updateTimerCounterAdvanced_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("timerCounterAdvanced", ID, viewOrder);
    }

    /** The counter's server is its input server, kept in the inputServerID column. */
    public void clearTimerCounterAdvancedServerID(int ID) {
        ContentValues values = new ContentValues();
        // Only the input server is cleared; outputServerID keeps its value.
        values.put("inputServerID", -1);
        updateComponentColumns("timerCounterAdvanced", ID, values);
    }

    public long insertValueDisplay(ClassComponentValueDisplay io) {
        return insertComponent("valueDisplay", io);
    }

    public void updateValueDisplay(ClassComponentValueDisplay io) {
        updateComponent("valueDisplay", io, io.ID);
    }

    public void deleteValueDisplay(int ID) {
        deleteRow("valueDisplay", ID);
    }

    public void updateValueDisplay_position(int ID, double x, double y) {
        updateComponentPosition("valueDisplay", ID, x, y);
    }

    public void updateValueDiasplay_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("valueDisplay", ID, viewOrder);
    }

    public void clearValueDisplayServerID(int ID) {
        clearComponentServerID("valueDisplay", ID);
    }

    public long insertValueRecorder(ClassComponentValueRecorder io) {
        return insertComponent("valueRecorder", io);
    }

    public void updateValueRecorder(ClassComponentValueRecorder io) {
        updateComponent("valueRecorder", io, io.ID);
    }

    public void deleteValueRecorder(int ID) {
        deleteRow("valueRecorder", ID);
    }

    public void updateValueRecorderPosition(int ID, double x, double y) {
        updateComponentPosition("valueRecorder", ID, x, y);
    }

    public void updateValueRecorder_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("valueRecorder", ID, viewOrder);
    }

    public void clearValueRecorderServerID(int ID) {
        clearComponentServerID("valueRecorder", ID);
    }

    public void deleteValueTable(int ID) {
        deleteRow("valuesTable", ID);
    }

    public void updateValueTablePosition(int ID, double x, double y) {
        updateComponentPosition("valuesTable", ID, x, y);
    }

    public void updateValueTable_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("valuesTable", ID, viewOrder);
    }

    public void clearValueTableServerID(int ID) {
        clearComponentServerID("valuesTable", ID);
    }

    public void deleteWebView(int ID) {
        deleteRow("webView", ID);
    }

    public void updateWebViewPosition(int ID, double x, double y) {
        updateComponentPosition("webView", ID, x, y);
    }

    public void updateWebView_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("webView", ID, viewOrder);
    }

    public void deleteAlarmView(int ID) {
        deleteRow("alarmView", ID);
    }

    public void updateAlarmViewPosition(int ID, double x, double y) {
        updateComponentPosition("alarmView", ID, x, y);
    }

    public void updateAlarmView_viewOrder(int ID, int viewOrder) {
        updateComponentViewOrder("alarmView", ID, viewOrder);
    }

    // ---- more settings ----

    public void saveAlarmSettings(ClassAlarmSettings settings) {
        ContentValues values = new ContentValues();
        // The three alarm fields are written together into the settings row.
        values.put("alarmState", settings.alarmState);
        values.put("alarmMute", settings.alarmMute);
        values.put("alarmMaxDuration", settings.alarmMaxDuration);
        updateSettings(values);
    }

    /** 1: incoming calls from the people list are handled, 0: not. */
    public void savePhoneCallsEnabled(int state) {
        ContentValues values = new ContentValues();
        values.put("callsSendState", state);
        updateSettings(values);
    }

    public void saveMenuLockState(int menuID, int visibleState) {
        // Same as updateMenuItemState.
        updateMenuItemState(menuID, visibleState);
    }

    /** The units of a Modbus server; empty when the server has none or is not a Modbus server. */
    public ArrayList<ModbusClassUnit> getModbusServerUnitList(int serverID) {
        ClassServer server = getOneServer(serverID);
        // A missing server, or one without Modbus settings, gives a new empty list. Otherwise the
        // list belongs to a freshly read server object, so changes to it are not stored unless
        // that server is written back.
        if (server == null || server.modbusSettings == null) return new ArrayList<>();
        return server.modbusSettings.unitList;
    }

    /** The stored image scaled to DX x DY, or null. */
    public BitmapDrawable getBitmapDrawableResized(int imageID, int DX, int DY) {
        return getImageDrawable(imageID, DX, DY);
    }

    // ---- single settings of widgets ----

    int getComponentInt(String table, String column, int ID, int defaultValue) {
        SQLiteDatabase db = getReadableDatabase();
        // table and column are pasted into the SQL text and must be names used by this class. A
        // missing row or a NULL value gives defaultValue.
        Cursor cursor = db.rawQuery("SELECT " + column + " FROM " + table + " WHERE ID=?", new String[]{String.valueOf(ID)});
        int value = defaultValue;
        if (cursor.moveToFirst() && !cursor.isNull(0)) value = cursor.getInt(0);
        cursor.close();
        db.close();
        return value;
    }

    long getComponentLong(String table, String column, int ID) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + column + " FROM " + table + " WHERE ID=?", new String[]{String.valueOf(ID)});
        // 0 when the row is missing or the value is NULL.
        long value = 0;
        if (cursor.moveToFirst() && !cursor.isNull(0)) value = cursor.getLong(0);
        cursor.close();
        db.close();
        return value;
    }

    void updateComponentColumn(String table, int ID, String column, Object value) {
        ContentValues values = new ContentValues();
        // Integer, Long and Double keep their SQL types. Any other value is stored as its toString
        // text, so a Boolean true becomes "true"; null becomes NULL.
        if (value instanceof Integer) values.put(column, (Integer) value);
        else if (value instanceof Long) values.put(column, (Long) value);
        else if (value instanceof Double) values.put(column, (Double) value);
        else values.put(column, value == null ? null : value.toString());
        updateComponentColumns(table, ID, values);
    }

    public void updateAlarmValue(int ID, double value) {
        // The current alarm value is kept in the value1 column.
        updateComponentColumn("alarmView", ID, "value1", value);
    }

    public void updateAlarmTextValue(int ID, String text) {
        updateComponentColumn("alarmView", ID, "textAlarmValue", text);
    }

    public void updateAlarmUserSettings(int ID, String name, double value1, int onOffStatus, int smsOnOff, int emailOnOff, int smsSendState) {
        // Six user-editable alarm settings are written in one update; every other alarm column
        // stays as it is.
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value1", value1);
        values.put("onOffStatus", onOffStatus);
        values.put("smsOnOff", smsOnOff);
        values.put("emailOnOff", emailOnOff);
        values.put("smsSendState", smsSendState);
        updateComponentColumns("alarmView", ID, values);
    }

    public void updateCancelStateProgTimer(int ID, int isCancel) {
        updateComponentColumn("progTimer", ID, "isCancel", isCancel);
    }

    public void updateProgTimerProgram(int ID, ArrayList<ClassProgTimerProgramItem> program) {
        // Stored as JSON array text, the same form that componentValues writes for the program
        // column.
        updateComponentColumn("progTimer", ID, "program", programToJson(program).toString());
    }

    public void updateSwitchUserTime(int ID, double switchUserTime) {
        updateComponentColumn("buttons", ID, "switchUserTime", switchUserTime);
    }

    /** The text a user typed into a text widget. */
    public void updateUserText(int ID, String text) {
        updateComponentColumn("text", ID, "textValue", text);
    }

    public void updateValueRecorderRecState(int ID, int recState) {
        updateComponentColumn("valueRecorder", ID, "recState", recState);
    }

    public void updateValueRecorderSettings(int ID, long storeInterval) {
        // The long storeInterval is stored as an integer.
        updateComponentColumn("valueRecorder", ID, "storeInterval", storeInterval);
    }

    /** A new pop-up editor ID: one above the highest one in use. */
    public int getNextPopUpID() {
        SQLiteDatabase db = getReadableDatabase();
        // MAX is NULL on an empty table, so the first editor gets 1; with IDs 1, 2 and 4 in use,
        // the next is 5. Nothing is reserved, so two calls before an insert return the same ID.
        Cursor cursor = db.rawQuery("SELECT MAX(popUpID) FROM popUpValueEditor", null);
        int id = 1;
        if (cursor.moveToFirst() && !cursor.isNull(0)) id = cursor.getInt(0) + 1;
        cursor.close();
        db.close();
        return id;
    }

    // ---- chart view settings (multiple charts) ----

    public int getMultipleChartType(int ID) {
        // 3 when the row is missing or the column is NULL.
        return getComponentInt("multipleChart", "chartType", ID, 3);
    }

    public void updateMultipleChartType(int ID, int chartType) {
        updateComponentColumn("multipleChart", ID, "chartType", chartType);
    }

    public int getMultipleChartAverage(int ID) {
        return getComponentInt("multipleChart", "averageMode", ID, 0);
    }

    public void updateMultipleChartAverage(int ID, int averageMode) {
        updateComponentColumn("multipleChart", ID, "averageMode", averageMode);
    }

    public long getMultipleChartTimePos(int ID) {
        // 0 when the row is missing or the column is NULL.
        return getComponentLong("multipleChart", "timePos", ID);
    }

    public void updateMultipleChartTimePos(int ID, long timePos) {
        updateComponentColumn("multipleChart", ID, "timePos", timePos);
    }

    public long getMultipleChartTimeWidth(int ID) {
        return getComponentLong("multipleChart", "timeWidth", ID);
    }

    public void updateMultipleChartTimeWidth(int ID, long timeWidth) {
        updateComponentColumn("multipleChart", ID, "timeWidth", timeWidth);
    }

    public int getMultiChartHeightStatus(int ID) {
        return getComponentInt("multipleChart", "heightStatus", ID, 0);
    }

    public void updateMultipleChartHeightStatus(int ID, int heightStatus) {
        updateComponentColumn("multipleChart", ID, "heightStatus", heightStatus);
    }

    // ---- reading widgets back ----

    /**
     * The stored widgets of one table as model objects, in view order; panelID < 0 reads every
     * panel. Each column fills the field of the same name (ID included).
     */
    <T> ArrayList<T> getAllComponents(String table, Class<T> type, int panelID) {
        ArrayList<T> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // A panelID below 0 reads every panel, while 0 and above read one panel. The table name is
        // pasted into the SQL, so it must be one of the project tables.
        Cursor cursor = panelID < 0 ? db.rawQuery("SELECT * FROM " + table + " ORDER BY viewOrder", null)
                : db.rawQuery("SELECT * FROM " + table + " WHERE panelID=? ORDER BY viewOrder", new String[]{String.valueOf(panelID)});
        while (cursor.moveToNext()) {
            T io = newComponent(type);
            // A class that newComponent cannot build stops the read, and the widgets read so far
            // are returned.
            if (io == null) break;
            setComponentFields(io, cursor);
            list.add(io);
        }
        cursor.close();
        db.close();
        return list;
    }

    /** A model object with its declared defaults, made by the first constructor that accepts plain default arguments. */
    @SuppressWarnings("unchecked")
    static <T> T newComponent(Class<T> type) {
        java.lang.reflect.Constructor<?>[] constructors = type.getConstructors();
        // Constructors are tried from the fewest parameters up, so a public no-argument
        // constructor is used when there is one, and its field defaults hold.
        java.util.Arrays.sort(constructors, (a, b) -> Integer.compare(a.getParameterTypes().length, b.getParameterTypes().length));
        for (java.lang.reflect.Constructor<?> constructor : constructors) {
            Class<?>[] params = constructor.getParameterTypes();
            Object[] args = new Object[params.length];
            // Each parameter gets defaultValue of its type, so an (int, String) constructor is
            // called with (0, "").
            for (int i = 0; i < params.length; i++) args[i] = defaultValue(params[i]);
            try {
                // A constructor that throws, or that rejects an argument, is skipped and the next
                // one is tried. With none left, the result is null.
                return (T) constructor.newInstance(args);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    static Object defaultValue(Class<?> type) {
        // Zero values for primitives and their wrappers, "" for String, an empty list for
        // ArrayList or its supertypes, a new action for ClassButtonActionParams, and null for
        // anything else.
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == double.class) return 0d;
        if (type == float.class) return 0f;
        if (type == boolean.class) return false;
        if (type == short.class) return (short) 0;
        if (type == byte.class) return (byte) 0;
        if (type == char.class) return (char) 0;
        if (type == String.class) return "";
        if (type == Double.class) return 0d;
        if (type == Integer.class) return 0;
        if (type == Long.class) return 0L;
        // isAssignableFrom accepts ArrayList and its supertypes, such as List or Collection.
        if (type.isAssignableFrom(ArrayList.class)) return new ArrayList<>();
        if (type == ClassButtonActionParams.class) return new ClassButtonActionParams();
        return null;
    }

    static Field findField(Class<?> type, String name) {
        // Walks from the class up through its parents and returns the nearest non-static field of
        // that name. A static field is passed over and the search goes on in the parent.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                if (!Modifier.isStatic(field.getModifiers())) return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    void setComponentFields(Object io, Cursor cursor) {
        // Every column of the row is copied into the field of the same name that findField finds,
        // ID included.
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            // A NULL column leaves the field as the constructor set it.
            if (cursor.isNull(i)) continue;
            String name = cursor.getColumnName(i);
            Field field = findField(io.getClass(), name);
            // Two columns are named differently from their fields: program fills programList, and
            // push_delay fills pushDelay.
            if (field == null && name.equals("program")) field = findField(io.getClass(), "programList");
            if (field == null && name.equals("push_delay")) field = findField(io.getClass(), "pushDelay");
            if (field == null) continue;
            Class<?> type = field.getType();
            try {
                field.setAccessible(true);
                // The conversion follows the field's declared type. A field of any other type is
                // left alone, and a value that fails to convert is caught here so the remaining
                // columns are still copied.
                if (type == int.class || type == Integer.class) field.set(io, cursor.getInt(i));
                else if (type == long.class || type == Long.class) field.set(io, cursor.getLong(i));
                else if (type == double.class || type == Double.class) field.set(io, cursor.getDouble(i));
                else if (type == float.class || type == Float.class) field.set(io, cursor.getFloat(i));
                else if (type == short.class) field.set(io, cursor.getShort(i));
                else if (type == boolean.class) field.set(io, cursor.getInt(i) != 0);
                else if (type == String.class) field.set(io, cursor.getString(i));
                else if (type == byte[].class) field.set(io, cursor.getBlob(i));
                else if (type == Bitmap.class) field.set(io, decodeBitmap(0, 0, cursor.getBlob(i)));
                else if (type == ClassButtonActionParams.class) field.set(io, jsonToAction(cursor.getString(i)));
                else if (type.isAssignableFrom(ArrayList.class)) {
                    // jsonToList returns null for an element type it does not know, and the field
                    // then keeps its default list.
                    Object list = jsonToList(field, cursor.getString(i));
                    if (list != null) field.set(io, list);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /** Reads an action written by actionToJson; missing keys keep their defaults. */
    static ClassButtonActionParams jsonToAction(String text) {
        ClassButtonActionParams action = new ClassButtonActionParams();
        // No text gives a default action, and so does text that is not a JSON object, through the
        // catch below.
        if (text == null || text.length() == 0) return action;
        try {
            org.json.JSONObject json = new org.json.JSONObject(text);
            // The opt getters fall back to the current field value, so a key missing from older
            // JSON keeps the default.
            action.event = json.optInt("event", action.event);
            action.actionType = json.optInt("actionType", action.actionType);
            action.value = json.optDouble("value", action.value);
            action.step = json.optDouble("step", action.step);
            action.delay = json.optInt("delay", action.delay);
            action.decimal = json.optInt("decimal", action.decimal);
            action.title = json.optString("title", action.title);
            action.limitUp = json.optDouble("limitUp", action.limitUp);
            action.limitDown = json.optDouble("limitDown", action.limitDown);
            action.textValue = json.optString("textValue", action.textValue);
            action.textValueLength = json.optInt("textValueLength", action.textValueLength);
            action.pinMode = json.optInt("pinMode", action.pinMode);
            action.pin = json.optInt("pin", action.pin);
            action.serverID = json.optInt("serverID", action.serverID);
        } catch (org.json.JSONException ignored) {
        }
        return action;
    }

    /** The list a widget field keeps as JSON text (see listToJson); null for other lists. */
    static Object jsonToList(Field field, String text) {
        // A raw ArrayList field has no element type to choose a parser by, so it is left alone.
        if (!(field.getGenericType() instanceof java.lang.reflect.ParameterizedType)) return null;
        java.lang.reflect.Type element = ((java.lang.reflect.ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
        // Empty text gives an empty list whatever the element type, matching listToJson, which
        // writes "" for an empty list.
        if (text == null || text.length() == 0) return new ArrayList<>();
        if (element == ClassCommand.class) return ClassCommand.jsonArrayToCommandsList(text);
        if (element == Integer.class) {
            ArrayList<Integer> ids = new ArrayList<>();
            try {
                org.json.JSONArray array = new org.json.JSONArray(text);
                // A non-integer entry throws and stops the loop, and the IDs read before it are
                // kept.
                for (int i = 0; i < array.length(); i++) ids.add(array.getInt(i));
            } catch (org.json.JSONException ignored) {
            }
            return ids;
        }
        if (element == ClassInputPinState.class) return ClassInputPinState.jsonStringToInputPinState(text);
        if (element == ClassCommandIfThen.class) return ClassCommandIfThen.jsonArrayToList_ifthen(text);
        if (element == ClassValueTableItem.class) return ClassValueTableItem.jsonStringToValueTableList(text);
        if (element == ClassMqttTopic_extraJsonVariables.class) return ClassComponentJsonConverter.jsonStringToList(text);
        if (element == ClassInputTextScriptVariables.class) return ClassInputTextScriptVariables.jsonStringToTextScriptList(text);
        if (element == ClassTextConverterItem.class) return ClassComponentTextConverter.jsonStringToList(text);
        if (element == ClassComponentTextVirtualItem.class) return jsonToTextVirtualItems(text);
        // Program items are parsed by parseProgram, the reverse of programToJson.
        if (element == ClassProgTimerProgramItem.class) return parseProgram(text);
        if (element == ClassLedState.class) {
            ArrayList<ClassLedState> states = new ArrayList<>();
            try {
                org.json.JSONArray array = new org.json.JSONArray(text);
                // Each array element is turned back into JSON text and parsed by ClassLedState.
                for (int i = 0; i < array.length(); i++) states.add(ClassLedState.jsonStringToLedState(array.get(i).toString()));
            } catch (org.json.JSONException ignored) {
            }
            return states;
        }
        // Unknown element type: null, so setComponentFields keeps the field's default.
        return null;
    }

    // ---- per-widget readers ----

    public ArrayList<ClassComponentAnalogInput> getAllAnalogInputComponents(int panelID) {
        return getAllComponents("analog_Input_300_component", ClassComponentAnalogInput.class, panelID);
    }

    public ArrayList<ClassComponentAnalogOutput> getAllAnalogOutputComponents(int panelID) {
        return getAllComponents("analog_Output_400_component", ClassComponentAnalogOutput.class, panelID);
    }

    public ArrayList<ClassComponentButton> getAllButtonComponents(int panelID) {
        return getAllComponents("buttons", ClassComponentButton.class, panelID);
    }

    public ArrayList<ClassComponentCustomRegulator> getAllCustomRegulatorComponents(int panelID) {
        return getAllComponents("customRegulator", ClassComponentCustomRegulator.class, panelID);
    }

    public ArrayList<ClassComponentDigitalInput> getAllDigitalInputComponents(int panelID) {
        return getAllComponents("digital_input_component", ClassComponentDigitalInput.class, panelID);
    }

    public ArrayList<ClassComponentFrame> getAllFrameComponents(int panelID) {
        return getAllComponents("frame", ClassComponentFrame.class, panelID);
    }

    public ArrayList<ClassComponentImage> getAllImageComponents(int panelID) {
        return getAllComponents("imageWidget", ClassComponentImage.class, panelID);
    }

    public ArrayList<ClassComponentJsonConverter> getAllJsonConverterComponents(int panelID) {
        return getAllComponents("jsonConverter", ClassComponentJsonConverter.class, panelID);
    }

    public ArrayList<ClassComponentLogicalGate> getAllLogicalGateComponents(int panelID) {
        // inputsStatesList is not a field name, so after the generic read each gate's input states
        // are read again by ID. An empty or NULL column keeps the default list.
        ArrayList<ClassComponentLogicalGate> list = getAllComponents("logicalGate", ClassComponentLogicalGate.class, panelID);
        SQLiteDatabase db = getReadableDatabase();
        for (ClassComponentLogicalGate io : list) {
            Cursor cursor = db.rawQuery("SELECT inputsStatesList FROM logicalGate WHERE ID=?", new String[]{String.valueOf(io.ID)});
            if (cursor.moveToFirst() && !cursor.isNull(0) && cursor.getString(0).length() > 0) io.inputStatesList = ClassInputPinState.jsonStringToInputPinState(cursor.getString(0));
            cursor.close();
        }
        db.close();
        return list;
    }

    public ArrayList<ClassComponentPopUpValueEditor> getAllPopUpValueEditorComponents(int panelID) {
        return getAllComponents("popUpValueEditor", ClassComponentPopUpValueEditor.class, panelID);
    }

    public ArrayList<ClassComponentProgTimer> getAllProgTimerComponents(int panelID) {
        return getAllComponents("progTimer", ClassComponentProgTimer.class, panelID);
    }

    public ArrayList<ClassComponentSMS> getAllSMSComponents(int panelID) {
        return getAllComponents("smsButton", ClassComponentSMS.class, panelID);
    }

    public ArrayList<ClassComponentSlider> getAllSliderComponents(int panelID) {
        return getAllComponents("slider", ClassComponentSlider.class, panelID);
    }

    public ArrayList<ClassComponentTalkbackButton> getAllTalkbackButtonComponents(int panelID) {
        return getAllComponents("talkbackButton", ClassComponentTalkbackButton.class, panelID);
    }

    public ArrayList<ClassComponentText> getAllTextComponents(int panelID) {
        return getAllComponents("text", ClassComponentText.class, panelID);
    }

    public ArrayList<ClassComponentTextConverter> getAllTextConverterComponents(int panelID) {
        return getAllComponents("textConverter", ClassComponentTextConverter.class, panelID);
    }

    public ArrayList<ClassComponentTextVirtual> getAllTextVirtualComponents(int panelID) {
        return getAllComponents("textVirtual", ClassComponentTextVirtual.class, panelID);
    }

    public ArrayList<ClassComponentValueDisplay> getAllValueDisplayComponents(int panelID) {
        return getAllComponents("valueDisplay", ClassComponentValueDisplay.class, panelID);
    }

    public ArrayList<ClassComponentValueRecorder> getAllValueRecorderComponents(int panelID) {
        return getAllComponents("valueRecorder", ClassComponentValueRecorder.class, panelID);
    }

    // ---- projects ----

    /** The project's title and creator details from the settings row. */
    public unnamed.ProjectInfo getProjectInfo() {
        unnamed.ProjectInfo info = new unnamed.ProjectInfo();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT projectTitle, creatorName, creatorInfo, creatorEmail, creatorURL FROM settings", null);
        if (cursor.moveToFirst()) {
            // NULL columns keep the ProjectInfo defaults.
            if (!cursor.isNull(0)) info.title = cursor.getString(0);
            if (!cursor.isNull(1)) info.creator = cursor.getString(1);
            if (!cursor.isNull(2)) info.info = cursor.getString(2);
            if (!cursor.isNull(3)) info.email = cursor.getString(3);
            if (!cursor.isNull(4)) info.website = cursor.getString(4);
        }
        cursor.close();
        db.close();
        return info;
    }

    /** After a project file is saved or loaded, the live project opens unlocked (hideUnlock 0). */
    public void commitThumbnail() {
        ContentValues values = new ContentValues();
        values.put("hideUnlock", 0);
        updateSettings(values);
    }

    /** Closes this helper's connection, so the next read opens the project file copied in its place. */
    public void reloadPage(int page) {
        close();
    }

    // ---- framework ----
    private ContentValues panelValues(ClassPanel panel) {
        ContentValues values = new ContentValues();
        // panel.hiddenState goes to the hidden column. panelOrder and description are not written,
        // so an update keeps them.
        values.put("name", panel.name);
        values.put("backgroundID", panel.backgroundID);
        values.put("refreshState", panel.refreshState);
        values.put("backgroudType", panel.backgroudType);
        values.put("repeatState", panel.repeatState);
        values.put("backgroundColor", panel.backgroundColor);
        // The panel image is written through PublicVoids.getBitmapAsByteArray, and a null image
        // clears the stored one.
        values.put("image", panel.image == null ? null : PublicVoids.getBitmapAsByteArray(panel.image));
        values.put("clonable", panel.clonable);
        values.put("hidden", panel.hiddenState);
        values.put("clonableServerID", panel.clonableServerID);
        values.put("deleteByUser", panel.deleteByUser);
        return values;
    }

    /** Stores a new panel (with an empty description); returns its row ID, -1 on failure. */
    public long insertPanel(ClassPanel panel) {
        ContentValues values = panelValues(panel);
        // panelOrder is not set here, so it stays NULL until savePanelOrder runs. getPanels sorts
        // in ascending order, which puts NULL first in SQLite.
        values.put("description", "");
        SQLiteDatabase db = getWritableDatabase();
        long id = db.insert("panel", null, values);
        db.close();
        return id;
    }

    /** Updates a panel's settings; its description and order stay. */
    public void updatePanel(ClassPanel panel) {
        SQLiteDatabase db = getWritableDatabase();
        db.update("panel", panelValues(panel), "ID = ?", new String[]{String.valueOf(panel.ID)});
        db.close();
    }

    public void deletePanel(int ID) {
        SQLiteDatabase db = getWritableDatabase();
        // Only the panel row is deleted; widgets with this panelID are not touched here.
        db.delete("panel", "ID = ?", new String[]{String.valueOf(ID)});
        db.close();
    }

    /** Stores each panel's position in the list as its panelOrder. */
    public void savePanelOrder(ArrayList<ClassPanel> panels) {
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < panels.size(); i++) {
            // The objects get their new order too, so they agree with the stored rows. Example:
            // [panel 5, panel 2] gives panel 5 order 0 and panel 2 order 1.
            panels.get(i).panelOrder = i;
            ContentValues values = new ContentValues();
            values.put("panelOrder", i);
            // Each update runs on its own, without a transaction.
            db.update("panel", values, "ID = ?", new String[]{String.valueOf(panels.get(i).ID)});
        }
        db.close();
    }

    /** True when the project holds a Modbus server (the catalog then offers the Modbus multi reader). */
    public boolean hasModbusServer() {
        SQLiteDatabase db = getReadableDatabase();
        // queryNumEntries counts the rows that match the selection.
        long count = DatabaseUtils.queryNumEntries(db, "servers", "type = ?", new String[]{String.valueOf(ActivityServers.SERVER_MODBUS)});
        db.close();
        return count > 0;
    }

    private ContentValues digitalOutputValues(ClassComponentDigitalOutput io) {
        // Columns are written by name here, not through componentValues. lockMove is not written,
        // so it stays NULL on insert and unchanged on update.
        ContentValues values = new ContentValues();
        values.put("pin", io.pin);
        values.put("virtualMemory", io.virtualMemory);
        values.put("name", io.name);
        values.put("type", io.type);
        values.put("tempValue", io.tempValue);
        values.put("x", io.x);
        values.put("y", io.y);
        values.put("sizeX", io.sizeX);
        values.put("sizeY", io.sizeY);
        values.put("colorSet", io.colorSet);
        values.put("panelID", io.panelID);
        values.put("pinMode", io.pinMode);
        values.put("serverID", io.serverID);
        values.put("description", io.description);
        // The table's push_delay column holds pushDelay.
        values.put("push_delay", io.pushDelay);
        values.put("viewOrder", io.viewOrder);
        values.put("valueON", io.valueON);
        values.put("valueOFF", io.valueOFF);
        values.put("registerFormat", io.registerFormat);
        values.put("refreshTime", io.refreshTime);
        values.put("unitID", io.unitID);
        values.put("functionID", io.functionID);
        values.put("switchMode", io.switchMode);
        values.put("selectedBit", io.selectedBit);
        values.put("bitStateOnValue", io.bitStateOnValue);
        values.put("valueType", io.valueType);
        return values;
    }

    /** Stores a new digital output; returns its row ID, -1 on failure. */
    public long insertDigitalOutputComponent(ClassComponentDigitalOutput io) {
        SQLiteDatabase db = getWritableDatabase();
        long id = db.insert("digital_output_component", null, digitalOutputValues(io));
        db.close();
        return id;
    }

    public void updateDigitalOutputComponent(ClassComponentDigitalOutput io) {
        SQLiteDatabase db = getWritableDatabase();
        db.update("digital_output_component", digitalOutputValues(io), "ID = ?", new String[]{String.valueOf(io.ID)});
        db.close();
    }

    public void updateDigitalOutputPosition(int ID, float x, float y) {
        ContentValues values = new ContentValues();
        // The float x and y are widened and stored as real.
        values.put("x", x);
        values.put("y", y);
        SQLiteDatabase db = getWritableDatabase();
        db.update("digital_output_component", values, "ID = ?", new String[]{String.valueOf(ID)});
        db.close();
    }

    public void updateDigitalOutputComponent_viewOrder(int ID, int viewOrder) {
        ContentValues values = new ContentValues();
        values.put("viewOrder", viewOrder);
        SQLiteDatabase db = getWritableDatabase();
        db.update("digital_output_component", values, "ID = ?", new String[]{String.valueOf(ID)});
        db.close();
    }

    public void deleteDigitalOutput(int ID) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("digital_output_component", "ID = ?", new String[]{String.valueOf(ID)});
        db.close();
    }

    /** The widget stays on its panel without a server (serverID -1, as the view sets it). */
    public void clearDigitalOutputServerID(int ID) {
        ContentValues values = new ContentValues();
        values.put("serverID", -1);
        SQLiteDatabase db = getWritableDatabase();
        db.update("digital_output_component", values, "ID = ?", new String[]{String.valueOf(ID)});
        db.close();
    }

    /** The digital outputs stored for one panel. */
    public ArrayList<ClassComponentDigitalOutput> getAllDigitalOutputComponents(int panelID) {
        ArrayList<ClassComponentDigitalOutput> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Only rows of this exact panelID are read, in the table's own order. There is no
        // all-panels mode and no viewOrder sort, unlike getAllComponents.
        Cursor c = db.query("digital_output_component", null, "panelID = ?", new String[]{String.valueOf(panelID)}, null, null, null);
        while (c.moveToNext()) {
            // Arguments are passed by position to the ClassComponentDigitalOutput constructor, so
            // this order must match its parameters. getColumnIndexOrThrow throws on a file that
            // lacks any of these columns.
            list.add(new ClassComponentDigitalOutput(c.getInt(c.getColumnIndexOrThrow("ID")), c.getInt(c.getColumnIndexOrThrow("pin")),
                    c.getInt(c.getColumnIndexOrThrow("virtualMemory")), c.getString(c.getColumnIndexOrThrow("name")),
                    c.getInt(c.getColumnIndexOrThrow("type")), c.getInt(c.getColumnIndexOrThrow("tempValue")),
                    c.getDouble(c.getColumnIndexOrThrow("x")), c.getDouble(c.getColumnIndexOrThrow("y")),
                    c.getInt(c.getColumnIndexOrThrow("sizeX")), c.getInt(c.getColumnIndexOrThrow("sizeY")),
                    c.getInt(c.getColumnIndexOrThrow("colorSet")), c.getInt(c.getColumnIndexOrThrow("panelID")),
                    c.getInt(c.getColumnIndexOrThrow("pinMode")), c.getInt(c.getColumnIndexOrThrow("serverID")),
                    c.getString(c.getColumnIndexOrThrow("description")), c.getDouble(c.getColumnIndexOrThrow("push_delay")),
                    c.getInt(c.getColumnIndexOrThrow("viewOrder")), c.getDouble(c.getColumnIndexOrThrow("valueON")),
                    c.getDouble(c.getColumnIndexOrThrow("valueOFF")), c.getInt(c.getColumnIndexOrThrow("registerFormat")),
                    c.getLong(c.getColumnIndexOrThrow("refreshTime")), c.getInt(c.getColumnIndexOrThrow("unitID")),
                    c.getInt(c.getColumnIndexOrThrow("functionID")), c.getInt(c.getColumnIndexOrThrow("switchMode")),
                    c.getInt(c.getColumnIndexOrThrow("selectedBit")), c.getInt(c.getColumnIndexOrThrow("bitStateOnValue")),
                    c.getInt(c.getColumnIndexOrThrow("valueType"))));
        }
        c.close();
        db.close();
        return list;
    }

    // ---- main ----

    /**
     * The widget tables that ActivityMain.scaleAllComponents leaves to scaleComponents1..30, one
     * table each (it scales the inputs, outputs, instruments, value displays, sliders, regulators,
     * rotary switches, texts and virtual texts itself).
     */
    static final String[] SCALED_WIDGET_TABLES = {
            "frame", "imageWidget", "indicator", "logicalGate", "pointer", "progTimer",
            "rgb", "buttons", "talkbackButton", "timerAdvanced", "timerCounterAdvanced", "buttonGroup",
            "calibration", "dateConverter", "function", "if_then", "jsonConverter", "moddbusMultiReader",
            "multipleChart", "mqttUploader", "popUpValueEditor", "progTimerButton", "recordedValuesFileViewer", "textConverter",
            "textScript", "thingspeakUploader", "valueRecorder", "valuesTable", "webView", "alarmView"
    };

    public void scaleComponents1(double scale, int panelID) {
        // Index 0: the frame table. Frames keep width and height, and both are scaled.
        scaleWidgetTable(SCALED_WIDGET_TABLES[0], scale, panelID);
    }

    public void scaleComponents2(double scale, int panelID) {
        // Index 1: the imageWidget table, whose width and height are scaled.
        scaleWidgetTable(SCALED_WIDGET_TABLES[1], scale, panelID);
    }

    public void scaleComponents3(double scale, int panelID) {
        // Index 2: the indicator table.
        scaleWidgetTable(SCALED_WIDGET_TABLES[2], scale, panelID);
    }

    public void scaleComponents4(double scale, int panelID) {
        // Index 3: the logicalGate table.
        scaleWidgetTable(SCALED_WIDGET_TABLES[3], scale, panelID);
    }

    public void scaleComponents5(double scale, int panelID) {
        // Index 4: the pointer table.
        scaleWidgetTable(SCALED_WIDGET_TABLES[4], scale, panelID);
    }

    public void scaleComponents6(double scale, int panelID) {
        // Index 5: the progTimer table.
        scaleWidgetTable(SCALED_WIDGET_TABLES[5], scale, panelID);
    }

    public void scaleComponents7(double scale, int panelID) {
        // Index 6: the rgb table.
        scaleWidgetTable(SCALED_WIDGET_TABLES[6], scale, panelID);
    }

    public void scaleComponents8(double scale, int panelID) {
        // Index 7: the buttons table.
        scaleWidgetTable(SCALED_WIDGET_TABLES[7], scale, panelID);
    }

    public void scaleComponents9(double scale, int panelID) {
        // Index 8: the talkbackButton table.
        scaleWidgetTable(SCALED_WIDGET_TABLES[8], scale, panelID);
    }

    public void scaleComponents10(double scale, int panelID) {
        // Index 9: the timerAdvanced table.
        scaleWidgetTable(SCALED_WIDGET_TABLES[9], scale, panelID);
    }

    public void scaleComponents11(double scale, int panelID) {
        // Index 10: the timerCounterAdvanced table.
        scaleWidgetTable(SCALED_WIDGET_TABLES[10], scale, panelID);
    }

    public void scaleComponents12(double scale, int panelID) {
        // Index 11: the buttonGroup table.
        scaleWidgetTable(SCALED_WIDGET_TABLES[11], scale, panelID);
    }

    public void scaleComponents13(double scale, int panelID) {
        // Index 12: the calibration table.
        scaleWidgetTable(SCALED_WIDGET_TABLES[12], scale, panelID);
    }

    public void scaleComponents14(double scale, int panelID) {
        // Index 13: the dateConverter table.
        scaleWidgetTable(SCALED_WIDGET_TABLES[13], scale, panelID);
    }

    public void scaleComponents15(double scale, int panelID) {
        // Index 14: the function table.
        scaleWidgetTable(SCALED_WIDGET_TABLES[14], scale, panelID);
    }

    public void scaleComponents16(double scale, int panelID) {
        // Index 15: the if_then table.
        scaleWidgetTable(SCALED_WIDGET_TABLES[15], scale, panelID);
    }

    public void scaleComponents17(double scale, int panelID) {
        // Index 16: the jsonConverter table. Its sizeX and sizeY are real columns, but they are
        // still rounded to whole numbers.
        scaleWidgetTable(SCALED_WIDGET_TABLES[16], scale, panelID);
    }

    public void scaleComponents18(double scale, int panelID) {
        // Index 17: the moddbusMultiReader table.
        scaleWidgetTable(SCALED_WIDGET_TABLES[17], scale, panelID);
    }

    public void scaleComponents19(double scale, int panelID) {
        // Index 18: the multipleChart table.
        scaleWidgetTable(SCALED_WIDGET_TABLES[18], scale, panelID);
    }

    public void scaleComponents20(double scale, int panelID) {
        // Index 19: the mqttUploader table.
        scaleWidgetTable(SCALED_WIDGET_TABLES[19], scale, panelID);
    }

    public void scaleComponents21(double scale, int panelID) {
        // Index 20: the popUpValueEditor table, whose real size columns are rounded as well.
        scaleWidgetTable(SCALED_WIDGET_TABLES[20], scale, panelID);
    }

    public void scaleComponents22(double scale, int panelID) {
        // Index 21: the progTimerButton table.
        scaleWidgetTable(SCALED_WIDGET_TABLES[21], scale, panelID);
    }

    public void scaleComponents23(double scale, int panelID) {
        // Index 22: the recordedValuesFileViewer table.
        scaleWidgetTable(SCALED_WIDGET_TABLES[22], scale, panelID);
    }

    public void scaleComponents24(double scale, int panelID) {
        // Index 23: the textConverter table, whose real size columns are rounded as well.
        scaleWidgetTable(SCALED_WIDGET_TABLES[23], scale, panelID);
    }

    public void scaleComponents25(double scale, int panelID) {
        // Index 24: the textScript table.
        scaleWidgetTable(SCALED_WIDGET_TABLES[24], scale, panelID);
    }

    public void scaleComponents26(double scale, int panelID) {
        // Index 25: the thingspeakUploader table.
        scaleWidgetTable(SCALED_WIDGET_TABLES[25], scale, panelID);
    }

    public void scaleComponents27(double scale, int panelID) {
        // Index 26: the valueRecorder table.
        scaleWidgetTable(SCALED_WIDGET_TABLES[26], scale, panelID);
    }

    public void scaleComponents28(double scale, int panelID) {
        // Index 27: the valuesTable table.
        scaleWidgetTable(SCALED_WIDGET_TABLES[27], scale, panelID);
    }

    public void scaleComponents29(double scale, int panelID) {
        // Index 28: the webView table, which has both sizeX/sizeY and width/height; all four are
        // scaled.
        scaleWidgetTable(SCALED_WIDGET_TABLES[28], scale, panelID);
    }

    public void scaleComponents30(double scale, int panelID) {
        // Index 29: the alarmView table.
        scaleWidgetTable(SCALED_WIDGET_TABLES[29], scale, panelID);
    }

    /**
     * Multiplies x, y and the size (sizeX/sizeY or width/height, rounded) of the widgets of one
     * panel, or of every panel when panelID is not positive.
     */
    void scaleWidgetTable(String table, double scale, int panelID) {
        SQLiteDatabase db = getWritableDatabase();
        // Here panelID 0 or below means every panel, unlike getAllComponents, where only a
        // negative panelID does.
        Cursor cursor = panelID > 0
                ? db.rawQuery("SELECT * FROM " + table + " WHERE panelID=?", new String[]{String.valueOf(panelID)})
                : db.rawQuery("SELECT * FROM " + table, null);
        while (cursor.moveToNext()) {
            ContentValues values = new ContentValues();
            // x and y are scaled without rounding, so with scale 1.5 a widget at x 40 moves to 60.
            values.put("x", cursor.getDouble(cursor.getColumnIndexOrThrow("x")) * scale);
            values.put("y", cursor.getDouble(cursor.getColumnIndexOrThrow("y")) * scale);
            for (String size : new String[]{"sizeX", "sizeY", "width", "height"}) {
                int index = cursor.getColumnIndex(size);
                // Sizes are rounded: sizeX 75 at scale 1.5 gives 112.5 and is stored as 113. A
                // size column the table lacks is skipped, while x, y and ID must exist or
                // getColumnIndexOrThrow throws.
                if (index >= 0) values.put(size, (int) Math.round(cursor.getDouble(index) * scale));
            }
            // Each row is written as it is read, one update per widget, without a transaction.
            db.update(table, values, "ID=?", new String[]{String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("ID")))});
        }
        cursor.close();
        db.close();
    }


    /** The project panels in their order (table panel). */
    public ArrayList<ClassPanel> getPanels() {
        ArrayList<ClassPanel> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM panel ORDER BY panelOrder", null);
        while (cursor.moveToNext()) {
            // An empty or NULL image blob gives a panel with no image.
            byte[] image = cursor.getBlob(cursor.getColumnIndex("image"));
            // The constructor takes the columns by position, and the hidden column supplies the
            // panel's hidden state.
            ClassPanel panel = new ClassPanel(cursor.getInt(cursor.getColumnIndex("ID")), cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getInt(cursor.getColumnIndex("backgroundID")), cursor.getInt(cursor.getColumnIndex("refreshState")),
                    cursor.getInt(cursor.getColumnIndex("backgroudType")), cursor.getInt(cursor.getColumnIndex("repeatState")),
                    cursor.getInt(cursor.getColumnIndex("backgroundColor")), cursor.getInt(cursor.getColumnIndex("clonable")),
                    cursor.getInt(cursor.getColumnIndex("clonableServerID")), cursor.getInt(cursor.getColumnIndex("deleteByUser")),
                    cursor.getInt(cursor.getColumnIndex("hidden")),
                    image == null || image.length == 0 ? null : BitmapFactory.decodeByteArray(image, 0, image.length));
            // panelOrder is not a constructor argument, so it is set afterwards.
            panel.panelOrder = cursor.getInt(cursor.getColumnIndex("panelOrder"));
            list.add(panel);
        }
        cursor.close();
        db.close();
        return list;
    }

    /** The creator's image of the settings row, shown as the banner of the main menu; null when none. */
    public Bitmap getBannerBitmap() {
        Bitmap bitmap = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT creatorImage FROM settings", null);
        // A NULL creator image or a missing row gives null.
        if (cursor.moveToFirst() && !cursor.isNull(0)) bitmap = decodeBitmap(0, 0, cursor.getBlob(0));
        cursor.close();
        db.close();
        return bitmap;
    }

    /** The project's run-mode locks of the main screen, from the lock options of the settings row. */
    public AppState loadAppState() {
        AppState state = new AppState();
        SQLiteDatabase db = getReadableDatabase();
        // Columns map to lock fields as follows: hideServers to connectionLock,
        // disableServerChanges to serverSettingsLock, disableAlarm to alarmsLock, disableSMS to
        // messagesLock and disableEmail to messagesViewLock. With no settings row, the AppState
        // defaults stay.
        Cursor cursor = db.rawQuery("SELECT hideServers, disableServerChanges, disableAlarm, disableSMS, disableEmail FROM settings", null);
        if (cursor.moveToFirst()) {
            state.connectionLock = cursor.getInt(0);
            state.serverSettingsLock = cursor.getInt(1);
            state.alarmsLock = cursor.getInt(2);
            state.messagesLock = cursor.getInt(3);
            state.messagesViewLock = cursor.getInt(4);
        }
        cursor.close();
        db.close();
        return state;
    }

    // ---- servers ----

    /** Stores the Bluetooth device a server connects to: its name and MAC address in the serverExtra. */
    public void updateServerBluetoothUserSettings(int serverID, String deviceName, String macAddress) {
        // Reads the whole server, changes the two Bluetooth values and writes the whole row back,
        // creating the extra object when the server had none. An unknown serverID changes nothing.
        ClassServer server = getOneServer(serverID);
        if (server == null) return;
        if (server.bluetoothServerExtra == null) server.bluetoothServerExtra = new ClassBluetoothServerExtra();
        server.bluetoothServerExtra.deviceName = deviceName;
        server.bluetoothServerExtra.macAddress = macAddress;
        // The stored extra follows server.type, so these values reach the serverExtra column only
        // for a server of type SERVER_BLUETOOTH.
        updateServer(server);
    }

    // ---- network ----
    // The generic HTTP server (type 11): its requests in TABLE_REQUEST (requestData is the JSON of
    // RequestProperties/HttpRequest) and its V (1001) and M (1010) variables in the variables table
    // (variableData is the JSON below, lastValue the JSON of Ver6_ClassHttpServerBasicSettings.ValueToJsonText).

    public static final int HTTP_VARIABLES_COUNT = 256;

    public static String variableToJson(Ver6_Variable v) {
        // Nested settings are converted to JSON text by Ver6_ClassHttpServerBasicSettings and put
        // in as string values, so they sit as text inside this object; jsonToVariable reads them
        // back with optString.
        org.json.JSONObject o = new org.json.JSONObject();
        try {
            o.put("nickName", v.nickName);
            o.put("info", v.info);
            o.put("type", v.type);
            o.put("valueInput", v.valueInput);
            o.put("startingValue", v.startingValue);
            o.put("rounding", v.rounding);
            o.put("requestID_download", v.requestID_download);
            o.put("requestID_upload", v.requestID_upload);
            o.put("responseTypeDownload", v.responseTypeDownload);
            o.put("responseTypeUpload", v.responseTypeUpload);
            o.put("jsonValueLabelSettings", Ver6_ClassHttpServerBasicSettings.getJsonTextFormJsonItemVariable(v.jsonValueLabelSettings));
            o.put("jsonDateLabelSettings", Ver6_ClassHttpServerBasicSettings.getJsonTextFormJsonItemVariable(v.jsonDateLabelSettings));
            o.put("valuePrefixSuffixSettings", Ver6_ClassHttpServerBasicSettings.getJsonTextFormTextItemVariable(v.valuePrefixSuffixSettings));
            o.put("datePrefixSuffixSettings", Ver6_ClassHttpServerBasicSettings.getJsonTextFormTextItemVariable(v.datePrefixSuffixSettings));
            o.put("valueConverter", Ver6_ClassHttpServerBasicSettings.ValueConverterToJsonText(v.valueConverter));
            o.put("filterList", Ver6_ClassHttpServerBasicSettings.filterListToJson(v.filterList));
            o.put("script", Ver6_ClassHttpServerBasicSettings.ScriptToJsonText(v.script));
            o.put("updatingDateFormat", Ver6_ClassHttpServerBasicSettings.DateFormatSettingsToJsonText(v.updatingDateFormat));
            o.put("updatingValueConverter", Ver6_ClassHttpServerBasicSettings.ValueConverterToJsonText(v.updatingValueConverter));
            o.put("inputState", v.inputState);
            o.put("inputTextLimit", v.inputTextLimit);
        } catch (org.json.JSONException e) {
            // A put that throws ends the filling, and the object is returned with the keys put so
            // far.
            e.printStackTrace();
        }
        return o.toString();
    }

    /** A missing or unreadable key keeps the Ver6_Variable default. */
    public static Ver6_Variable jsonToVariable(String json, int memoryArea, int index) {
        Ver6_Variable v = new Ver6_Variable();
        // ID and memoryArea come from the row's columns, not from the JSON, so the row's index and
        // memory type always win.
        v.ID = index;
        v.memoryArea = memoryArea;
        if (json == null) return v;
        org.json.JSONObject o;
        try {
            // Unparseable text gives a default variable with only ID and memoryArea set.
            o = new org.json.JSONObject(json);
        } catch (org.json.JSONException e) {
            return v;
        }
        v.nickName = o.optString("nickName", v.nickName);
        v.info = o.optString("info", v.info);
        v.type = o.optInt("type", v.type);
        v.valueInput = o.optInt("valueInput", v.valueInput);
        v.startingValue = o.optString("startingValue", v.startingValue);
        v.rounding = o.optInt("rounding", v.rounding);
        v.requestID_download = o.optInt("requestID_download", v.requestID_download);
        v.requestID_upload = o.optInt("requestID_upload", v.requestID_upload);
        v.responseTypeDownload = o.optInt("responseTypeDownload", v.responseTypeDownload);
        v.responseTypeUpload = o.optInt("responseTypeUpload", v.responseTypeUpload);
        // Nested settings are replaced only when their key is present; otherwise the Ver6_Variable
        // defaults stay.
        if (o.has("jsonValueLabelSettings")) v.jsonValueLabelSettings = Ver6_ClassHttpServerBasicSettings.getJsonItemVariableFromJson(o.optString("jsonValueLabelSettings"));
        if (o.has("jsonDateLabelSettings")) v.jsonDateLabelSettings = Ver6_ClassHttpServerBasicSettings.getJsonItemVariableFromJson(o.optString("jsonDateLabelSettings"));
        if (o.has("valuePrefixSuffixSettings")) v.valuePrefixSuffixSettings = Ver6_ClassHttpServerBasicSettings.getTextItemVariableFromJson(o.optString("valuePrefixSuffixSettings"));
        if (o.has("datePrefixSuffixSettings")) v.datePrefixSuffixSettings = Ver6_ClassHttpServerBasicSettings.getTextItemVariableFromJson(o.optString("datePrefixSuffixSettings"));
        if (o.has("valueConverter")) v.valueConverter = Ver6_ClassHttpServerBasicSettings.JsonTextToValueConverter(o.optString("valueConverter"));
        if (o.has("filterList")) v.filterList = Ver6_ClassHttpServerBasicSettings.JsonToFilterList(o.optString("filterList"));
        if (o.has("script")) v.script = Ver6_ClassHttpServerBasicSettings.JsonTextToScript(o.optString("script"));
        if (o.has("updatingDateFormat")) v.updatingDateFormat = Ver6_ClassHttpServerBasicSettings.JsonTextToDateFormatSettings(o.optString("updatingDateFormat"));
        if (o.has("updatingValueConverter")) v.updatingValueConverter = Ver6_ClassHttpServerBasicSettings.JsonTextToValueConverter(o.optString("updatingValueConverter"));
        v.inputState = o.optInt("inputState", v.inputState);
        v.inputTextLimit = o.optInt("inputTextLimit", v.inputTextLimit);
        return v;
    }

    Ver6_Variable variableFromCursor(Cursor cursor) {
        // variableIndex becomes the variable's ID and memoryType its memory area. lastValue comes
        // from its own column.
        Ver6_Variable v = jsonToVariable(cursor.getString(cursor.getColumnIndex("variableData")),
                cursor.getInt(cursor.getColumnIndex("memoryType")), cursor.getInt(cursor.getColumnIndex("variableIndex")));
        v.lastValue = Ver6_ClassHttpServerBasicSettings.JsonTextToValue(cursor.getString(cursor.getColumnIndex("lastValue")));
        return v;
    }

    /** The default rows of a server's V (1001) or M (1010) variables, indexes 0..255; rows that exist are kept. */
    public void createVariablesTable(int serverID, int memoryType) {
        SQLiteDatabase db = getWritableDatabase();
        // Indexes already stored for this server and memory type are collected first, so a second
        // call inserts nothing.
        Set<Integer> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("SELECT variableIndex FROM variables WHERE serverID=? AND memoryType=?", new String[]{String.valueOf(serverID), String.valueOf(memoryType)});
        while (cursor.moveToNext()) existing.add(cursor.getInt(0));
        cursor.close();
        // Up to 256 inserts run in one transaction, so a failure leaves none of them in the file.
        db.beginTransaction();
        try {
            for (int i = 0; i < HTTP_VARIABLES_COUNT; i++) {
                if (existing.contains(i)) continue;
                Ver6_Variable v = new Ver6_Variable();
                v.ID = i;
                v.memoryArea = memoryType;
                db.insert("variables", null, variableValues(serverID, v));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    ContentValues variableValues(int serverID, Ver6_Variable v) {
        ContentValues values = new ContentValues();
        values.put("serverID", serverID);
        values.put("variableIndex", v.ID);
        values.put("memoryType", v.memoryArea);
        // The requestID column repeats requestID_download, so getAllVariables can filter by
        // request in SQL without parsing variableData.
        values.put("requestID", v.requestID_download);
        values.put("variableData", variableToJson(v));
        values.put("lastValue", Ver6_ClassHttpServerBasicSettings.ValueToJsonText(v.lastValue));
        return values;
    }

    /** A server's variables of one memory type in index order; requestID > 0 keeps those that this request downloads. */
    public ArrayList<Ver6_Variable> getAllVariables(int serverID, int memoryType, int requestID) {
        ArrayList<Ver6_Variable> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // A requestID of 0 or below returns every variable of the memory type.
        Cursor cursor = requestID > 0
                ? db.rawQuery("SELECT * FROM variables WHERE serverID=? AND memoryType=? AND requestID=? ORDER BY variableIndex",
                new String[]{String.valueOf(serverID), String.valueOf(memoryType), String.valueOf(requestID)})
                : db.rawQuery("SELECT * FROM variables WHERE serverID=? AND memoryType=? ORDER BY variableIndex",
                new String[]{String.valueOf(serverID), String.valueOf(memoryType)});
        while (cursor.moveToNext()) list.add(variableFromCursor(cursor));
        cursor.close();
        db.close();
        return list;
    }

    /** The stored variable, or a default one with this index when there is no row. */
    public Ver6_Variable getVariable(int serverID, int variableIndex, int memoryType) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM variables WHERE serverID=? AND memoryType=? AND variableIndex=?",
                new String[]{String.valueOf(serverID), String.valueOf(memoryType), String.valueOf(variableIndex)});
        // No row gives a default variable that carries the requested index and memory type.
        Ver6_Variable v = cursor.moveToFirst() ? variableFromCursor(cursor) : jsonToVariable(null, memoryType, variableIndex);
        cursor.close();
        db.close();
        return v;
    }

    /** Stores the variable's settings (not its last value) under its index and memory type. */
    public void saveVariable(int serverID, Ver6_Variable v) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = variableValues(serverID, v);
        // lastValue is left out of the update, so saving settings never overwrites the value last
        // received. It is written only when the row is new.
        values.remove("lastValue");
        String[] args = {String.valueOf(serverID), String.valueOf(v.memoryArea), String.valueOf(v.ID)};
        if (db.update("variables", values, "serverID=? AND memoryType=? AND variableIndex=?", args) == 0) {
            values.put("lastValue", Ver6_ClassHttpServerBasicSettings.ValueToJsonText(v.lastValue));
            db.insert("variables", null, values);
        }
        db.close();
    }

    /** The upload request of a V variable, 0 when it has none. */
    public int getOneVariableUploadID(int serverID, int variableIndex) {
        // V variables use memory type ARDUINO_PIN_MODE_VIRTUAL. A variable with no row gives the
        // default upload request of Ver6_Variable.
        return getVariable(serverID, variableIndex, ClassArduinoBoardSettings.ARDUINO_PIN_MODE_VIRTUAL).requestID_upload;
    }

    public void updateVariableLastValue(int serverID, int variableIndex, int memoryType, Ver6_Variable.ClassValue value) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("lastValue", Ver6_ClassHttpServerBasicSettings.ValueToJsonText(value));
        // An index without a row changes nothing; createVariablesTable makes the rows first.
        db.update("variables", values, "serverID=? AND memoryType=? AND variableIndex=?",
                new String[]{String.valueOf(serverID), String.valueOf(memoryType), String.valueOf(variableIndex)});
        db.close();
    }

    /** Stores the value only when it is newer than the stored one. */
    public void updateVariableValueIfNewer(int serverID, int variableIndex, int memoryType, Ver6_Variable.ClassValue value) {
        // Dates are compared strictly, so a value with the same date as the stored one is not
        // written. The read and the write open the database separately.
        if (getVariable(serverID, variableIndex, memoryType).lastValue.date < value.date)
            updateVariableLastValue(serverID, variableIndex, memoryType, value);
    }

    /** The M memory a connecting HTTP server starts with: the starting value of a default-value variable, else its last value. */
    public ClassValueUnit[] getAllVariables_starting_M(int serverID) {
        ClassValueUnit[] units = new ClassValueUnit[ClassServer.internalMemorySize];
        // Every slot starts as a zero unit, so an index without a variable stays 0.
        for (int i = 0; i < units.length; i++) units[i] = new ClassValueUnit(0, 0);
        for (Ver6_Variable v : getAllVariables(serverID, ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY, 0)) {
            if (v.ID < 0 || v.ID >= units.length) continue;
            // valueInput 0 takes the variable's startingValue; any other valueInput takes the
            // stored last value together with its date.
            if (v.valueInput == 0) units[v.ID] = new ClassValueUnit(v.startingValue, 0, 0);
            else units[v.ID] = new ClassValueUnit(v.lastValue.value, v.lastValue.date, 0);
        }
        return units;
    }

    public RequestProperties getOneRequest(int requestID) {
        String json = getRequestData(requestID);
        // No row gives a default request, whose ID is left as the class sets it.
        RequestProperties request = json == null ? new RequestProperties() : RequestProperties.JsonToRequestProperties(json);
        if (json != null) request.ID = requestID;
        return request;
    }

    /** The request as the request editor shows it; requestId stays 0 when there is no such row. */
    public HttpRequest getRequest(int requestID) {
        String json = getRequestData(requestID);
        HttpRequest request = json == null ? new HttpRequest() : HttpRequest.fromJson(json);
        if (json != null) request.requestId = requestID;
        return request;
    }

    String getRequestData(int requestID) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT requestData FROM TABLE_REQUEST WHERE ID=?", new String[]{String.valueOf(requestID)});
        // null when no request has this ID.
        String json = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        db.close();
        return json;
    }

    public ArrayList<HttpRequest> getRequests(int serverID) {
        ArrayList<HttpRequest> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Requests come in row ID order, and each gets its row ID as requestId.
        Cursor cursor = db.rawQuery("SELECT ID, requestData FROM TABLE_REQUEST WHERE serverID=? ORDER BY ID", new String[]{String.valueOf(serverID)});
        while (cursor.moveToNext()) {
            HttpRequest request = HttpRequest.fromJson(cursor.getString(1));
            request.requestId = cursor.getInt(0);
            list.add(request);
        }
        cursor.close();
        db.close();
        return list;
    }

    /** The requests that the server sends by itself on their interval. */
    public ArrayList<RequestProperties> getAllRequestsAuto(int serverID) {
        ArrayList<RequestProperties> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT ID, requestData FROM TABLE_REQUEST WHERE serverID=? ORDER BY ID", new String[]{String.valueOf(serverID)});
        while (cursor.moveToNext()) {
            RequestProperties request = RequestProperties.JsonToRequestProperties(cursor.getString(1));
            request.ID = cursor.getInt(0);
            // The interval is set in seconds (intervalText); the server ticks on intervalMillis.
            try {
                // intervalText is in seconds, so "2.5" gives 2500 ms. Text that is not a number
                // leaves intervalMillis as the JSON set it.
                request.intervalMillis = (long) (Double.parseDouble(request.intervalText.trim()) * 1000);
            } catch (NumberFormatException e) {
            }
            // Only requests marked autoSend are returned.
            if (request.autoSend) list.add(request);
        }
        cursor.close();
        db.close();
        return list;
    }

    // ---- dbextra ----
    /** Static text the project code reads alongside image and pointer writes; it holds no data of its own. */
    public static final String SHARED_VALUE = "";
    public static final String sharedText = "";
    public static final String defaultText = "";

    /** A button action as the JSON object stored in the buttons table's action columns. */
    public static String actionToJson(ClassButtonActionParams action) {
        org.json.JSONObject json = new org.json.JSONObject();
        // A null action is stored as the empty object "{}", which jsonToAction reads as a default
        // action.
        if (action == null) return json.toString();
        try {
            // These keys must match the ones jsonToAction reads.
            json.put("event", action.event);
            json.put("actionType", action.actionType);
            json.put("value", action.value);
            json.put("step", action.step);
            json.put("delay", action.delay);
            json.put("decimal", action.decimal);
            json.put("title", action.title);
            json.put("limitUp", action.limitUp);
            json.put("limitDown", action.limitDown);
            json.put("textValue", action.textValue);
            json.put("textValueLength", action.textValueLength);
            json.put("pinMode", action.pinMode);
            json.put("pin", action.pin);
            json.put("serverID", action.serverID);
        } catch (org.json.JSONException e) {
        }
        return json.toString();
    }

    /** A program timer's program as a JSON array: one object per switching time. */
    public static org.json.JSONArray programToJson(ArrayList<ClassProgTimerProgramItem> program) {
        org.json.JSONArray array = new org.json.JSONArray();
        // A null program gives an empty array, stored as "[]".
        if (program == null) return array;
        for (int i = 0; i < program.size(); i++) {
            ClassProgTimerProgramItem item = program.get(i);
            org.json.JSONObject json = new org.json.JSONObject();
            try {
                // Example: 07:30:00 with event 1 and days [1,0,1,0,0,0,0] becomes an object
                // holding hour 7, minute 30, second 0, event 1 and that days array.
                json.put("hour", item.hour);
                json.put("minute", item.minute);
                json.put("second", item.second);
                json.put("event", item.event);
                org.json.JSONArray days = new org.json.JSONArray();
                for (int d : item.days) days.put(d);
                json.put("days", days);
                array.put(json);
            } catch (org.json.JSONException e) {
            }
        }
        return array;
    }

    /** Reads a program written by programToJson; an empty or unreadable text gives an empty program. */
    public static ArrayList<ClassProgTimerProgramItem> parseProgram(String text) {
        ArrayList<ClassProgTimerProgramItem> program = new ArrayList<>();
        if (text == null || text.trim().length() == 0) return program;
        try {
            org.json.JSONArray array = new org.json.JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                org.json.JSONObject json = array.getJSONObject(i);
                org.json.JSONArray daysJson = json.optJSONArray("days");
                // Days default to seven zeros. A shorter days array fills only its first entries,
                // and a longer one is cut at seven.
                int[] days = new int[]{0, 0, 0, 0, 0, 0, 0};
                for (int d = 0; daysJson != null && d < days.length && d < daysJson.length(); d++) days[d] = daysJson.getInt(d);
                // A missing hour, minute, second or event throws, which ends parsing; the items
                // before it are kept.
                program.add(new ClassProgTimerProgramItem(json.getInt("hour"), json.getInt("minute"), json.getInt("second"), json.getInt("event"), days));
            }
        } catch (org.json.JSONException e) {
        }
        return program;
    }

    /** Creates each project table the file does not hold yet, except the tables named in skip. */
    static void createMissingTables(SQLiteDatabase db, String... skip) {
        for (String sql : CREATE_TABLES) {
            // The name ends at the first whitespace or '(': both "imageWidget (ID" and "buttons (
            // ID" give the bare name.
            String table = sql.substring("CREATE TABLE ".length()).trim().split("[\\s(]")[0];
            boolean skipped = false;
            for (String name : skip) skipped |= name.equals(table);
            // IF NOT EXISTS leaves existing tables untouched; their missing columns are left to
            // addMissingColumns.
            if (!skipped) db.execSQL("CREATE TABLE IF NOT EXISTS " + sql.substring("CREATE TABLE ".length()));
        }
    }

    // ---- widgets8 ----
    /**
     * A button; its custom images (bmpList, set by the settings dialog or by a copy) are stored
     * first as an image set of this database, which the row's imagesID names.
     */
    public long insertButton(ClassComponentButton io, SQLiteDatabase db) {
        storeButtonImages(io, false);
        if (db == null) return insertComponent("buttons", io);
        // With db given, only the row goes into it; the image set was already stored through this
        // helper's own connection.
        return db.insert("buttons", null, componentValues(db, "buttons", io));
    }

    /**
     * Stores a custom button's images as a new image set (replacing its old set on an update);
     * other buttons keep imagesID as it is.
     */
    void storeButtonImages(ClassComponentButton io, boolean replace) {
        // Nothing happens unless the button uses the custom set and has images. Otherwise imagesID
        // keeps naming a built-in or existing set.
        if (io.imagesDefaultID != ClassSelectorButtons.CUSTOM_BUTTON || io.bmpList == null || io.bmpList.isEmpty()) return;
        // The old set is deleted before the new one is stored, so each update of a custom button
        // writes a new set under a new ID.
        if (replace && io.imagesID > 0) deleteRow("buttonImages", io.imagesID);
        // A failed insert gives -1 as imagesID.
        io.imagesID = (int) insertButtonImages(io.bmpList);
    }

    /**
     * Stores a custom LED's images (bmpList, one per state, nulls kept in place) as a new image
     * set (replacing its old set on an update); other digital inputs keep imagesID as it is.
     */
    void storeLedImages(ClassComponentDigitalInput io, boolean replace) {
        if (io.imagesDefaultID != ClassSelectorLed.CUSTOM_LED || io.bmpList == null || io.bmpList.isEmpty()) return;
        if (replace && io.imagesID > 0) deleteRow("ledImages", io.imagesID);
        io.imagesID = (int) insertLedImages(io.bmpList);
    }

    /** Deletes a digital input with its image set. */
    public void deleteDigIo(int ID, int imagesID) {
        deleteRow("digital_input_component", ID);
        // An imagesID of 0 or less means there is no custom set to delete.
        if (imagesID > 0) deleteRow("ledImages", imagesID);
    }

    /** Stores images as a new set of the table; replace deletes the old set imagesID first. The new set's ID. */
    int storeImageSet(String table, int imagesID, ArrayList<Bitmap> images, boolean replace) {
        // With replace and a positive imagesID, that set is deleted first. The new set gets a new
        // row ID, or -1 when the insert fails.
        if (replace && imagesID > 0) deleteRow(table, imagesID);
        return (int) insertImageSet(table, images);
    }

    /** Deletes a talkback button with its image set. */
    public void deleteTalkBackButton(int ID, int imagesID) {
        deleteRow("talkbackButton", ID);
        if (imagesID > 0) deleteRow("buttonImages", imagesID);
    }

    public long insertButtonGroup(ClassComponentButtonGroup io) {
        return insertComponent("buttonGroup", io);
    }

    public void updateButtonGroup(ClassComponentButtonGroup io) {
        updateComponent("buttonGroup", io, io.ID);
    }

    /** Deletes a button group with its buttons. */
    public void deleteButtonGroup(int ID, ArrayList<ClassButtonGroupActionItem> buttons) {
        deleteRow("buttonGroup", ID);
        // Group items with an ID of 0 or less were never stored and are skipped.
        for (ClassButtonGroupActionItem button : buttons) if (button.ID > 0) deleteRow("buttonGroupItem", button.ID);
    }

    public long insertButtonGroupItem(ClassButtonGroupActionItem item) {
        // Stored through componentValues like a widget; getAllButtonGroupItems reads items back by
        // these row IDs.
        return insertComponent("buttonGroupItem", item);
    }

    public void updateButtonGroupItem(ClassButtonGroupActionItem item) {
        updateComponent("buttonGroupItem", item, item.ID);
    }

    /** The buttons of a group in the order of their IDs; an ID without a row is left out. */
    public ArrayList<ClassButtonGroupActionItem> getAllButtonGroupItems(ArrayList<Integer> IDs) {
        ArrayList<ClassButtonGroupActionItem> list = new ArrayList<>();
        if (IDs == null) return list;
        SQLiteDatabase db = getReadableDatabase();
        for (Integer ID : IDs) {
            // One query per ID keeps the list in the order of IDs, which a single IN query would
            // not guarantee.
            Cursor cursor = db.rawQuery("SELECT * FROM buttonGroupItem WHERE ID=?", new String[]{String.valueOf(ID)});
            if (cursor.moveToFirst()) {
                // Built with the no-argument constructor and filled by setComponentFields.
                ClassButtonGroupActionItem item = new ClassButtonGroupActionItem();
                setComponentFields(item, cursor);
                list.add(item);
            }
            cursor.close();
        }
        db.close();
        return list;
    }

    public ArrayList<ClassComponentButtonGroup> getAllButtonGroupComponents(int panelID) {
        return getAllComponents("buttonGroup", ClassComponentButtonGroup.class, panelID);
    }

    /**
     * A rotary switch; its custom background and knob (backgroundBmp, buttonBmp) are stored first
     * as images of this database, and its position IDs in the buttonsActionList column.
     */
    public long insertRotarySwitch(ClassComponentRotarySwitch io) {
        storeRotarySwitchImages(io, false);
        SQLiteDatabase db = getWritableDatabase();
        // rotarySwitchValues adds buttonsActionList to the reflected columns.
        long id = db.insert("rotarySwitch", null, rotarySwitchValues(db, io));
        db.close();
        return id;
    }

    public void updateRotarySwitch(ClassComponentRotarySwitch io) {
        // Custom images are replaced before the row update, so imagesID and imagesNeedleID in the
        // row name the new images.
        storeRotarySwitchImages(io, true);
        SQLiteDatabase db = getWritableDatabase();
        db.update("rotarySwitch", rotarySwitchValues(db, io), "ID=?", new String[]{String.valueOf(io.ID)});
        db.close();
    }

    ContentValues rotarySwitchValues(SQLiteDatabase db, ClassComponentRotarySwitch io) {
        ContentValues values = componentValues(db, "rotarySwitch", io);
        // The field buttonsIDList has no column of its name, so its IDs go to buttonsActionList as
        // a JSON array, or "" when the list is empty.
        values.put("buttonsActionList", listToJson(io.buttonsIDList));
        return values;
    }

    void storeRotarySwitchImages(ClassComponentRotarySwitch io, boolean replace) {
        // The background is stored only when a custom image is selected and present; otherwise
        // imagesID stays as it is.
        if (io.imagesDefaultID == ClassSelectorImageWithLoadder.CUSTOM_IMAGE && io.backgroundBmp != null) {
            if (replace && io.imagesID > 0) deleteRow("imageWidgetImage", io.imagesID);
            io.imagesID = (int) insertBitmap(io.backgroundBmp);
        }
        // The knob image is governed by imagesDeedleDefaultID and stored under imagesNeedleID.
        if (io.imagesDeedleDefaultID == ClassSelectorImageWithLoadder.CUSTOM_IMAGE && io.buttonBmp != null) {
            if (replace && io.imagesNeedleID > 0) deleteRow("imageWidgetImage", io.imagesNeedleID);
            io.imagesNeedleID = (int) insertBitmap(io.buttonBmp);
        }
    }

    /** Deletes a rotary switch with its two images. */
    public void deleteRotarySwitch(int ID, int imagesID, int imagesNeedleID) {
        deleteRow("rotarySwitch", ID);
        if (imagesID > 0) deleteRow("imageWidgetImage", imagesID);
        if (imagesNeedleID > 0) deleteRow("imageWidgetImage", imagesNeedleID);
    }

    public ArrayList<ClassComponentRotarySwitch> getAllRotarySwitchComponents(int panelID) {
        ArrayList<ClassComponentRotarySwitch> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // One panel only; there is no negative panelID for all panels here.
        Cursor cursor = db.rawQuery("SELECT * FROM rotarySwitch WHERE panelID=? ORDER BY viewOrder", new String[]{String.valueOf(panelID)});
        // The column index is looked up once. It is -1 for a file without the column, which gives
        // each switch an empty ID list.
        int listColumn = cursor.getColumnIndex("buttonsActionList");
        while (cursor.moveToNext()) {
            ClassComponentRotarySwitch io = new ClassComponentRotarySwitch();
            setComponentFields(io, cursor);
            io.buttonsIDList = idsFromJson(listColumn < 0 ? null : cursor.getString(listColumn));
            list.add(io);
        }
        cursor.close();
        db.close();
        return list;
    }

    static ArrayList<Integer> idsFromJson(String text) {
        ArrayList<Integer> ids = new ArrayList<>();
        // Empty or NULL text gives an empty list, and a bad entry ends the loop, keeping the IDs
        // before it.
        if (text == null || text.length() == 0) return ids;
        try {
            org.json.JSONArray array = new org.json.JSONArray(text);
            for (int i = 0; i < array.length(); i++) ids.add(array.getInt(i));
        } catch (org.json.JSONException ignored) {
        }
        return ids;
    }

    /** A position's row; the table keeps its OFF value in the valueOff column. */
    ContentValues rotarySwitchItemValues(ClassRotarySwitchItem item) {
        ContentValues values = new ContentValues();
        values.put("serverID", item.serverID);
        values.put("pinMode", item.pinMode);
        values.put("pin", item.pin);
        values.put("registerFormat", item.registerFormat);
        values.put("unitID", item.unitID);
        values.put("functionID", item.functionID);
        values.put("valueON", item.valueON);
        // Java name matching is case-sensitive, so componentValues would not match the field
        // valueOFF to the column valueOff; the column is written by hand.
        values.put("valueOff", item.valueOFF);
        return values;
    }

    public long insertRotarySwitchItem(ClassRotarySwitchItem item) {
        SQLiteDatabase db = getWritableDatabase();
        long id = db.insert("rotarySwitchItem", null, rotarySwitchItemValues(item));
        db.close();
        return id;
    }

    public void updateRoterySwitchItem(ClassRotarySwitchItem item) {
        updateComponentColumns("rotarySwitchItem", item.ID, rotarySwitchItemValues(item));
    }

    /** The positions of a switch in the order of their IDs; an ID without a row is left out. */
    public ArrayList<ClassRotarySwitchItem> getAllRoterySwitchItems(ArrayList<Integer> IDs) {
        ArrayList<ClassRotarySwitchItem> list = new ArrayList<>();
        if (IDs == null) return list;
        SQLiteDatabase db = getReadableDatabase();
        for (Integer ID : IDs) {
            Cursor cursor = db.rawQuery("SELECT * FROM rotarySwitchItem WHERE ID=?", new String[]{String.valueOf(ID)});
            if (cursor.moveToFirst()) {
                ClassRotarySwitchItem item = new ClassRotarySwitchItem();
                setComponentFields(item, cursor);
                // setComponentFields cannot match valueOff to the field valueOFF, so it is read by
                // hand here. getColumnIndexOrThrow throws on a file without that column.
                item.valueOFF = cursor.getDouble(cursor.getColumnIndexOrThrow("valueOff"));
                list.add(item);
            }
            cursor.close();
        }
        db.close();
        return list;
    }

    public long insertRgb(ClassComponentRGB io) {
        return insertComponent("rgb", io);
    }

    public void updateRgb(ClassComponentRGB io) {
        updateComponent("rgb", io, io.ID);
    }

    public ArrayList<ClassComponentRGB> getAllRgbComponents(int panelID) {
        return getAllComponents("rgb", ClassComponentRGB.class, panelID);
    }

    /** Deletes a button with its image set. */
    public void deleteButton(int ID, int imagesID) {
        deleteRow("buttons", ID);
        if (imagesID > 0) deleteRow("buttonImages", imagesID);
    }

    // ---- menu ----
    /** Stores the messaging dialog's "send Twitter" switch (1 on, 0 off) in row 1 of twitterSettings. */
    public void setOption(int sendState) {
        ContentValues values = new ContentValues();
        values.put("generalSendTwitterState", sendState);
        // Only the row with ID 1 changes; without that row, nothing is stored.
        getWritableDatabase().update("twitterSettings", values, "ID=?", new String[]{"1"});
    }

    // ---- widgets9 ----

    /** Deletes the stored images of a deleted widget (background, needle or button image). */
    void deleteWidgetImages(int imageID1, int imageID2) {
        SQLiteDatabase db = getWritableDatabase();
        // Both images are deleted in one statement, and IDs of 0 or below match no assigned row.
        db.delete("imageWidgetImage", "ID=? OR ID=?", new String[]{String.valueOf(imageID1), String.valueOf(imageID2)});
        db.close();
    }

    /** Deletes an analog instrument with its background and needle images. */
    public void delete_AI_300(int ID, int imagesID, int imagesNeedleID) {
        // The widget row is deleted before its images.
        delete_AI_300(ID);
        deleteWidgetImages(imagesID, imagesNeedleID);
    }

    public long insert_Indicator(ClassComponentIndicator io) {
        return insertComponent("indicator", io);
    }

    public void updateIndicator(ClassComponentIndicator io) {
        updateComponent("indicator", io, io.ID);
    }

    public ArrayList<ClassComponentIndicator> getAllIndicatorComponents(int panelID) {
        return getAllComponents("indicator", ClassComponentIndicator.class, panelID);
    }

    public long insertPointer(ClassComponentPointer io) {
        return insertComponent("pointer", io);
    }

    public void updatePointer(ClassComponentPointer io) {
        updateComponent("pointer", io, io.ID);
    }

    public ArrayList<ClassComponentPointer> getAllPointerComponents(int panelID) {
        return getAllComponents("pointer", ClassComponentPointer.class, panelID);
    }

    /** Deletes a custom regulator with its background and button images. */
    public void deleteCustomRegulator(int ID, int imagesID, int imagesNeedleID) {
        deleteCustomRegulator(ID);
        deleteWidgetImages(imagesID, imagesNeedleID);
    }

    // ---- widgets12 ----

    public long insertAlarmView(ClassComponentAlarmView io) {
        return insertComponent("alarmView", io);
    }

    public void updateAlarmView(ClassComponentAlarmView io) {
        updateComponent("alarmView", io, io.ID);
    }

    public void clearAlarmViewServerID(int ID) {
        clearComponentServerID("alarmView", ID);
    }

    public ArrayList<ClassComponentAlarmView> getAllAlarmViewComponents(int panelID) {
        return getAllComponents("alarmView", ClassComponentAlarmView.class, panelID);
    }

    public long insertDateConverter(ClassComponentDateConverter io) {
        return insertComponent("dateConverter", io);
    }

    public void updateDateConverter(ClassComponentDateConverter io) {
        updateComponent("dateConverter", io, io.ID);
    }

    public ArrayList<ClassComponentDateConverter> getAllDateConverterComponents(int panelID) {
        return getAllComponents("dateConverter", ClassComponentDateConverter.class, panelID);
    }

    /** The timer's input server is kept in the timerAdvanced table's inputServerID column. */
    ContentValues timerAdvancedValues(SQLiteDatabase db, ClassComponentTimerAdvanced io) {
        ContentValues values = componentValues(db, "timerAdvanced", io);
        // inputPinServerID has no column of its name, so it goes to inputServerID by hand.
        values.put("inputServerID", io.inputPinServerID);
        return values;
    }

    public long insertTimerAdvanced(ClassComponentTimerAdvanced io) {
        SQLiteDatabase db = getWritableDatabase();
        long id = db.insert("timerAdvanced", null, timerAdvancedValues(db, io));
        db.close();
        return id;
    }

    public void updateTimerAdvanced(ClassComponentTimerAdvanced io) {
        SQLiteDatabase db = getWritableDatabase();
        db.update("timerAdvanced", timerAdvancedValues(db, io), "ID=?", new String[]{String.valueOf(io.ID)});
        db.close();
    }

    public ArrayList<ClassComponentTimerAdvanced> getAllTimerAdvancedComponents(int panelID) {
        // The timers are read generically first, then one extra query per timer fills
        // inputPinServerID from inputServerID.
        ArrayList<ClassComponentTimerAdvanced> list = getAllComponents("timerAdvanced", ClassComponentTimerAdvanced.class, panelID);
        SQLiteDatabase db = getReadableDatabase();
        for (ClassComponentTimerAdvanced io : list) {
            Cursor cursor = db.rawQuery("SELECT inputServerID FROM timerAdvanced WHERE ID=?", new String[]{String.valueOf(io.ID)});
            if (cursor.moveToFirst() && !cursor.isNull(0)) io.inputPinServerID = cursor.getInt(0);
            cursor.close();
        }
        db.close();
        return list;
    }

    /** The counter's servers are kept in the timerCounterAdvanced table's inputServerID and outputServerID columns. */
    ContentValues timerCounterAdvancedValues(SQLiteDatabase db, ClassComponentTimerCounterAdvanced io) {
        ContentValues values = componentValues(db, "timerCounterAdvanced", io);
        values.put("inputServerID", io.inputPinServerID);
        // Both server fields differ from their column names (inputServerID and outputServerID) and
        // are written here.
        values.put("outputServerID", io.outputPinServerID);
        return values;
    }

    public long insertTimerCounterAdvanced(ClassComponentTimerCounterAdvanced io) {
        SQLiteDatabase db = getWritableDatabase();
        long id = db.insert("timerCounterAdvanced", null, timerCounterAdvancedValues(db, io));
        db.close();
        return id;
    }

    public void updateTimerCounterAdvanced(ClassComponentTimerCounterAdvanced io) {
        SQLiteDatabase db = getWritableDatabase();
        db.update("timerCounterAdvanced", timerCounterAdvancedValues(db, io), "ID=?", new String[]{String.valueOf(io.ID)});
        db.close();
    }

    public ArrayList<ClassComponentTimerCounterAdvanced> getAllTimerCounterAdvancedComponents(int panelID) {
        // As for the timer, the generic read leaves both server fields at their defaults, so each
        // row is read once more.
        ArrayList<ClassComponentTimerCounterAdvanced> list = getAllComponents("timerCounterAdvanced", ClassComponentTimerCounterAdvanced.class, panelID);
        SQLiteDatabase db = getReadableDatabase();
        for (ClassComponentTimerCounterAdvanced io : list) {
            Cursor cursor = db.rawQuery("SELECT inputServerID, outputServerID FROM timerCounterAdvanced WHERE ID=?", new String[]{String.valueOf(io.ID)});
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(0)) io.inputPinServerID = cursor.getInt(0);
                if (!cursor.isNull(1)) io.outputPinServerID = cursor.getInt(1);
            }
            cursor.close();
        }
        db.close();
        return list;
    }
    // ---- widgets10 ----
    public long insertTextValueDisplay(ClassComponentTextValueDisplay io) {
        // Most textValueDisplay columns are declared without a type, so each value keeps the SQL
        // type that componentValues gives it.
        return insertComponent("textValueDisplay", io);
    }

    public void updateTextValueDisplay(ClassComponentTextValueDisplay io) {
        updateComponent("textValueDisplay", io, io.ID);
    }

    public ArrayList<ClassComponentTextValueDisplay> getAllTextValueDisplayComponents(int panelID) {
        return getAllComponents("textValueDisplay", ClassComponentTextValueDisplay.class, panelID);
    }

    public long insertWebView(ClassComponentWebView io) {
        // ClassComponentWebView's width and height fill the table's width and height columns.
        return insertComponent("webView", io);
    }

    public void updateWebView(ClassComponentWebView io) {
        updateComponent("webView", io, io.ID);
    }

    public ArrayList<ClassComponentWebView> getAllWebViewComponents(int panelID) {
        return getAllComponents("webView", ClassComponentWebView.class, panelID);
    }
    // ---- widgets13 ----
    public long insertRecordedValuesFileViewer(ClassComponentRecordedValuesViewerFile io) {
        // Custom button images are stored first so that imagesID names them in the row.
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON && io.bmpList != null && !io.bmpList.isEmpty())
            io.imagesID = storeImageSet("buttonImages", io.imagesID, io.bmpList, false);
        return insertComponent("recordedValuesFileViewer", io);
    }

    public void updateRecordedValuesFileViewer(ClassComponentRecordedValuesViewerFile io) {
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON && io.bmpList != null && !io.bmpList.isEmpty())
            io.imagesID = storeImageSet("buttonImages", io.imagesID, io.bmpList, true);
        updateComponent("recordedValuesFileViewer", io, io.ID);
    }

    public void deleteRecordedValuesFileViewer(int ID, int imagesID) {
        deleteRow("recordedValuesFileViewer", ID);
        if (imagesID > 0) deleteRow("buttonImages", imagesID);
    }

    public ArrayList<ClassComponentRecordedValuesViewerFile> getAllRecordedValuesFileViewerComponents(int panelID) {
        return getAllComponents("recordedValuesFileViewer", ClassComponentRecordedValuesViewerFile.class, panelID);
    }

    /** A chart widget (multiple charts or ThingSpeak chart); its three lines go to the "charts" column as JSON. */
    public long insertMultipleChart(ClassComponentMultipleCharts io) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = componentValues(db, "multipleChart", io);
        // Whatever componentValues made of the charts field is replaced here by the JSON of the
        // chart items.
        values.put("charts", ClassComponentMultipleChartsItem.multiChartItemsListToJsonString(io.charts));
        long id = db.insert("multipleChart", null, values);
        db.close();
        return id;
    }

    public void updateMultipleChart(ClassComponentMultipleCharts io) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = componentValues(db, "multipleChart", io);
        values.put("charts", ClassComponentMultipleChartsItem.multiChartItemsListToJsonString(io.charts));
        db.update("multipleChart", values, "ID=?", new String[]{String.valueOf(io.ID)});
        db.close();
    }

    /** Stores only the chart lines (for example the file a user loaded into one). */
    public void updateMultipleChartOnly(ClassComponentMultipleCharts io) {
        ContentValues values = new ContentValues();
        // Only the charts column changes.
        values.put("charts", ClassComponentMultipleChartsItem.multiChartItemsListToJsonString(io.charts));
        updateComponentColumns("multipleChart", io.ID, values);
    }

    /** A ThingSpeak uploader; its fields go to the "fieldsList" column as JSON, its custom images to buttonImages. */
    public long insertThingspeakUploader(ClassComponentThingspeakUploader io) {
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON && io.bmpList != null && !io.bmpList.isEmpty())
            io.imagesID = storeImageSet("buttonImages", io.imagesID, io.bmpList, false);
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = componentValues(db, "thingspeakUploader", io);
        // fieldsList is set to its JSON text here, since listToJson returns null for these items.
        values.put("fieldsList", ClassComponentThingspeakUploaderItem.thingspeakUploadItemsListToJsonString(io.fieldsList));
        long id = db.insert("thingspeakUploader", null, values);
        db.close();
        return id;
    }

    public void updateThingspeakUploader(ClassComponentThingspeakUploader io) {
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON && io.bmpList != null && !io.bmpList.isEmpty())
            io.imagesID = storeImageSet("buttonImages", io.imagesID, io.bmpList, true);
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = componentValues(db, "thingspeakUploader", io);
        values.put("fieldsList", ClassComponentThingspeakUploaderItem.thingspeakUploadItemsListToJsonString(io.fieldsList));
        db.update("thingspeakUploader", values, "ID=?", new String[]{String.valueOf(io.ID)});
        db.close();
    }

    public void deleteThingspeakUploader(int ID, int imagesID) {
        deleteRow("thingspeakUploader", ID);
        if (imagesID > 0) deleteRow("buttonImages", imagesID);
    }

    public ArrayList<ClassComponentThingspeakUploader> getAllThingspeakUploaderComponents(int panelID) {
        ArrayList<ClassComponentThingspeakUploader> list = getAllComponents("thingspeakUploader", ClassComponentThingspeakUploader.class, panelID);
        for (ClassComponentThingspeakUploader io : list) {
            // A database is opened and closed for each uploader.
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT fieldsList FROM thingspeakUploader WHERE ID=?", new String[]{String.valueOf(io.ID)});
            if (cursor.moveToFirst() && !cursor.isNull(0) && cursor.getString(0).length() > 0)
                io.fieldsList = ClassComponentThingspeakUploaderItem.jsonStringToThingspeakUploadList(cursor.getString(0));
            cursor.close();
            db.close();
        }
        return list;
    }

    /**
     * An Ubidots uploader; its variables go to the "variableList" column as JSON, its custom
     * images to buttonImages. db: an open database to write into (left open), or null to open
     * this helper's own.
     */
    public long insertMqttUploader(ClassComponentMqttUploader io, SQLiteDatabase db) {
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON && io.bmpList != null && !io.bmpList.isEmpty())
            io.imagesID = storeImageSet("buttonImages", io.imagesID, io.bmpList, false);
        // own is true only when this method opened the database, so a caller's db is never closed
        // here.
        boolean own = db == null;
        if (own) db = getWritableDatabase();
        ContentValues values = componentValues(db, "mqttUploader", io);
        values.put("variableList", ClassComponentMqttUploaderItem.mqttUploadItemsListToJsonString(io.variableList));
        long id = db.insert("mqttUploader", null, values);
        if (own) db.close();
        return id;
    }

    public void deleteMqttUploader(int ID, int imagesID) {
        deleteRow("mqttUploader", ID);
        if (imagesID > 0) deleteRow("buttonImages", imagesID);
    }

    public ArrayList<ClassComponentMqttUploader> getAllMqttUploaderComponents(int panelID) {
        ArrayList<ClassComponentMqttUploader> list = getAllComponents("mqttUploader", ClassComponentMqttUploader.class, panelID);
        for (ClassComponentMqttUploader io : list) {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT variableList FROM mqttUploader WHERE ID=?", new String[]{String.valueOf(io.ID)});
            if (cursor.moveToFirst() && !cursor.isNull(0) && cursor.getString(0).length() > 0)
                io.variableList = ClassComponentMqttUploaderItem.jsonStringToMqttUploadList(cursor.getString(0));
            cursor.close();
            db.close();
        }
        return list;
    }

    /** The chart widgets of a panel whose chartServerType is the given one (0 multiple charts, 1 ThingSpeak). */
    public ArrayList<ClassComponentMultipleCharts> getAllMultipleChartComponents(int panelID, int chartServerType) {
        ArrayList<ClassComponentMultipleCharts> list = new ArrayList<>();
        for (ClassComponentMultipleCharts io : getAllComponents("multipleChart", ClassComponentMultipleCharts.class, panelID)) {
            // The filter runs after reading, so chart widgets of the other server type are read
            // and then dropped.
            if (io.chartServerType != chartServerType) continue;
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT charts FROM multipleChart WHERE ID=?", new String[]{String.valueOf(io.ID)});
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                ArrayList<ClassComponentMultipleChartsItem> charts = ClassComponentMultipleChartsItem.jsonStringToMultiChartItemsList(cursor.getString(0));
                // Stored charts replace the object's defaults place by place, up to the shorter
                // list. With 2 stored and 3 defaults, the third keeps its default.
                for (int i = 0; i < charts.size() && i < io.charts.size(); i++) io.charts.set(i, charts.get(i));
            }
            cursor.close();
            db.close();
            list.add(io);
        }
        return list;
    }
    /** The text items of a virtual text widget as a JSON array (its textListItems column). */
    static String textVirtualItemsToJson(ArrayList<ClassComponentTextVirtualItem> items) {
        org.json.JSONArray array = new org.json.JSONArray();
        for (ClassComponentTextVirtualItem item : items) {
            org.json.JSONObject object = new org.json.JSONObject();
            try {
                // These keys must match those that jsonToTextVirtualItems reads.
                object.put("text", item.text);
                object.put("fontType", item.fontType);
                object.put("color", item.color);
                object.put("align", item.align);
                object.put("fontSize", item.fontSize);
                object.put("fontID", item.fontID);
                object.put("compareState", item.compareState);
                object.put("value1", item.value1);
                object.put("value2", item.value2);
                array.put(object);
            } catch (org.json.JSONException ignored) {
            }
        }
        return array.toString();
    }

    /** Reads the text items written by textVirtualItemsToJson; unreadable text gives the items read so far. */
    static ArrayList<ClassComponentTextVirtualItem> jsonToTextVirtualItems(String text) {
        ArrayList<ClassComponentTextVirtualItem> items = new ArrayList<>();
        try {
            org.json.JSONArray array = new org.json.JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                org.json.JSONObject o = array.getJSONObject(i);
                // Missing keys take defaults: empty text, size 20 and
                // ClassSelectorFont.fontID_Default for the font.
                items.add(new ClassComponentTextVirtualItem(o.optString("text", ""), o.optInt("fontType", 0), o.optInt("color", 0),
                        o.optInt("align", 0), o.optInt("fontSize", 20), o.optInt("fontID", ClassSelectorFont.fontID_Default),
                        o.optInt("compareState", 0), o.optDouble("value1", 0), o.optDouble("value2", 0)));
            }
        } catch (org.json.JSONException ignored) {
        }
        return items;
    }
    // ---- widgets11 ----

    public long insertFunction(ClassComponentFunction io) {
        return insertComponent("function", io);
    }

    public void updateFunction(ClassComponentFunction io) {
        updateComponent("function", io, io.ID);
    }

    public ArrayList<ClassComponentFunction> getAllFunctionComponents(int panelID) {
        return getAllComponents("function", ClassComponentFunction.class, panelID);
    }


    public long insertIfThen(ClassComponentIfThen io) {
        return insertComponent("if_then", io);
    }

    public void updateIfThen(ClassComponentIfThen io) {
        updateComponent("if_then", io, io.ID);
    }

    public ArrayList<ClassComponentIfThen> getAllIfThenComponents(int panelID) {
        return getAllComponents("if_then", ClassComponentIfThen.class, panelID);
    }


    public long insertValueTable(ClassComponentValuesTable io) {
        return insertComponent("valuesTable", io);
    }

    public void updateValueTable(ClassComponentValuesTable io) {
        updateComponent("valuesTable", io, io.ID);
    }

    public ArrayList<ClassComponentValuesTable> getAllValueTableComponents(int panelID) {
        return getAllComponents("valuesTable", ClassComponentValuesTable.class, panelID);
    }


    public long insertCalibration(ClassComponentCalibration io) {
        return insertComponent("calibration", io);
    }

    public void updateCalibration(ClassComponentCalibration io) {
        updateComponent("calibration", io, io.ID);
    }

    /** The coefficient a user set in run mode. */
    public void updateCalibrationValue(int ID, double coefficient) {
        // coefficient is a typeless column, and the double is stored as real.
        updateComponentColumn("calibration", ID, "coefficient", coefficient);
    }

    public ArrayList<ClassComponentCalibration> getAllCalibrationComponents(int panelID) {
        return getAllComponents("calibration", ClassComponentCalibration.class, panelID);
    }


    public long insertTextScript(ClassComponentTextScript io) {
        // inputList holds ClassInputTextScriptVariables items, which listToJson turns into JSON
        // for the inputList column.
        return insertComponent("textScript", io);
    }

    public void updateTextScript(ClassComponentTextScript io) {
        updateComponent("textScript", io, io.ID);
    }

    public ArrayList<ClassComponentTextScript> getAllTextScriptComponents(int panelID) {
        // jsonToList reads the inputList column back into ClassInputTextScriptVariables items.
        return getAllComponents("textScript", ClassComponentTextScript.class, panelID);
    }


    // ---- tools ----

    /**
     * The passwords of levels 1 and 2 (an empty one for a level that has none) and of every other
     * stored level, by level. While the app is locked a set password comes back with status 1, so
     * it is asked for before it is changed.
     */
    public ArrayList<ClassPassword> getPasswords(boolean unlocked) {
        ArrayList<ClassPassword> list = new ArrayList<>();
        // Levels 1 and 2 are always listed, as empty entries when they have no row.
        list.add(getPasswordEntry(1));
        list.add(getPasswordEntry(2));
        SQLiteDatabase db = getReadableDatabase();
        // Other stored levels above 2 follow in level order. The lock password of level 100 and
        // levels below 1 are left out.
        Cursor cursor = db.rawQuery("SELECT ID, password, level, type, status FROM passwords WHERE level>2 AND level<>100 ORDER BY level", null);
        while (cursor.moveToNext()) {
            String text = cursor.getString(1);
            list.add(new ClassPassword(cursor.getInt(0), text == null ? "" : text, cursor.getInt(2), cursor.getInt(3), cursor.getInt(4)));
        }
        cursor.close();
        db.close();
        // Status is rewritten for every entry: 1 only when the app is locked and the level has a
        // password. Example: locked, with level 1 set and level 2 empty, gives statuses 1 and 0.
        for (ClassPassword password : list) password.status = (!unlocked && password.password.length() > 0) ? 1 : 0;
        return list;
    }

    public String getLockPassword() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT lockPassword FROM settings", null);
        String password = "";
        // A missing row or a NULL password gives "", which isPasswordEmpty(100) reports as empty.
        if (cursor.moveToFirst() && cursor.getString(0) != null) password = cursor.getString(0);
        cursor.close();
        db.close();
        return password;
    }

    public void setLockPassword(String password) {
        ContentValues values = new ContentValues();
        values.put("lockPassword", password);
        updateSettings(values);
    }

    // ---- widgetsB ----
    /** A programmable timer button; its custom images are stored first as an image set that imagesID names. */
    public long insertProgTimerButtonComponent(ClassComponentProgTimerButton io) {
        // Custom button images are stored first so that the row's imagesID names them.
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON && io.bmpList != null && !io.bmpList.isEmpty())
            io.imagesID = storeImageSet("buttonImages", io.imagesID, io.bmpList, false);
        return insertComponent("progTimerButton", io);
    }

    public void updateProgTimerButtonComponent(ClassComponentProgTimerButton io) {
        if (io.imagesDefaultID == ClassSelectorButtons.CUSTOM_BUTTON && io.bmpList != null && !io.bmpList.isEmpty())
            io.imagesID = storeImageSet("buttonImages", io.imagesID, io.bmpList, true);
        updateComponent("progTimerButton", io, io.ID);
    }

    public ArrayList<ClassComponentProgTimerButton> getAllProgTimerButtonComponents(int panelID) {
        return getAllComponents("progTimerButton", ClassComponentProgTimerButton.class, panelID);
    }

    public long insertModdbusMultiReader(ClassComponentIModbusMultiReader io) {
        return insertComponent("moddbusMultiReader", io);
    }

    public void updateModbusMultiReader(ClassComponentIModbusMultiReader io) {
        updateComponent("moddbusMultiReader", io, io.ID);
    }

    public ArrayList<ClassComponentIModbusMultiReader> getAllModbusMultiReaderComponents(int panelID) {
        return getAllComponents("moddbusMultiReader", ClassComponentIModbusMultiReader.class, panelID);
    }
}
