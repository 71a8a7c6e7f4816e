/*
 * Shows a configurable button on an HMI layout whose run-mode tap opens a dialog for viewing and
 * editing a weekly list of timed on/off entries, and whose edit-mode gestures move, select or
 * configure the button. The schedule arrives as JSON text read from a server value; refresh parses
 * it into programItems, and createAdapter feeds that list, whole or filtered by weekday, to the
 * dialog's list. The dialog and dayPicker are built once on the first tap and reused, and
 * showEditDialog opens a second dialog for one entry, wiring listeners that share the same entry
 * object. Position, view order and the whole settings record are written to the progTimerButton
 * table through the database taken from ActivityMain. reset arms needsReload, and getItems then
 * hands out pendingEvents on a hold-time schedule.
 */
package com.lorvovik.virtuino_hmi;

import unnamed.DialogHelper;
import unnamed.ViewUtils;

import unnamed.MiscUtils;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.ChartSettings2;
import unnamed.HmiWidget;
import unnamed.Params;
import unnamed.ScheduleAdapter;
import unnamed.ThrowUtils;
import unnamed.ValueReading;
import unnamed.WeekSchedule;
import unnamed.ScheduleClickListener;
import unnamed.DialogDismissListener6;

/**
 * A layout widget whose drawing, touch handling and persistence all read and write the shared
 * settings record item.
 */
public final class ProgramEditor extends HmiWidget {
	/**
	 * Sentinel compared against the result of ActivityMain.getValue in refresh; when the value
	 * equals it, the dimmed/selected state is left unchanged.
	 */
	public final double NO_VALUE = -1.8384389698E8d;
	/**
	 * Antialiased paint used only to draw backgroundBitmap in onDraw.
	 */
	public final Paint bitmapPaint;
	/**
	 * Copied from item in onUpdate and raised to at least 10; these clamped values size the
	 * drawables fetched from the database, not the layout.
	 */
	public int width, height;
	public final ClassDatabase database;
	public Resources resources;
	/**
	 * True when the watched value equals item.zoomMin (or zoomMin is 0 at setup); a dimmed button
	 * ignores run-mode touches and draws its background at alpha 155.
	 */
	public boolean dimmed = false;

	/**
	 * Persisted settings. As used here, scaleX/scaleY hold the position, index the table row ID,
	 * columns the server ID, and startX the view order.
	 */
	public final ChartSettings2 item;
	public final Context context;
	/**
	 * Touch point at ACTION_DOWN, subtracted from later move events so the view keeps its offset
	 * under the finger.
	 */
	public float touchStartX;
	public float touchStartY;
	/**
	 * Target position during a drag after grid snapping and clamping.
	 */
	public float dragX;
	public float dragY;
	/**
	 * Set on touch down and cleared on release; updateBackground maps it to state 1.
	 */
	public boolean pressed = false;
	/**
	 * Drawn in onDraw only while the button has no server (columns below 1).
	 */
	public Bitmap backgroundBitmap = null;
	public Paint paint;
	/**
	 * state is the image wanted now; lastState is the one last applied, and -1 forces the next
	 * updateBackground call to reload the image.
	 */
	public int state = 0, lastState = -1;

	/**
	 * Row into ClassImages.timerButtons, looked up in onUpdate from item.counterZ.
	 */
	public int iconIndex = 0;
	public boolean listReady = true;
	/**
	 * Rebuilt by rebuildEvents to hold at most one Params entry; getItems returns this same list
	 * instance.
	 */
	public final ArrayList<Params> pendingEvents = new ArrayList<Params>();
	/**
	 * Interval added to the current time after each delivery in getItems; -1000 stops delivery,
	 * and -2000 allows exactly one more delivery before becoming -1000.
	 */
	public long holdTime = 0l;
	/**
	 * Earliest time after which getItems will return events again.
	 */
	public long nextFireTime = 0l;
	/**
	 * Time in milliseconds of the last ACTION_DOWN; under 300 ms to release counts as a tap, and
	 * moves only drag after 300 ms.
	 */
	public long lastTouchTime = 0l;
	/**
	 * Pattern with abbreviated weekday, date and 24-hour time.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE yyyy-MM-dd HH:mm:ss");
	/**
	 * Default time for a new entry in showEditDialog; an hour of -1 makes it use the current clock
	 * time instead.
	 */
	public int hour = 0, minute = 0, second = 0;
	/**
	 * Last JSON text parsed; refresh ignores identical text, and the dialog-open path clears it so
	 * the next reading is parsed even if unchanged.
	 */
	public String lastJson = "";
	/**
	 * Set by reset and cleared once refresh parses new JSON text; getItems only returns events
	 * while it is true.
	 */
	public boolean needsReload = false;
	/**
	 * Cleared when a dialog opens and set by refresh when new schedule data arrives while the list
	 * dialog is showing.
	 */
	public boolean dialogDirty = false;
	/**
	 * Current schedule; replaced by a new list on each successful parse and on each dialog open,
	 * and handed directly to the unfiltered adapter.
	 */
	public ArrayList<WeekSchedule> programItems = new ArrayList<WeekSchedule>();
	/**
	 * Cleared each time the schedule dialog is opened.
	 */
	public boolean pendingChanges = false;



