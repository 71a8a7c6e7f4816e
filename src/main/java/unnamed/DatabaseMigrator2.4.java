package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.lorvovik.virtuino_hmi.LedStatesJson;
import com.lorvovik.virtuino_hmi.PinModeConverter;

import org.json.JSONArray;

import java.util.ArrayList;

// Rebuilds the indicator, digital input and logical gate tables with their new schema:
// each old table is read into memory, dropped, created again and filled with the converted rows.
public final class DatabaseMigrator2 {

	public final ArrayList<IdPair> items;
	public final Integer[][] mapTable;
	public final Integer[][] boardPinTable;
	public final Integer[][] functionTable;



	/**
	 * Reads every indicator row into memory, converts it, then drops and recreates the table. The
	 * DROP must stay after the cursor loop, because the list is the only copy of the old rows by
	 * then. Columns new in this schema, such as registerFormat, refreshTime, unitID and the limit
	 * and hide fields, get whatever values ChartOptions holds by default.
	 */
	public final void migrateIndicators(SQLiteDatabase db) {
		ArrayList<ChartOptions> mDataList=new ArrayList<>();

		// Values below are read by column position, so the indexes follow the old table's column
		// order. A column added or moved there would shift every read.
		Cursor cursor = db.rawQuery("SELECT  * FROM indicator", null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				// An exception while reading a row skips only that row. Since the old table is
				// dropped afterwards, such a row is not carried over.
				try{
					ChartOptions item =new ChartOptions();
					item.pin=cursor.getInt(1);
					// The server id is mapped first because the pin mode conversion and the pin
					// lookup both take the mapped id.
					item.serverId=(int)mapServerId(cursor.getInt(6));
					item.pinMode= PinModeConverter.convertBoardType(cursor.getInt(2),item.serverId==1);
					// For mapped server 1 with pin mode 500, the pin goes through getDefaultUnit
					// instead of a GPIO lookup. Both sides of & are always evaluated.
					if(item.serverId==1 & item.pinMode==500){
						item.pin=getDefaultUnit(item.pin);
					      }else
                        item.pin= PinModeConverter.getGpioForPin(item.pin,item.pinMode,findMappedValue(item.serverId));

					item.name=cursor.getString(3);
					item.type=cursor.getInt(4);
					item.panelId=(int)mapPanelId(cursor.getInt(5));
					item.posX=cursor.getDouble(7); //x
					item.posY=cursor.getDouble(8); //y
					item.sizeX=cursor.getInt(9);
					item.sizeY=cursor.getInt(10);

					item.startValue =cursor.getDouble(11);
					item.endValue =cursor.getDouble(12);
					// the old color values become percentages of the value range
					double oldPercantValue1=cursor.getInt(13);
					double oldPercantValue2=cursor.getInt(14);
					// Example: startValue 20, endValue 220 and an old value of 50 give 50/200*100
					// = 25. The divisor is the width of the range, not an offset from startValue.
					double valDif=item.endValue -item.startValue ;
					if(valDif >0){
						item.colorValue1 =(oldPercantValue1/valDif)*100;
						item.colorValue2 =(oldPercantValue2/valDif)*100;
					}else{
						// With an empty or inverted range (endValue <= startValue), the old values
						// are kept unchanged, which also avoids dividing by zero.
						item.colorValue1 =oldPercantValue1;
						item.colorValue2 =oldPercantValue2;
					}
					item.startColor =cursor.getInt(15);
					item.middleColor =cursor.getInt(16);
					item.endColor =cursor.getInt(17);
					item.borderColor =cursor.getInt(18);
					item.borderSize =cursor.getInt(19);
					item.orientation =cursor.getInt(20);
					item.transparency =cursor.getInt(21);
					item.colorsMix =cursor.getInt(22);
					item.steps =cursor.getInt(23);
					item.decimal =cursor.getInt(37);
					item.symbol =cursor.getString(38);
					item.description =cursor.getString(43);
					String commandsSt=cursor.getString(44);
					ArrayList<ServerPinCommand> commandsList=ServerPinCommand.parseJsonArray(commandsSt);
					// Each stored command gets the same server, pin mode and pin conversion as the
					// item itself, in the same order.
					for (int k=0;k<commandsList.size();k++){
						ServerPinCommand command=commandsList.get(k);
						command.serverId=(int)mapServerId(command.serverId);
						command.pinMode=PinModeConverter.convertBoardType(command.pinMode,command.serverId==1);
						if(command.serverId==1 & command.pinMode==500){
							command.pin=getDefaultUnit(command.pin);
						}else
                            command.pin=PinModeConverter.getGpioForPin(command.pin,command.pinMode,findMappedValue(command.serverId));
					}
					item.commandsList=commandsList;
					item.viewOrder =cursor.getInt(51);
					mDataList.add(item);
				 }catch (Exception e){}
			} while (cursor.moveToNext());
		}
		cursor.close();

