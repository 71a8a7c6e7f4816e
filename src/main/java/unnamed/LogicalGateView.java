/*
 * Draws a logic-gate widget on the screen and evaluates it against live pin values. getItems tells
 * the poller which pins of a server to read and when. refresh then turns each pin value into an
 * input state through its compare rule, combines the states by gate type, and sends a command
 * whenever the result changes. onUpdate sizes the view and rebuilds the paints and a cached
 * background bitmap, which onDraw overlays with filled boxes for true inputs and output. In edit
 * mode, touches drag the view on a grid, save its position, and open the editor on a short tap.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.ArrayList;
import java.util.Calendar;

public final class LogicalGateView extends HmiWidget {

	/**
	 * Cached static drawing from getbackground, and the icon drawn when the model's lineCount is
	 * below 1; either is null after an OutOfMemoryError.
	 */
	public Bitmap background, icon;
	/**
	 * logicalResult is what onDraw shows; lastResult is the value last acted on, so refresh sends
	 * a command only when the result flips.
	 */
	public boolean logicalResult = false;
	public boolean lastResult = false;
	public Paint selectionPaint;
	public Paint linePaint;
	public Paint textPaint;
	public Paint labelPaint;
	public Paint activePaint;
	/**
	 * Negative offset from an input row's centre to the top of its filled box; onDraw uses row +
	 * rowOffset as top and row - rowOffset as bottom.
	 */
	public float rowOffset;
	/**
	 * Reused by onDraw for every true input: getbackground leaves its left and right set, and
	 * onDraw moves top and bottom to each row.
	 */
	public RectF indicatorRect;
	/**
	 * Inner box inside the output outline, filled by onDraw when logicalResult is true.
	 */
	public RectF outputRect;
	public int cornerRadius = 4;
	public final GraphConfig model;
	public final Context context;
	public int width, height;
	public final int maxInputs = 10;
	/**
	 * Vertical centre of each input row in pixels, filled by getbackground.
	 */
	public final int[] inputYs = new int[maxInputs];
	/**
	 * Current state of each input, index-matched to model.series and set by refresh.
	 */
	public final boolean[] inputStates = new boolean[maxInputs];
	/**
	 * Last visibility pin value seen by refresh, so visibility is re-evaluated only when that
	 * value changes.
	 */
	public double lastValue;
	/**
	 * The one list returned by every getItems call; it is cleared at the start of each call, so
	 * callers must use it before the next call.
	 */
	public final ArrayList<Params> pendingItems = new ArrayList<>();
	/**
	 * Poll interval taken from model.lastUpdateTime, and the time after which getItems next
	 * returns pins.
	 */
	public long period, nextUpdate;
	/**
	 * Pointer position within the view at ACTION_DOWN, and the snapped target position while
	 * dragging.
	 */
	public float touchDownX, touchDownY, dragX, dragY;
	public long downTime;
	/**
	 * Number of input rows drawn and evaluated; onUpdate keeps it between 1 and maxInputs and
	 * forces it to 1 for gate types above 5.
	 */
	public int inputCount = 1;
	public boolean pressed = false;
	public final String[] gateNames;

	/**
	 * Places the view at the model's stored coordinates, then builds everything else through
	 * onUpdate. gateNames and icon are loaded first because onUpdate scales the icon and its
	 * getbackground reads gateNames.
	 */
	public LogicalGateView(Context context, GraphConfig model) {
		super(context);
		this.lastValue = 0.0D;
		this.nextUpdate = 0L;
		this.downTime = 0L;
		this.setClickable(true);
		this.setOnClickListener(this);
		this.period = 0L;
		this.model = model;
		this.context = context;
		Resources res = this.getResources();
		this.gateNames = res.getStringArray(R.array.logical_gates_names_array);
		this.setX((float)model.minValue);
		this.setY((float)model.maxValue);
		this.icon = BitmapFactory.decodeResource(res, R.drawable.icon_server_error);
		this.onUpdate();
	}

	/**
	 * Combines the first inputCount entries of inputStates according to the gate type in
	 * model.offsetY. Types 0 to 5 take several inputs, while 6 and 7 read only input 0. For
	 * example, type 4 with states {true, false, true} has two true inputs, so the result is false.
	 */
	private boolean getLogicalResult() {
		GraphConfig conf = this.model;
		if (conf.series.size() == 0) {
			return false;
		} else if (this.inputCount < 2 & conf.offsetY < 6) {
			return false;
		} else {
			boolean[] states = this.inputStates;
			int i;
			switch(conf.offsetY) {
				case 0:	// all inputs true
					i = 0;
					boolean all = true;

					for(;i < this.inputCount; ++i) {
						boolean next;
						if (states[i]) {
							next = all;
						} else {
							next = false;
						}

						all = next;
					}

					return all;
				case 1:	// any input true
					i = 0;
					boolean any = false;

					while(i < this.inputCount) {
						boolean next;
						if (!states[i]) {
							next = any;
						} else {
							next = true;
						}

						any = next;
						++i;
					}

					return any;
				case 2:	// not all inputs true
					i = 0;

					for(boolean all2 = true; i < this.inputCount; ++i) {
						boolean next;
						if (states[i]) {
							next = all2;
						} else {
							next = false;
						}

						all2 = next;
					}

					return !all2;
				case 3:	// no input true
					i = 0;

					for(boolean any2 = false; i < this.inputCount; ++i) {
						boolean next;
						if (!states[i]) {
							next = any2;
						} else {
							next = true;
						}

						any2 = next;
					}

					if (any2) {
						return false;
					}

					return true;
				case 4:	// exactly one input true
					int trueCount = 0;

					for(i = 0; i < this.inputCount; ++i) {
						if (states[i]) {
							++trueCount;
						}
					}

					if (trueCount == 1) {
						return true;
					}

					return false;
				case 5:	// not exactly one input true
					int trueCount2 = 0;

					for(i = 0; i < this.inputCount; ++i) {
						if (states[i]) {
							++trueCount2;
						}
					}

					if (trueCount2 != 1) {
						return true;
					}

					return false;
				// Single-input inverter: true when input 0 is false.
				case 6:
					return !states[0];
				// Single-input pass-through of input 0; unknown types fall to false.
				case 7:
					return states[0];
				default:
					return false;
			}
		}
	}

	/**
	 * Acts only when viewOrder equals the model's lineCount. It clears lineCount to -1 and updates
	 * the stored gate. With action 0 it keeps the view and returns false; with any other action it
	 * deletes the record, removes the view and returns true.
	 */
	@Override
	public final boolean hitTest(int viewOrder, int action) {
		GraphConfig conf = model;
		if(viewOrder == conf.lineCount) {
			conf.lineCount = -1;
			ClassDatabase db = new ClassDatabase(context);
			db.updateLogicalGate(conf.selectedIndex);
			if (action == 0) {
				db.updateLogicalGate(conf.selectedIndex);
				return false;
			}
			db.deleteLogicalGate(conf.selectedIndex);
			onAttach();
			return true;

		}
		return false;
	}

	@Override
	public final View createPanel(int candidateId, ClassDatabase db) {
		try {
			GraphConfig copy = (GraphConfig)model.clone();
			copy.panelId = candidateId;
			long id = db.saveLogicalGate(copy);
			// A save id of 0 or less, or a failed clone, gives null instead of a view.
			if(id > 0L) {
				copy.selectedIndex = (int)id;
				return new LogicalGateView(context, copy);
			}
		} catch (CloneNotSupportedException e) {
		}
		return null;
	}

	/**
	 * Builds read requests for the pins that belong to serverId, at most once per period. A
	 * lastUpdateTime of -1000 means the gate is never polled and null is returned; otherwise an
	 * empty list means the poll is not due yet or no pin is on that server.
	 */
	@Override
	public final ArrayList<Params> getItems(int serverId, long time) {
		GraphConfig conf = model;
		if(conf.lastUpdateTime == -1000L) {
			return null;
		} else {
			ArrayList<Params> pendingItems = this.pendingItems;
			pendingItems.clear();
			// Example: period 500 at time 1200 sets nextUpdate to 1700, so calls up to 1700 return
			// an empty list. A negative period puts nextUpdate behind time, so any later call with
			// an equal or later time is due again; -2000 becomes -1000 after its first use.
			if (time > nextUpdate) {
				long period = this.period;
				this.nextUpdate = time + period;
				if (period == -2000L) {
					this.period = -1000L;
				}

				for(int i = 0; i < conf.series.size(); ++i) {
					PinSettings pin = conf.series.get(i);
					if (serverId == pin.serverID) {
						Params item = new Params(pin.serverID, pin.pinMode, pin.pin, 1, pin.unitID, pin.registerFormat, pin.functionID);
						pendingItems.add(item);
					}
				}
			}

			return pendingItems;
		}
	}

	/**
	 * Reads every pin, turns each value into an input state with the pin's compare rule,
	 * recomputes the gate result and the hidden state, and invalidates only when something visible
	 * changed. Pins that return the missing marker keep their previous state.
	 */
	@Override
	public final void refresh() {
		boolean state;
		double value;
		PinSettings pin;
		boolean changed = false;
		int index = 0;
		GraphConfig conf;
		while(true) {
			conf = model;
			if(index >= conf.series.size()) {
				break;
			}

			pin = conf.series.get(index);
			value = ActivityMain.getPinValue(pin.pinMode, pin.pin, pin.serverID, pin.unitID, pin.functionID);
			// 1.65656E-10 marks a missing value
			if (value != 1.65656E-10D) {
				// compareType 0 to 5 test the value against compareValue1 as equal, not equal, at
				// least, at most, greater than and less than.
				switch(pin.compareType) {
					case 0:
						if (value == (double)pin.compareValue1) {
							state = true;
						} else {
							state = false;
						}
						break;
					case 1:
						if (value != (double)pin.compareValue1) {
							state = true;
						} else {
							state = false;
						}
						break;
					case 2:
						if (value >= (double)pin.compareValue1) {
							state = true;
						} else {
							state = false;
						}
						break;
					case 3:
						if (value <= (double)pin.compareValue1) {
							state = true;
						} else {
							state = false;
						}
						break;
					case 4:
						if (value > (double)pin.compareValue1) {
							state = true;
						} else {
							state = false;
						}
						break;
					case 5:
						if (value < (double)pin.compareValue1) {
							state = true;
						} else {
							state = false;
						}
						break;
					// True inside the closed range compareValue1 to compareValue2; with bounds 1
					// and 5, a value of 5 is true and 6 is false.
					case 6:
						boolean aboveMin;
						if (value >= (double)pin.compareValue1) {
							aboveMin = true;
						} else {
							aboveMin = false;
						}

						if (!(aboveMin & value <= (double)pin.compareValue2)) {
							state = false;
						} else {
							state = true;
						}
						break;
					// True outside that range; with bounds 1 and 5, a value of 6 is true, while 1
					// and 5 themselves are false.
					case 7:
						if (!(value < (double)pin.compareValue1) && !(value > (double)pin.compareValue2)) {
							state = false;
						} else {
							state = true;
						}
						break;
					default:
						state = false;
				}

				boolean[] states = this.inputStates;
				// Only a changed state marks the view for redrawing.
				if (state != states[index]) {
					states[index] = state;
					changed = true;
				}
			}
			++index;
		}

		boolean newResult = this.getLogicalResult();
		logicalResult = newResult;
		// Commands go out only when the result changes, not on every refresh; the two commands
		// differ only in sending zoomX when true and originX when false.
		if (newResult != this.lastResult) {
			this.lastResult = newResult;
			if (newResult) {
				ActivityMain.sendCommand(new Params(conf.lineCount, conf.endIndex, conf.startIndex, conf.zoomX, conf.flagOne, conf.pointWidth, conf.flagTwo));
			} else {
				ActivityMain.sendCommand(new Params(conf.lineCount, conf.endIndex, conf.startIndex, conf.originX, conf.flagOne, conf.pointWidth, conf.flagTwo));
			}

			changed = true;
		}
		// Reads the pin that controls visibility and truncates it to an integer; when it equals
		// zoomY, the view is hidden.
		value = (double)((int)ActivityMain.getPinValue(conf.gridIndex, conf.labelIndex, conf.precision, -1, 0));
		if (value != this.lastValue) {
			if (value != 1.65656E-10D) {
				if (value == (double)conf.zoomY) {
					this.hidden = true;
				} else {
					this.hidden = false;
				}
				// 4 is View.INVISIBLE and 0 is View.VISIBLE; hidden views stay visible in edit
				// mode.
				if (this.hidden & !ActivityMain.editMode) {
					this.setVisibility(4);
				} else {
					this.setVisibility(0);
				}
				changed = true;
			}
			this.lastValue = value;
		}
		if (changed) {
			this.invalidate();
		}
	}

	/**
	 * Clears the result and sets nextUpdate to 0, so the next getItems call with a positive time
	 * polls at once. Because lastResult is false again, a true result will send the on command
	 * again.
	 */
	@Override
	public final void reset() {
		this.logicalResult = false;
		this.lastResult = false;
		this.nextUpdate = 0L;
		this.period = this.model.lastUpdateTime;
	}

	@Override
	public int getDatabaseID() {
		return this.model.selectedIndex;
	}

	@Override
	public int getServerID() {
		return this.model.lineCount;
	}

	@Override
	public int getType() {
		return 27000;
	}

	@Override
	public int getViewOrder() {
		return this.model.offsetX;
	}

	/**
	 * Draws the parts that do not depend on pin values into a new width-by-height bitmap: the body
	 * from 20% to 80% of the width, one line, label and outline box per input, the output line,
	 * the gate name and the output box. It also sets inputYs, rowOffset, cornerRadius,
	 * indicatorRect and outputRect, which onDraw reuses.
	 */
	public Bitmap getbackground() {
		Bitmap bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		float left = (float)((double)this.width * 0.2D);	// left
		float right = (float)((double)this.width * 0.8D);	// right
		GraphConfig conf = this.model;
		float bottom = (float)(this.height - conf.lineWidth);	// bottom
		float side = (float)((double)this.width * 0.07D);	// side of rectangle
		float halfSide = side / 2.0F;
		// Example: width 300 and lineWidth 4 give side 21, halfSide 10.5 and rowOffset -8.5, so a
		// filled box spans 8.5 pixels above and below its row, half a stroke inside the outline.
		this.rowOffset = -halfSide + (float)(conf.lineWidth / 2);	// vertical offset of the rectangle edges
		this.cornerRadius = (int)((double)this.width * 0.01D);
		RectF body = new RectF(left, (float)conf.lineWidth, right, bottom);
		canvas.drawRect(body, this.linePaint);
		Rect bounds = new Rect();
		this.textPaint.getTextBounds("0", 0, 1, bounds);
		int[] rows = this.inputYs;
		// One input is centred, and two sit at quarter and three-quarter height. More inputs split
		// the height evenly: height 300 with 3 inputs gives step 100 and rows 50, 150 and 250, and
		// all ten slots are filled.
		if (this.inputCount < 2) {
			rows[0] = this.height / 2;	// one rectangle position
		} else if (this.inputCount == 2) {
			rows[0] = (int)((double)this.height * 0.25D);	// upper rectangle position
			rows[1] = (int)((double)this.height * 0.75D);	// lower rectangle position
		} else {
			int step = this.height / this.inputCount;
			rows[0] = step / 2;

			for(int i = 1; i < 10; ++i) {
				rows[i] = rows[i - 1] + step;
			}
		}

		// Each row label is the pin's friendlyName, its 1-based index when the name is empty, or ?
		// when there are more rows than pins.
		String[] labels = new String[this.inputCount];

		for(int i = 0; i < this.inputCount; ++i) {
			if (i < conf.series.size()) {
				PinSettings pin = conf.series.get(i);
				if (pin.friendlyName.length() == 0) {
					labels[i] = "" + (i + 1);
				} else {
					labels[i] = pin.friendlyName;
				}
			} else {
				labels[i] = "?";
			}
		}

		int gap = (int)((double)this.width * 0.005D);
		int count;
		// Draws at least one row, even when inputCount is 0.
		if (this.inputCount != 0) {
			count = this.inputCount;
		} else {
			count = 1;
		}

		for(int i = 0; i < count; ++i) {
			float lineStart = (float)(conf.lineWidth / 2) + side;
			canvas.drawLine(lineStart, (float)rows[i], left, (float)rows[i], this.linePaint);
			// Subtracting exactCenterY of the glyph bounds centres the text vertically on the row.
			canvas.drawText(labels[i], left + (float)conf.lineWidth + (float)gap, (float)rows[i] - bounds.exactCenterY(), this.textPaint);
			// Outline box at the left edge for this input; after the loop, the field holds the
			// last row's box.
			this.indicatorRect = new RectF((float)(conf.lineWidth / 2), (float)rows[i] - halfSide, (float)(conf.lineWidth / 2) + side, (float)rows[i] + halfSide);
			RectF rect = this.indicatorRect;
			int radius = this.cornerRadius;
			canvas.drawRoundRect(rect, (float)radius, (float)radius, this.linePaint);
		}

		// Narrows the kept rectangle by half a stroke on each side, so onDraw's fills sit inside
		// the outlines.
		this.indicatorRect.left = (float)conf.lineWidth;
		this.indicatorRect.right = side;
		int gateType = conf.offsetY;
		// inverted gates draw a circle at the output
		if (gateType == 2 | gateType == 3 | gateType == 5 | gateType == 6) {
			int circleRadius = (int)((double)this.width * 0.03D);
			canvas.drawCircle(right + (float)circleRadius + (float)(conf.lineWidth / 2), (float)(this.height / 2), (float)circleRadius, this.linePaint);
			canvas.drawLine(right + (float)(circleRadius * 2), (float)(this.height / 2), (float)((double)this.width - (double)bounds.width() * 1.5D), (float)(this.height / 2), this.linePaint);
		} else {
			canvas.drawLine(right, (float)(this.height / 2), (float)(this.width - conf.lineWidth / 2) - side, (float)(this.height / 2), this.linePaint);
		}

		// The gate name is picked by gate type; labelPaint is right-aligned, so the text ends just
		// inside the body's right edge.
		String gateName = this.gateNames[conf.offsetY];
		canvas.drawText(gateName, right - (float)conf.lineWidth - (float)gap, (float)(conf.lineWidth * 2) + bounds.height() + (float)gap, this.labelPaint);
		// The gate name is drawn in backgroundColor as set by onUpdate; from here on, the output
		// label uses alertColor.
		this.labelPaint.setColor(conf.alertColor);
		this.outputRect = new RectF((float)(this.width - conf.lineWidth / 2) - side, (float)(this.height / 2) - halfSide, (float)(this.width - conf.lineWidth / 2), (float)(this.height / 2) + halfSide);
		RectF output = this.outputRect;
		int radius = this.cornerRadius;
		canvas.drawRoundRect(output, (float)radius, (float)radius, this.linePaint);
		// Replaced by a smaller box inside the drawn outline; this inner box is what onDraw fills.
		this.outputRect = new RectF((float)this.width - side, (float)(this.height / 2) - halfSide + (float)(conf.lineWidth / 2), (float)(this.width - conf.lineWidth), (float)(this.height / 2) + halfSide - (float)(conf.lineWidth / 2));
		if (conf.outLabel.length() > 0) {
			canvas.drawText(conf.outLabel, right - (float)conf.lineWidth - (float)gap, (float)(this.height / 2) - bounds.exactCenterY(), this.labelPaint);
		} else {
			canvas.drawText("OUT", right - (float)conf.lineWidth - (float)gap, (float)(this.height / 2) - bounds.exactCenterY(), this.labelPaint);
		}

		bounds.exactCenterY();
		return bitmap;
	}

	/**
	 * Deletes this gate's database record and removes the view from its parent, which must be a
	 * RelativeLayout.
	 */
	@Override
	public final void onAttach() {
		(new ClassDatabase(this.context)).deleteLogicalGate(this.model.selectedIndex);
		((RelativeLayout)this.getParent()).removeView(this);
	}

	/**
	 * Redraws when serverId is 0 or matches this gate's lineCount.
	 */
	@Override
	public final void setViewOrder(int serverId) {
		if (serverId == 0 | serverId == this.model.lineCount) {
			this.invalidate();
		}

	}

	/**
	 * Writes the whole model back through saveLogicalGate.
	 */
	@Override
	public final void bindData(ClassDatabase db) {
		db.saveLogicalGate(this.model);
	}

	/**
	 * Reapplies the model after a change: position, input count, size, icon, paints and
	 * background, then poll period and visibility. inputCount and the paints are set before
	 * getbackground because it draws with them.
	 */
	@Override
	public final void onUpdate() {
		// current model
		GraphConfig conf = model;

		// position view on the screen
		this.setX((float)conf.minValue);
		this.setY((float)conf.maxValue);

		// size of view
		this.inputCount = conf.series.size();
		if (this.inputCount < 1) {
			this.inputCount = 1;
		} else if (this.inputCount > this.maxInputs) {
			this.inputCount = this.maxInputs;	// maximum number of inputs 10
		}

		if (conf.offsetY > 5) {	// single-input gates
			this.inputCount = 1;
		}

		this.width = conf.width;
		if (conf.width < 10) {
			this.width = 10;
		}
		// With up to two inputs, the height is width/1.5; each input above two adds a quarter of
		// half the width. Both use the model's width before the minimum of 10: width 300 with 4
		// inputs gives 37.5 * 2 + 200 = 275.
		if (this.inputCount < 3) {
			this.height = (int)((double)conf.width / 1.5D);
		} else {
			double rowHeight = (double)(conf.width / 2) * 0.25D;
			this.height = (int)(rowHeight * (double)(this.inputCount - 2) + (double)conf.width / 1.5D);  // taller for each input above two
		}

		if (this.height < 4) {
			this.height = 4;
		}
		// layout size is at least the minimum view size
		int layoutWidth = this.width;
		int layoutHeight = this.height;
		// The layout may be larger than the drawing, which stays anchored at the top left.
		if (layoutWidth < ActivityMain.minViewWidth) {
			layoutWidth = ActivityMain.minViewWidth;
		}
		if (layoutHeight < ActivityMain.minViewHeight) {
			layoutHeight = ActivityMain.minViewHeight;
		}
		this.setLayoutParams(new RelativeLayout.LayoutParams(layoutWidth, layoutHeight));

		if (layoutWidth != ActivityMain.minViewWidth || layoutHeight != ActivityMain.minViewHeight) {
			;
		}

		// The icon is scaled to a quarter of the width; if memory runs out it is dropped, and
		// onDraw then skips it.
		if (this.icon != null) {
			try {
				Bitmap source = this.icon;
				int iconSize = this.width;
				this.icon = Bitmap.createScaledBitmap(source, iconSize / 4, iconSize / 4, false);
			} catch (OutOfMemoryError e) {
				this.icon = null;
			}
		}

		this.selectionPaint = new Paint();
		this.selectionPaint.setColor(Color.parseColor(""));
		this.selectionPaint.setStrokeWidth((float)AppUtils.toPixels(ActivityMain.borderWidth));
		this.linePaint = new Paint();
		this.linePaint.setAntiAlias(true);
		this.linePaint.setColor(conf.backgroundColor);
		this.linePaint.setStrokeWidth((float)conf.lineWidth);
		this.linePaint.setStyle(Paint.Style.STROKE);
		this.textPaint = new Paint();
		this.textPaint.setAntiAlias(true);
		this.textPaint.setTextSize((float)(this.width / 12));
		this.textPaint.setColor(conf.alertColor);
		this.textPaint.setStyle(Paint.Style.FILL);
		// Style 1 is Typeface.BOLD; both text paints use width / 12, so width 300 gives 25-pixel
		// text.
		this.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
		this.labelPaint = new Paint();
		this.labelPaint.setAntiAlias(true);
		this.labelPaint.setTextSize((float)(this.width / 12));
		this.labelPaint.setColor(conf.backgroundColor);
		this.labelPaint.setStyle(Paint.Style.FILL);
		this.labelPaint.setTextAlign(Paint.Align.RIGHT);
		this.labelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
		this.activePaint = new Paint();
		this.activePaint.setAntiAlias(true);
		this.activePaint.setColor(conf.highlightColor);
		this.activePaint.setStyle(Paint.Style.FILL);
		this.activePaint.setStrokeWidth(0.0F);

		// A failed bitmap leaves background null, which onDraw skips.
		try {
			this.background = this.getbackground();
		} catch (OutOfMemoryError e) {
			this.background = null;
		}

		// Restarts the poll period from the model; mode 1 marks the gate hidden, and hidden gates
		// become invisible outside edit mode.
		this.period = conf.lastUpdateTime;
		if (conf.mode == 1) {
			this.hidden = true;
		}

		if (this.hidden & (!ActivityMain.editMode)) {
			this.setVisibility(4);
		} else {
			this.setVisibility(0);
		}

	}

	/**
	 * Stores viewOrder in the model and in the logicalGate row for this gate's id; a failed update
	 * is ignored, and the database is closed afterwards.
	 */
	@Override
	public final void setValue(int viewOrder, ClassDatabase db) {
		String[] args = new String[1];
		GraphConfig conf = this.model;
		conf.offsetX = viewOrder;
		int id = conf.selectedIndex;
		SQLiteDatabase database = db.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("viewOrder", viewOrder);

		try {
			args[0] = String.valueOf(id);
			database.update("logicalGate", values, "", args);
		} catch (Exception e) {
			;
		}

		database.close();
	}

	/**
	 * Opens the item editor for this view.
	 */
	@Override
	public final void onDestroy() {
		(new ItemEditor(this.context)).showEditor(this);
	}

	/**
	 * Paints the cached background, then the live parts: the icon when lineCount is below 1, a
	 * filled box for each true input, the filled output box when the result is true, and a border
	 * in edit mode.
	 */
	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap bitmap = this.background;
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, 0.0F, 0.0F, (Paint)null);
		}

		if (this.model.lineCount < 1) {
			bitmap = this.icon;
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, 0.0F, 0.0F, (Paint)null);
			}
		}

		int radius;
		RectF rect;
		for(int i = 0; i < this.inputCount; ++i) {
			if (this.inputStates[i]) {
				rect = this.indicatorRect;
				int rowY = this.inputYs[i];
				// Moves the shared rectangle to this row, inset by rowOffset above and below.
				rect.top = (float)rowY + this.rowOffset;
				rect.bottom = (float)rowY - this.rowOffset;
				radius = this.cornerRadius;
				canvas.drawRoundRect(rect, (float)radius, (float)radius, this.activePaint);
			}
		}

		if (this.logicalResult) {
			rect = this.outputRect;
			radius = this.cornerRadius;
			canvas.drawRoundRect(rect, (float)radius, (float)radius, this.activePaint);
		}

		// The border colour depends on whether this view is the selected child; the right and
		// bottom lines sit one pixel inside the view.
		if (ActivityMain.editMode) {
			int index = ((RelativeLayout)this.getParent()).indexOfChild(this);
			if (ActivityMain.selectedView == index) {
				this.selectionPaint.setColor(Color.parseColor(""));
			} else {
				this.selectionPaint.setColor(Color.parseColor(""));
			}

			canvas.drawLine(0.0F, 0.0F, (float)this.getWidth(), 0.0F, this.selectionPaint);
			canvas.drawLine((float)(this.getWidth() - 1), 0.0F, (float)(this.getWidth() - 1), (float)(this.getHeight() - 1), this.selectionPaint);
			canvas.drawLine(0.0F, (float)(this.getHeight() - 1), (float)(this.getWidth() - 1), (float)(this.getHeight() - 1), this.selectionPaint);
			canvas.drawLine(0.0F, 0.0F, 0.0F, (float)this.getHeight(), this.selectionPaint);
		}

	}

	/**
	 * Outside edit mode, touches fall through to normal click handling. In edit mode every event
	 * is consumed and the parent may not intercept it: action 0 (down) records the time and offset
	 * and selects the view, 2 (move) drags after a 300 ms hold, and 1 (up) saves the position and
	 * opens the editor on a short tap.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent ev) {
		if (!ActivityMain.editMode) {
			return super.onTouchEvent(ev);
		} else {
			int action = ev.getAction();
			GraphConfig conf;
			if (action != 0) {
				conf = this.model;
				if (action != 1) {
					if (action == 2 && Calendar.getInstance().getTimeInMillis() - this.downTime > 300L) {
						// New top-left in parent coordinates: the pointer position in the view
						// plus the view's position, minus where the pointer first touched the
						// view.
						this.dragX = ev.getX() + this.getX() - this.touchDownX;
						this.dragY = ev.getY() + this.getY() - this.touchDownY;
						// snap to the grid
						int grid = ActivityMain.gridSize;
						// Snaps down to the grid by integer truncation; with grid 10, 127 becomes
						// 120.
						this.dragX = (float)((int)(this.dragX / (float)grid) * grid);
						this.dragY = (float)((int)(this.dragY / (float)grid) * grid);
						if (this.dragX < 0.0F) {
							this.dragX = 0.0F;
						}

						// Keeps the right edge inside the parent, snapped to the grid: a parent
						// width of 500, view width of 125 and grid 10 give a limit of 375, snapped
						// to 370.
						if (this.dragX + (float)this.getWidth() > (float)((View)this.getParent()).getWidth()) {
							int maxX = ((View)this.getParent()).getWidth() - this.getWidth();
							int step = ActivityMain.gridSize;
							this.dragX = (float)(maxX / step * step);
						}

						if (this.dragY < 0.0F) {
							this.dragY = 0.0F;
						}

						// The model keeps x in minValue and y in maxValue, the fields that the
						// constructor and onUpdate place the view from.
						conf.minValue = this.dragX;
						conf.maxValue = this.dragY;
						ThrowUtils.animateY(this.animate().x(this.dragX), this.dragY, 0L);
					}
				} else {
					// Ends the touch: clears the app's touch state and writes the view's current x
					// and y to the gate's logicalGate row.
					ActivityMain.setTouchState(-1);
					Context context = this.context;
					SQLiteOpenHelper helper = new ClassDatabase(context);
					String[] args = new String[1];
					int id = conf.selectedIndex;
					double x = (double)this.getX();
					double y = (double)this.getY();
					SQLiteDatabase database = helper.getWritableDatabase();
					ContentValues values = new ContentValues();
					values.put("", x);
					args[0] = ViewUtils.putDoubleAndFormatInt(y, values, "", id);
					database.update("logicalGate", values, "", args);
					// Time since ACTION_DOWN, taken once the position is written; under 300 ms
					// counts as a tap.
					long elapsed = MiscUtils.closeAndTimestamp(database) - this.downTime;
					this.pressed = false;
					if (elapsed < 300L && AppUtils.canOpenEditor()) {
						(new ItemEditor(context)).showEditor(this);
					}
				}
			} else {
				// Records when the press started; the move and up branches measure their 300 ms
				// thresholds from it.
				this.downTime = Calendar.getInstance().getTimeInMillis();
				if (!this.pressed) {
					this.pressed = true;
				}

				this.touchDownX = ev.getX();
				this.touchDownY = ev.getY();
				ActivityMain.setSelectedView(this);
			}

			this.getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		}
	}
}
