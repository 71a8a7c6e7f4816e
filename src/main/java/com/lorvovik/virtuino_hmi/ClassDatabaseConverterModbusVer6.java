/*
 * Rewrites the register-format codes stored in many component tables so that they reflect the
 * register order and byte order configured for each Modbus unit. The public
 * convertRegisterFormat(db) must first fill modbusOrderlist from the servers table, because every
 * later lookup reads that shared list. It then makes one pass per table. Each pass reads every
 * row, maps each stored format through getConvertedRegisterFormat, and updates the row by ID only
 * when a value changed. Some tables also hold a JSON command list whose entries are converted the
 * same way. An exception inside a row is swallowed, so only the remaining work for that row is
 * skipped.
 */
package com.lorvovik.virtuino_hmi;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class ClassDatabaseConverterModbusVer6{

    /**
     * Holds one entry per server/unit pair that needs conversion. It is replaced at the start of
     * each public conversion run and read by every lookup that follows.
     */
    ArrayList<ModbusOrderIDs>modbusOrderlist = new ArrayList<>();

    public void convertRegisterFormat(SQLiteDatabase db)  {
        // This must run before any table pass. With an empty list, getConvertedRegisterFormat
        // returns every format unchanged and no row is written.
        modbusOrderlist=getAllModbusServers(db);
        for (int i=0;i<modbusOrderlist.size();i++){
            ModbusOrderIDs item=modbusOrderlist.get(i);
            Log.e("ModbusConverter","==== serverID="+item.serverID+"  unitID="+item.unitID+"   registerOrder="+item.registerOrder+"   byteOrder="+item.byteOrder);
        }
        // The boolean marks tables whose rows also carry a commandsList JSON column. Each command
        // in that list has its own server and unit, so it is converted separately from the row's
        // own format.
        convertRegisterFormat("digital_input_component",db,true);
        convertRegisterFormat("digital_output_component",db,false);
        convertRegisterFormat("analog_Input_300_component",db,false);
        convertRegisterFormat("valueDisplay",db,true);
        convertRegisterFormat("textValueDisplay",db,true);
        convertRegisterFormat("textVirtual",db,false);
        convertRegisterFormat("indicator",db,true);
        convertRegisterFormat("pointer",db,true);
        convertRegisterFormat("buttons",db,true);
        convertRegisterFormat("progTimer",db,false);
        convertRegisterFormat("slider",db,false);
        convertRegisterFormat("customRegulator",db,false);
        convertRegisterFormat("timerCounterAdvanced",db,true);
        convertRegisterFormat("buttonGroup",db,false);
        convertRegisterFormat("buttonGroupItem",db,false);
        convertRegisterFormat("rotarySwitch",db,true);
        convertRegisterFormat("rotarySwitchItem",db,false);
        convertRegisterFormat("alarmView",db,true);
        convertRegisterFormat("if_then",db,true);
        convertRegisterFormat("rgb",db,false);
        convertRegisterFormat("moddbusMultiReader",db,false);
        convertRegisterFormat("valueRecorder",db,false);
        convertRegisterFormat("textScript",db,false);
        convertRegisterFormat("dateConverter",db,false);
        convertRegisterFormat("jsonConverter",db,false);
        convertRegisterFormat("textConverter",db,false);

        // These tables store several format columns per row under different column names, so each
        // has its own pass instead of the generic one.
        convertRegisterFormatFunction("function",db);
        convertRegisterFormatTimerAdvanced("timerAdvanced",db);
        convertRegisterFormatValuesTable("valuesTable",db);
        convertRegisterFormatCalibration("calibration",db);
    }


    /**
     * Builds the conversion list from servers of type 10. For each unit in a server's JSON extra,
     * it adds an entry only when the register order or the byte order is non-zero. Units with both
     * values at zero get no entry, and lookups for them return the format unchanged.
     */
    public ArrayList<ModbusOrderIDs> getAllModbusServers(SQLiteDatabase db) {
        ArrayList<ModbusOrderIDs>list=new ArrayList<>();
        String selectQuery = "SELECT  * FROM servers where type=10";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    int sID=cursor.getInt(cursor.getColumnIndex("ID"));
                    // The extra JSON is read from column 16 by position, not by name. A null parse
                    // skips the server. An exception skips that server's remaining units, but
                    // earlier servers and later rows are still processed.
                    ModbusClassServerExtra serverExtra = ModbusClassServerExtra.getModbusServerExtraFromJsonString(cursor.getString(16));
                    if (serverExtra!=null) {
                        for (int u = 0; u < serverExtra.unitList.size(); u++) {
                            ModbusClassUnit unit=serverExtra.unitList.get(u);
                            if (unit.registersOrder!=0 || unit.bytesOrder!=0){
                                list.add(new ModbusOrderIDs(sID,unit.index,unit.registersOrder,unit.bytesOrder));
                            }
                        }
                    }
                } catch (Exception ignored) { }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Pairs a server ID and a unit index with that unit's two order flags. The constructor
     * overwrites all four defaults.
     */
    class ModbusOrderIDs{
        long serverID=0;
        int unitID=-1;
        int registerOrder=0;
        int byteOrder=0;


        public ModbusOrderIDs(long serverID,int unitID,int registerOrder,int byteOrder) {
            this.serverID = serverID;
            this.unitID = unitID;
            this.registerOrder=registerOrder;
            this.byteOrder=byteOrder;
        }
    }


    /**
     * Returns the format to store for a value read from the given server and unit. It uses only
     * the first matching entry. The register-order step runs before the byte-order step, so both
     * can apply: with both flags at 1, 400 becomes 410 and then 411. Formats outside the switch
     * cases (for example 100 under register order alone) and units with no entry come back
     * unchanged. No output code is an input of a step that could still apply, so running the
     * conversion again with the same settings changes nothing.
     */
    private int getConvertedRegisterFormat(int serverID,int unitID,int registerFormat){
        for (int i=0;i<modbusOrderlist.size();i++){
            ModbusOrderIDs item=modbusOrderlist.get(i);
            if (item.serverID==serverID && item.unitID==unitID){
                // swapped register order
                if (item.registerOrder==1){
                    switch (registerFormat){
                        case 300: registerFormat=310;break;
                        case 400: registerFormat=410;break;
                        case 500: registerFormat=510;break;
                        case 600: registerFormat=610;break;
                    }
                }

                // swapped byte order
                if (item.byteOrder==1){
                    switch (registerFormat){
                        case 100: registerFormat=101;break;
                        case 200: registerFormat=201;break;
                        case 300: registerFormat=301;break;
                        case 310: registerFormat=311;break;
                        case 400: registerFormat=401;break;
                        case 410: registerFormat=411;break;
                        case 500: registerFormat=501;break;
                        case 510: registerFormat=511;break;
                        case 600: registerFormat=601;break;
                        case 610: registerFormat=611;break;
                    }
                }
                // Stops at the first entry for this server/unit pair, so a later duplicate in the
                // list has no effect.
                break;
            }
        }
        return registerFormat;
    }


    /**
     * Generic pass for tables with single serverID, unitID and registerFormat columns. Writes
     * happen in two separate updates: the row's own format first, then the command list. If the
     * command step throws, the first update stays in place.
     */
    private void convertRegisterFormat(String table_name, SQLiteDatabase db,boolean includeControlCommandsArray){
        String selectQuery = "SELECT  * FROM "+table_name;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    // Column 0 is taken as the row's ID and used in the WHERE clause of both
                    // updates.
                    int ID = cursor.getInt(0);
                    int serverID=cursor.getInt(cursor.getColumnIndex("serverID"));
                    int unitID=cursor.getInt(cursor.getColumnIndex("unitID"));
                    int registerFormat=cursor.getInt(cursor.getColumnIndex("registerFormat"));

                    int newRegisterFormat=getConvertedRegisterFormat(serverID,unitID,registerFormat);
                    // Skips the write when the lookup left the value unchanged, which is the case
                    // for every row whose unit has no entry.
                    if (newRegisterFormat!=registerFormat) {
                        ContentValues values = new ContentValues();
                        values.put("registerFormat", newRegisterFormat);
                        db.update(table_name, values, "ID = ?", new String[]{String.valueOf(ID)});
                    }

                    if (includeControlCommandsArray) {
                        String commandLisrstr = cursor.getString(cursor.getColumnIndex("commandsList"));
                        // Each command is looked up with its own serverID and unitID, which may
                        // differ from those of the row.
                        ArrayList<ClassCommand> commandsList = ClassCommand.jsonArrayToCommandsList(commandLisrstr);
                        boolean commandChanged=false;
                        for (int i=0;i<commandsList.size();i++){
                            ClassCommand command=commandsList.get(i);
                            int cRegisterFormat=getConvertedRegisterFormat(command.serverID,command.unitID,command.registerFormat);
                            if (cRegisterFormat!=command.registerFormat){
                                command.registerFormat=cRegisterFormat;
                                commandChanged=true;
                            }
                        }
                        // The whole list is serialized and written back only if at least one
                        // command changed. Unchanged commands are rewritten with their current
                        // values.
                        if (commandChanged){
                            ContentValues values = new ContentValues();
                            values.put("commandsList",ClassCommand.commandsListToJson(commandsList).toString());
                            db.update(table_name, values, "ID = ?", new String[]{String.valueOf(ID)});
                        }
                    }

                } catch (Exception ignored){
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
    }



    /**
     * The function table has one serverID for the output and all three inputs, while each of these
     * has its own unit column. All four formats are converted against that single server.
     */
    private void convertRegisterFormatFunction(String table_name, SQLiteDatabase db){
        String selectQuery = "SELECT  * FROM "+table_name;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    int ID = cursor.getInt(0);
                    int serverID=cursor.getInt(cursor.getColumnIndex("serverID"));
                    int unitIDOut=cursor.getInt(cursor.getColumnIndex("unitID_out"));
                    int registerFormataOut=cursor.getInt(cursor.getColumnIndex("registerFormatOutput"));
                    int unitID1=cursor.getInt(cursor.getColumnIndex("unitID_1"));
                    int unitID2=cursor.getInt(cursor.getColumnIndex("unitID_2"));
                    int unitID3=cursor.getInt(cursor.getColumnIndex("unitID_3"));
                    int input1RegisterFormat=cursor.getInt(cursor.getColumnIndex("input1RegisterFormat"));
                    int input2RegisterFormat=cursor.getInt(cursor.getColumnIndex("input2RegisterFormat"));
                    int input3RegisterFormat=cursor.getInt(cursor.getColumnIndex("input3RegisterFormat"));

                    int input1Converted = getConvertedRegisterFormat(serverID,unitID1,input1RegisterFormat);
                    int input2Converted = getConvertedRegisterFormat(serverID,unitID2,input2RegisterFormat);
                    int input3Converted = getConvertedRegisterFormat(serverID,unitID3,input3RegisterFormat);
                    int outputConverted = getConvertedRegisterFormat(serverID,unitIDOut,registerFormataOut);
                    // When any one of the four values changes, all four columns are written.
                    // Unchanged ones are written back with their current value.
                    if (outputConverted!=registerFormataOut ||  input1Converted!=input1RegisterFormat || input2Converted!=input2RegisterFormat || input3Converted!=input3RegisterFormat) {
                        ContentValues values = new ContentValues();
                        values.put("registerFormatOutput", outputConverted);
                        values.put("input1RegisterFormat", input1Converted);
                        values.put("input2RegisterFormat", input2Converted);
                        values.put("input3RegisterFormat", input3Converted);
                        db.update(table_name, values, "ID = ?", new String[]{String.valueOf(ID)});
                    }

                } catch (Exception ignored){
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * The timerAdvanced table keeps separate server IDs for the input and the output pin, so each
     * format is looked up against its own server and unit.
     */
    private void convertRegisterFormatTimerAdvanced(String table_name, SQLiteDatabase db){
        String selectQuery = "SELECT  * FROM "+table_name;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    int ID = cursor.getInt(0);
                    int inputServerID=cursor.getInt(cursor.getColumnIndex("inputServerID"));
                    int pinServerID=cursor.getInt(cursor.getColumnIndex("outputPinServerID"));
                    int unitIDInput=cursor.getInt(cursor.getColumnIndex("unitID_input"));
                    int unitIDPin=cursor.getInt(cursor.getColumnIndex("unitID_output"));
                    int registerFormatInput=cursor.getInt(cursor.getColumnIndex("registerFormatInput"));
                    int registerFormatPin=cursor.getInt(cursor.getColumnIndex("registerFormatOutput"));
                    int newRegisterFormatInput=getConvertedRegisterFormat(inputServerID,unitIDInput,registerFormatInput);
                    int newRegisterFormatPin=getConvertedRegisterFormat(pinServerID,unitIDPin,registerFormatPin);
                    if (newRegisterFormatInput!=registerFormatInput || newRegisterFormatPin!=registerFormatPin) {
                        ContentValues values = new ContentValues();
                        values.put("registerFormatInput", newRegisterFormatInput);
                        values.put("registerFormatOutput", newRegisterFormatPin);
                        db.update(table_name, values, "ID = ?", new String[]{String.valueOf(ID)});
                    }

                    // Unlike the generic pass, the command list here is always processed. It uses
                    // the Time variants of the JSON helpers for both reading and writing back.
                    String commandLisrstr = cursor.getString(cursor.getColumnIndex("commandsList"));
                    ArrayList<ClassCommand> commandsList = ClassCommand.jsonArrayToCommandsListTime(commandLisrstr);
                    boolean commandChanged=false;
                    for (int i=0;i<commandsList.size();i++){
                        ClassCommand command=commandsList.get(i);
                        int cRegisterFormat=getConvertedRegisterFormat(command.serverID,command.unitID,command.registerFormat);
                        if (cRegisterFormat!=command.registerFormat){
                            command.registerFormat=cRegisterFormat;
                            commandChanged=true;
                        }
                    }
                    if (commandChanged){
                        ContentValues values = new ContentValues();
                        values.put("commandsList",ClassCommand.commandsListToJsonTime(commandsList).toString());
                        db.update(table_name, values, "ID = ?", new String[]{String.valueOf(ID)});
                    }

                } catch (Exception ignored){
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Same two-format conversion as timerAdvanced, but with this table's column names and without
     * a command list.
     */
    private void convertRegisterFormatValuesTable(String table_name, SQLiteDatabase db){
        String selectQuery = "SELECT  * FROM "+table_name;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    int ID = cursor.getInt(0);
                    int inputServerID=cursor.getInt(cursor.getColumnIndex("inputServerID"));
                    int outputServerID=cursor.getInt(cursor.getColumnIndex("outputServerID"));
                    int unitIDInput=cursor.getInt(cursor.getColumnIndex("unitID_input"));
                    int unitIDPin=cursor.getInt(cursor.getColumnIndex("unitID_output"));
                    int registerFormatInput=cursor.getInt(cursor.getColumnIndex("inputRegisterFormat"));
                    int registerFormatPin=cursor.getInt(cursor.getColumnIndex("outputRegisterFormat"));
                    int newRegisterFormatInput=getConvertedRegisterFormat(inputServerID,unitIDInput,registerFormatInput);
                    int newRegisterFormatPin=getConvertedRegisterFormat(outputServerID,unitIDPin,registerFormatPin);
                    if (newRegisterFormatInput!=registerFormatInput || newRegisterFormatPin!=registerFormatPin) {
                        ContentValues values = new ContentValues();
                        values.put("inputRegisterFormat", newRegisterFormatInput);
                        values.put("outputRegisterFormat", newRegisterFormatPin);
                        db.update(table_name, values, "ID = ?", new String[]{String.valueOf(ID)});
                    }

                } catch (Exception ignored){
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * The calibration output uses the serverID column and the input uses input1ServerID. Each
     * format is converted against its own server and unit pair.
     */
    private void convertRegisterFormatCalibration(String table_name, SQLiteDatabase db){
        String selectQuery = "SELECT  * FROM "+table_name;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    int ID = cursor.getInt(0);
                    int outputServerID=cursor.getInt(cursor.getColumnIndex("serverID"));
                    int outputUnitID=cursor.getInt(cursor.getColumnIndex("unitID_output"));
                    int outputRegisterFormat=cursor.getInt(cursor.getColumnIndex("registerFormatOutput"));
                    int inputServerID=cursor.getInt(cursor.getColumnIndex("input1ServerID"));
                    int inputUnitID=cursor.getInt(cursor.getColumnIndex("unitID_input"));
                    int inputRegisterFormat=cursor.getInt(cursor.getColumnIndex("input1RegisterFormat"));

                    int newRegisterFormatInput=getConvertedRegisterFormat(inputServerID,inputUnitID,inputRegisterFormat);
                    int newRegisterFormatOutput=getConvertedRegisterFormat(outputServerID,outputUnitID,outputRegisterFormat);
                    if (newRegisterFormatInput!=inputRegisterFormat || newRegisterFormatOutput!=outputRegisterFormat) {
                        ContentValues values = new ContentValues();
                        values.put("input1RegisterFormat", newRegisterFormatInput);
                        values.put("registerFormatOutput", newRegisterFormatOutput);
                        db.update(table_name, values, "ID = ?", new String[]{String.valueOf(ID)});
                    }

                } catch (Exception ignored){
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
    }

}
