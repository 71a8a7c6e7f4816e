/*
 * Implements an on-screen HMI button that reflects a server value in its background image and
 * sends commands or panel actions when touched. In run mode, onTouchEvent routes touches to
 * handleClick, handleLongClick or startDelayedAction. Those call handleButtonAction for the
 * configured command lists, then executePanelCommand for the button's value or panel step. In edit
 * mode the same touches drag the view, snap it to the grid and store its position. refresh polls
 * server readings into currentState and the disable/hide flags, and updateBackground turns
 * pressed, semaphore and currentState into one of the button images.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.AppUtils;
import unnamed.ButtonTouchEffect;
import unnamed.DialogHelper;
import unnamed.DialogCancelListener;
import unnamed.ButtonOffClickListener;
import unnamed.ButtonOnClickListener;
import unnamed.SeekBarListener;
import unnamed.SwitchTimeClickListener;
import unnamed.GraphLine;
import unnamed.ServerPinCommand;
import unnamed.Params;
import unnamed.ValueReading;
import unnamed.SeriesSettings;
import unnamed.HmiWidget;
import unnamed.ThrowUtils;
import unnamed.ViewUtils;
import unnamed.MiscUtils;

/**
 * Button widget whose persisted configuration lives in buttonData. The field zoomPercent selects
 * the behaviour: 100 flips currentState on each click, 101 acts on press and release with an
 * optional auto-off delay, 102 runs a panel command chosen by pivotMode, and 103 opens the
 * auto-off dialog. markerStyle is the database row ID and lineStyle the server ID.
 */
public final class ButtonView  extends HmiWidget {

    /**
     * Finger position inside the view at ACTION_DOWN in edit mode; it is subtracted while dragging
     * so the view keeps its offset to the finger instead of jumping to the touch point.
     */
    public float touchOffsetX;
    public float touchOffsetY;
    /**
     * Target position during an edit-mode drag, after grid snapping and clamping; it is copied
     * into buttonData.minValue and maxValue.
     */
    public float dragX;
    public float dragY;
    /**
     * bitmapPaint is antialiased and draws the disconnected icon; borderPaint draws the edit-mode
     * frame, white normally and red for the selected view.
     */
    public Paint bitmapPaint;
    public Paint borderPaint;

    /**
     * True from press to release in modes 101 and 102 and during edit-mode touches; refresh
     * returns early while it is set, so a server reading cannot repaint the button under the
     * finger.
     */
    public boolean pressed = false;
    /**
     * Set when the auto-off dialog is opened; while it stays true, handleButtonAction will not
     * open a second dialog.
     */
    public boolean dialogShown = false;
    /**
     * Set by refresh when the disable input equals scaleX; a selected button is drawn at alpha 155
     * and ignores all run-mode touches.
     */
    public boolean selected = false;
    public double lastValue = 0.0;
    public double currentValue = 0.0;
    public String lastText = "";
    /**
     * True while the auto-off delay of mode 101 is pending. It blocks new ACTION_DOWN handling and
     * the long-press runnable, and makes updateBackground show the pressed image.
     */
    public boolean semaphore = false;

    /**
     * Holds the commands returned by getItems for repeated sending; rebuildCommands refills it, so
     * it is either empty or has one entry.
     */
    public final ArrayList<Params> paramsToSend = new ArrayList<>();
    /**
     * Besides a positive interval, -1000 stops repeating, and -2000 lets getItems fire once and
     * then switches to -1000.
     */
    public long repeatTime = 0L;  // interval in msec between repeated events
    /**
     * Earliest timestamp at which getItems returns paramsToSend again; reset sets it to 0 so the
     * first poll after a reset fires immediately.
     */
    public long nextRepeatTime = 0L;
    /**
     * Created on the constructing thread; it posts the long-press runnable, and removeCallbacks on
     * release or on a second finger cancels it.
     */
    public final Handler handler = new Handler();

    /**
     * Configured size clamped to at least 10 by 5, used when asking host for custom drawables; the
     * layout itself may be larger because onUpdate also applies the minimum view size.
     */
    public int myWidth = 0;
    public int myHeight = 0;

    /**
     * Image state chosen by updateBackground: 1 shows the pressed image, 0 the normal image, -1
     * the normal image dimmed.
     */
    public int state = 0;
    /**
     * State whose image is currently applied; -100 matches no real state, so the next
     * updateBackground always reloads the background.
     */
    public int myBackgroundState = -100;
    /**
     * Row of ClassImages.buttons used for built-in images; column 1 is the normal image and column
     * 2 the pressed image.
     */
    public int imageSet = 0;

    /**
     * Values that a server reading is compared with: a match with value means state 0, a match
     * with value2 means state 1. onUpdate fills them from settings, and refresh can replace them
     * with readings.
     */
    public final ButtonValue value = new ButtonValue();             //number value for compare
    public final ButtonValue value2 = new ButtonValue();             //number value for compare
    /**
     * Times of the last processed readings for the main value, value2 and value; -1 never equals a
     * reading time, so the next refresh treats every reading as changed.
     */
    public long valueTimestamp = -1L;
    public long value2Timestamp = -1L;
    public long value3Timestamp = -1L;
    /**
     * -1 means no reading or no match, 0 and 1 are the two button states. lastHState starts at -2
     * so the first computed state always triggers updateBackground.
     */
    public int currentState = -1;
    public int lastHState = -2;
    /**
     * Time of the last edit-mode ACTION_DOWN. A drag only starts after 300 ms, and a release
     * within 300 ms counts as a tap that opens the editor.
     */
    public long lastclickedTimeStamp = 0L;
    /**
     * Marks a press in modes 101 and 102 whose release still owes its release commands; the input
     * dialogs and the release paths clear it.
     */
    public boolean longPressed = false;

    // runs when the auto-off delay has expired
    public final Runnable delayedClick = new Runnable() {
        @Override
        public final void run() {
            // Posted by handleClick in mode 101 after textValue seconds. It clears semaphore and
            // repaints. If the finger is already up, it performs the release action of
            // middleLabel: a type 5 label sends its unit text, any other label whose action
            // returns true runs executePanelCommand. If the finger is still down, ACTION_UP does
            // the release, because semaphore is now false.
            semaphore = false;
            updateBackground();
            if (!pressed && handleButtonAction(buttonData.middleLabel, 1)) {
                GraphLine gl = buttonData.middleLabel;
                if (gl.type == 5) {
                    setTextValue(gl.unit);
                    return;
                }
                executePanelCommand();
            }
        }
    };

