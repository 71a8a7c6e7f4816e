/*
 * Rewrites stored register-format codes across many tables so they match the register order and
 * byte order settings kept per unit in server records. migrate first scans the servers rows of
 * type 10 and parses the JSON in column index 16 into unit configs. Each unit whose registerOrder
 * or byteOrder is nonzero becomes a RegisterEntry in the shared entries list. Every later pass
 * reads rows, maps each server id, unit id and format through convertRegisterFormat against that
 * list, and updates the row by ID only when some value changed. entries must be filled before any
 * conversion runs, so migrate is the entry point and the other two methods depend on it.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public final class DatabaseMigrator {

    /**
     * Units with nonzero ordering settings, collected by migrate. convertRegisterFormat searches
     * this list linearly, so it must be assigned before any table pass runs; until migrate assigns
     * it, it is null.
     */
    public ArrayList<RegisterEntry> entries;

    /**
     * One unit's ordering settings, keyed by server id and unit id. This is an inner (non-static)
     * class, so each instance is created through a DatabaseMigrator instance.
     */
    public final class RegisterEntry
    {
        public long serverId;
        public int unitId;
        /**
         * Only the value 1 changes formats in convertRegisterFormat. Any other nonzero value still
         * creates an entry but leaves formats as they are.
         */
        public int registerOrder;
        public int byteOrder;

    }

    /**
     * Builds entries, then runs the generic per-table pass over tables that have serverID, unitID
     * and registerFormat columns. After that come hand-written passes for function, timerAdvanced,
     * valuesTable and calibration, whose columns are named differently. Failures are absorbed row
     * by row: a row that throws keeps the values not yet written and the loop moves on to the next
     * row.
     */
    public final void migrate( SQLiteDatabase db )
    {
        // Filled locally and assigned to entries only after the server scan completes.
        ArrayList<RegisterEntry> tempEntries = new ArrayList<>();
        Cursor serversCursor = db.rawQuery( "SELECT  * FROM servers where type=10", null );
        // moveToFirst returns false for an empty result. With no matching servers, entries ends up
        // empty and every later conversion returns its input unchanged.
        if ( serversCursor.moveToFirst() )
        {
            do  {
                try
                {
                    int serverId = serversCursor.getInt( serversCursor.getColumnIndex( "ID" ) );
                    // The server id is read by column name, but the unit list is read by the fixed
                    // position 16. If the JSON fails to parse, the exception skips this server so
                    // it adds no entries. A failure partway through the unit loop keeps the
                    // entries already added for earlier units.
                    String unitListString = serversCursor.getString( 16 );
                    ModbusSettings settings = ModbusSettings.fromJson( unitListString );
                    ArrayList<InputConfig2> unitList = settings.unitList;
                    for ( int i=0; i<unitList.size(); ++i )
                    {
                        InputConfig2 config = unitList.get(i);
                        int registerOrder = config.registerOrder;
                        int byteOrder = config.byteOrder;
                        // Units with both orders 0 are left out because convertRegisterFormat
                        // would return their formats unchanged anyway. For example, a unit with
                        // registerOrder 0 and byteOrder 1 is kept.
                        if ( registerOrder != 0 || byteOrder != 0 ) {
                            RegisterEntry entry = new RegisterEntry();
                            // The int id widens to long here. convertRegisterFormat compares it
                            // with int server ids, which Java widens the same way, so the match is
                            // exact.
                            entry.serverId = serverId;
                            entry.unitId=  config.unitId;
                            entry.registerOrder = registerOrder;
                            entry.byteOrder = byteOrder;
                            tempEntries.add( entry );
                        }
                    }
                }catch ( Exception ex  ) {
                }
            } while ( serversCursor.moveToNext() );
        }
        serversCursor.close();

        entries = tempEntries;

        // Logs every collected entry at error level under the tag migrator. The migration itself
        // does not depend on this.
        for ( int i=0; i<entries.size(); ++i )
        {
            RegisterEntry entry = entries.get(i);
            Log.e("migrator", "==== serverID="+entry.serverId+"  unitID="+entry.unitId+"   registerOrder="+entry.registerOrder+"   byteOrder="+entry.byteOrder );
        }


        // The boolean says whether the table also holds a commandsList JSON array whose
        // per-command formats must be converted too. For example, digital_input_component is
        // passed true and digital_output_component false.
        migrateTable( "digital_input_component", db, true );
        migrateTable( "digital_output_component", db, false );
        migrateTable( "analog_Input_300_component", db, false );
        migrateTable( "valueDisplay", db, true );
        migrateTable( "textValueDisplay", db, true );
        migrateTable( "textVirtual", db, false );

        migrateTable( "indicator", db, true );
        migrateTable( "pointer", db, true );
        migrateTable( "buttons", db, true );
        migrateTable( "progTimer", db, false );
        migrateTable( "slider", db, false );
        migrateTable( "customRegulator", db, false );
        migrateTable( "timerCounterAdvanced", db, true );
        migrateTable( "buttonGroup", db, false );
        migrateTable( "buttonGroupItem", db, false );
        migrateTable( "rotarySwitch", db, true );
        migrateTable( "rotarySwitchItem", db, false );
        migrateTable( "alarmView", db, true );
        migrateTable( "if_then", db, true );
        migrateTable( "rgb", db, false );

        migrateTable( "moddbusMultiReader", db, false );
        migrateTable( "valueRecorder", db, false );
        migrateTable( "textScript", db, false );
        migrateTable( "dateConverter", db, false );
        migrateTable( "jsonConverter", db, false );
        migrateTable( "textConverter", db, false );


       // other tables:
        {

            // Each function row has one output and three inputs. All four conversions use the
            // row's serverID, paired with the unit id of the output or of each input.
            Cursor cursor = db.rawQuery( "SELECT  * FROM function" , null );
            if ( cursor.moveToFirst() )
            {
                do  {
                    try
                    {
                        // Column 0 is taken as the row id for the ID = ? update below.
                        int id = cursor.getInt(0);
                        int outputServerId = cursor.getInt(cursor.getColumnIndex("serverID"));
                        int outputUnitId = cursor.getInt(cursor.getColumnIndex("unitID_out"));
                        int registerFormatOutput = cursor.getInt(cursor.getColumnIndex("registerFormatOutput"));
                        int input1Unit = cursor.getInt(cursor.getColumnIndex("unitID_1"));
                        int input2Unit = cursor.getInt(cursor.getColumnIndex("unitID_2"));
                        int input3Unit = cursor.getInt(cursor.getColumnIndex("unitID_3"));
                        int input1RegisterFormat = cursor.getInt(cursor.getColumnIndex("input1RegisterFormat"));
                        int input2RegisterFormat = cursor.getInt(cursor.getColumnIndex("input2RegisterFormat"));
                        int input3RegisterFormat = cursor.getInt(cursor.getColumnIndex("input3RegisterFormat"));


                        int newRegisterFormatOutput = convertRegisterFormat( outputServerId, outputUnitId, registerFormatOutput );
                        int newRegisterFormatInput1= convertRegisterFormat( outputServerId, input1Unit, input1RegisterFormat );
                        int newRegisterFormatInput2= convertRegisterFormat( outputServerId, input2Unit, input2RegisterFormat );
                        int newRegisterFormatInput3= convertRegisterFormat( outputServerId, input3Unit, input3RegisterFormat );


                        // All four columns are written even if only one changed. The unchanged
                        // ones are simply written back with their original values.
                        if ( newRegisterFormatOutput != registerFormatOutput || newRegisterFormatInput1 != input1RegisterFormat
                                || newRegisterFormatInput2 != input2RegisterFormat || newRegisterFormatInput3 != input3RegisterFormat  ){
                            // update register format in db
                            ContentValues updateValues = new ContentValues();
                            updateValues.put("registerFormatOutput", newRegisterFormatOutput );
                            updateValues.put("input1RegisterFormat", newRegisterFormatInput1 );
                            updateValues.put("input2RegisterFormat", newRegisterFormatInput2 );
                            updateValues.put("input3RegisterFormat", newRegisterFormatInput3 );
                            // Which row to update, based on the ID
                            String selection = "ID = ?";
                            String[] selectionArgs = { String.valueOf(id) };
                            // An update failure is caught here, so the loop goes on to the next
                            // row.
                            try {
                                db.update(
                                        "function",
                                        updateValues,
                                        selection,
                                        selectionArgs);
                            }catch ( Exception ex ) {
                            }
                        }
                    }catch ( Exception ex  ) {
                    }
                } while ( cursor.moveToNext() );
            }
            cursor.close();
        }


        {
            // timerAdvanced has separate input and output servers and a compact-format command
            // list, so it gets its own pass instead of migrateTable.
            Cursor cursor = db.rawQuery( "SELECT  * FROM timerAdvanced" , null );
            if ( cursor.moveToFirst() )
            {
                do  {
                    try
                    {
                        int id = cursor.getInt(0);
                        int inputServerId  = cursor.getInt(cursor.getColumnIndex("inputServerID"));
                        int outputServerId = cursor.getInt(cursor.getColumnIndex("outputPinServerID"));
                        int inputUnitId  = cursor.getInt(cursor.getColumnIndex("unitID_input"));
                        int outputUnitId  = cursor.getInt(cursor.getColumnIndex("unitID_output"));
                        int registerFormatInput = cursor.getInt(cursor.getColumnIndex("registerFormatInput"));
                        int registerFormatOutput = cursor.getInt(cursor.getColumnIndex("registerFormatOutput"));

                        int newRegisterFormatInput = convertRegisterFormat( inputServerId, inputUnitId, registerFormatInput );
                        int newRegisterFormatOutput = convertRegisterFormat( outputServerId, outputUnitId, registerFormatOutput );

                        if ( newRegisterFormatInput != registerFormatInput || newRegisterFormatOutput != registerFormatOutput ){
                            // update register format in db
                            ContentValues updateValues = new ContentValues();
                            updateValues.put("registerFormatInput", newRegisterFormatInput );
                            updateValues.put("registerFormatOutput", newRegisterFormatOutput );
                            // Which row to update, based on the ID
                            String selection = "ID = ?";
                            String[] selectionArgs = { String.valueOf(id) };
                            // This update has no try of its own. If it throws, the outer catch
                            // also skips this row's command list.
                            db.update(
                                    "timerAdvanced",
                                    updateValues,
                                    selection,
                                    selectionArgs);
                        }


                        // commands list
                        boolean changed = false;
                        String commandListString = cursor.getString(cursor.getColumnIndex("commandsList"));
                        // Uses the compact JSON form, and the list is written back with
                        // toJsonArrayCompact. migrateTable uses parseJsonArray and toJsonArray
                        // instead.
                        ArrayList<ServerPinCommand> commandsList = ServerPinCommand.parseJsonArrayCompact( commandListString );
                        for ( int i=0; i<commandsList.size(); ++i )
                        {
                            ServerPinCommand command = commandsList.get(i);
                            int newRegisterFormat = convertRegisterFormat( command.serverID ,  command.unitID, command.registerFormat );
                            // Commands are edited in place in the parsed list. changed records
                            // whether any command needs to be written back.
                            if ( newRegisterFormat != command.registerFormat ) {
                                command.registerFormat  = newRegisterFormat;
                                changed = true;
                            }
                        }
                        if ( changed )
                        {
                            try {
                                ContentValues values = new ContentValues();
                                // Only commandsList is written here, so this second update leaves
                                // the format columns from the first update untouched.
                                values.put("commandsList", ServerPinCommand.toJsonArrayCompact(commandsList).toString() );
                                // Which row to update, based on the ID
                                String selection = "ID = ?";
                                String[] selectionArgs = { String.valueOf(id) };
                                db.update(
                                        "timerAdvanced",
                                        values,
                                        selection,
                                        selectionArgs);


                            }catch ( Exception ex ) {
                            }
                        }

                    }catch ( Exception ex  ) {
                    }
                } while ( cursor.moveToNext() );
            }
            cursor.close();
        }


        {
            // Same pattern as timerAdvanced but without a command list, using the
            // inputRegisterFormat and outputRegisterFormat column names.
            Cursor cursor = db.rawQuery( "SELECT  * FROM valuesTable" , null );
            if ( cursor.moveToFirst() )
            {
                do  {
                    try
                    {

                        int id = cursor.getInt(0);
                        int inputServerId  = cursor.getInt(cursor.getColumnIndex("inputServerID"));
                        int outputServerId = cursor.getInt(cursor.getColumnIndex("outputServerID"));
                        int inputUnitId =  cursor.getInt(cursor.getColumnIndex("unitID_input"));
                        int outputUnitId =  cursor.getInt(cursor.getColumnIndex("unitID_output"));
                        int registerFormatInput = cursor.getInt(cursor.getColumnIndex("inputRegisterFormat"));
                        int registerFormatOutput = cursor.getInt(cursor.getColumnIndex("outputRegisterFormat"));


                        int newRegisterFormatInput = convertRegisterFormat( inputServerId, inputUnitId, registerFormatInput );
                        int newRegisterFormatOutput = convertRegisterFormat( outputServerId, outputUnitId, registerFormatOutput );

                        if ( newRegisterFormatInput != registerFormatInput || newRegisterFormatOutput != registerFormatOutput ){
                            // update register format in db
                            ContentValues updateValues = new ContentValues();
                            updateValues.put("inputRegisterFormat", newRegisterFormatInput );
                            updateValues.put("outputRegisterFormat", newRegisterFormatOutput );
                            // Which row to update, based on the ID
                            String selection = "ID = ?";
                            String[] selectionArgs = { String.valueOf(id) };
                            try {
                                db.update(
                                        "valuesTable",
                                        updateValues,
                                        selection,
                                        selectionArgs);
                            }catch ( Exception ex ) {
                            }
                        }
                    }catch ( Exception ex  ) {
                    }
                } while ( cursor.moveToNext() );
            }
            cursor.close();
        }



        {
            // calibration stores the output server as serverID and the input server as
            // input1ServerID. Only the first input's format is converted.
            Cursor cursor = db.rawQuery( "SELECT  * FROM calibration" , null );
            if ( cursor.moveToFirst() )
            {
                do  {
                    try
                    {
                        int id = cursor.getInt(0);

                        int outputServerId = cursor.getInt(cursor.getColumnIndex("serverID"));
                        int outputUnitId = cursor.getInt(cursor.getColumnIndex("unitID_output"));
                        int registerFormatOutput = cursor.getInt(cursor.getColumnIndex("registerFormatOutput"));

                        int inputServerId = cursor.getInt(cursor.getColumnIndex("input1ServerID"));
                        int inputUnitId = cursor.getInt(cursor.getColumnIndex("unitID_input"));
                        int registerFormatInput = cursor.getInt(cursor.getColumnIndex("input1RegisterFormat"));

                        int newRegisterFormatInput = convertRegisterFormat( inputServerId, inputUnitId, registerFormatInput );
                        int newRegisterFormatOutput = convertRegisterFormat( outputServerId, outputUnitId, registerFormatOutput );

                        if ( newRegisterFormatInput != registerFormatInput || newRegisterFormatOutput != registerFormatOutput ){
                            // update register format in db
                            ContentValues updateValues = new ContentValues();
                            updateValues.put("input1RegisterFormat", newRegisterFormatInput );
                            updateValues.put("registerFormatOutput", newRegisterFormatOutput );
                            // Which row to update, based on the ID
                            String selection = "ID = ?";
                            String[] selectionArgs = { String.valueOf(id) };
                            try {
                                db.update(
                                        "calibration",
                                        updateValues,
                                        selection,
                                        selectionArgs);
                            }catch ( Exception ex ) {
                            }
                        }
                    }catch ( Exception ex  ) {
                    }
                } while ( cursor.moveToNext() );
            }
            cursor.close();
        }
    }


    /**
     * Generic pass over tables with serverID, unitID and registerFormat columns and, when
     * hasCommands is true, a commandsList JSON array. It requires migrate to have filled entries
     * first. Each row's format and commands are converted independently of the other rows.
     */
    public final void migrateTable( String tableName, SQLiteDatabase db, boolean hasCommands )
    {
        Cursor cursor = db.rawQuery( "SELECT  * FROM "+tableName , null );
        if ( cursor.moveToFirst() )
        {
            do  {
                try
                {
                    // Column 0 is taken as the row's ID for both ID = ? updates.
                    int id = cursor.getInt(0);
                    int serverId = cursor.getInt(cursor.getColumnIndex("serverID"));
                    int unitId = cursor.getInt(cursor.getColumnIndex("unitID"));
                    int registerFormat = cursor.getInt(cursor.getColumnIndex("registerFormat"));

                    int newRegisterFormat = convertRegisterFormat( serverId, unitId, registerFormat );
                    if ( newRegisterFormat != registerFormat ){
                        // update register format in db
                        ContentValues updateValues = new ContentValues();
                        updateValues.put("registerFormat", newRegisterFormat );
                        // Which row to update, based on the ID
                        String selection = "ID = ?";
                        String[] selectionArgs = { String.valueOf(id) };
                        // This update shares the row's try with the command step. If it throws,
                        // the command list of the same row is skipped too.
                        db.update(
                                tableName,
                                updateValues,
                                selection,
                                selectionArgs);
                    }


                    if ( hasCommands ) {
                        boolean changed = false;
                        String commandListString = cursor.getString( cursor.getColumnIndex("commandsList" ));
                        // Each command holds its own server and unit, so it is converted against
                        // its own ids rather than the row's.
                        ArrayList<ServerPinCommand> commandsList = ServerPinCommand.parseJsonArray( commandListString );
                        for ( int i=0; i<commandsList.size(); ++i )
                        {
                            ServerPinCommand command = commandsList.get(i);
                            int newRegisterFormat2 = convertRegisterFormat( command.serverID ,  command.unitID, command.registerFormat );
                             if ( newRegisterFormat2 != command.registerFormat ) {
                                 command.registerFormat  = newRegisterFormat2;
                                 changed = true;
                             }
                        }
                        if ( changed )
                        {
                            try {
                                // create ContentValues object
                                ContentValues values = new ContentValues();
                                // The whole list is serialized back with toJsonArray, the
                                // counterpart of the parseJsonArray call that read it.
                                values.put("commandsList", ServerPinCommand.toJsonArray(commandsList).toString() );
                                // Which row to update, based on the ID
                                String selection = "ID = ?";
                                String[] selectionArgs = { String.valueOf(id) };
                                db.update(
                                        tableName,
                                        values,
                                        selection,
                                        selectionArgs);
                             }catch ( Exception ex ) {
                            }
                        }
                    }
                }catch ( Exception ex  ) {
                }
            } while ( cursor.moveToNext() );
        }
        cursor.close();
    }


    /**
     * Returns the format adjusted for the first entry that matches both serverId and unitId, or
     * registerFormat unchanged when none matches. Register order is applied before byte order, so
     * the byte step sees the shifted value. With registerOrder 1 and byteOrder 1, 400 becomes 410
     * and then 411. With only byteOrder 1, 400 becomes 401. A value in neither switch, such as
     * 700, passes through unchanged.
     */
    public final int convertRegisterFormat( int serverId, int unitId, int registerFormat )
    {
        for ( int i=0; i<entries.size(); ++i )
        {
            RegisterEntry entry = entries.get(i);
            if ( entry.serverId == serverId && entry.unitId == unitId ) {
                // register order
                if ( entry.registerOrder == 1 ) {
                    // Only 300, 400, 500 and 600 gain 10. 100 and 200 are changed only by the
                    // byte-order step.
                    switch ( registerFormat ) {
                        case 300:
                        case 400:
                        case 500:
                        case 600:
                            registerFormat += 10;
                            break;
                    }
                }
                // byte order
                if ( entry.byteOrder == 1 ) {
                    // Each listed value maps to itself plus 1. The 310 to 610 cases cover results
                    // of the register-order step as well as stored values already in that form.
                    // Results appear in neither switch, so a second run with the same settings
                    // leaves them alone: 411 stays 411.
                    switch ( registerFormat ) {
                        case 100:
                            return 101;
                        case 200:
                            return 201;
                        case 300:
                            return 301;
                        case 310:
                            return 311;
                        case 400:
                            return 401;
                        case 410:
                            return 411;
                        case 500:
                            return 501;
                        case 510:
                            return 511;
                        case 600:
                            return 601;
                        case 610:
                            return 611;
                     }
                }
                // The first matching entry decides the result; later entries for the same server
                // and unit are never consulted.
                return registerFormat;
            }
        }
        // No entry exists for this server and unit, so the format stays as stored.
        return registerFormat;
    }
}
