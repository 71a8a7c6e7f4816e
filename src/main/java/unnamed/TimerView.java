package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Advanced timer widget with several timing modes, selected by the timer mode
 * of its data.
 */
public final class TimerView extends HmiWidget {
	/**
	 * Writes this timer's data to the given database.
	 */
	@Override
	public final void bindData(ClassDatabase db) {
		TimerAdvanced data = this.data;
		db.insertTimerAdvanced(data);
	}

	/**
	 * Persistent configuration data for this timer widget.
	 */
	public final TimerAdvanced data;
	/**
	 * Android context used for database access and resources.
	 */
	public final Context context;

	/**
	 * Constructs a new TimerView with the given data.
	 */
	public TimerView(Context context,TimerAdvanced timerData) {
		super(context);
		this.setClickable(true);
		this.setOnClickListener(this);
		this.data=timerData;
		this.context=context;
		this.setX((float) timerData.x);
		this.setY((float) timerData.y);
		icon=ActivityMain.noServerIcon;
		paint=new Paint();
		paint.setColor(Color.parseColor("#FFFFFF"));
		paint.setStrokeWidth(AppUtils.dpToPx(ActivityMain.screenScale));
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);

		// Must run after paint is created, because onUpdate sets its text size.
		onUpdate();
	}

	/**
	 * Called when a server is removed. If it is this timer's input server, the
	 * server is cleared; for a non-zero mode the timer is also deleted.
	 * Returns true if the timer was deleted.
	 */
	@Override
	public final boolean onServerRemoved(int serverID, int mode) {
		TimerAdvanced data = this.data;
		// Mode 0 only detaches the timer from the server and keeps it. Any other mode deletes it
		// from the database and from its parent.
		if(serverID==data.inputServerID){
			data.inputServerID=-1;
			ClassDatabase db=new ClassDatabase(context);
			db.clearTimerServer(data.id);
			int id=data.id;
			if(mode==0){
				db.clearTimerServer(id);
				return false;
			}
			db.deleteTimerAdvanced(id);
			onAttach();
			return true;
		}
		return false;
	}

	/**
	 * Creates a copy of this timer on the given panel.
	 * Returns null if the copy cannot be saved.
	 */
	@Override
	public final View createPanel(int panelID, ClassDatabase db) {

		try{
			// Commands are copied one by one, so later edits to the copy's commands do not change
			// this timer's list.
			TimerAdvanced clone = (TimerAdvanced) data.clone();
			clone.panelID=panelID;
			if(data.commands!=null){
				ArrayList<ServerPinCommand> commandsList = new ArrayList<ServerPinCommand>(data.commands.size());
				for(ServerPinCommand command:data.commands) {
					commandsList.add((ServerPinCommand) command.clone());
				}
				clone.commands =commandsList;
			}
			long id=db.insertTimerAdvanced(clone);

			// A non-positive insert id means the copy was not stored, so no view is created.
			if(id<=0) return null;
			clone.id = (int) id;
			return new TimerView(context, clone);
		} catch (CloneNotSupportedException e){
			return null;
		}
	}

	/** cached ON duration in milliseconds (converted from seconds). */
	public long onDuration;
	/** cached OFF duration in milliseconds (converted from seconds). */
	public long offDuration;
	/** Timestamp (ms) when the ON phase started. */
	public long onStartTime;
	/** Timestamp (ms) when the OFF phase started. */
	public long offStartTime;

	/** Whether the timer is paused by the pause input. */
	public boolean inputHeld = false;
	/** Last elapsed second sent to the server. */
	public long lastSecond=-1;
	/** Current wall-clock time in milliseconds. */
	public long now;
	/** Whether the timer input was enabled on the previous tick. */
	public boolean wasEnabled = false;
	/** True when the timer is currently in its ON phase. */
	public boolean phaseOn = false;
	/** True when the timer is currently in its OFF phase. */
	public boolean phaseOff = false;
	/** Last measured input pin value, used for change detection. */
	public double lastInputValue=0;
	/** Last value read from the pause input. */
	public int lastModeValue=0;

	/** previous elapsed ON time in ms, to detect rule threshold crossings. */
	public long lastOnElapsed;
	/** previous elapsed OFF time in ms, to detect rule threshold crossings. */
	public long lastOffElapsed;
	/** Time (ms) the pause started. */
	public long stateChangeTime=0;
	/** Drag position and text position. */
	public float posX,posY,textX,textY;
	public int width,textSize;

	/** Timestamp (ms) of the last touch-down, used for tap detection. */
	public long lastTouchTime=0;
	/** X coordinate of the last touch-down, used for drag offset calculation. */
	public float touchStartX;
	/** Y coordinate of the last touch-down, used for drag offset calculation. */
	public float touchStartY;
	/** Whether a touch is in progress. */
	public boolean selected6=false;
	/** Utility paint used for rendering. */
	public final Paint paint;
	/** Display label shown on the widget. */
	public final String label="TIMER";
	/** Icon drawn when no input server is assigned. */
	public final Bitmap icon;

	/**
	 * Returns the database ID of this timer.
	 */
	@Override
	public int getDatabaseID(){return data.id;}
	/**
	 * Returns the server ID of this timer's input pin.
	 */
	@Override
	public int getServerID(){return data.inputServerID;}
	/**
	 * Returns the type identifier for timer views (24000).
	 */
	@Override
	public int getType(){return 24000;}//TIMER TYPE
	/**
	 * Returns the current view order.
	 */
	@Override
	public int getViewOrder(){return data.viewOrder;}

	/**
	 * Removes this view from its parent and deletes it from the database.
	 */
	@Override
	public final void onAttach(){
		ClassDatabase db=new ClassDatabase(context);
		int id=data.id;
		db.deleteTimerAdvanced(id);
		// Requires this view to be a child of a RelativeLayout.
		RelativeLayout layout = (RelativeLayout) this.getParent();
		layout.removeView(this);
	}

	/**
	 * Redraws the view if the given server ID is 0 or the output server.
	 */
	@Override
	public final void setViewOrder(int viewOrder) {
		if(viewOrder!=0 && viewOrder!=data.outputServerID) return;
		invalidate();
	}

	/**
	 * Updates the view's position, size, and layout params from the data object.
	 */
	@Override
	public final void onUpdate(){
		TimerAdvanced data = this.data;
		this.setX((float) data.x);
		this.setY((float) data.y);
		width = data.width;
		// textSize is taken from width before width is clamped. A width of 100 gives 30, and the
		// text is drawn at 70% of that, which is 21. A width of 10 gives 3, which is clamped to 5.
		textSize=(int)(width*0.3);
		if(width < 5) width = 5;
		if(textSize < 5) textSize = 5;
		int textSize = (int)(this.textSize*0.7);
		paint.setTextSize(textSize);
		Rect result = new Rect();
		paint.getTextBounds(label, 0, label.length(), result);
		this.textX = width / 2;
		this.textY = this.textSize / 2 - result.exactCenterY();
		// The layout size is kept at least the app's minimum view size, even when the drawn box is
		// smaller.
		int w=width;if(w<ActivityMain.minViewWidth) w=ActivityMain.minViewWidth;
		int h=this.textSize;if(h<ActivityMain.minViewHeight) h=ActivityMain.minViewHeight;
		this.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
		rebuildActions();
		// Each layout update restarts the send delay from the configured value.
		nextFireDelay = data.sendDelay;
		invalidate();
	}

	/**
	 * Updates the view order in the database.
	 */
	@Override
	public final void setValue(int value, ClassDatabase db) {
		data.viewOrder=value;
		int viewIndex=data.id;
		SQLiteDatabase dataBase = db.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put( "viewOrder",value);
		try {
			// If the update throws, the in-memory viewOrder is still changed and the database is
			// still closed.
			String strFilter = "ID = ?";dataBase.update("timerAdvanced",values, strFilter,new String[]{String.valueOf(viewIndex)});
		} catch ( Exception e ) {}
		dataBase.close();
	}

	/**
	 * Opens the editor for this timer.
	 */
	@Override
	public final void openEditor(){
		ItemEditor itemEditor= new ItemEditor(context);
		itemEditor.editTimer(this);
	}

	/** Time (ms) after which the pending actions may be sent again. */
	public long lastFireTime=0;
	/** Delay before the pending actions are sent again; -1000 stops sending, -2000 sends once. */
	public long nextFireDelay =0;

	public final ArrayList<Params> pendingActions = new ArrayList<>();

	/**
	 * Returns the pending actions for the given server when the send delay has passed, else null.
	 */
	@Override
	public final ArrayList getItems(int id,long currentTime){
		// nextFireDelay -1000 stops sending. -2000 sends once and then switches to -1000.
		// Otherwise the actions are returned again only after currentTime passes the last send
		// time plus the delay.
		if(id!=data.inputServerID || nextFireDelay==-1000 || currentTime<=lastFireTime) return null;
		lastFireTime=currentTime+ nextFireDelay;
		if(nextFireDelay ==-2000) nextFireDelay =-1000;
		return pendingActions;
	}

	@Override
	public final void reset(){
		elapsedOff =elapsedOn =onStartTime=offStartTime=0;
		// Sets a value the pin is unlikely to read, so the next refresh treats the input as
		// changed and recomputes inputEnabled.
		lastInputValue=5.6774e-07;
		rebuildActions();
		nextFireDelay = data.sendDelay;
		lastFireTime=0;
	}

	/**
	 * Reads the input pins and advances the timer according to its mode.
	 */
	@Override
	public final void refresh(){
		now = System.currentTimeMillis();
		TimerAdvanced d=this.data;
		double value;
		//for timer times
		value=ActivityMain.getPinValue(d.onTimePinMode,d.onTimePin,d.onTimeServerID,-1,0);
		// A read equal to 1.65656e-10 is skipped, so the duration keeps its previous value. The
		// pin is in seconds; 2.5 becomes 2500 ms.
		if(value!=1.65656e-10) this.onDuration = (long)(value * 1000);
		value=ActivityMain.getPinValue(d.offTimePinMode,d.offTimePin,d.offTimeServerID,-1,0);
		if(value!=1.65656e-10) this.offDuration = (long)(value * 1000);
		value=ActivityMain.getPinValue(d.pausePinMode,d.pausePin,d.pauseServerID,-1,0);
		int modeValue=(int)value;if(value!=1.65656e-10 && modeValue!=lastModeValue){
			if(value!=1.65656e-10){
				if(modeValue==d.pauseValue){
					// Only the first matching read records the pause time, so repeated pause reads
					// do not move it.
					if(!inputHeld) stateChangeTime =now;
					inputHeld = true;
				}else if(inputHeld){
					// shift the phase start by the time spent paused
					if(this.phaseOff) offStartTime = now - (stateChangeTime - offStartTime);
					else onStartTime = now - (stateChangeTime - onStartTime);
					inputHeld = false;
				}
			}
			lastModeValue=modeValue;
		}
		value=ActivityMain.getPinValue(d.inputPinMode,d.inputPin,d.inputServerID,d.inputUnitID,d.inputFunctionID);
		// The enable state is recomputed only when the input value changes. Between changes
		// inputEnabled keeps its last result.
		if(value!=lastInputValue){
			android.util.Log.e("tester","=====inputPinValue="+value+"    inputPinvalueStored="+lastInputValue);
			if(value!=1.65656e-10){
				Log.e("tester","=====inputPinValue!=ActivityMain.noNumerialValue");
				switch (d.inputCompareState){
					case 0: if(value==d.inputValue1)inputEnabled=true;else inputEnabled=false; break;
					case 1: if(value!=d.inputValue1)inputEnabled=true;else inputEnabled=false; break;
					case 2: if(value>=d.inputValue1)inputEnabled=true;else inputEnabled=false; break;
					case 3: if(value>d.inputValue1)inputEnabled=true;else inputEnabled=false; break;
					case 4: if(value<=d.inputValue1)inputEnabled=true;else inputEnabled=false; break;
					case 5: if(value<d.inputValue1)inputEnabled=true;else inputEnabled=false; break;
					// Both range tests include their bounds. With inputValue1 10 and inputValue2
					// 20, a value of 15 or 20 enables case 6, and 9 or 21 enables case 7.
					case 6: if((value>= d.inputValue1) & (value<= d.inputValue2)) inputEnabled=true;else inputEnabled=false; break;
					case 7: if((value< d.inputValue1) || (value> d.inputValue2)) inputEnabled=true;else inputEnabled=false; break;
					default: inputEnabled=false; break;
				}
				android.util.Log.e("tester","=====inputEnable="+inputEnabled);
			}
			lastInputValue=value;
		}
		switch (d.timerMode) {
			// -- Mode 0 --
			case 0: {
				// Mode 0: the rising edge starts timing without sending anything. The ON value is
				// sent once onDuration has passed, and the OFF value is sent when the input drops.
				if (!wasEnabled & inputEnabled) {
					onStartTime = now;
					elapsedOn =lastOnElapsed=0;
					phaseOn = true; wasEnabled = inputEnabled;
					// A phase that starts while paused also counts its pause from now. On resume
					// the shift then gives an elapsed time of 0.
					if (inputHeld) stateChangeTime = now;
					crntSec(0);
					return;
				}
				if (inputEnabled) {
					if (phaseOn & !inputHeld) {
							elapsedOn = now - onStartTime;
							// elapsedOn is clamped to onDuration, so the seconds output and rule
							// checks never pass the set time.
							if (elapsedOn >= onDuration) {
								elapsedOn = onDuration;
								phaseOn = false;
								onEventTimer(1);
								wasEnabled = inputEnabled;
							}
							crntSec(elapsedOn);
							fireRules(elapsedOn,0,lastOnElapsed);
							lastOnElapsed=elapsedOn;
							return;
						}
					break;
				}
				else if (!inputEnabled & wasEnabled) {
					elapsedOn = 0;onEventTimer(0);wasEnabled = inputEnabled;
					crntSec(elapsedOn);
					fireRules(elapsedOn,0,lastOnElapsed);
					lastOnElapsed=elapsedOn;phaseOn=false;
					return;
				}
				break;
			}//end of case 0

			// -- Mode 1 --
			case 1: {
				// Mode 1: the rising edge sends ON at once. The falling edge starts timing, and
				// OFF is sent after onDuration.
				if (!wasEnabled & inputEnabled) {phaseOn=false;wasEnabled = inputEnabled;onEventTimer(1);elapsedOn=lastOnElapsed = 0;
				crntSec(0);return; }
				if (wasEnabled & !inputEnabled) {
					onStartTime = now;elapsedOn=lastOnElapsed = 0;
					if (inputHeld) stateChangeTime = now;phaseOn = true; wasEnabled = inputEnabled;
					crntSec(0);return;
				}
				if (phaseOn & !inputEnabled & !inputHeld) {
					elapsedOn = now - onStartTime;
					if (elapsedOn >= onDuration) {
						elapsedOn = onDuration;
						phaseOn = false;
						onEventTimer(0); wasEnabled = inputEnabled;
					}
					crntSec(elapsedOn);
					fireRules(elapsedOn,0,lastOnElapsed);
					lastOnElapsed=elapsedOn;
					return;
				}
				break;
			}//end of 1

			// -- Mode 2: ON phase while enabled, OFF phase after disabling --
			case 2: {
				// -- Mode 2: 0 --
				if (!wasEnabled & inputEnabled) {
					onStartTime =now;
					elapsedOn=lastOnElapsed = 0;
					phaseOn = true; wasEnabled = inputEnabled;
					crntSec(0);
					if (inputHeld) stateChangeTime = onStartTime;
					phaseOff = false; elapsedOff = 0;lastOffElapsed=0;
					return;
				}

				if(inputEnabled){
					if(phaseOn  & !inputHeld){
						elapsedOn = now - onStartTime;
						if (elapsedOn >= onDuration) {
							elapsedOn = onDuration;
							phaseOn = false;
							onEventTimer(1);
							wasEnabled = inputEnabled;
						}
						crntSec(elapsedOn);
						fireRules(elapsedOn,0,lastOnElapsed);
						lastOnElapsed=elapsedOn;
						return;
					}
				}
				// -- Mode 2: 1 --
				else if (!inputEnabled & wasEnabled) {
					offStartTime=now;elapsedOff=lastOffElapsed=0;
					// Must be checked before elapsedOn is reset two lines below, or the completed
					// ON phase would never lead to an OFF phase.
					if (elapsedOn >= onDuration) phaseOff = true;
					if(inputHeld) stateChangeTime=offStartTime;
					elapsedOn=lastOnElapsed = 0;
					wasEnabled = inputEnabled;
					crntSec(0);
					return;
				}
				//- Mode 2: 2 --
				if(phaseOff  & !inputEnabled & !inputHeld){
					elapsedOff = now - offStartTime;
					if (elapsedOff >= offDuration) {
						elapsedOff = offDuration;
						phaseOff = false;
						onEventTimer(0);
						wasEnabled = inputEnabled;
					}
					crntSec(elapsedOff);
					invalidate();
					fireRules(elapsedOff,1,lastOffElapsed);
					lastOffElapsed=elapsedOff;
					return;
				}
				break;
			}//end of 2

			// -- Mode 3 --
			case 3: {
				// -- Mode 3: 0 --
				if (!wasEnabled & inputEnabled) {
					onStartTime = now;
					elapsedOn=lastOnElapsed = 0;
					phaseOn = true;wasEnabled = inputEnabled;onEventTimer(1);
					if (inputHeld) stateChangeTime=onStartTime;
					crntSec(elapsedOn);
					return;
				}
				// -- Mode 3: 1 --
				if (inputEnabled) {
					if (phaseOn & !inputHeld) {
						elapsedOn = now - onStartTime;
						if (elapsedOn >= onDuration) {
							elapsedOn = onDuration;
							phaseOn = false;onEventTimer(0);wasEnabled = inputEnabled;
						}
						crntSec(elapsedOn);
						fireRules(elapsedOn,0,lastOnElapsed);
						lastOnElapsed=elapsedOn;return;
					}
					break;
				}
				else if (!inputEnabled & wasEnabled) {
					elapsedOn = 0;
					onEventTimer(0);
					wasEnabled = inputEnabled;crntSec(elapsedOn);
					if(phaseOn) fireRules(elapsedOn,0,lastOnElapsed);
					lastOnElapsed=elapsedOn;
					phaseOn = false;
					break; }
				break;
			}//end of 3

			// -- Mode 4 --
			case 4: {
				// -- Mode 4: 0 --
				if (!wasEnabled & inputEnabled) {
					onStartTime = now;
					elapsedOn = lastOnElapsed=0;
					phaseOn = true;wasEnabled = inputEnabled;onEventTimer(1);
					if (inputHeld) stateChangeTime=onStartTime;
					crntSec(elapsedOn);
					return;
				}
				// -- Mode 4: 1 --
				if (phaseOn) {
					if (!inputHeld){
						elapsedOn = now - onStartTime;
						if (elapsedOn >= onDuration) {
							elapsedOn = onDuration;
							phaseOn = false;onEventTimer(0);
						}
						crntSec(elapsedOn);
						fireRules(elapsedOn,0,lastOnElapsed);
						lastOnElapsed=elapsedOn;
						wasEnabled = inputEnabled;return;
					}
					break;
				}else wasEnabled = inputEnabled;
				break;
			}//end of 4

			// -- Mode 5 --
			case 5: {
				// -- Mode 5: 0 --
				if(wasEnabled & !inputEnabled) {
					onStartTime = now;
					elapsedOn = lastOnElapsed=0;
					phaseOn = true;
					wasEnabled = inputEnabled;
					if(inputHeld)stateChangeTime=onStartTime;
					onEventTimer(1);crntSec(elapsedOn);
					return;
				}
				// -- Mode 5: 1 --
				if (phaseOn & !inputHeld) {
					elapsedOn = now - onStartTime;
					if (elapsedOn >= onDuration) {
						elapsedOn = onDuration;
						phaseOn=false;
						onEventTimer(0);
					}
					crntSec(elapsedOn);
					fireRules(elapsedOn,0,lastOnElapsed);
					lastOnElapsed=elapsedOn;
				}
				wasEnabled = inputEnabled;
				return;
			}//end of 5

			// -- Mode 6 --
			case 6: {
				// -- Mode 6: 0 --
				if (!wasEnabled & inputEnabled) {
					onStartTime =now;
					elapsedOn=lastOnElapsed = 0;
					phaseOn = true;wasEnabled = inputEnabled;
					if(inputHeld) stateChangeTime=onStartTime;
					onEventTimer(1);crntSec(elapsedOn);
					return;
				}
				// -- Mode 6: 1 --
				if (wasEnabled & !inputEnabled) {
					if(!phaseOn){
						elapsedOn = 0;
						onEventTimer(0);crntSec(elapsedOn);
						fireRules(elapsedOn,0,lastOnElapsed);
						lastOnElapsed=elapsedOn;
					}
					wasEnabled = inputEnabled;
					break;
				}
				if (!inputHeld & phaseOn) {
					elapsedOn = now - onStartTime;
					if (elapsedOn >= onDuration) {
						elapsedOn = onDuration;
						phaseOn = false;
						// If the input is still enabled, OFF is left to the falling-edge branch.
						if(!inputEnabled)onEventTimer(0);
					}
					crntSec(elapsedOn);
					fireRules(elapsedOn,0,lastOnElapsed);
					lastOnElapsed=elapsedOn;
					wasEnabled = inputEnabled;
					return;
				}
				break;
			}//end of 6

			// -- Mode 7: ON phase while enabled, OFF phase after disabling --
			case 7: {
				// -- Mode 7: 0 -- (inputEnabled = ON)
				if (inputEnabled & !wasEnabled) {
					onStartTime = now;
					elapsedOn = lastOnElapsed=0;
					phaseOn = true; elapsedOff=lastOffElapsed=0;
					phaseOff = false;
					if(inputHeld)stateChangeTime=onStartTime;
					wasEnabled = inputEnabled;onEventTimer(1);crntSec(elapsedOn);
					return;
				}
				// -- Mode 7: 1 --
				if (inputEnabled) {
					if (phaseOn & !inputHeld) {
						elapsedOn = now - onStartTime;
						if (elapsedOn >= onDuration) {
							elapsedOn = onDuration;
							phaseOn = false;
							onEventTimer(0);wasEnabled = inputEnabled;
						}
						crntSec(elapsedOn);
						fireRules(elapsedOn,0,lastOnElapsed);
						lastOnElapsed=elapsedOn;
					}
					return;
				}
				// -- Mode 7: 2 --
				if (!inputEnabled & wasEnabled) {
					elapsedOn = 0;
					if(phaseOn) fireRules(elapsedOn,0,lastOnElapsed);
					lastOnElapsed=elapsedOn;phaseOn = false;
					offStartTime = now;
					elapsedOff=lastOffElapsed=0; phaseOff = true;wasEnabled = inputEnabled;onEventTimer(1);
					crntSec(elapsedOn);
					return;
				}
				// -- Mode 7: 3 --
				if (!inputEnabled & phaseOff & !inputHeld) {
					elapsedOff = now - offStartTime;
					if (elapsedOff >= offDuration) {
						elapsedOff = offDuration;
						phaseOff = false;
						onEventTimer(0);
					}
					crntSec(elapsedOff);
					fireRules(elapsedOff,1,lastOffElapsed);
					lastOffElapsed=elapsedOff;
					wasEnabled=inputEnabled;
					return;
				}
				break;
			}//end of case 7

			// -- Mode 8: ON and OFF phases repeat while enabled --
			case 8: {
				// -- Mode 8: 0 --
				if (inputEnabled & !wasEnabled) {
					onStartTime = now;
					elapsedOn = lastOnElapsed=0;
					phaseOn = true; elapsedOff=lastOffElapsed=0;
					phaseOff = false;
					if (inputHeld)stateChangeTime=onStartTime;
					wasEnabled = inputEnabled;onEventTimer(1);crntSec(elapsedOn);
					return;
				}
				// -- Mode 8: 1 --
				if ( inputEnabled) {
					if(inputHeld){
						break;
					}
					// ON phase
					if (phaseOn) {
						elapsedOn = now - onStartTime;
						if (elapsedOn >= onDuration) {
							elapsedOn = onDuration;
							phaseOn = false;
							onEventTimer(0);
							// Rules are checked at the full duration before elapsed is reset for
							// the next phase. Threshold rules at the end of the phase therefore
							// still see the crossing.
							fireRules(elapsedOn,0,lastOnElapsed);
							wasEnabled = inputEnabled;
							// start OFF phase
							elapsedOn = 0;
							offStartTime = now;
							elapsedOff =lastOffElapsed= 0;
							phaseOff = true;
						}
						fireRules(elapsedOn,0,lastOnElapsed);
						lastOnElapsed=elapsedOn;crntSec(elapsedOn);
						return;
					}

					// OFF phase
					else if (phaseOff) {
						elapsedOff = now - offStartTime;
						if (elapsedOff >= offDuration) {
							elapsedOff = offDuration;
							phaseOff = false;
							onEventTimer(1);
							fireRules(elapsedOff,1,lastOffElapsed);
							// start new ON phase
							elapsedOff = 0;
							onStartTime = now;
							elapsedOn =lastOnElapsed= 0;
							phaseOn = true;
						}
						crntSec(elapsedOff);
						fireRules(elapsedOff,1,lastOffElapsed);
						lastOffElapsed=elapsedOff;
						wasEnabled = inputEnabled;
						return;
					}
					break;
				}
				// -- Mode 8: 2 --
				// Input toggles OFF
				if (!inputEnabled & wasEnabled) {
					if(phaseOn) {
						onEventTimer(0);
						elapsedOn = 0;
						fireRules(elapsedOn,0,lastOnElapsed);
						lastOnElapsed=elapsedOn;
						phaseOn = false;
						wasEnabled = inputEnabled;
						crntSec(elapsedOn);
					}else{
						offStartTime = now;
						elapsedOff = 0;
						fireRules(elapsedOff,1,lastOffElapsed);
						lastOffElapsed=elapsedOff;
						phaseOff = false;
						wasEnabled = inputEnabled;
						crntSec(elapsedOff);
						return;
					}
				}
				break;
			}//end of case 8

			// -- Mode 9: ON and OFF phases repeat while enabled --
			case 9: {
				// -- Mode 9: 0 -- (inputEnabled = ON)
				if (inputEnabled & !wasEnabled) {
					onStartTime = offStartTime = now;
					elapsedOn = lastOnElapsed=0; phaseOn = true;
					elapsedOff = lastOffElapsed=0; phaseOff = false;
					if(inputHeld)stateChangeTime=onStartTime;
					wasEnabled = inputEnabled;
					onEventTimer(0);crntSec(elapsedOn);
					return;
				}

				// -- Mode 9: 1 --
				if (inputEnabled) {
					if (inputHeld)break;
					// ON phase
					if (phaseOn) {
						elapsedOn = now - onStartTime;
						if (elapsedOn >= onDuration) {
							elapsedOn = onDuration;
							phaseOn = false;
							onEventTimer(1);
							fireRules(elapsedOn,0,lastOnElapsed);
							wasEnabled = inputEnabled;
							// start OFF phase
							elapsedOn = 0;
							offStartTime = now;
							elapsedOff = lastOffElapsed=0;
							phaseOff = true;
						}
						fireRules(elapsedOn,0,lastOnElapsed);
						lastOnElapsed=elapsedOn;crntSec(elapsedOn);
						return;
					}

					// OFF phase
					else if (phaseOff) {
						elapsedOff = now - offStartTime;
						if (elapsedOff >= offDuration) {
							elapsedOff = offDuration;
							phaseOff = false;
							onEventTimer(0);
							fireRules(elapsedOff,1,lastOffElapsed);
							// start new ON phase
							elapsedOff = 0;
							onStartTime = now;
							elapsedOn = lastOnElapsed=0;
							phaseOn = true;
						}
						fireRules(elapsedOff,1,lastOffElapsed);
						lastOffElapsed=elapsedOff;
						wasEnabled = inputEnabled;crntSec(elapsedOff);
						return;
					}
					break;
				}
				// -- Mode 9: 2 ---- (inputEnabled = OFF)
				if (!inputEnabled & wasEnabled) {
					if (phaseOff) {
						onEventTimer(0);
						elapsedOff = 0;
						fireRules(elapsedOff,1,lastOffElapsed);
						lastOffElapsed=elapsedOff;
						phaseOff = false;
						wasEnabled = inputEnabled;
						crntSec(elapsedOff);
					} else {
						elapsedOn = 0;
						fireRules(elapsedOn,0,lastOnElapsed);
						lastOnElapsed=elapsedOn;
						phaseOn = false;
						wasEnabled = inputEnabled;
						crntSec(elapsedOn);
						return;
					}
				}
				break;
			}//end of case 9

			// -- Mode 10: counts while enabled --
			case 10: {
				// -- Mode 10: 0 -- (inputEnabled = ON)
				if ( inputEnabled & !wasEnabled ) {
					onStartTime = now;
					if(inputHeld)stateChangeTime=onStartTime;
					elapsedOn = lastOnElapsed=0; wasEnabled = inputEnabled;
					phaseOn = true;onEventTimer(1);crntSec(elapsedOn);
					return;
				}
				//- Mode 10: 1 --
				if (inputEnabled) {
					if (!inputHeld) {
						elapsedOn = now - onStartTime;fireRules(elapsedOn,0,lastOnElapsed);
						lastOnElapsed=elapsedOn;crntSec(elapsedOn);
					}
					return;
				}
				// -- Mode 10: 2 -- (inputEnabled = OFF)
				if (!inputEnabled & wasEnabled ) {
					elapsedOn = 0; fireRules(elapsedOn,0,lastOnElapsed);
					lastOnElapsed=0;
					phaseOn = false; wasEnabled = inputEnabled;
					onEventTimer(0);
					crntSec(elapsedOn);
					return;
				}
				break;
			}//end of 10

		}//end of switch (d.timerMode)
	}

	/**
	 * Handles external click events.
	 */
	@Override
	public final void onClick(View view){

	}//END OF onClick

	/** Current elapsed time in ms for the active phase (ON or OFF). */
	public long elapsedOn,elapsedOff;

	/** Whether the input pin value matches the enable condition. */
	public boolean inputEnabled=false;

	/**
	 * Detects rule threshold crossings between elapsed time and last cached
	 * elapsed time, then sends matching commands to the server.
	 *
	 * @param elapsed current elapsed time (ms)
	 * @param index 0 for the ON phase, 1 for the OFF phase
	 * @param lastElapsed previous elapsed cached
	 */
	public final void fireRules(long elapsed,int index,long lastElapsed){
		TimerAdvanced d = this.data;
		// Expects data.commands to be non-null.
		if(d.commands.size() <= 0) return;
		for(int i=0;i<d.commands.size();i++){
			ServerPinCommand pin=d.commands.get(i);
			if(pin.timeIndex!=index) continue;
			boolean execute=false;
			// Rule times are in seconds and are compared in ms. A value of 3 fires once when
			// elapsed goes from below 3000 to 3000 or more, even if one tick jumps from 2900 to
			// 3100.
			double crossedValue =pin.compareValue1*1000;//time in milliseconds
			switch (pin.compareState){
				// Fires when elapsed drops to 0 from a positive value, that is, when a phase is
				// cut short or restarted.
				case 0:if(elapsed==0 & lastElapsed>0)execute=true;break;
				case 1:if(elapsed>=crossedValue & lastElapsed<crossedValue)execute=true; break;
			}
			if(!execute) continue;
			double sendValue =pin.commandValue;
			boolean send=false;
			switch (pin.valueSetState){
				case -1: send=false; break;
				case 0: send=true; break;
				case 1:
					crossedValue = ActivityMain.getPinValue(pin.pinMode,pin.pin,pin.serverID,pin.unitID,pin.functionID);
					// Adds to the pin's current value and sends only if the result stays at or
					// below limitUp. For example, 8 + 2 = 10 is sent with limitUp 10, but not with
					// limitUp 9.
					if(crossedValue!=1.65656e-10){sendValue=crossedValue+pin.commandValue;if(sendValue<=pin.limitUp)send=true;}
					break;
				case 2:
					crossedValue = ActivityMain.getPinValue(pin.pinMode,pin.pin,pin.serverID,pin.unitID,pin.functionID);
					if(crossedValue!=1.65656e-10){sendValue=crossedValue-pin.commandValue;if(sendValue>=pin.limitDown)send=true;}
					break;
			}
			if(!send) continue;
			ActivityMain.sendCommand(new Params(pin.serverID,pin.pinMode,pin.pin,sendValue,pin.unitID,pin.registerFormat,pin.functionID));
		}
	}

	/**
	 * Rebuilds the pending actions list based on the current data configuration.
	 */
	public final void rebuildActions(){
		pendingActions.clear();
		int pinType = data.inputPinMode;
		// Input pin modes 1010 and 1011 get no pending action. Every other mode gets one action
		// that writes 1 to the input pin.
		if(pinType==1010 || pinType==1011) return;
		pendingActions.add(new Params(data.inputServerID,pinType,data.inputPin,1,data.inputUnitID,data.inputRegisterFormat, data.inputFunctionID));
	}

	/** Sends the output ON value for 1, else the output OFF value. */
	public final void onEventTimer(int value){
		TimerAdvanced data = this.data;
		double v = (value == 1 ? data.outputOnValue : data.outputOffValue);
		ActivityMain.sendCommand(new Params(data.outputServerID, data.outputPinMode, data.outputPin, v, data.outputUnitID, data.outputRegisterFormat, data.outputFunctionID));
	}

	/**
	 * Sends the current elapsed second to the server, skipping repeats of the same second.
	 */

	public final void crntSec(long value){
		// Whole seconds only. 2999 ms sends 2, and nothing more is sent until 3000 ms. lastSecond
		// starts at -1, so the first call always sends.
		long currentSec= value / 1000;
		if(lastSecond==currentSec) return;
		TimerAdvanced d = this.data;
		ActivityMain.sendCommand(new Params(d.secondsServerID, d.secondsPinMode, d.secondsPin, currentSec,0,0,0));
		lastSecond=currentSec;
	}

	/**
	 * Draws timer selection, label, and icon.
	 *
	 * @param canvas the canvas to draw on
	 */
	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try{
			// The border, label and icon are drawn only in edit mode. The selected view's border
			// is red.
			if(!ActivityMain.editMode) return;
			int selectedViewIndex=ActivityMain.selectedView;
			RelativeLayout parent = (RelativeLayout) getParent();
			int viewIndex = parent.indexOfChild(this);
			if(selectedViewIndex==viewIndex)paint.setColor(Color.parseColor("#FF0000"));
			else  paint.setColor(Color.parseColor("#FFFFFF"));
			canvas.drawLine( 0, 0,  this.getWidth(),  0, paint );
			canvas.drawLine(this.getWidth()-1,0,this.getWidth()-1,this.getHeight()-1,paint);
			canvas.drawLine(0,this.getHeight()-1,this.getWidth()-1,this.getHeight()-1,paint);
			canvas.drawLine(0,0,0,this.getHeight(),paint);
			canvas.drawText(label, textX, textY, paint);
			// The icon is drawn only when no input server is set, meaning an ID below 1.
			if(data.inputServerID<1 && icon!=null){
				canvas.drawBitmap(icon,0,0,paint);
			}
		}catch (Exception e){
		}
	}

	/**
	 * Handles touch events for selecting, dragging, and quick-tap editing.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// if in edit mode handle touch events
		if(!ActivityMain.editMode) return super.onTouchEvent(event);
		int action=event.getAction();
		if(action==MotionEvent.ACTION_DOWN){
			// The touch-down time separates a tap from a drag. Release within 300 ms opens the
			// editor, and moves only take effect after 300 ms.
			lastTouchTime = Calendar.getInstance().getTimeInMillis();
			if(!selected6){
				selected6 = true;
			}
			touchStartX = event.getX();
			touchStartY = event.getY();
			ActivityMain.setSelectedView(this);
		} else if (action == MotionEvent.ACTION_UP) {
			// The position is saved on every release, whether or not the view moved.
			ActivityMain.updateSelection(-1);
			ClassDatabase db=new ClassDatabase(context);
			int id=data.id;
			double x=this.getX(),y=this.getY();
			SQLiteDatabase dataBase = db.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put( "x",x);
			values.put( "y",y);
			String strFilter = "ID = ?";dataBase.update("timerAdvanced",values, strFilter,new String[]{String.valueOf(id)});
			dataBase.close();
			long clickTime=Calendar.getInstance().getTimeInMillis()-lastTouchTime;
			selected6=false;
			if(clickTime<300 && AppUtils.isEditAllowed()){
				ItemEditor itemEditor= new ItemEditor(context);
				itemEditor.editTimer(this);
			}
		} else if (action == MotionEvent.ACTION_MOVE) {
			Calendar cal = Calendar.getInstance();
			if(cal.getTimeInMillis()-lastTouchTime>300){
				posX = getX() + event.getX() - touchStartX;
				posY = getY() + event.getY() - touchStartY;
				// Snaps to the grid by truncation. A gridSize of 10 turns 37 into 30.
				posX=(int)((float)posX/ActivityMain.gridSize)*ActivityMain.gridSize;
				posY=(int)((float)posY/ActivityMain.gridSize)*ActivityMain.gridSize;
				if(posX<0 ) posX=0;
				// Keeps the right edge inside the parent, snapped to the grid.
				if((posX+this.getWidth())>((View)getParent()).getWidth()) posX=((((View)getParent()).getWidth()-getWidth())/ActivityMain.gridSize)*ActivityMain.gridSize;
				if(posY<0) posY=0;
				data.x = posX; data.y = posY;
				this.animate().x(posX).y(posY).setDuration(0).start();
			}
		}
		// Stops the parent from taking over the gesture while this view is dragged.
		this.getParent().requestDisallowInterceptTouchEvent(true);
		return true;
	}

}