    /**
     * Posted on a mode 101 press after LONG_CLICK_TIME_IN_MSEC and cancelled by release or a
     * second finger. It does nothing while the auto-off delay runs. With windowStart above 0 and
     * windowLongMode 1, the long-click action first goes through the PIN keyboard.
     */
    public final Runnable longPressRunable_Action = new Runnable() {
        @Override
        public final void run() {
            if (!semaphore) {
                if (buttonData.windowStart > 0 & buttonData.windowLongMode == 1) {
                    startDelayedAction(2);
                    return;
                }
                handleLongClick(ButtonView.this);
            }
        }
    };

    /**
     * Seconds shown on the auto-off dialog's seek bar, seeded from autoOffSeconds each time the
     * dialog opens.
     */
    public int sliderValue = 0;
    public final SeriesSettings buttonData;
    public final Context context;
    public final Resources resources;
    public final ClassDatabase host;

    /**
     * Places the view at minValue/maxValue and lets onUpdate build the layout, paints, commands
     * and compare values from buttonData.
     */
    public ButtonView(Context context, SeriesSettings buttonData) {
        super(context);
        setClickable(true);
        setOnClickListener(this);
        this.buttonData = buttonData;
        this.context = context;
        resources = getResources();
        setX((float) buttonData.minValue);
        setY((float) buttonData.maxValue);
        // host must be assigned before onUpdate, because onUpdate calls host.checkServer.
        this.host = ActivityMain.controller;
        onUpdate();
    }

    // executes the long click action
    public static void handleLongClick(ButtonView button) {
        // Runs the long-click action: the commands with compareState 2 are sent, then, if
        // handleButtonAction returns true, a type 5 rightLabel sends its unit text and any other
        // type runs executePanelCommand. The view is redrawn in every case.
        SeriesSettings buttonData = button.buttonData;
        if (button.handleButtonAction(buttonData.rightLabel, 2)) {
            GraphLine gl = buttonData.rightLabel;
            if (gl.type == 5) {
                button.setTextValue(gl.unit);
            } else {
                button.executePanelCommand();
            }
        }
        button.invalidate();
    }

    /**
     * Splits seconds into zero-padded hours, minutes and seconds: 3725 gives 01:02:05. Hours are
     * not wrapped, so 90000 gives 25:00:00.
     */
    public static String formatTime(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int remainingSeconds = seconds % 60;

        return String.format("%02d:%02d:%02d", hours, minutes, remainingSeconds);
    }

    /**
     * Acts only when type equals this button's server ID (lineStyle). It clears lineStyle to -1
     * and updates the row. With pressed 0 the view stays and false is returned; otherwise the row
     * and view are removed through onAttach and true is returned.
     */
    @Override
    public final boolean hitTest(int type, int pressed) {
        if (type == buttonData.lineStyle) {
            buttonData.lineStyle = -1;
            host.updateButton(buttonData.markerStyle);
            if (pressed == 0) {
                host.updateButton(buttonData.markerStyle);
                return false;
            }
            host.deleteButton(buttonData.markerStyle, buttonData.gridMode);
            onAttach();
            return true;
        }
        return false;
    }

    /**
     * Copies this button under parent parentID. Custom images (ticksMode -10000) are loaded so
     * that saveButton stores them with the copy, and the new row ID becomes the copy's
     * markerStyle. Returns null when cloning fails or the save returns an ID of 0 or less.
     */
    @Override
    public final View createPanel(int parentID, ClassDatabase myA) {  //COPY BUTTON
        try {
            SeriesSettings button = (SeriesSettings) this.buttonData.clone();
            button.labelMode = parentID;
            if (buttonData.ticksMode == -10000) button.bitmapList = host.getButtonImages(buttonData.gridMode);
            long id = myA.saveButton(button, null);
            if (id > 0) {
                button.markerStyle = (int) id;
                return new ButtonView(context, button);
            }

        } catch (CloneNotSupportedException e) {
        }
        return null;
    }

    /**
     * Called with a server ID and the current time; returns paramsToSend when the ID is this
     * button's server and the repeat interval has elapsed. Example: with repeatTime 500 and
     * nextRepeatTime 0, a poll at 1000 returns the list and moves nextRepeatTime to 1500, so a
     * poll at 1200 returns null.
     */
    @Override
    public final ArrayList getItems(int rotateItemMPStart, long currentTimeStamp) {
        if (rotateItemMPStart == buttonData.lineStyle) {
            long time = repeatTime;
            if (time != -1000L && currentTimeStamp > nextRepeatTime) {
                nextRepeatTime = currentTimeStamp + time;
                if (time == -2000L)
                    repeatTime = -1000L;
                return paramsToSend;
            }
        }
        return null;
    }

