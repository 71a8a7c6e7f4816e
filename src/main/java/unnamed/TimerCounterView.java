/*
 * Panel widget that times how long a pin value meets a configured condition, with its settings
 * stored in the timerCounterAdvanced table. Each refresh reads the pin and re-evaluates the
 * condition when the value changes. While the condition holds, the elapsed seconds are added to a
 * stored total; whenever the total changes, the configured threshold commands run and the total is
 * sent to a target pin. The total pauses when the condition fails and resumes later. In edit mode
 * the view draws a border and labels, can be dragged on a grid, saves its position on release and
 * opens its editor on a short tap.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.ArrayList;
import java.util.Calendar;

public final class TimerCounterView extends HmiWidget {
    /**
     * Icon drawn in edit mode when the unit is below 1.
     */
    public final Bitmap icon;
    public final PlotSettings settings;
    public boolean pressed = false;
    /**
     * Last pin value the condition was evaluated on; the condition is recomputed only when a new
     * reading differs from it.
     */
    public double lastPinValue = 0.0;
    public boolean isConditionVerified = false;
    /**
     * Condition state from the previous refresh, used to detect where a run starts and stops.
     */
    public boolean matchFound = false;
    /**
     * Current total in seconds: storedSeconds plus the seconds since the current run began.
     */
    public long timerInSeconds = 0;
    /**
     * Seconds accumulated before the current run, or a preset read from the target pin.
     */
    public long storedSeconds = 0;
    /**
     * Epoch second at which the current run started or was last preset.
     */
    public long timerInSeconds_Temp = 0;
    public final Context context;
    public final String timeText = "TIME";
    public final String valueText = "COUNTER";
    public final Paint myPaint = new Paint();
    /**
     * Last total sent to the target pin; a new send happens only when the total differs from it.
     */
    public long savedValue = 0;
    public int rectWidth;
    public int rectHeight;
    public float textX;
    public float textY_counter;
    public float textY_time;
    public float mLastTouchX;
    public float mLastTouchY;
    public float mPosX;
    public float mPosY;
    /**
     * Time of the last touch down, used to tell a tap from a drag.
     */
    public long timePressed = 0;
    /**
     * Read requests handed out for this widget's server, rebuilt by refreshJSONcommands.
     */
    public final ArrayList<Params> savedParams = new ArrayList<>();
    /**
     * Polling interval copied from settings.timestamp; the negative values mean what
     * getJsonBluetoothCommands gives them.
     */
    public long jsonIntervalMS = 0;
    public long nextJSONTime = 0;

    public TimerCounterView(Context context, PlotSettings plotSettings) {
        super(context);
        setClickable(true);
        setOnClickListener(this);
        this.settings = plotSettings;
        this.context = context;
        getResources();
        setX((float) plotSettings.scaleX);
        setY((float) plotSettings.scaleY);
        this.icon = ActivityMain.iconNoServer;
        this.myPaint.setColor(Color.parseColor("#FFFFFF"));
        this.myPaint.setStrokeWidth(AppUtils.dpToPx(ActivityMain.borderWidth));
        this.myPaint.setAntiAlias(true);
        this.myPaint.setTextAlign(Paint.Align.CENTER);
        // Sizing, layout and polling setup all come from onUpdate, so the constructor only
        // configures the paint.
        onUpdate();
    }

    @Override
    public final boolean onServerRemoved(int serverID, int mode) {
        PlotSettings plotSettings = this.settings;
        // Only the removal of this widget's own server matters. The server link is cleared in
        // memory and in the database; mode 0 keeps the widget and returns false, and any other
        // mode deletes its row and detaches the view, returning true.
        if (serverID == plotSettings.unit) {
            plotSettings.unit = -1;
            ClassDatabase databaseHelper = new ClassDatabase(this.context);
            databaseHelper.resetTimerCounterAdvancedServer(plotSettings.lastSelected);
            int id = plotSettings.lastSelected;
            if (mode == 0) {
                databaseHelper.resetTimerCounterAdvancedServer(id);
                return false;
            }
            databaseHelper.deleteTimerCounterAdvanced(id);
            onAttach();
            return true;
        }
        return false;
    }

    @Override
    public final View copyToPanel(int panelID, ClassDatabase databaseHelper) {
        PlotSettings plotSettings = this.settings;
        try {
            PlotSettings copy = (PlotSettings) plotSettings.clone();
            copy.panelID = panelID;
            if (plotSettings.items != null) {
                // Each command is cloned too, so editing the copy's commands cannot change the
                // original's.
                ArrayList<ServerPinCommand> list = new ArrayList<>(plotSettings.items.size());
                ArrayList<ServerPinCommand> items = plotSettings.items;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    list.add((ServerPinCommand) items.get(i).clone());
                }
                copy.items = list;
            }
            long id = databaseHelper.insertTimerCounterAdvanced(copy);
            // A positive row id means the insert worked; that id becomes the copy's database id.
            if (id > 0L) {
                copy.lastSelected = (int) id;
                return new TimerCounterView(this.context, copy);
            }
        } catch (CloneNotSupportedException unused) {
        }
        return null;
    }

    @Override
    public final void setValue(int viewOrder, ClassDatabase databaseHelper) {
        this.settings.state = viewOrder;
        int i = this.settings.lastSelected;
        SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("viewOrder", Integer.valueOf(viewOrder));
        try {
            writableDatabase.update("timerCounterAdvanced", contentValues, "ID = ?", new String[]{String.valueOf(i)});
        } catch (Exception unused) {
        }
        writableDatabase.close();
    }

    @Override
    public final void bindData(ClassDatabase databaseHelper) {
        databaseHelper.insertTimerCounterAdvanced(this.settings);
    }

    @Override
    public final void onUpdate() {
        PlotSettings plotSettings = this.settings;
        setX((float) plotSettings.scaleX);
        setY((float) plotSettings.scaleY);
        int width = plotSettings.width;
        this.rectWidth = width;
        // Height is half the width, computed before either is clamped to 5. Width 100 gives a 100
        // by 50 box with text size 12, while width 4 gives 5 by 5.
        int height = this.rectHeight = (int) (width * 0.5);
        if (width < 5) {
            this.rectWidth = 5;
        }
        if (height < 5) {
            this.rectHeight = 5;
        }
        this.myPaint.setTextSize((int) (this.rectHeight * 0.25));
        Rect rect = new Rect();
        myPaint.getTextBounds(timeText, 0, timeText.length(), rect);
        this.textX = this.rectWidth / 2;
        // Text bounds are measured from the baseline, so subtracting their centre gives the
        // baseline that centres the text vertically; the 1.3 offsets then put one label above that
        // centre and one below.
        float centerY = (this.rectHeight / 2) - rect.exactCenterY();
        this.textY_counter = centerY - ((int) (rect.exactCenterY() * 1.3));
        this.textY_time = centerY + ((int) (rect.exactCenterY() * 1.3));
        // The layout is never smaller than the app's minimum view size, even when the drawn box
        // is.
        int layoutWidth = this.rectWidth < ActivityMain.minViewWidth ? ActivityMain.minViewWidth : this.rectWidth;
        int layoutHeight = this.rectHeight < ActivityMain.minViewHeight ? ActivityMain.minViewHeight : this.rectHeight;
        setLayoutParams(new RelativeLayout.LayoutParams(layoutWidth, layoutHeight));
        refreshJSONcommands();
        this.jsonIntervalMS = plotSettings.timestamp;
        // A selected widget is hidden outside edit mode; in edit mode it always shows.
        if (!this.selected || ActivityMain.editMode) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
        }
        invalidate();
    }

    @Override
    public final void onDestroy() {
        // Opens the editor dialog for this widget.
        new ItemEditor(this.context).showTimerCounterAdvancedEditor(this);
    }

    @Override
    public final void refresh() {
        PlotSettings plotSettings = this.settings;
        // Reads the watched pin. A real reading is cut to an integer, so 3.7 is compared as 3.0,
        // while the unavailable marker passes through unchanged.
        double rawValue = ActivityMain.getPinValue(plotSettings.port, plotSettings.offsetX, plotSettings.unit, plotSettings.rotation, plotSettings.flags);
        double d = rawValue == 1.65656E-10d ? rawValue : (float) (int) rawValue;
        // An unchanged value keeps the previous result; an unavailable reading also keeps it,
        // though it still becomes the last value.
        if (d != this.lastPinValue) {
            // 1.65656E-10 marks a value that is not available
            if (d != 1.65656E-10d) {
                // count picks the comparison against zoom, and cases 6 and 7 also use panY as an
                // upper bound. With zoom 10 and panY 20, a value of 15 passes case 6 and fails
                // case 7; unknown codes never pass.
                switch (plotSettings.count) {
                    case 0:
                        this.isConditionVerified = d == ((double) plotSettings.zoom);
                        break;
                    case 1:
                        this.isConditionVerified = d != ((double) plotSettings.zoom);
                        break;
                    case 2:
                        this.isConditionVerified = d >= ((double) plotSettings.zoom);
                        break;
                    case 3:
                        this.isConditionVerified = d > ((double) plotSettings.zoom);
                        break;
                    case 4:
                        this.isConditionVerified = d <= ((double) plotSettings.zoom);
                        break;
                    case 5:
                        this.isConditionVerified = d < ((double) plotSettings.zoom);
                        break;
                    case 6:
                        this.isConditionVerified = (d >= ((double) plotSettings.zoom)) & (d <= ((double) plotSettings.panY));
                        break;
                    case 7:
                        this.isConditionVerified = (d < ((double) plotSettings.zoom)) | (d > ((double) plotSettings.panY));
                        break;
                    default:
                        this.isConditionVerified = false;
                        break;
                }
            }
            this.lastPinValue = d;
        }
        // A run starts on the refresh where the condition turns true, and its start time is set to
        // now.
        if (this.isConditionVerified && !this.matchFound) {
            this.timerInSeconds_Temp = System.currentTimeMillis() / 1000;
        }
        if (this.isConditionVerified) {
            int timeout = plotSettings.timeout;
            // A timeout of -1 means there is no preset pin. Otherwise, a valid preset that differs
            // from the last sent total replaces the stored seconds and restarts the run clock.
            if (timeout != -1) {
                double presetValue = ActivityMain.getPinValue(timeout, plotSettings.repeat, plotSettings.kind, -1, 0);
                long j = (long) presetValue;
                if (j != this.savedValue && presetValue != 1.65656E-10d) {
                    this.storedSeconds = j;
                    this.timerInSeconds_Temp = System.currentTimeMillis() / 1000;
                }
            }
            // With 30 stored seconds and a run begun 5 seconds ago, the total is 35.
            long elapsedSeconds = System.currentTimeMillis() / 1000 - this.timerInSeconds_Temp;
            long currentSeconds = this.storedSeconds + elapsedSeconds;
            this.timerInSeconds = currentSeconds;
            long previousSeconds = this.savedValue;
            // Commands and the total are sent only when the total changes, so at most about once
            // per second.
            if (previousSeconds != currentSeconds) {
                if (plotSettings.items.size() > 0) {
                    for (int i = 0; i < plotSettings.items.size(); i++) {
                        ServerPinCommand serverPinCommand = plotSettings.items.get(i);
                        int compareState = serverPinCommand.compareState;
                        boolean matches = false;
                        // Mode 0 fires when the total drops from a positive value to zero. Mode 1
                        // fires when the total climbs past compareValue1, such as going from 9 to
                        // 10 with a value of 10. Other modes never fire.
                        if (compareState != 0) {
                            if (compareState == 1) {
                                Boolean wasBelow = Boolean.valueOf(previousSeconds < serverPinCommand.compareValue1);
                                Boolean reached = Boolean.valueOf(currentSeconds >= serverPinCommand.compareValue1);
                                if (wasBelow.booleanValue() & reached.booleanValue()) {
                                    matches = true;
                                }
                            }
                        } else {
                            Boolean wasPositive = Boolean.valueOf(previousSeconds > 0);
                            Boolean isZero = Boolean.valueOf(currentSeconds == 0);
                            if (wasPositive.booleanValue() & isZero.booleanValue()) {
                                matches = true;
                            }
                        }
                        if (matches) {
                            double value = serverPinCommand.commandValue;
                            int valueSetState = serverPinCommand.valueSetState;
                            // A negative valueSetState sends nothing. State 0 sends commandValue
                            // as is; states 1 and 2 read the target pin and add or subtract
                            // commandValue, sending only within limitUp or limitDown. Any other
                            // state sends nothing.
                            if (valueSetState >= 0) {
                                boolean send = true;
                                if (valueSetState != 0) {
                                    if (valueSetState != 1) {
                                        if (valueSetState != 2) {
                                            send = false;
                                        } else {
                                            value = ActivityMain.getPinValue(serverPinCommand.pinMode, serverPinCommand.pin, serverPinCommand.serverID, serverPinCommand.unitID, serverPinCommand.functionID);
                                            if (value != 1.65656E-10d) {
                                                double decreased = value - serverPinCommand.commandValue;
                                                if (!(decreased >= serverPinCommand.limitDown)) {
                                                    send = false;
                                                }
                                                value = decreased;
                                            } else {
                                                send = false;
                                            }
                                        }
                                    } else {
                                        value = ActivityMain.getPinValue(serverPinCommand.pinMode, serverPinCommand.pin, serverPinCommand.serverID, serverPinCommand.unitID, serverPinCommand.functionID);
                                        if (value != 1.65656E-10d) {
                                            // With the pin at 8, commandValue 2 and limitUp 9, the
                                            // result 10 is above the limit and is not sent.
                                            double increased = value + serverPinCommand.commandValue;
                                            if (!(increased <= serverPinCommand.limitUp)) {
                                                send = false;
                                            }
                                            value = increased;
                                        } else {
                                            send = false;
                                        }
                                    }
                                }
                                if (send) {
                                    ActivityMain.addCommand(new Params(serverPinCommand.serverID, serverPinCommand.pinMode, serverPinCommand.pin, value, serverPinCommand.unitID, serverPinCommand.registerFormat, serverPinCommand.functionID));
                                }
                            }
                        }
                    }
                }
                // The total goes to the same server, pin mode and pin that the preset is read
                // from; savedValue then matches it, so the echoed total is not taken as a new
                // preset.
                ActivityMain.addCommand(new Params(plotSettings.kind, plotSettings.timeout, plotSettings.repeat, this.timerInSeconds, 0, 0, 0));
                this.savedValue = this.timerInSeconds;
            }
        } else if (!this.isConditionVerified & this.matchFound) {
            this.storedSeconds = this.timerInSeconds;
        }
        // Remembering this refresh's state lets the next call see where a run starts and ends.
        this.matchFound = this.isConditionVerified;
    }

    @Override
    public final void onClick(View view) {
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Paint paint;
        super.onDraw(canvas);
        // Errors while drawing, such as a parent that is not a RelativeLayout, are swallowed, so
        // the draw just stops.
        try {
            if (ActivityMain.editMode) {
                int indexOfChild = ((RelativeLayout) getParent()).indexOfChild(this);
                int i = ActivityMain.selectedView;
                paint = this.myPaint;
                if (i == indexOfChild) {
                    paint.setColor(Color.parseColor("#FF0000"));
                } else {
                    paint.setColor(Color.parseColor("#FFFFFF"));
                }
                canvas.drawLine(0.0f, 0.0f, getWidth(), 0.0f, paint);
                canvas.drawLine(getWidth() - 1, 0.0f, getWidth() - 1, getHeight() - 1, paint);
                canvas.drawLine(0.0f, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);
                canvas.drawLine(0.0f, 0.0f, 0.0f, getHeight(), paint);
                canvas.drawText(timeText, textX, textY_time, paint);
                canvas.drawText(valueText, textX, textY_counter, paint);
                if (this.settings.unit < 1) {
                    Bitmap bitmap = this.icon;
                    if (bitmap != null) {
                        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
                    }
                }
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Action codes are the MotionEvent values 0 down, 1 up and 2 move. Touch handling applies
        // only in edit mode; otherwise the default handling runs.
        if (ActivityMain.editMode) {
            int action = motionEvent.getAction();
            if (action != 0) {
                PlotSettings plotSettings = this.settings;
                if (action != 1) {
                    // Moves are ignored until the finger has been down for over 300 ms, so a quick
                    // tap does not shift the widget.
                    if (action == 2 && Calendar.getInstance().getTimeInMillis() - this.timePressed > 300L) {
                        // The new top-left corner is the pointer in parent coordinates minus where
                        // the finger first touched inside the view.
                        this.mPosX = (motionEvent.getX() + getX()) - this.mLastTouchX;
                        this.mPosY = (motionEvent.getY() + getY()) - this.mLastTouchY;
                        // snap the position to the grid
                        int gridSize = ActivityMain.gridSize;
                        // With a grid size of 20, a position of 47 snaps down to 40.
                        this.mPosX = (int) (this.mPosX / gridSize) * gridSize;
                        this.mPosY = (int) (this.mPosY / gridSize) * gridSize;
                        if (this.mPosX < 0.0f) {
                            this.mPosX = 0.0f;
                        }
                        // Past the right edge, the view is pulled back so it ends inside the
                        // parent, rounded down to the grid.
                        if (this.mPosX + getWidth() > ((View) getParent()).getWidth()) {
                            this.mPosX = (((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        }
                        if (this.mPosY < 0.0f) {
                            this.mPosY = 0.0f;
                        }
                        plotSettings.scaleX = this.mPosX;
                        plotSettings.scaleY = this.mPosY;
                        // A zero duration moves the view at once; the new position is already in
                        // settings, ready to be saved on release.
                        ThrowUtils.animateY(animate().x(this.mPosX), this.mPosY, 0L);
                    }
                } else {
                    // On release the position is written to the row, and a press shorter than 300
                    // ms with editing enabled opens the editor.
                    ActivityMain.setEditAction(-1);
                    Context context = this.context;
                    ClassDatabase databaseHelper = new ClassDatabase(context);
                    String[] whereArgs = new String[1];
                    int id = plotSettings.lastSelected;
                    double x = getX();
                    double y = getY();
                    SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("x", Double.valueOf(x));
                    whereArgs[0] = ViewUtils.putDoubleAndFormatInt(y, contentValues, "y", id);
                    writableDatabase.update("timerCounterAdvanced", contentValues, "ID = ?", whereArgs);
                    long pressDuration = MiscUtils.closeAndTimestamp(writableDatabase) - this.timePressed;
                    this.pressed = false;
                    if (pressDuration < 300 && AppUtils.isEditorEnabled()) {
                        new ItemEditor(context).showTimerCounterAdvancedEditor(this);
                    }
                }
            } else {
                this.timePressed = Calendar.getInstance().getTimeInMillis();
                if (!this.pressed) {
                    this.pressed = true;
                }
                this.mLastTouchX = motionEvent.getX();
                this.mLastTouchY = motionEvent.getY();
                ActivityMain.setSelectedView(this);
            }
            // The parent is told not to intercept, so it cannot take over the gesture while the
            // widget is handling it.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }

    public final void refreshJSONcommands() {
        // Rebuilds the single read request for the watched pin; ports 1010 and 1011 get none.
        this.savedParams.clear();
        PlotSettings plotSettings = this.settings;
        int i = plotSettings.port;
        if (i != 1010 && i != 1011) {
            this.savedParams.add(new Params(plotSettings.unit, i, plotSettings.offsetX, 1, plotSettings.rotation, plotSettings.gridSize, plotSettings.flags));
        }
    }

    @Override
    public final ArrayList getJsonBluetoothCommands(int i, long j) {
        // Requests are returned only for this widget's server, and only once the next send time
        // has passed. With interval 500 and time 1000, the list is returned and the next send
        // falls due after 1500.
        if (i == this.settings.unit) {
            long interval = this.jsonIntervalMS;
            // -1000 disables sending, -2000 sends only once
            if (interval != -1000L && j > this.nextJSONTime) {
                this.nextJSONTime = j + interval;
                if (interval == -2000L) {
                    this.jsonIntervalMS = -1000L;
                }
                // The returned list is the live field, which refreshJSONcommands clears and
                // refills.
                return this.savedParams;
            }
        }
        return null;
    }

    @Override
    public final void reset() {
        // Clears all counters and restores polling; nextJSONTime 0 makes the next poll with a
        // positive time send at once.
        this.timerInSeconds = 0L;
        this.storedSeconds = 0L;
        this.savedValue = 0L;
        refreshJSONcommands();
        this.jsonIntervalMS = this.settings.timestamp;
        this.nextJSONTime = 0L;
    }

    @Override
    public int getServerID() {
        return this.settings.unit;
    }

    @Override
    public int getDatabaseID() {
        return this.settings.lastSelected;
    }

    @Override
    public int getType() {
        return 25000;
    }

    @Override
    public int getViewOrder() {
        return this.settings.state;
    }

    @Override
    public final void setViewOrder(int i) {
        invalidate();
    }

    @Override
    public final void onAttach() {
        // Deletes this widget's row and removes the view from its panel.
        new ClassDatabase(this.context).deleteTimerCounterAdvanced(this.settings.lastSelected);
        ((RelativeLayout) getParent()).removeView(this);
    }
}