	/**
	 * The database is assigned before onUpdate runs because onUpdate requests server updates and
	 * loads button drawables through it.
	 */
	public ProgramEditor(final Context context, final ChartSettings2 item) {
		super(context);
		setClickable(true);
		setOnClickListener(this);
		this.item = item;
		this.context = context;
		this.resources = getResources();
		database = ActivityMain.controller;
		this.resources = getResources();
		setX(item.scaleX);
		setY(item.scaleY);
		backgroundBitmap = ActivityMain.noServerBitmap;
		paint = new Paint();
		paint.setColor(Color.parseColor("#FFFFFF"));
		// Border stroke width, converted from dp to pixels for the edit-mode outline.
		paint.setStrokeWidth(AppUtils.dpToPx(ActivityMain.borderWidth));
		paint = new Paint();
		paint.setColor(Color.parseColor("#FFFFFF"));
		paint.setStrokeWidth(AppUtils.dpToPx(ActivityMain.borderWidth));
		(bitmapPaint = new Paint()).setAntiAlias(true);
		// Applies size, visibility, icon index and background image from item before the view is
		// first shown.
		onUpdate();
		if (item.entries == null) new ArrayList<Object>();
	}

	@Override
	public final boolean hitTest(int clickedItemID, int option) {
		if (clickedItemID == item.columns) {
			item.columns = -1;
			database.updateProgTimerButtonServer(item.index);
			if (option == 0) {
				database.updateProgTimerButtonServer(item.index);
				return false;
			} else {
				database.deleteProgTimerButton(item.index);
				onAttach();
				return true;
			}
		}
		return false;
	}


	@Override
	public final View createPanel(final int command, final ClassDatabase database) {
		try {
			final ChartSettings2 obj = (ChartSettings2) item.clone();
			obj.mode = command;
			final long result = database.saveProgTimerButton(obj);
			if (result > 0) {
				obj.index = (int) result;
				return new ProgramEditor(context, obj);
			}
		} catch (CloneNotSupportedException ignored) {
		}
		return null;
	}

	@Override
	public final ArrayList getItems(final int sid, final long inCmdCrt) {
		if (needsReload && sid == item.columns) {
			if (holdTime != -1000) {
				if (inCmdCrt > nextFireTime) {
					nextFireTime = inCmdCrt + holdTime;
					// After a -2000 delivery the hold time becomes -1000, which blocks any later
					// delivery.
					if (holdTime == -2000) holdTime = -1000;
					return pendingEvents;
				}
			}
		}
		return null;
	}