    // refreshes the data connected to the button
    @Override
    public final void refresh() {
        // A pressed button is left alone so a reading cannot flip its image mid-touch. Only modes
        // 100 and 103 derive currentState from the server; the disable input below is checked in
        // every mode.
        if (pressed) return;
        if (buttonData.zoomPercent == 100 || buttonData.zoomPercent == 103) {
            ValueReading valueReading = ActivityMain.readValue(buttonData.axisIndex, buttonData.fillStyle, buttonData.lineStyle, buttonData.pointStart, buttonData.pointCount);
            // headerMode 2 means value2 comes from another reading (onUpdate leaves a 1e-07
            // placeholder); it is only copied when that reading's time changes.
            if (buttonData.headerMode == 2 && buttonData.bitmapFlag > 0) {
                ValueReading valueReading2 = ActivityMain.readValue(buttonData.bitmapFlag, buttonData.bitmapMode, buttonData.bitmapOption, 0, 0);
                if (valueReading2.time != value2Timestamp) {  //indicates that value has changed
                    value2.number = valueReading2.value;
                    value2.text = valueReading2.text;
                    // A reading equal to 1.65656e-10, the same number onUpdate stores with useText
                    // true, switches the comparison to the reading's text.
                    if (value2.number == 1.65656e-10) value2.useText = true;
                    value2Timestamp = valueReading2.time;
                }
            }

            // headerIndex 2 does the same for value, using the
            // bitmapWidth/bitmapHeight/bitmapServerID reading.
            if (buttonData.headerIndex == 2 && buttonData.bitmapWidth > 0) {
                ValueReading valueReading2 = ActivityMain.readValue(buttonData.bitmapWidth, buttonData.bitmapHeight, buttonData.bitmapServerID, 0, 0);
                if (valueReading2.time != value3Timestamp) {  //indicates that value has changed
                    value.number = valueReading2.value;
                    value.text = valueReading2.text;
                    if (value.number == 1.65656e-10) value.useText = true;
                    value3Timestamp = valueReading2.time;
                }
            }

            // legendOption picks the state rule: 0 gives state 0 only on a match with value, 1
            // gives state 1 only on a match with value2, and 2 needs a match with one of them or
            // yields -1. Example: legendOption 2, value 0, value2 1, reading 5 gives -1. Whether
            // text or numbers are compared depends on value.useText alone.
            if (valueReading.time != valueTimestamp) {  //indicates that value has changed
                double newValue = valueReading.value;
                String newText = valueReading.text;
                valueTimestamp = valueReading.time;
                if (valueTimestamp == 0) { // no value was read
                    currentState = -1;
                } else if (value.useText) {                // if value is string
                    if (buttonData.legendOption == 0) {
                        if (value.text.equals(newText)) currentState = 0;
                        else currentState = 1;
                    } else if (buttonData.legendOption == 1) {
                        if (value2.text.equals(newText)) currentState = 1;
                        else currentState = 0;
                    } else if (buttonData.legendOption == 2) {
                        if (value2.text.equals(newText)) currentState = 1;
                        else if (value.text.equals(newText)) currentState = 0;
                        else currentState = -1;   // the value matches none of the two values
                    }
                } else {
                    if (buttonData.legendOption == 0) {
                        if (value.number == newValue) currentState = 0;
                        else currentState = 1;
                    } else if (buttonData.legendOption == 1) {
                        if (value2.number == newValue) currentState = 1;
                        else currentState = 0;
                    } else if (buttonData.legendOption == 2) {
                        if (value2.number == newValue) currentState = 1;
                        else if (value.number == newValue) currentState = 0;
                        else currentState = -1;   // the value matches none of the two values
                    }
                }
                // The background is rebuilt only when the state actually changes, not on every new
                // reading time.
                if (currentState != lastHState) {
                    lastHState = currentState;
                    updateBackground();
                }
            }
        }
        // The disable input: a reading equal to scaleX dims the button and blocks touches, and one
        // equal to scaleY hides it outside edit mode. A 1.65656e-10 reading leaves both flags as
        // they were, but still updates lastValue and reapplies the alpha.
        if (buttonData.anchorIndex > 0) {  //  if disable is connected
            currentValue = ActivityMain.readNumber(buttonData.anchorIndex, buttonData.anchorMode, buttonData.textIndex, 0, 0);
            if (currentValue != lastValue) {
                if (currentValue != 1.65656e-10) {
                    if (currentValue == buttonData.scaleX) {
                        selected = true;
                    } else selected = false;
                    if (currentValue == buttonData.scaleY) {
                        hidden = true;
                    } else hidden = false;
                    if (hidden & !ActivityMain.editMode)
                        setVisibility(View.INVISIBLE);
                    else setVisibility(View.VISIBLE);
                }
                lastValue = currentValue;
                if (getBackground() != null) {
                    if (selected) getBackground().setAlpha(155);  //30%
                    else getBackground().setAlpha(255); //100%
                }
            }
        }

    }

    /**
     * Restores the repeat list and interval from buttonData and sets all three reading times to
     * -1, so the next refresh reprocesses every value.
     */
    @Override
    public final void reset() {
        rebuildCommands();
        repeatTime = buttonData.timestamp;
        nextRepeatTime = 0;
        valueTimestamp = -1;
        value2Timestamp = -1;
        value3Timestamp = -1;
    }

    /**
     * markerStyle is the row ID used by the "ID = ?" updates of the buttons table.
     */
    @Override
    public int getDatabaseID() {
        return buttonData.markerStyle;
    }

    @Override
    public int getServerID() {
        return buttonData.lineStyle;
    }

    @Override
    public int getType() {
        return 15000;
    }

    /**
     * textAlign holds the view order; setValue stores it in the viewOrder column.
     */
    @Override
    public int getViewOrder() {
        return buttonData.textAlign;
    }

    /**
     * Deletes the database row and removes this view from its parent, which must be a
     * RelativeLayout or the cast fails.
     */
    @Override
    public final void onAttach() {
        host.deleteButton(buttonData.markerStyle, buttonData.gridMode);
        ((RelativeLayout) getParent()).removeView(this);
    }

    /**
     * Stores nothing; it only redraws the button when viewOrder is 0 or equals this button's
     * server ID.
     */
    @Override
    public final void setViewOrder(int viewOrder) {
        if (viewOrder != 0 && viewOrder != buttonData.lineStyle) {
            return;
        }
        invalidate();
    }

    /**
     * Writes buttonData to the database. Custom images are loaded first so they are stored too,
     * and afterwards the in-memory image list is dropped.
     */
    @Override
    public final void bindData(ClassDatabase databaseHelper) {    //SAVE CHANGED DATA
        if (buttonData.ticksMode == -10000) buttonData.bitmapList = host.getButtonImages(buttonData.gridMode);
        databaseHelper.saveButton(buttonData, null);
        if (buttonData.bitmapList != null) {
            for (int i = 0; i < buttonData.bitmapList.size(); i++) {
                Bitmap temp = buttonData.bitmapList.get(i);
                if (temp != null && temp.isRecycled()) {
                    temp.recycle();
                }
            }
            buttonData.bitmapList = null;
        }
        buttonData.bitmapList = null;
    }