		db.execSQL("DROP TABLE IF EXISTS indicator");
		// ID INTEGER PRIMARY KEY is left to SQLite, so every inserted row gets a new ID in list
		// order and the old IDs are not kept.
		String CREATE_TABLE="CREATE TABLE indicator (ID INTEGER PRIMARY KEY, pin int, pinMode int, name TEXT, type int, panelID int, serverID int,x real, y real, sizeX int, sizeY int,  startValue real, endValue real, colorValue1 real,colorValue2 real, startColor int, middleColor int, endColor int , borderColor int , borderSize int,orientation int, transparency int, colorsMix int, steps int,decimal int , symbol TEXT,description TEXT,commandsList TEXT,viewOrder int, registerFormat int, refreshTime real, lockMove int,unitID int, functionID int,limitDownPin int, limitDownPinMode int, limitDownServerID int, limitDownValue real,limitUpPin int, limitUpPinMode int, limitUpServerID int, limitUpValue real,hidePin int, hidePinMode int, hideServerID int, hideValue real)";
		db.execSQL(CREATE_TABLE);

		// Database insert
		for(int i = 0; i< mDataList.size(); i++){
			ChartOptions item= mDataList.get(i);
			ContentValues value = new ContentValues();
			if(item!=null) {
				try {
					value.put("pin", item.pin);
					value.put("pinMode", item.pinMode);
					value.put("name", item.name);
					value.put("type", item.type);
					value.put("panelID", item.panelId);
					value.put("serverID", item.serverId);
					value.put("x",item.posX);
					value.put("y", item.posY);
					value.put("sizeX", item.sizeX);
					value.put("sizeY", item.sizeY);
					value.put("startValue", item.startValue);
					value.put("endValue", item.endValue);
					value.put("colorValue1", item.colorValue1);
					value.put("colorValue2", item.colorValue2);
					value.put("startColor", item.startColor);
					value.put("middleColor", item.middleColor);
					value.put("endColor", item.endColor);
					value.put("borderColor", item.borderColor);
					value.put("borderSize", item.borderSize);
					value.put("orientation", item.orientation);
					value.put("transparency", item.transparency);
					value.put("colorsMix", item.colorsMix);
					value.put("steps", item.steps);
					value.put("decimal", item.decimal);
					value.put("symbol", item.symbol);
					value.put("description", item.description);
					JSONArray commandsArray = ServerPinCommand.toJsonArray(item.commandsList);
					value.put("commandsList", commandsArray.toString());
					value.put("viewOrder", item.viewOrder);

					value.put("registerFormat", item.registerFormat);
					value.put("refreshTime", item.refreshTime);
					value.put("unitID",item.unitId);
					value.put("functionID",item.functionId);
					value.put("limitDownPin",item.limitDownPin);
					value.put("limitDownPinMode",item.limitDownPinMode);
					value.put("limitDownServerID",item.limitDownServerId);
					value.put("limitDownValue",item.limitDownValue);
					value.put("limitUpPin",item.limitUpPin);
					value.put("limitUpPinMode",item.limitUpPinMode);
					value.put("limitUpServerID",item.limitUpServerId);
					value.put("limitUpValue",item.limitUpValue);
					value.put("hidePin",item.hidePin);
					value.put("hidePinMode",item.hidePinMode);
					value.put("hideServerID",item.hideServerId);
					value.put("hideValue",item.hideValue);
					db.insert("indicator", null, value);

				}catch (Exception e){}
			}
		}
	}

	/**
	 * Same read, drop, recreate and insert sequence as for indicators, for digital input
	 * components. Rows that hold their own images also get a new entry through insertLedImages.
	 */
	public final void  migrateDigitalInputs(SQLiteDatabase db){
		ArrayList<PanelItem> mDataList=new ArrayList<>();

		Cursor cursor = db.rawQuery("SELECT  * FROM digital_input_component", null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				try{
					PanelItem item =new PanelItem();
					item.id=cursor.getInt(0);
					item.pin=cursor.getInt(1);
					item.virtualMemory=cursor.getInt(2);
					item.name=cursor.getString(3);
					item.type=cursor.getInt(4);
					item.tempValue=cursor.getInt(5);
					item.posX=cursor.getDouble(6);
					item.posY=cursor.getDouble(7);
					item.sizeX=cursor.getInt(8);
					// The old table has a single size, so items start square. Items with their own
					// images are resized below to the image's aspect ratio.
					item.sizeY=item.sizeX;
					int colorSetOld= cursor.getInt(9);
					item.colorSet= colorSetOld;
					long oldPanelId=cursor.getInt(10);
					item.panelId=(int)mapPanelId(oldPanelId);
					long oldServerId=cursor.getInt(19);
					item.serverId=(int)mapServerId(oldServerId);
					// The pin mode is converted only after the server id is mapped, because the
					// conversion depends on whether the mapped id is 1.
					int oldPinModeIndex = cursor.getInt(16);
					item.pinMode = PinModeConverter.convertBoardType(oldPinModeIndex,item.serverId==1);
					if(item.serverId==1 & item.pinMode==500){
						item.pin=getDefaultUnit(item.pin);
					}else item.pin = PinModeConverter.getGpioForPin(item.pin, item.pinMode,findMappedValue(item.serverId));

					item.animation=cursor.getInt(17);
					item.revert=cursor.getInt(18);

                    String commandsSt=cursor.getString(27);
                    ArrayList<ServerPinCommand> commandsList=ServerPinCommand.parseJsonArray(commandsSt);
                    for (int k=0;k<commandsList.size();k++){
                        ServerPinCommand command=commandsList.get(k);
                        command.serverId=(int)mapServerId(command.serverId);
                        command.pinMode=PinModeConverter.convertBoardType(command.pinMode,command.serverId==1);
						if(command.serverId==1 & command.pinMode==500){
							command.pin=getDefaultUnit(command.pin);
						}else
                        command.pin=PinModeConverter.getGpioForPin(command.pin,command.pinMode,findMappedValue(command.serverId));
                    }
					item.commandsList=commandsList;
					String ledsSt=cursor.getString(28);
					ArrayList<DataPoint2> ledsStatesList=LedStatesJson.parseLedStates(ledsSt);
					for (int k=0;k<ledsStatesList.size();k++){
						DataPoint2 led_state=ledsStatesList.get(k);
						// Each LED state's valueType goes through mapValueType, while the rest of
						// the state is kept.
						led_state.valueType=mapValueType(led_state.valueType);
					}
					item.ledStatesList=ledsStatesList;

					// a negative color set means the row holds its own images, which are stored as a new image set
                    int oldColorSet=item.colorSet;
                    // A non-negative old color set is mapped through mapPinMode. The result is
                    // used both as imagesDefaultId and as the new colorSet.
                    if(oldColorSet>=0){
						int imageDefID=mapPinMode(oldColorSet);
						item.imagesDefaultId=imageDefID;
						item.colorSet=imageDefID;
					}
                    else{
						// Set before the images are stored. If storing throws anything other than
						// SQLException, the outer catch overwrites this with -100.
						item.imagesDefaultId=10000;
						ArrayList<byte[]> mBitmap=new ArrayList<>();
						try{
							// The inner catch takes android.database.SQLException, so such a
							// failure keeps imagesDefaultId 10000 and the current sizeY. Any other
							// exception reaches the outer catch.
							try{
								mBitmap.add(cursor.getBlob(29));
								mBitmap.add(cursor.getBlob(30));
								// The slot for column 31 stays null, so each later image keeps its
								// position: list index i holds column 29 + i.
								mBitmap.add(null);
								mBitmap.add(cursor.getBlob(32));
								mBitmap.add(cursor.getBlob(33));
								mBitmap.add(cursor.getBlob(34));
								mBitmap.add(cursor.getBlob(35));
								// The images are stored before this item's row exists. Their
								// returned id becomes imagesId and links the two.
								long newPanelItemImagesId=insertLedImages(mBitmap,db);
								item.imagesId=(int)newPanelItemImagesId;
								//resize item
								Bitmap bitmap=  AppUtils.decodeBitmap(mBitmap.get(0));
								if(bitmap!=null){
									int bitmapWidth=bitmap.getWidth();
									int bitmapHeight=bitmap.getHeight();
									double ratio= (double)bitmapHeight/(double) bitmapWidth;
									// The ratio is computed before this check. A zero width gives
									// an infinite or NaN double rather than an exception, and the
									// check keeps it from being used.
									if(bitmapHeight>0 & bitmapWidth>0){
										// Example: a 200 x 100 bitmap gives ratio 0.5, so sizeX 80
										// becomes sizeY 40.
										int newItemHeight1=(int)(ratio*(double)item.sizeX);
										item.sizeY =newItemHeight1;
									}
								}
							}catch (SQLException e){}
						}catch (Exception e){
							item.colorSet=-100;
							item.imagesId=0;
							item.imagesDefaultId=-100;
						}
					}
					item.animationDelay = cursor.getInt(36);
					item.description= cursor.getString(37);
					// These columns are read by name. If the old table lacks one, getColumnIndex
					// returns -1, the read fails and the row is skipped by the catch.
					int viewOrderIndex = cursor.getColumnIndex("viewOrder");
					item.viewOrder=cursor.getInt(viewOrderIndex);
					long serverIdHide=cursor.getInt(cursor.getColumnIndex("hideServerID"));
					item.hideServerId=(int)mapServerId(serverIdHide);
					int oldHidePinModeIndex = cursor.getInt(cursor.getColumnIndex("hidePinMode"));
					item.hidePinMode = PinModeConverter.convertBoardType(oldHidePinModeIndex,item.hideServerId==1);
					item.hidePin=cursor.getInt(cursor.getColumnIndex("hidePin"));
					item.hideValue=cursor.getDouble(cursor.getColumnIndex("hideValue"));
					mDataList.add(item);
				 }catch (Exception e){}
			} while (cursor.moveToNext());
		}
		cursor.close();

		db.execSQL("DROP TABLE IF EXISTS digital_input_component");
		String CREATE_TABLE = "CREATE TABLE digital_input_component ( ID INTEGER PRIMARY KEY, pin int, virtualMemory int, name TEXT, type int, tempValue int,x real, y real, sizeX int, sizeY int, colorSet int, panelID int,pinMode int, animation int, revert int, serverID int,commandsList TEXT, ledStatesList TEXT, imagesID int, imagesDefaultID int,animationDelay int DEFAULT 100,description TEXT,viewOrder int, registerFormat int, refreshTime real, lockMove int,hideServerID int ,hidePinMode int ,hidePin int, hideRegisterFormat int, hideValue real,unitID int, functionID int,animationImagesCount int,valueType int, textON TEXT, textOFF TEXT, textHidden TEXT, textValueState int,selectedBit int, bitStateOnValue int)";
		db.execSQL(CREATE_TABLE);

		// Database insert
		for(int i = 0; i< mDataList.size(); i++){
			PanelItem item= mDataList.get(i);
			ContentValues value = new ContentValues();
			if(item!=null) {
				value.put("pin", item.pin);
				value.put("virtualMemory", item.virtualMemory);
				value.put("name", item.name);
				value.put("type", item.type);
				value.put("tempValue", item.tempValue);
				value.put("sizeX", item.sizeX);
				value.put("sizeY", item.sizeY);
				value.put("x", item.posX);
				value.put("y", item.posY);
				value.put("colorSet", item.colorSet);
				value.put("panelID", item.panelId);
				value.put("pinMode", item.pinMode);
				value.put("animation", item.animation);
				value.put("revert", item.revert);
				value.put("serverID", item.serverId);
				JSONArray commandsArray=ServerPinCommand.toJsonArray(item.commandsList);
				value.put("commandsList", commandsArray.toString());
				JSONArray ledsArray=LedStatesJson.ledStatesToJson(item.ledStatesList);
				value.put("ledStatesList", ledsArray.toString());
				value.put("description", item.description);
				value.put("imagesID", item.imagesId);
				value.put("imagesDefaultID", item.imagesDefaultId);
				value.put("animationDelay", item.animationDelay);
				value.put("viewOrder", item.viewOrder);
				value.put("registerFormat", item.registerFormat);
				value.put("refreshTime", item.refreshTime);
				value.put("hideServerID", item.hideServerId);
				value.put("hidePinMode", item.hidePinMode);
				value.put("hidePin", item.hidePin);
				value.put("hideRegisterFormat", item.hideRegisterFormat);
				value.put("hideValue", item.hideValue);
				value.put("unitID", item.unitId);
				value.put("functionID", item.functionId);
				value.put("animationImagesCount", item.animationImagesCount);
				value.put("valueType", item.valueType);
				value.put("textON", item.textOn);
				value.put("textOFF", item.textOff);
				value.put("textHidden", item.textHidden);
				value.put("textValueState", item.textValueState);
				value.put("selectedBit", item.selectedBit);
				value.put("bitStateOnValue", item.bitStateOnValue);
				// Each insert is wrapped on its own, so one failed row does not stop the rest.
				try{db.insert("digital_input_component", null, value);}catch (Exception e){}
			}
		}
	}

	/**
	 * Same read, drop, recreate and insert sequence for logical gates. Server ids, panel ids and
	 * pin modes are mapped, including those inside the stored input states.
	 */
	public final void  migrateLogicalGates(SQLiteDatabase db){
		ArrayList<GraphConfig> mDataList=new ArrayList<>();

		Cursor cursor = db.rawQuery("SELECT  * FROM logicalGate", null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				try{
					GraphConfig item =new GraphConfig();
					item.panelId=(int)mapPanelId(cursor.getInt(1));
					item.viewOrder=cursor.getInt(2);
					item.type=cursor.getInt(3);
					item.posX=cursor.getDouble(4);
					item.posY=cursor.getDouble(5);
					item.sizeX=cursor.getInt(6);
					item.sizeY=cursor.getInt(7);

					item.pin=cursor.getInt(8);
					long oldServerId=cursor.getInt(10);
					// The output server id is mapped before the pin mode and pin conversions,
					// which both depend on it.
					item.serverId=(int)mapServerId(oldServerId);
					int oldPinModeIndex = cursor.getInt(9);
					item.pinMode = PinModeConverter.convertBoardType(oldPinModeIndex,item.serverId==1);
					if(item.serverId==1 & item.pinMode==500){
						item.pin=getDefaultUnit(item.pin);
					}else item.pin=PinModeConverter.getGpioForPin(item.pin,item.pinMode,findMappedValue(item.serverId));
					item.disablePin=cursor.getInt(11);
					long oldServerIdPush=cursor.getInt(13);
					// The disable server id is mapped before its pin mode is converted, because
					// the conversion depends on whether it is 1.
					item.disableServerId=(int)mapServerId(oldServerIdPush);
					int oldDisablePinModeIndex = cursor.getInt(12);
					item.disablePinMode = PinModeConverter.convertBoardType(oldDisablePinModeIndex,item.disableServerId==1);
					item.disablePinValue=cursor.getDouble(14);
					item.textColor=cursor.getInt(15);
					item.backgroundColor=cursor.getInt(16);
					item.borderColor=cursor.getInt(17);
					item.trueColor=cursor.getInt(18);
					item.borderSize=cursor.getInt(19);
					// Set explicitly to 0 for every migrated gate, since the old table has no
					// refresh time.
					item.refreshTime=0;
					item.description=cursor.getString(20);
					item.alwaysHide=cursor.getInt(21);
					item.falseValue=cursor.getDouble(22);
					item.trueValue=cursor.getDouble(23);
					String inputsStatesListSt = cursor.getString(24);
					ArrayList<PinSettings> oldInputsStates=PinSettings.fromJsonArray(inputsStatesListSt);
					for (int k=0;k<oldInputsStates.size();k++){
						PinSettings oldState=oldInputsStates.get(k);
						oldState.serverId=(int)mapServerId(oldState.serverId);
						oldState.pinMode= PinModeConverter.convertBoardType(oldState.pinMode,oldState.serverId==1);
					}
					item.inputsStatesList=oldInputsStates;
					item.hiddenStateValue=cursor.getDouble(25);
					item.outFriendlyName=cursor.getString(26);
					mDataList.add(item);
				}catch (Exception e){}
			} while (cursor.moveToNext());
		}
		cursor.close();

		db.execSQL("DROP TABLE IF EXISTS logicalGate");
		String CREATE_TABLE = "CREATE TABLE logicalGate ( ID INTEGER PRIMARY KEY,  panelID int, viewOrder int, type int, x real, y real, sizeX int, sizeY int,pin int, pinMode int, serverID int, disablePin int, disablePinMode int, disableServerID int, disablePinValue real,textColor int, backgroundColor int, borderColor int, trueColor int, borderSize int,description TEXT, alwaysHide int, falseValue real, trueValue real, registerFormatOutput int,registerFormatDisabled int,inputsStatesList TEXT,hiddenStateValue real, refreshTime real, lockMove int,unitID int, functionID int,outfriendlyName TEXT)";

		db.execSQL(CREATE_TABLE);

		// Database insert
		for(int i = 0; i< mDataList.size(); i++){
			GraphConfig item= mDataList.get(i);
			ContentValues values = new ContentValues();
			if(item!=null) {
				try{
					values.put("panelID", item.panelId);
					values.put("viewOrder", item.viewOrder);
					values.put("type", item.type);
					values.put("x", item.posX);
					values.put("y", item.posY);
					values.put("sizeX", item.sizeX);
					values.put("sizeY", item.sizeY);
					values.put("pin", item.pin);
					values.put("pinMode", item.pinMode);
					values.put("serverID", item.serverId);
					values.put("disablePin", item.disablePin);
					values.put("disablePinMode", item.disablePinMode);
					values.put("disableServerID", item.disableServerId);
					values.put("disablePinValue", item.disablePinValue);
					values.put("textColor", item.textColor);
					values.put("backgroundColor", item.backgroundColor);
					values.put("borderColor", item.borderColor);
					values.put("trueColor", item.trueColor);
					values.put("borderSize", item.borderSize);
					values.put("description", item.description);
					values.put("alwaysHide", item.alwaysHide);
					values.put("falseValue", item.falseValue);
					values.put("trueValue", item.trueValue);
					values.put("registerFormatOutput", item.registerFormatOutput);
					values.put("registerFormatDisabled", item.registerFormatDisabled);
					String oldInputsStates4 = PinSettings.toJsonArray(item.inputsStatesList);
					values.put("inputsStatesList", oldInputsStates4);
					values.put("hiddenStateValue", item.hiddenStateValue);
					values.put("refreshTime", item.refreshTime);
					values.put("unitID", item.unitId);
					values.put("functionID", item.functionId);
					values.put("outfriendlyName", item.outFriendlyName);
					db.insert("logicalGate", null, values);
				}catch (Exception e){}
			}
		}
	}

}