	@Override
	public final void refresh() {
		final ValueReading reading = ActivityMain.getValueReading(item.paddingTop, item.paddingLeft, item.columns, 0, 0);
		if (reading.text.startsWith("{")) {
			if (AppUtils.isJson(reading.text)) {
				if (!lastJson.equals(reading.text)) {
					// Stored before parsing, so the same malformed text is not parsed again on
					// later calls.
					lastJson = reading.text;
					final ArrayList<WeekSchedule> list = new ArrayList<WeekSchedule>();
					try {
						final JSONObject object = new JSONObject(lastJson);
						// When ID is not "schedule", the list stays empty and programItems is
						// still replaced by it below.
						if (object.getString("ID").equalsIgnoreCase("schedule")) {
							final JSONArray jsonArray = object.getJSONArray("items");
							for (int i = 0; i < jsonArray.length(); i++) {
								final JSONObject jsonItem = jsonArray.getJSONObject(i);
								final int itemHour = jsonItem.getInt("H");
								final int itemMinute = jsonItem.getInt("M");
								final int itemSecond = jsonItem.getInt("S");
								final int itemState = jsonItem.getInt("ST");
								final String days = jsonItem.getString("D");
								final int[] dayFlags = new int[]{0, 0, 0, 0, 0, 0, 0};
								// A days string must be exactly 7 characters; any character other
								// than '0' marks that day. For example, "1000001" gives
								// {1,0,0,0,0,0,1}, while a 6-character string leaves every day
								// off.
								if (days.length() == 7) {
									for (int j = 0; j < days.length(); j++) {
										if (days.charAt(j) != '0') {
											dayFlags[j] = 1;
										}
									}
								}
								list.add(new WeekSchedule(itemHour, itemMinute, itemSecond, itemState, dayFlags));
							}
						}
						programItems = new ArrayList<WeekSchedule>(list);
					} catch (final JSONException ignored) {
						// malformed data keeps the previous items
					}
					needsReload = false;
					// While the list dialog is open, the day picker jumps back to index 0 (all
					// days) and dialogDirty signals that the shown list is stale.
					if (dialog != null && dialog.isShowing()) {
						if (dayPicker != null) {
							dayPicker.setSelectedIndex(0);
						}
						dialogDirty = true;
					}
				}
			}
		}
		// A negative selectedPos disables the value link. A value equal to zoomMin dims the
		// button; a value equal to zoomMax marks it selected, which hides it outside edit mode.
		// The two sentinel values leave the state untouched.
		if (item.selectedPos >= 0) {
			final double value = ActivityMain.getValue(item.selectedPos, item.depth, item.itemCount, -1, 0);
			if (value != NO_VALUE && value != 1.65656e-10d) {
				if (value == item.zoomMin) {
					dimmed = true;
				} else {
					dimmed = false;
				}
				if (value == item.zoomMax) {
					selected = true;
				} else {
					selected = false;
				}
				if (!ActivityMain.editMode & selected) {
					setVisibility(View.INVISIBLE);
				} else {
					setVisibility(View.VISIBLE);
				}
				invalidate();
			}
		}
	}

	@Override
	public final void reset() {
		rebuildEvents();
		database.requestServerUpdate(item.columns);
		needsReload = true;
	}


	@Override
	public int getDatabaseID() {
		return item.index;
	}

	@Override
	public int getServerID() {
		return item.columns;
	}

	@Override
	public int getType() {
		return 50000;
	}

	@Override
	public int getViewOrder() {
		// Reads the order that setValue stores in startX.
		return item.startX;
	}

	@Override
	public final void onAttach() {
		database.deleteProgTimerButton(item.index);
		((RelativeLayout) getParent()).removeView(this);
	}


	@Override
	public final void setViewOrder(final int order) {
		if (item.selectedPos >= 0) {
			if (item.zoomMin == 0.0d) {
				dimmed = true;
			} else {
				dimmed = false;
			}
			if (item.zoomMax == 0.0) {
				selected = true;
			} else {
				selected = false;
			}
		} else {
			selected = false;
			dimmed = false;
		}
		invalidate();
	}

	@Override
	public final void bindData(final ClassDatabase database) {
		database.saveProgTimerButton(item);
	}


	@Override
	public final void onUpdate() {
		setX(item.scaleX);
		setY(item.scaleY);
		width = item.width;
		if (this.width < 10) {
			this.width = 10;
		}
		height = item.height;
		if (this.height < 10) {
			this.height = 10;
		}
		final int layoutWidth = width < ActivityMain.minViewWidth ? ActivityMain.minViewWidth : width;
		final int layoutHeight = height < ActivityMain.minViewHeight ? ActivityMain.minViewHeight : height;
		final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
		setLayoutParams(lp);
		// Requests fresh data for the server that refresh later reads through getValue.
		database.requestServerUpdate(item.itemCount);
		rebuildEvents();
		if (item.selectedPos >= 0) {
			if (item.zoomMin == 0.0d) {
				dimmed = true;
			} else {
				dimmed = false;
			}
			if (item.zoomMax == 0.0d) {
				selected = true;
			} else {
				selected = false;
			}
		} else {
			selected = false;
			dimmed = false;
		}
		if (!ActivityMain.editMode & selected) {
			setVisibility(View.INVISIBLE);
		} else {
			setVisibility(View.VISIBLE);
		}
		// The value -10000 selects the database-drawn button image instead of a built-in icon set.
		if (item.counterZ != -10000) {
			iconIndex = ClassImages.getImageSetIndexFromID(item.counterZ, ClassImages.timerButtons);
		}
		// Forces updateBackground to reload the image even if pressed has not changed.
		lastState = -1;
		updateBackground();
	}