    /**
     * Recomputes everything derived from buttonData, so it can be called again after edits without
     * building a new view.
     */
    @Override
    public final void onUpdate() { //this is called on initialization and when changes are applied

        SeriesSettings buttonData = (this.buttonData);
        setX((float) buttonData.minValue);
        setY((float) buttonData.maxValue);
        myWidth = buttonData.sampleCount;
        // Minimum configured size of 10 by 5; the layout size below is additionally raised to
        // ActivityMain's minimum view size, while myWidth/myHeight keep the configured values for
        // drawables.
        if (myWidth < 10) myWidth = 10;
        myHeight = buttonData.sampleStart;
        if (myHeight < 5) myHeight = 5;
        int width = myWidth;
        int height = myHeight;
        if (width < ActivityMain.minViewWidth) width = ActivityMain.minViewWidth;
        if (height < ActivityMain.minViewHeight) height = ActivityMain.minViewHeight;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        setLayoutParams(params);

        host.checkServer(buttonData.lineStyle);
        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#FFFFFF"));
        borderPaint.setStrokeWidth(AppUtils.getLineWidth(ActivityMain.screenDensity));
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);


        if (hidden & !ActivityMain.editMode) setVisibility(View.INVISIBLE);
        else setVisibility(View.VISIBLE);

        rebuildCommands();
        repeatTime = buttonData.timestamp;  // the frequency at which events are generated (in msec)

        // Custom image sets (ticksMode -10000) come from host; other ticksMode values map to a row
        // of the built-in image table.
        if (buttonData.ticksMode != -10000)
            imageSet = ClassImages.getImageSetIndexFromID(buttonData.ticksMode, ClassImages.buttons);
        // Forces updateBackground at the end of this method to reload the image even if the state
        // is unchanged.
        myBackgroundState = -100;

        // headerIndex sets how value is obtained: 0 a fixed number from startTime, 1 fixed text
        // from footer paired with 1.65656e-10, 2 a 1e-07 placeholder that refresh replaces with a
        // reading. Any other headerIndex keeps the previous value.
        if (buttonData.headerIndex == 0) {
            value.number = buttonData.startTime;
            value.text = "";
            value.useText = false;
        } else if (buttonData.headerIndex == 1) {
            value.number = 1.65656e-10;
            value.text = buttonData.footer;
            value.useText = true;
        } else if (buttonData.headerIndex == 2) {
            value.number = 1e-07;
            value.text = "";
            value.useText = false;
        }

        // Same rule for value2 through headerMode, using rotationX for the number and subtitle for
        // the text.
        if (buttonData.headerMode == 0) {
            value2.number = buttonData.rotationX;
            value2.text = "";
            value2.useText = false;
        } else if (buttonData.headerMode == 1) {
            value2.number = 1.65656e-10;
            value2.text = buttonData.subtitle;
            value2.useText = true;
        } else if (buttonData.headerMode == 2) {
            value2.number = 1e-07;
            value2.text = "";
            value2.useText = false;
        }

        // Without a disable input nothing would ever clear these flags, so they are reset here.
        if (buttonData.anchorIndex <= 0) {
            selected = false;
            hidden = false;
        }
        updateBackground();
    }

    /**
     * Stores the new order in textAlign and writes it to the viewOrder column of this button's
     * row; an exception from the update is swallowed, and the database is closed either way.
     */
    @Override
    public final void setValue(int value, ClassDatabase databaseHelper) {
        String[] whereArgs = new String[1];
        buttonData.textAlign = value;
        int id = buttonData.markerStyle;
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put("viewOrder", value);
        try {
            whereArgs[0] = String.valueOf(id);
            db.update("buttons", args, "ID = ?", whereArgs);
        } catch (Exception e) {
        }
        db.close();
    }

    @Override
    public final void onDestroy() {
        (new ItemEditorHost(context)).openEditor(this);
    }

    /**
     * Clicks are handled entirely in onTouchEvent, which consumes every event without calling the
     * superclass handler.
     */
    @Override
    public final void onClick(View clickedView) {
    }

    /**
     * The disconnected icon is drawn when no server is set (lineStyle below 1), except in mode
     * 102. In edit mode a 1-pixel frame is added, red when this view's index in the parent equals
     * ActivityMain.selectedView.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (buttonData.lineStyle < 1 & buttonData.zoomPercent != 102) { // no server connected
            canvas.drawBitmap(ActivityMain.disconnectedIcon, 0, 0, bitmapPaint);
        }
        if (!ActivityMain.editMode) return;
        RelativeLayout parent = (RelativeLayout) getParent();
        int index = parent.indexOfChild(this);
        if (ActivityMain.selectedView == index) {
            borderPaint.setColor(Color.parseColor("#FF0000"));
        } else borderPaint.setColor(Color.parseColor("#FFFFFF"));

        canvas.drawLine(0, 0, getWidth(), 0, borderPaint);
        canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, borderPaint);
        canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, borderPaint);
        canvas.drawLine(0, 0, 0, getHeight(), borderPaint);
    }

    /**
     * In edit mode a press selects the view, a move after 300 ms drags it, and a release stores
     * x/y and opens the editor on a short tap. In run mode the press and release handling depends
     * on zoomPercent and the PIN settings. Every event is consumed and the parent is told not to
     * intercept, so a parent scroll cannot take over the gesture. A selected (disabled) button
     * swallows run-mode touches.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        if (ActivityMain.editMode) {               //if we are on edit mode
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastclickedTimeStamp = Calendar.getInstance().getTimeInMillis();
                    if (!pressed) {
                        pressed = true;
                    }
                    touchOffsetX = event.getX();
                    touchOffsetY = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;

                case MotionEvent.ACTION_MOVE:
                    if ((Calendar.getInstance().getTimeInMillis() - lastclickedTimeStamp) > 300) {
                        dragX = getX() + event.getX() - touchOffsetX;
                        dragY = getY() + event.getY() - touchOffsetY;
                        // snap to the grid
                        dragX = (int) (dragX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        // Truncates to a multiple of gridSize: with gridSize 20, a raw dragX of 47
                        // becomes 40. The left and top edges are clamped to 0, and the right edge
                        // is pulled back to a grid multiple that keeps the view inside the parent.
                        dragY = (int) (dragY / ActivityMain.gridSize) * ActivityMain.gridSize;

                        if (dragX < 0) dragX = 0;
                        if (dragX + getWidth() > ((View) getParent()).getWidth())
                            dragX = (((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        if (dragY < 0)
                            dragY = 0;
                        // The snapped position goes into buttonData at once, so later saves of
                        // buttonData carry it; ACTION_UP also writes it to the row.
                        buttonData.minValue = (int) (dragX);
                        buttonData.maxValue = (int) (dragY);
                        ThrowUtils.animateY(animate().x(dragX), dragY, 0L);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    ActivityMain.updateSelection(-1);
                    String[] numArgs = new String[1];
                    double newX = getX();
                    double newY = getY();
                    SQLiteDatabase db = host.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("x", newX);
                    numArgs[0] = ViewUtils.putDoubleAndFormatInt(newY, values, "y", buttonData.markerStyle);
                    db.update("buttons", values, "ID = ?", numArgs);
                    long timeLaps = MiscUtils.closeAndTimestamp(db) - lastclickedTimeStamp;
                    pressed = false;
                    // A press and release within 300 ms counts as a tap and opens the editor,
                    // provided AppUtils allows editing.
                    if (timeLaps < 300 && AppUtils.isEditAllowed()) {
                        (new ItemEditorHost(context)).openEditor(this);
                    }
                    break;
            }
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;

        } else if (!selected) {                                        //if we are not on edit mode
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!semaphore) {
                        longPressed = false;
                        if (buttonData.zoomPercent == 100) {
                            // In mode 100 the PIN keyboard protects each direction separately:
                            // windowMode guards the press from state 0, and windowEnd guards the
                            // press from state 1. windowStart above 0 turns the protection on.
                            if ((buttonData.windowStart > 0 & buttonData.windowMode == 1 & currentState == 0)
                                    || (buttonData.windowStart > 0 & buttonData.windowEnd == 1 & currentState == 1)) {
                                startDelayedAction(1);
                            } else {
                                handleClick();
                            }
                        } else if (buttonData.zoomPercent == 101) {
                            // Mode 101 marks the press, arms the long-press timer and sends the
                            // click commands at once; with PIN protection only the keyboard is
                            // shown here.
                            pressed = true;
                            if (buttonData.windowStart > 0 & buttonData.windowMode == 1) startDelayedAction(1);
                            else {
                                updateBackground();
                                longPressed = true;
                                handler.postDelayed(longPressRunable_Action, ActivityMain.LONG_CLICK_TIME_IN_MSEC);
                                handleClick();
                            }
                        } else if (buttonData.zoomPercent == 102) {
                            pressed = true;
                            if (buttonData.windowStart > 0 & buttonData.windowMode == 1) startDelayedAction(4);
                            else {
                                updateBackground();
                                longPressed = true;
                                // buttonData.currentState, a setting separate from this view's
                                // currentState, decides whether the panel command runs on press
                                // (0) or on release (1). In the release case handleClick still
                                // sends the click commands.
                                if (buttonData.currentState == 0) {
                                    executePanelCommand();
                                } else {
                                    handleClick();
                                }
                            }
                        } else if (buttonData.zoomPercent == 103) {
                            // Mode 103 does not set pressed, so ACTION_UP does nothing for it; the
                            // click opens the auto-off dialog.
                            if (buttonData.windowStart > 0 & buttonData.windowMode == 1) startDelayedAction(1);
                            else {
                                handleClick();
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    handler.removeCallbacks(longPressRunable_Action);
                    // Only modes 101 and 102 set pressed, so only they have release work. The
                    // auto-off delay (semaphore) also postpones the release commands to
                    // delayedClick.
                    if (pressed) {
                        pressed = false;
                        if (buttonData.zoomPercent == 101) {
                            pressed = false;
                            updateBackground();
                            // A protected release in mode 101 sends its release commands only
                            // after the PIN is entered.
                            if (buttonData.windowStart > 0 & buttonData.windowEnd == 1) {
                                startDelayedAction(3);
                                return true;
                            }
                        } else if (buttonData.zoomPercent == 102) {
                            pressed = false;
                            updateBackground();
                            if (buttonData.windowStart > 0 & buttonData.windowEnd == 1) {
                                startDelayedAction(4);
                            } else {
                                longPressed = false;
                                if (buttonData.currentState == 1) executePanelCommand();
                                return true;
                            }
                        } else if (buttonData.zoomPercent == 103) {
                            updateBackground();
                            longPressed = false;
                            return true;
                        }

                        // For mode 101, the commands with compareState 1 (and the middleLabel
                        // action) are sent only if the press was registered as a long-capable
                        // press.
                        if (!semaphore) {
                            if (longPressed) {
                                handleButtonAction(buttonData.middleLabel, 1);
                            }
                            updateBackground();
                            longPressed = false;
                        }
                    }
                    break;
                // A second finger cancels the pending long press.
                case MotionEvent.ACTION_POINTER_DOWN:
                    handler.removeCallbacks(longPressRunable_Action);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    handler.removeCallbacks(longPressRunable_Action);
                    break;
            }
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    // sends the commands registered for the given event type
    public final void checkCommands(int eventType) { //eventType: 0 = click, 1 = release, 2 = long click
        // Commands whose compareState equals eventType are sent, in list order. valueType 0 sends
        // a fixed number, 1 fixed text, 2 a value read from another server, and 3 rewrites a
        // single bit of the target's current value. An empty list sends nothing.
        if (buttonData.pointList.size() > 0) {
            for (int k = 0; k < buttonData.pointList.size(); k++) {
                ServerPinCommand commands = buttonData.pointList.get(k);
                if (eventType == commands.compareState) {
                    if (commands.valueType == 0) ActivityMain.sendCommand(new Params(commands.serverID, commands.pinMode, commands.pin, commands.commandValue, commands.unitID, commands.registerFormat, commands.functionID));
                    else if (commands.valueType == 1) ActivityMain.sendCommand(new Params(commands.serverID, commands.textValue, commands.pinMode, commands.pin));
                    else if (commands.valueType == 2) {   //value from other server
                        // The command is skipped when the source pin is unset or its server no
                        // longer exists; a source reading of 1.65656e-10 is forwarded as its text.
                        if (commands.valueToSendPin <= 0) continue;
                        if (ActivityMain.getServer(commands.valueToSendServerID) == null) continue;
                        ValueReading v = ActivityMain.readValue(commands.valueToSendPin, commands.valueToSendPinMode, commands.valueToSendServerID, 0, 0);
                        if (v.value != 1.65656e-10) {
                            ActivityMain.sendCommand(new Params(commands.serverID, commands.pinMode, commands.pin, v.value, commands.unitID, commands.registerFormat, commands.functionID));
                        } else {
                            ActivityMain.sendCommand(new Params(commands.serverID, v.text, commands.pinMode, commands.pin));
                        }
                    } else if (commands.valueType == 3) {
                        // Read-modify-write: the target's current reading is truncated to a long,
                        // AppUtils.setBit applies bitOrder with the level given by commandValue
                        // 1.0, and the result is sent back. A 1.65656e-10 reading sends 0 instead.
                        double readValue = ActivityMain.readNumber(commands.pinMode, commands.pin, commands.serverID, commands.unitID, commands.functionID);
                        long longValue = (long) readValue;
                        boolean level = false;
                        if (commands.commandValue == 1.0) level = true;
                        if (readValue != 1.65656e-10) longValue = AppUtils.setBit(commands.bitOrder, level, longValue);
                        else longValue = 0;
                        ActivityMain.sendCommand(new Params(commands.serverID, commands.pinMode, commands.pin, longValue, commands.unitID, commands.registerFormat, commands.functionID));
                    }
                }
            }
        }
    }

    /**
     * Runs the click action: the click commands are sent and, when handleButtonAction returns
     * true, a type 5 leftLabel sends its unit text or executePanelCommand runs. In mode 101 with
     * textValue above 0 it then arms auto-off: textValue 2.5 posts delayedClick after 2500 ms and
     * keeps semaphore true until it runs.
     */
    public final void handleClick() {
        Calendar.getInstance().getTimeInMillis();
        if (handleButtonAction(buttonData.leftLabel, 0)) {
            GraphLine gl = buttonData.leftLabel;
            if (gl.type == 5) {
                setTextValue(gl.unit);
            } else {
                executePanelCommand();
            }
        }
        if (buttonData.textValue > 0 && buttonData.zoomPercent == 101) {    //if auto off
            semaphore = true;
            Handler repeatingEventHandler2 = new Handler();
            long nextTime = (int) (buttonData.textValue * 1000);
            repeatingEventHandler2.postDelayed(delayedClick, nextTime);
        }
    }

    /**
     * First sends the command list for the event. In mode 100 the click list depends on the state
     * before the toggle: state 0 sends the compareState 0 list, any other state the compareState 1
     * list. Then the mode decides the return value, which tells the caller whether to run
     * executePanelCommand or the type 5 text. Modes 100 and 102 return true only for their
     * matching event, mode 101 always returns false after performing gl's own action, and mode 103
     * returns false for clicks.
     */
    public final boolean handleButtonAction(GraphLine gl, int eventType) {   //eventType: 0 = click, 1 = release, 2 = long click
        Log.e("devlog", "======= getButtonClickValue action=" + eventType);
        if (eventType == 0) {
            if (buttonData.zoomPercent == 100) {
                if (currentState == 0) checkCommands(0);
                else checkCommands(1);
            } else {
                Log.e("devlog", "======= checkCommands");
                checkCommands(0);
            }
        } else if (eventType == 1) {
            if (buttonData.zoomPercent != 100) checkCommands(1);
        } else if (eventType == 2) {
            checkCommands(2);
        }


        // Mode 103 clicks only open the auto-off dialog. The seek bar ranges up to
        // autoOffMaxSeconds, and legendIndex or legendMode 1 hide the on or off image. The
        // dialog's listeners get this button and the dialog.
        if (buttonData.zoomPercent == 103 && eventType == 0) {
            // show the auto off dialog
            if (!dialogShown) {
                dialogShown = true;
                Dialog dialog = new Dialog(context);
                ImageView tempImageView = (ImageView) DialogHelper.inflateView(dialog, 1, R.layout.dialog_button_auto_off, R.id.IV_button_on);
                ImageView tempImageView2 = (ImageView) dialog.findViewById(R.id.IV_button_off);
                View tempImageView3 = (ImageView) dialog.findViewById(R.id.IV_button_auto_off);
                TextView seekbarValue = (TextView) dialog.findViewById(R.id.TV_seekBarText);
                SeekBar doubleLevelSeekbar = (SeekBar) dialog.findViewById(R.id.SB_seekBar);
                sliderValue = (int) buttonData.autoOffSeconds;
                doubleLevelSeekbar.setMax((int) buttonData.autoOffMaxSeconds);
                seekbarValue.setText(formatTime(sliderValue));
                if (buttonData.legendIndex == 1) tempImageView.setVisibility(View.INVISIBLE);
                if (buttonData.legendMode == 1) tempImageView2.setVisibility(View.INVISIBLE);
                doubleLevelSeekbar.setOnSeekBarChangeListener(new SeekBarListener(this, seekbarValue));
                doubleLevelSeekbar.setProgress(sliderValue);
                tempImageView.setOnClickListener(new ButtonOnClickListener(this, dialog));
                tempImageView2.setOnClickListener(new ButtonOffClickListener(this, dialog));
                tempImageView3.setOnClickListener(new SwitchTimeClickListener(this, dialog));
                ButtonTouchEffect touchEffect = AppUtils.buttonTouchEffect;
                tempImageView.setOnTouchListener(touchEffect);
                tempImageView2.setOnTouchListener(touchEffect);
                tempImageView3.setOnTouchListener(touchEffect);
                dialog.setOnCancelListener(new DialogCancelListener(this));
                dialog.show();
                return false;
            }
            return false;
        }
        // Mode 100 toggles here and returns true, so the caller sends the compare value of the new
        // state. Example: state 0 sends the compareState 0 list, becomes 1, and
        // executePanelCommand then sends value2.
        if (buttonData.zoomPercent == 100 && eventType == 0) {
            if (currentState == 1) currentState = 0;
            else currentState = 1;
            return true;
        }
        if (buttonData.zoomPercent == 102) {
            // Mode 102 lets the panel command through only on press when buttonData.currentState
            // is 0, or on release when it is 1.
            if (!((eventType == 0 && buttonData.currentState == 0) || (eventType == 1 && buttonData.currentState == 1))) {
                return false;
            }
        } else if (buttonData.zoomPercent == 101) {
            switch (gl.type) {
                case 1:     // set
                    ActivityMain.sendCommand(new Params(gl.minValue, buttonData.lineStyle, buttonData.axisIndex, buttonData.fillStyle));
                    ActivityMain.sendCommand(new Params(buttonData.lineStyle, buttonData.axisIndex, buttonData.fillStyle, gl.minValue, buttonData.pointStart, buttonData.opacity, buttonData.pointCount));
                    return false;

                // Adds the step gl.maxValue and caps the result at gl.startValue: current 8, step
                // 5, cap 10 sends 10. A reading of 1e-07 or 1.65656e-10 counts as 0.
                case 2: {   // + add
                    double currentValue = ActivityMain.readNumber(buttonData.axisIndex, buttonData.fillStyle, buttonData.lineStyle, buttonData.pointStart, buttonData.pointCount);
                    if (currentValue == 1e-07 || currentValue == 1.65656e-10) currentValue = 0;
                    double newValue = currentValue + gl.maxValue;
                    if (newValue > gl.startValue) newValue = gl.startValue;
                    ActivityMain.sendCommand(new Params(buttonData.lineStyle, buttonData.axisIndex, buttonData.fillStyle, newValue, buttonData.pointStart, buttonData.opacity, buttonData.pointCount));
                    return false;
                }
                // Subtracts gl.maxValue and keeps the result at or above gl.endValue: current 3,
                // step 5, floor 0 sends 0.
                case 3: {   //- add
                    double currentValue = ActivityMain.readNumber(buttonData.axisIndex, buttonData.fillStyle, buttonData.lineStyle, buttonData.pointStart, buttonData.pointCount);
                    if (currentValue == 1e-07 || currentValue == 1.65656e-10) currentValue = 0;
                    double newValue = currentValue - gl.maxValue;
                    if (newValue < gl.endValue) newValue = gl.endValue;
                    ActivityMain.sendCommand(new Params(buttonData.lineStyle, buttonData.axisIndex, buttonData.fillStyle, newValue, buttonData.pointStart, buttonData.opacity, buttonData.pointCount));
                    return false;
                }
                // Opens a number dialog seeded with the current reading, using startValue,
                // endValue and maxValue as passed below; NumberInputCallback receives the result.
                // longPressed is cleared so no release commands follow the dialog.
                case 4: {   // input number value
                    longPressed = false;
                    double maxValue = gl.maxValue;
                    double miValue = gl.startValue;
                    double stepValue = gl.endValue;
                    int color = gl.color;
                    String caption = gl.label;
                    double currentValue = ActivityMain.readNumber(buttonData.axisIndex, buttonData.fillStyle, buttonData.lineStyle, buttonData.pointStart, buttonData.pointCount);
                    if (currentValue == 1e-07) currentValue = 0;
                    NumberInputCallback nic = new NumberInputCallback(this);
                    new NumberInputDialog(context, currentValue, miValue, stepValue, maxValue, color, caption, nic);
                    return false;
                }
                case 5:     // text value
                    ActivityMain.sendCommand(new Params(buttonData.lineStyle, gl.unit, buttonData.axisIndex, buttonData.fillStyle));
                    return false;
                // Opens a text dialog that defaults to the last text sent through setTextValue and
                // limits input to paddingLeft characters.
                case 6: {   // input text value
                    longPressed = false;
                    String defValue = lastText;
                    String caption = gl.label;
                    int maxL = gl.paddingLeft;
                    TextInputCallback tic = new TextInputCallback(this);
                    new TextInputDialog(context, defValue, caption, maxL, tic);
                    return false;
                }
                // Copies another reading, addressed by paddingTop/paddingRight/paddingBottom, to
                // this button's pin as text for a 1.65656e-10 reading, otherwise as a number.
                // Nothing is sent when paddingTop is 0 or less.
                case 7:     // value from server
                    if (gl.paddingTop > 0) {
                        ValueReading valueReading = ActivityMain.readValue(gl.paddingTop, gl.paddingRight, gl.paddingBottom, 0, 0);
                        if (valueReading != null) {
                            if (valueReading.value == 1.65656e-10) {
                                ActivityMain.sendCommand(new Params(buttonData.lineStyle, valueReading.text, buttonData.axisIndex, buttonData.fillStyle));
                                return false;
                            }
                            ActivityMain.sendCommand(new Params(buttonData.lineStyle, buttonData.axisIndex, buttonData.fillStyle,
                                    valueReading.value, buttonData.pointStart, buttonData.opacity, buttonData.pointCount));
                            return false;
                        }
                    }
                    return false;
                default:
                    return false;
            }
        }
        return true;
    }

    // builds the pin to be sent on repeated events
    public final void rebuildCommands() {
        // Builds the single numeric command with value 1 sent by repeated events. For axisIndex
        // 1010 or 1011 the list stays empty, so getItems then returns an empty list.
        paramsToSend.clear();
        if (buttonData.axisIndex != 1010 && buttonData.axisIndex != 1011) {
            Params c = new Params(buttonData.lineStyle, buttonData.axisIndex, buttonData.fillStyle, 1, buttonData.pointStart, buttonData.opacity, buttonData.pointCount);
            paramsToSend.add(c);
        }
    }

    /**
     * Mode 102 runs the panel action picked by pivotMode; modes 100 and 103 send the compare value
     * of currentState (value2 for 1, value for 0, nothing for -1), as text when its useText is
     * set, otherwise as a number. Mode 101 does nothing here.
     */
    public final void executePanelCommand() {
        if (buttonData.zoomPercent == 102) {
            Log.e("error", "================ button command 1 ClassComponentButton.MODE_PANEL_NEXT=100");
            Context context = this.context;
            switch (buttonData.pivotMode) {
                case 100: // next panel
                    // Next and previous stop at the ends instead of wrapping; last and first jump
                    // directly.
                    if (ActivityMain.currentPanel < ActivityMain.panelContainer.getChildCount() - 1) ActivityMain.showPanel(ActivityMain.currentPanel + 1);
                    break;
                case 101: // previous panel
                    if (ActivityMain.currentPanel > 0) ActivityMain.showPanel(ActivityMain.currentPanel - 1);
                    break;
                case 102: // last panel
                    ActivityMain.showPanel(ActivityMain.panelContainer.getChildCount() - 1);
                    break;
                case 103: // first panel
                    ActivityMain.showPanel(0);
                    break;
                case 104: // select panel
                    ActivityMain.showPanelById((int) buttonData.rotationY);
                    break;
                case 105: // next page
                    ActivityMain.nextPage();
                    break;
                case 106: // previous page
                    ActivityMain.previousPage();
                    break;
                case 107:
                    ActivityServers.showServers(context);
                    break;

                case 108: // open link
                    if (buttonData.caption.length() > 0) {
                        String link = buttonData.caption;
                        if (!link.startsWith("http://") && !link.startsWith("https://")) {
                            link = "http://" + link;
                        }
                        try {
                            Uri uri = Uri.parse(link);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                    break;

                case 109: // start app
                    try {
                        // Launches the app named by appPackage in a new task; if it has no launch
                        // intent, a not-found toast is shown.
                        Intent intent = context.getPackageManager().getLaunchIntentForPackage(buttonData.appPackage);
                        if (intent != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else AppUtils.showToast(context, resources.getString(R.string.not_found_app));
                    } catch (Exception e) {
                    }
                    break;

                case 110:
                    ActivityMain.changeOrientation();
                    break;

                case 111: // transparency
                    // Applies the current transparency level with the legendAlign item id to every
                    // HmiWidget on each panel, including this button.
                    int co = ActivityMain.transparencyLevel;
                    int transparencyItemsId = buttonData.legendAlign;
                    for (int i = 0; i < ActivityMain.panels.size(); i++) {
                        RelativeLayout pt = (RelativeLayout) ActivityMain.panelContainer.getChildAt(i);
                        int childrenShapes = pt.getChildCount();
                        for (int j = 0; j < childrenShapes; j++) {
                            View child = pt.getChildAt(j);
                            if (child instanceof HmiWidget) {
                                ((HmiWidget) child).updateLayout(co, transparencyItemsId);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        } else if (buttonData.zoomPercent == 100 || buttonData.zoomPercent == 103) {
            if (currentState == 1) {
                if (value2.useText) {
                    ActivityMain.sendCommand(new Params(buttonData.lineStyle, value2.text, buttonData.axisIndex, buttonData.fillStyle));
                    return;
                }
                ActivityMain.sendCommand(new Params(buttonData.lineStyle, buttonData.axisIndex, buttonData.fillStyle, value2.number, buttonData.pointStart, buttonData.opacity, buttonData.pointCount));
                return;
            }
            if (currentState == 0) {
                if (value.useText) {
                    ActivityMain.sendCommand(new Params(buttonData.lineStyle, value.text, buttonData.axisIndex, buttonData.fillStyle));
                    return;
                }
                ActivityMain.sendCommand(new Params(buttonData.lineStyle, buttonData.axisIndex, buttonData.fillStyle, value.number, buttonData.pointStart, buttonData.opacity, buttonData.pointCount));
            }
        }
    }

    /**
     * Sends text to this button's pin and remembers it as lastText, which the text-input dialog
     * later offers as its default.
     */
    public final void setTextValue(String textValue) {
        ActivityMain.sendCommand(new Params(buttonData.lineStyle, textValue, buttonData.axisIndex, buttonData.fillStyle));
        lastText = textValue;
    }

    /**
     * Picks the image: pressed or a pending auto-off gives 1, otherwise 0. Modes 100 and 103 then
     * take currentState instead, so their image follows the server rather than the finger. The
     * image is only reloaded when the state differs from the applied one. Example: mode 100 with
     * currentState -1 gives the normal image at alpha 155.
     */
    public final void updateBackground() {
        state = 0;
        if (pressed || semaphore) state = 1;
        else if (buttonData.zoomPercent == 101) state = 0;
        if (buttonData.zoomPercent == 103 || buttonData.zoomPercent == 100) {
            if (currentState == 0) state = 0;
            else if (currentState == 1) state = 1;
            else if (currentState == -1) state = -1;
            invalidate();
        }
        if (state == myBackgroundState) return; // no change of the image

        // Built-in sets use column 2 for state 1 and column 1 otherwise; custom sets ask host for
        // a drawable of the configured size with flag 1 or 0. A missing pressed drawable keeps the
        // old background.
        if (state == 1) {
            Drawable d;
            if (buttonData.ticksMode != -10000) {
                d = getResources().getDrawable(ClassImages.buttons[imageSet][2]);
            } else {
                d = host.getButtonDrawable(buttonData.gridMode, myWidth, myHeight, 1);
            }
            if (d != null) this.setBackground(d);
        } else {
            if (buttonData.ticksMode != -10000) this.setBackground(getResources().getDrawable(ClassImages.buttons[imageSet][1]));
            else this.setBackground(host.getButtonDrawable(buttonData.gridMode, myWidth, myHeight, 0));
        }
        if (getBackground() != null) {
            if (state == -1 || selected) getBackground().setAlpha(155);  //30%
            else getBackground().setAlpha(255); //100%
        }
        myBackgroundState = state;
    }

    // asks for the keyboard password before the action: 1 = click, 2 = long click, 3 = release, 4 = panel command
    public final void startDelayedAction(final int actionType) {
        // The PIN keyboard gets windowStart as its delay argument; the chosen action runs only
        // from onDone. Action 1 is a click, 2 a long click, 3 the release commands of a
        // long-capable press, and 4 clears the press and repaints before the panel command.
        semaphore = false;
        int timerDelay = buttonData.windowStart;
        new PinKeyboard(context, host, timerDelay, true, new PinKeyboard.KeyboardListener() {
            @Override
            public final void onDone() {
                if (actionType == 1) {
                    handleClick();
                    return;
                }
                if (actionType == 2) {
                    handleLongClick(ButtonView.this);
                    return;
                }
                if (actionType == 3) {
                    if (longPressed) {
                        handleButtonAction(buttonData.middleLabel, 1);
                    }
                    longPressed = false;
                    return;
                }
                if (actionType == 4) {
                    longPressed = false;
                    pressed = false;
                    updateBackground();
                    executePanelCommand();
                }
            }
        }).show();
    }

    /**
     * One compare value: number is used unless useText is set, in which case text is compared and
     * sent.
     */
    public final class ButtonValue {
        public double number = 0.0;
        public String text = "";
        public boolean useText = false;
    }
}