	@Override
	public final void setValue(final int order, final ClassDatabase database) {
		final String[] args = new String[1];
		this.item.startX = order;
		final int itemID = this.item.index;
		final SQLiteDatabase db = database.getWritableDatabase();
		final ContentValues cv = new ContentValues();
		cv.put("viewOrder", order);
		try {
			args[0] = String.valueOf(itemID);
			db.update("progTimerButton", cv, "ID = ?", args);
		} catch (final Exception ignored) {
		}
		db.close();
	}


	@Override
	public final void onDestroy() {
		final ItemEditor editor = new ItemEditor(context);
		editor.edit(this);
	}

	@Override
	public final void onClick(final View arg0) {
		String text = ActivityMain.statusText;
	}

	@Override
	public final void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		try {
			if (item.columns < 1 && backgroundBitmap != null)
				canvas.drawBitmap(backgroundBitmap, 0, 0, bitmapPaint);
			if (!ActivityMain.editMode) {
				return;
			}
			if (ActivityMain.selectedView == ((RelativeLayout) getParent()).indexOfChild(this)) {
				paint.setColor(Color.parseColor("#FF0000"));
			} else {
				paint.setColor(Color.parseColor("#FFFFFF"));
			}
			canvas.drawLine(0, 0, getWidth(), 0, paint);
			canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paint);
			canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);
			canvas.drawLine(0, 0, 0, getHeight(), paint);
		} catch (final Exception ignored) {
		}
	}


	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		if (ActivityMain.editMode) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastTouchTime = Calendar.getInstance().getTimeInMillis();
					if (!pressed) {
						pressed = true;
					}
					touchStartX = event.getX();
					touchStartY = event.getY();
					ActivityMain.setSelectedView(this);
					break;
				case MotionEvent.ACTION_MOVE:
					final long timeInMillis = Calendar.getInstance().getTimeInMillis();
					// Moves within 300 ms of touch down are ignored, so a quick tap does not shift
					// the view.
					if (timeInMillis - lastTouchTime > 300) {
						dragX = this.getX() + event.getX() - touchStartX;
						dragY = this.getY() + event.getY() - touchStartY;
						// Snaps down to the grid. For example, with gridSize 20, getX 100, event x
						// 37 and touchStartX 10, the target 127 becomes 120.
						dragX = (int) (dragX / ActivityMain.gridSize) * ActivityMain.gridSize;
						dragY = (int) (dragY / ActivityMain.gridSize) * ActivityMain.gridSize;
						if (dragX < 0) {
							dragX = 0;
						}
						// Past the right edge, the view is placed at the largest grid multiple
						// that still fits inside the parent.
						if (dragX + getWidth() > ((View) getParent()).getWidth()) {
							dragX = (int) ((((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
						}
						if (dragY < 0) {
							dragY = 0;
						}
						item.scaleX = (int) dragX;
						item.scaleY = (int) dragY;
						ThrowUtils.animateY(animate().x(dragX), dragY, 0L);
					}
					break;
				case MotionEvent.ACTION_UP:
					ActivityMain.setDraggedIndex(-1);
					final String[] args = new String[1];
					final int itemID = item.index;
					final double posX = getX();
					final double posY = getY();
					// The final position is written to the x and y columns of this button's row on
					// every release.
					final SQLiteDatabase db = database.getWritableDatabase();
					final ContentValues cv = new ContentValues();
					cv.put("x", posX);
					args[0] = ViewUtils.putDoubleAndFormatInt(posY, cv, "y", itemID);
					db.update("progTimerButton", cv, "ID = ?", args);
					final long elapsed = MiscUtils.closeAndTimestamp(db) - lastTouchTime;
					pressed = false;
					// A release under 300 ms after touch down counts as a tap and opens the
					// settings editor when editing is allowed.
					if (elapsed < 300) {
						if (AppUtils.isEditAllowed()) {
							final ItemEditor editor = new ItemEditor(context);
							editor.edit(this);
						}
					}
					break;
			}
		} else {
			if (!dimmed & !selected) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						pressed = true;
						updateBackground();
						break;
					case MotionEvent.ACTION_UP:
						final double x = event.getX();
						final double y = event.getY();
						// Bounds are strict, so a release exactly on an edge does not open the
						// dialog.
						if (x > 0 & x < getWidth() & y > 0 & y < getHeight()) {
							dialogDirty = false;
							pendingChanges = false;
							// With no server the list starts empty. Otherwise the list and
							// lastJson are cleared, and unless the server type is 9 a read request
							// is queued, so the schedule arrives later through refresh.
							final ServerMemory mem = ActivityMain.getServer(item.columns);
							boolean noServer = false;
							int serverType = -1;
							if (mem == null) {
								noServer = true;
							} else serverType = mem.serverType;

							if (noServer) {
								programItems = new ArrayList<WeekSchedule>();
							} else {
								programItems = new ArrayList<WeekSchedule>();
								lastJson = "";
								if (serverType != 9) {
									final Params par = ActivityMain.createReadRequest(item.columns, item.paddingTop, item.paddingLeft);
									if (par != null) {
										final ServerMemory mem2 = ActivityMain.getServer(item.columns);
										if (mem2 != null) {
											mem2.enqueueRequest(par);
										}
									}
								}
							}

							// The dialog is built once on the first tap; later taps only show it
							// again if it is hidden.
							if (dialog == null) {
								dialog = new Dialog(context);
								dialog.setCancelable(false);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.dialog_timer_program_button);
								final ImageView IV_add = (ImageView) dialog.findViewById(R.id.IV_add);
								final ImageView IV_unlock = (ImageView) dialog.findViewById(R.id.IV_unlock);
								final ImageView IV_delAll = (ImageView) dialog.findViewById(R.id.IV_delAll);
								final RelativeLayout RL_scheduleBar = (RelativeLayout) dialog.findViewById(R.id.RL_scheduleBar);
								ListView LV_list = (ListView) dialog.findViewById(R.id.LV_list);
								TextView TV_days = (TextView) dialog.findViewById(R.id.TV_days);
								TextView TV_send = (TextView) dialog.findViewById(R.id.TV_send);
								TextView TV_noEntries = (TextView) dialog.findViewById(R.id.TV_noEntries);

								if (item.title.length() > 0) {
									RelativeLayout RL_intro = (RelativeLayout) dialog.findViewById(R.id.RL_intro);
									TextView TV_intro = (TextView) dialog.findViewById(R.id.TV_intro);
									RL_intro.setVisibility(View.VISIBLE);
									TV_intro.setText(item.title);
								}
								IV_add.setOnTouchListener(AppUtils.buttonTouchEffect);
								IV_unlock.setOnTouchListener(AppUtils.buttonTouchEffect);

								// Index 0 is "all days", and index i (1 to 7) is days[i-1], the
								// same mapping createAdapter uses.
								final String[] days = resources.getStringArray(R.array.days);
								final ArrayList<String> choises = new ArrayList<String>();
								choises.add(resources.getString(R.string.prog_all_days));
								for (int i = 0; i < days.length; i++) {
									choises.add(days[i]);
								}
								dayPicker = new StringChoiceView(context, 0, TV_days, choises, 0, new DayFilterCallback(LV_list, TV_noEntries, this));

								if (noServer) {
									TV_noEntries.setVisibility(View.VISIBLE);
									TV_noEntries.setText(resources.getString(R.string.prog_no_server_connected));
								} else {
									if (programItems.size() == 0) {
										TV_noEntries.setVisibility(View.VISIBLE);
										TV_noEntries.setText(resources.getString(R.string.prog_add_entries));
									}
								}
								listReady = true;
								LV_list.setAdapter(createAdapter(0));
								LV_list.setOnItemClickListener(new ProgramItemClickListener(this, LV_list));
								IV_add.setOnClickListener(new SelectionClickListener(LV_list, TV_noEntries, this));
								IV_unlock.setOnClickListener(new ValueRowClickListener(this, RL_scheduleBar, IV_unlock, TV_noEntries));
								IV_delAll.setOnClickListener(new DeleteAllClickListener(LV_list, TV_noEntries, this));
								TV_send.setOnTouchListener(AppUtils.textTouchEffect);
								TV_send.setOnClickListener(new ScheduleClickListener(this));
								ImageView IV_back = (ImageView) dialog.findViewById(R.id.IV_back);
								IV_back.setOnTouchListener(AppUtils.buttonTouchEffect);
								IV_back.setOnClickListener(new SaveConfirmClickListener(this));
								dialog.setOnDismissListener(new DialogDismissListener6(this));
								dialog.show();
							} else {
								if (!dialog.isShowing()) {
									dialog.show();
								}
							}
						}
						pressed = false;
						updateBackground();
						break;
				}
			}
		}
		// Stops the parent from intercepting the gesture, so drags reach this view.
		getParent().requestDisallowInterceptTouchEvent(true);
		return true;
	}

	/**
	 * Index 0 wraps programItems itself. Index n keeps the entries whose days[n-1] is 1; for
	 * example, index 3 keeps entries with days[2] == 1. Indexes above 7 exceed the 7 day flags.
	 */
	public final ScheduleAdapter createAdapter(int selectedIndex) {
		if (selectedIndex == 0) {
			return new ScheduleAdapter(context, programItems);
		} else {
			ArrayList<WeekSchedule> filteredItems = new ArrayList<WeekSchedule>();
			for (int i = 0; i < programItems.size(); i++) {
				WeekSchedule point = programItems.get(i);
				int dayType = selectedIndex - 1;
				if (point.days[dayType] == 1) {
					filteredItems.add(point);
				}
			}
			return new ScheduleAdapter(context, filteredItems);
		}
	}

	/**
	 * Leaves the list empty when paddingTop is 1010 or 1011; otherwise it holds one Params built
	 * from the button's settings.
	 */
	public final void rebuildEvents() {
		pendingEvents.clear();
		if (item.paddingTop != 1010 && item.paddingTop != 1011) {
			pendingEvents.add(new Params(item.columns, item.paddingTop, item.paddingLeft, 1, item.rows, item.maxPoints, item.lineWidth));
		}
	}

	/**
	 * Returns early when the pressed state matches the image already applied. Built-in icons use
	 * column 2 when pressed and column 1 otherwise; database images use flag 1 or 0 at the clamped
	 * width and height. A missing pressed image keeps the previous background, while the normal
	 * image is always set.
	 */
	public final void updateBackground() {
		state = 0;
		if (pressed) {
			state = 1;
		}
		if (state == lastState) {
			return;
		}
		Drawable image = null;
		if (state == 1) {
			if (item.counterZ != -10000) {
				image = getResources().getDrawable(ClassImages.timerButtons[iconIndex][2]);
			} else {
				image = database.getButtonDrawable(item.counterY, width, height, 1);
			}
			if (image != null) {
				setBackground(image);
			}
		} else {
			if (item.counterZ != -10000) {
				image = getResources().getDrawable(ClassImages.timerButtons[iconIndex][1]);
			} else {
				image = database.getButtonDrawable(item.counterY, width, height, 0);
			}
			setBackground(image);
		}
		if (getBackground() != null) {
			// Dimmed buttons are drawn partly transparent at alpha 155 of 255.
			if (dimmed) {
				getBackground().setAlpha(155);
			} else {
				getBackground().setAlpha(255);
			}
		}
		lastState = state;
	}


	/**
	 * Built on the first run-mode tap and kept for reuse, along with the day picker that filters
	 * its list.
	 */
	public Dialog dialog = null;
	public StringChoiceView dayPicker = null;

	/**
	 * A command of -1 builds a new entry from editor.hour/minute/second; any other command is an
	 * index into programItems, and an out-of-range index shows a toast and returns. All field
	 * listeners below share the one item object, so the OK and delete listeners receive whatever
	 * was edited.
	 */
	public static void showEditDialog(ProgramEditor editor, ListView LV_program, int command, int selectedDay, ProgramEditor.ValueCallback valueCallback) {
		Context context = editor.context;
		editor.dialogDirty = false;
		WeekSchedule item = null;
		if (command == -1) {
			if (editor.hour == -1) {
				Calendar c = Calendar.getInstance();
				editor.hour = c.get(Calendar.HOUR_OF_DAY);
				editor.minute = c.get(Calendar.MINUTE);
				editor.second = c.get(Calendar.SECOND);
			}
			// New entries default to every day; a selectedDay of 1 to 7 keeps only that day. For
			// example, selectedDay 3 gives {0,0,1,0,0,0,0}.
			int[] d = new int[]{1, 1, 1, 1, 1, 1, 1};
			if (selectedDay > 0 & selectedDay < 8) {
				int dayIndex = selectedDay - 1;
				for (int j = 0; j < d.length; j++) {
					if (j == dayIndex) {
						d[j] = 1;
					} else {
						d[j] = 0;
					}
				}
			}
			item = new WeekSchedule(editor.hour, editor.minute, editor.second, 0, d);
		} else {
			if (command < editor.programItems.size()) {
				WeekSchedule t = editor.programItems.get(command);
				item = new WeekSchedule(t.hour, t.minute, t.second, t.state, t.days);
			} else {
				AppUtils.showToast(context, "Error");
				return;
			}
		}
		Dialog dialogProgramItem = DialogHelper.createDialog(context, 1, R.layout.dialog_timer_program_item, false);
		final ImageView IV_OK = (ImageView) dialogProgramItem.findViewById(R.id.IV_OK);
		final ImageView IV_del = (ImageView) dialogProgramItem.findViewById(R.id.IV_del);
		final TextView TV_time = (TextView) dialogProgramItem.findViewById(R.id.TV_time);
		final TextView TV_off = (TextView) dialogProgramItem.findViewById(R.id.TV_off);
		final TextView TV_on = (TextView) dialogProgramItem.findViewById(R.id.TV_on);
		final TextView TV_week_day_1 = (TextView) dialogProgramItem.findViewById(R.id.TV_week_day_1);
		final TextView TV_week_day_2 = (TextView) dialogProgramItem.findViewById(R.id.TV_week_day_2);
		final TextView TV_week_day_3 = (TextView) dialogProgramItem.findViewById(R.id.TV_week_day_3);
		final TextView TV_week_day_4 = (TextView) dialogProgramItem.findViewById(R.id.TV_week_day_4);
		final TextView TV_week_day_5 = (TextView) dialogProgramItem.findViewById(R.id.TV_week_day_5);
		final TextView TV_week_day_6 = (TextView) dialogProgramItem.findViewById(R.id.TV_week_day_6);
		final TextView TV_week_day_7 = (TextView) dialogProgramItem.findViewById(R.id.TV_week_day_7);
		// The delete button is shown only for existing entries.
		if (command != -1) {
			IV_del.setVisibility(View.VISIBLE);
		}


		// Each field is padded to two digits; for example, 7, 5, 0 gives "07:05:00".
		TV_time.setText(String.format("%02d", item.hour) + ":" + String.format("%02d", item.minute) + ":" + String.format("%02d", item.second));
		// State 0 highlights Off, and any other state highlights On.
		if (item.state == 0) {
			TV_on.setBackgroundResource(R.drawable.border_background_disable);
			TV_off.setBackgroundResource(R.drawable.border_background_enable);
		} else {
			TV_on.setBackgroundResource(R.drawable.border_background_enable);
			TV_off.setBackgroundResource(R.drawable.border_background_disable);
		}
		if (item.days[0] == 0) {
			TV_week_day_1.setBackgroundResource(R.drawable.border_background_disable);
		} else {
			TV_week_day_1.setBackgroundResource(R.drawable.border_background_enable);
		}
		if (item.days[1] == 0) {
			TV_week_day_2.setBackgroundResource(R.drawable.border_background_disable);
		} else {
			TV_week_day_2.setBackgroundResource(R.drawable.border_background_enable);
		}
		if (item.days[2] == 0) {
			TV_week_day_3.setBackgroundResource(R.drawable.border_background_disable);
		} else {
			TV_week_day_3.setBackgroundResource(R.drawable.border_background_enable);
		}
		if (item.days[3] == 0) {
			TV_week_day_4.setBackgroundResource(R.drawable.border_background_disable);
		} else {
			TV_week_day_4.setBackgroundResource(R.drawable.border_background_enable);
		}
		if (item.days[4] == 0) {
			TV_week_day_5.setBackgroundResource(R.drawable.border_background_disable);
		} else {
			TV_week_day_5.setBackgroundResource(R.drawable.border_background_enable);
		}
		if (item.days[5] == 0) {
			TV_week_day_6.setBackgroundResource(R.drawable.border_background_disable);
		} else {
			TV_week_day_6.setBackgroundResource(R.drawable.border_background_enable);
		}
		if (item.days[6] == 0) {
			TV_week_day_7.setBackgroundResource(R.drawable.border_background_disable);
		} else {
			TV_week_day_7.setBackgroundResource(R.drawable.border_background_enable);
		}


		IV_OK.setOnTouchListener(AppUtils.buttonTouchEffect);
		IV_del.setOnTouchListener(AppUtils.buttonTouchEffect);
		TV_time.setOnTouchListener(AppUtils.textTouchEffect);
		TV_on.setOnTouchListener(AppUtils.textTouchEffect);
		TV_off.setOnTouchListener(AppUtils.textTouchEffect);
		TV_week_day_1.setOnTouchListener(AppUtils.textTouchEffect);
		TV_week_day_2.setOnTouchListener(AppUtils.textTouchEffect);
		TV_week_day_3.setOnTouchListener(AppUtils.textTouchEffect);
		TV_week_day_4.setOnTouchListener(AppUtils.textTouchEffect);
		TV_week_day_5.setOnTouchListener(AppUtils.textTouchEffect);
		TV_week_day_6.setOnTouchListener(AppUtils.textTouchEffect);
		TV_week_day_7.setOnTouchListener(AppUtils.textTouchEffect);


		TV_time.setOnClickListener(new TimeOfDayClickListener(editor, item, TV_time));
		TV_off.setOnClickListener(new SetOffStateClickListener(item, TV_on, TV_off));
		TV_on.setOnClickListener(new SetOnStateClickListener(item, TV_on, TV_off));
		final WeekDayClickListener weekDayListener = new WeekDayClickListener(item, TV_week_day_1, TV_week_day_2, TV_week_day_3, TV_week_day_4, TV_week_day_5, TV_week_day_6, TV_week_day_7);
		TV_week_day_1.setOnClickListener(weekDayListener);
		TV_week_day_2.setOnClickListener(weekDayListener);
		TV_week_day_3.setOnClickListener(weekDayListener);
		TV_week_day_4.setOnClickListener(weekDayListener);
		TV_week_day_5.setOnClickListener(weekDayListener);
		TV_week_day_6.setOnClickListener(weekDayListener);
		TV_week_day_7.setOnClickListener(weekDayListener);
		IV_OK.setOnClickListener(new ScheduleSaveListener(editor, dialogProgramItem, item, command, selectedDay, valueCallback));
		IV_del.setOnClickListener(new ScheduleItemClickListener(editor, item, dialogProgramItem, command, selectedDay, LV_program, valueCallback));
		ImageView IV_back = (ImageView) dialogProgramItem.findViewById(R.id.IV_back);
		IV_back.setOnTouchListener(AppUtils.buttonTouchEffect);
		IV_back.setOnClickListener(new DialogDismissListener(dialogProgramItem));
		dialogProgramItem.show();
	}

	/**
	 * Receives an int result and is handed to the save and delete listeners of the entry dialog.
	 */
	public interface ValueCallback {
		void onResult(int selectedValue);
	}

	/**
	 * Raw comparator that casts both arguments to WeekSchedule, so sorting a list holding any
	 * other type throws ClassCastException.
	 */
	public static final Comparator TIME_ORDER_COMPARATOR = new Comparator() {
		@Override
		public final int compare(Object o1, Object o2) {
			WeekSchedule itemA = (WeekSchedule) o1;
			WeekSchedule itemB = (WeekSchedule) o2;
			// Orders by hour, then minute, then second; equal times compare as 0. For example,
			// 08:30:00 against 08:15:59 gives 1.
			if (itemA.hour == itemB.hour && itemA.minute == itemB.minute && itemA.second == itemB.second) return 0;
			return itemA.hour <= itemB.hour && (itemA.hour < itemB.hour || itemA.minute <= itemB.minute && (itemA.minute < itemB.minute || itemA.second <= itemB.second)) ? -1 : 1;
		}
	};

}
