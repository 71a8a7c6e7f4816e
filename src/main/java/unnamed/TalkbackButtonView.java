/*
 * Provides a positioned button widget backed by a TalkbackButton model, whose row lives in the
 * talkbackButton table reached through the shared ClassDatabase controller. In edit mode a touch
 * selects the view, drags it snapped to the grid once held over 300 ms, and saves x/y on release;
 * a quick tap opens ItemEditor. In run mode, press and release swap the default and pressed
 * backgrounds, and release either sends the preset text or opens a value-entry dialog. refresh
 * polls the pin value: matching maxValue hides the button outside edit mode, and matching minValue
 * dims it and blocks run-mode touches. onUpdate, which the constructor calls, must run before
 * drawing because it sizes the view, creates the paints and sets the first background.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ClassImages;
import com.lorvovik.virtuino_hmi.ItemEditor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

public final class TalkbackButtonView extends HmiWidget {

    public final Context context;
    public final ClassDatabase activity;
    /**
     * Persistent settings; position and viewOrder are written back here and to the database as
     * they change.
     */
    public final TalkbackButton model;
    public Paint borderPaint;
    public final ArrayList<String> items = new ArrayList<>();
    public Paint bitmapPaint;
    /**
     * Touch-down point inside the view, subtracted while dragging so the finger keeps its grab
     * offset.
     */
    public float touchStartX, touchStartY;
    /**
     * Last drag target in parent coordinates, after grid snapping and clamping.
     */
    public float dragX, dragY;
    /**
     * refresh returns early when the pin value equals this constant.
     */
    public final double sentinelValue = -0.686543E0;
    /**
     * Millis at the edit-mode ACTION_DOWN, compared against 300 ms both to start a drag and to
     * detect a tap.
     */
    public long touchDownTime;
    /**
     * The value dialog is built only while this is false, so a second tap cannot stack dialogs.
     */
    public boolean dialogOpen = false;
    /**
     * True while the pin value equals model.minValue; dims the background to alpha 155 and makes
     * run-mode touches do nothing.
     */
    public boolean selected3 = false;
    public boolean pressed = false;
    /**
     * Model size raised to at least 10 px; this size, not the layout size, is passed to
     * getStateDrawable.
     */
    public int viewWidth = 0;
    public int viewHeight = 0;
    public int currentState = 0;
    /**
     * -1 matches neither state 0 nor 1, so the next updateBackground always applies a drawable.
     */
    public int lastState = -1;
    public int iconSet = 0;

    /**
     * Positions itself from the model and then lets onUpdate size it and set its background, so
     * the model must be complete before construction.
     */
    public TalkbackButtonView(Context context, TalkbackButton model) {
        super(context);
        setClickable(true);
        setOnClickListener(this);
        this.model = model;
        this.context = context;
        getResources();
        // The shared controller supplies every later database read and write of this view.
        activity = ActivityMain.controller;
        this.setX(model.posX);
        this.setY(model.posY);
        onUpdate();

    }

    /**
     * Acts only when targetId is this button's server: action 0 unlinks it (serverId -1) and
     * persists that, returning false; any other action deletes the button from the database and
     * the layout, returning true.
     */
    @Override
    public final boolean hitTest(int targetId, int action) {
        if (targetId == model.serverId) {
            if (action == 0) {
                model.serverId = -1;
                SQLiteDatabase db = activity.getWritableDatabase();
                ContentValues values = new ContentValues();
                String[] whereArgs = new String[]{DbUtils.putIntAndFormatInt(0, values, "serverID", model.id)};
                db.update("talkbackButton", values, "ID = ?", whereArgs);
                db.close();
                return false;
            } else {
                model.serverId = -1;
                activity.deleteTalkbackButton(model.id, model.pin);
                onDetach();
                return true;
            }
        }
        return false;
    }

    /**
     * Copies this button onto panel panelIndex: clones the model, inserts the clone as a new row,
     * and returns a view built on it with the new row ID; returns null when cloning throws or the
     * insert returns an ID of 0 or less.
     */
    @Override
    public final View createPanel(int panelIndex, ClassDatabase activity) {
        TalkbackButton clonedButton = null;
        try {
            clonedButton = (TalkbackButton) model.clone();
            clonedButton.panelIndex = panelIndex;
            // With source -10000 the background comes from the pin's state drawables, and the copy
            // stores the pin name resolved at this moment.
            if (model.source == -10000) {
                clonedButton.pinName = this.activity.getPinName(model.pin);
            }
            long index = activity.insertTalkbackButton(clonedButton);
            if (index > 0) {
                // E.g. insert index 42 becomes id 42; the cast assumes row IDs fit in an int.
                clonedButton.id = (int) index;
                return new TalkbackButtonView(context, clonedButton);
            }
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }

    /**
     * Always null; this widget offers no item list.
     */
    @Override
    public final ArrayList getItems(int target, long id) {
        return null;
    }

    /**
     * Does nothing while model.channel is negative.
     */
    @Override
    public final void refresh() {
        if (model.channel >= 0) {
            double valueReceived = ActivityMain.getPinValue(model.channel, model.pinMode, model.valueType, -1, 0);
            // A value equal to either constant leaves visibility and alpha exactly as they were.
            if (valueReceived == sentinelValue || valueReceived == 1.65656e-10)
                return;

            // Exact double equality: with minValue 0, a reading of 0.0 sets selected3 but 0.0001
            // clears it.
            if (valueReceived == model.minValue)
                selected3 = true;
            else
                selected3 = false;
            if (valueReceived == model.maxValue)
                selected = true;
            else
                selected = false;
            // Edit mode keeps the button visible even when selected.
            if (selected && !ActivityMain.editMode) {
                this.setVisibility(INVISIBLE);
            } else {
                this.setVisibility(VISIBLE);
            }
            // Applies the same alpha rule as updateBackground, because that method returns early
            // when only the value changed and the pressed state did not.
            if (getBackground() != null) {
                if (selected3) {
                    getBackground().setAlpha(155);
                } else {
                    getBackground().setAlpha(255);
                }
            }
        }
    }

    @Override
    public final void reset() {
        items.clear();
    }

    @Override
    public int getDatabaseID() {
        return model.id;
    }

    @Override
    public int getServerID() {
        return model.serverId;
    }

    @Override
    public int getType() {
        return 19000;
    }

    @Override
    public int getViewOrder() {
        return model.viewOrder;
    }

    /**
     * Removes the row through deleteTalkbackButton, then the view itself; the parent must be a
     * RelativeLayout or the cast throws ClassCastException.
     */
    @Override
    public final void onDetach() {
        activity.deleteTalkbackButton(model.id, model.pin);
        ((RelativeLayout) getParent()).removeView(this);
    }

    /**
     * Re-applies the whole model: position, clamped size, paints, visibility, image set and a
     * forced background redraw; call it after any model change.
     */
    @Override
    public final void onUpdate() {
        this.setX(model.posX);
        this.setY(model.posY);
        viewWidth = model.width;
        // E.g. model.width 4 gives viewWidth 10.
        if (viewWidth < 10) viewWidth = 10;
        viewHeight = model.height;
        if (viewHeight < 10) viewHeight = 10;
        // The layout size is also raised to ActivityMain.minViewWidth/minViewHeight while
        // viewWidth/viewHeight keep only the 10-px floor; width 30 with minViewWidth 48 lays out
        // at 48 but requests a 30-px state drawable.
        int viewWidth0 = viewWidth < ActivityMain.minViewWidth ? ActivityMain.minViewWidth : viewWidth;
        int viewHeight0 = viewHeight < ActivityMain.minViewHeight ? ActivityMain.minViewHeight : viewHeight;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewWidth0, viewHeight0);
        this.setLayoutParams(layoutParams);
        if (viewWidth0 != ActivityMain.minViewWidth) {
            int v = ActivityMain.minViewHeight;
        }

        ClassDatabase activityHome = activity;
        // The server ID is registered with the controller on every update, including the one from
        // the constructor.
        activityHome.registerServerId(model.serverId);
        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#FFFFFF"));
        borderPaint.setStrokeWidth(AppUtils.toPixels(ActivityMain.density));
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        items.clear();
        if (selected && !ActivityMain.editMode) {
            this.setVisibility(INVISIBLE);
        } else {
            this.setVisibility(VISIBLE);
        }
        if (model.source != -10000) {
            // Index into ClassImages.buttons; columns 1 and 2 hold the default and pressed images.
            iconSet = ClassImages.getImageSetIndexFromID(model.source, ClassImages.buttons);
        }
        // Forces updateBackground to set a drawable even when the pressed state is unchanged, so a
        // new image set or size takes effect.
        lastState = -1;
        updateBackground();
    }

    /**
     * Stores value as the model's viewOrder and writes it to the row with this ID; an update
     * exception is swallowed and the database is still closed.
     */
    @Override
    public final void setValue(int value, ClassDatabase activityHome) {
        model.viewOrder = value;
        int rowID = model.id;
        SQLiteDatabase db = activityHome.getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("viewOrder", value);
        try {
            db.update("talkbackButton", row, "ID = ?", new String[]{String.valueOf(rowID)});
        } catch (Exception e) {
        }
        db.close();
    }

    /**
     * Redraws only for order 0 or order equal to this button's serverId; with serverId 3, order 3
     * invalidates and order 2 returns at once.
     */
    @Override
    public final void setViewOrder(int order) {
        boolean isMatch = (order == 0) || (order == model.serverId);
        if (!isMatch) return;
        invalidate();
    }

    /**
     * Opens ItemEditor on this view; nothing is released here.
     */
    @Override
    public final void onDestroy() {
        new ItemEditor(context).open(this);
    }

    /**
     * Inserts the model as a row through activityHome after refreshing pinName for source -10000;
     * unlike createPanel, the returned row ID is not put into model.id.
     */
    @Override
    public final void bindData(ClassDatabase activityHome) {
        if (model.source == -10000) {
            model.pinName = activity.getPinName(model.pin);
        }
        activityHome.insertTalkbackButton(model);
    }

    /**
     * URL-encodes the text as UTF-8 and sends it as command 101 with dataType 3 to the linked
     * server at input inputById, then sends each extra ServerPinCommand in list order; e.g. "a
     * b&c" goes out as "a+b%26c".
     */
    public final void sendValue(int inputById, String outputText) {
        String outputTextSend = null;
        try {
            outputTextSend = URLEncoder.encode(outputText, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Java always supports UTF-8, so this return is reached only if encoding throws.
        if (outputTextSend == null) return;
        Params params = new Params(model.serverId, 101, inputById);
        params.text = outputTextSend;
        params.dataType = 3;
        ActivityMain.sendCommand(params);

        //send extra commands
        if (model.commands.size() > 0) {
            for (int i = 0; i < model.commands.size(); i++) {
                ServerPinCommand tempCommand = model.commands.get(i);
                ActivityMain.sendCommand(new Params(tempCommand.serverID, tempCommand.pinMode, tempCommand.pin, tempCommand.commandValue, tempCommand.unitID, tempCommand.registerFormat, tempCommand.functionID));
            }
        }

    }

    /**
     * onTouchEvent consumes every event without calling the superclass, so all press handling
     * lives there.
     */
    @Override
    public final void onClick(View v) {

    }

    /**
     * Overlays ActivityMain.noServerBitmap when serverId is below 1, and in edit mode frames the
     * view in red when it is the selected child, white otherwise.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (model.serverId < 1) {
            canvas.drawBitmap(ActivityMain.noServerBitmap, 0, 0, bitmapPaint);
        }
        if (ActivityMain.editMode) {
            // Selection is matched by this view's child index in the parent, so reordering the
            // parent's children changes which view is framed.
            int v = ((RelativeLayout) (this.getParent())).indexOfChild(this);
            if (ActivityMain.selectedView == v)
                borderPaint.setColor(Color.parseColor("#FF0000"));
            else
                borderPaint.setColor(Color.parseColor("#FFFFFF"));
            // Right and bottom edges are drawn at width-1 and height-1 so those lines land inside
            // the canvas.
            canvas.drawLine(0, 0, getWidth(), 0, borderPaint);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, borderPaint);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, borderPaint);
            canvas.drawLine(0, 0, 0, getHeight(), borderPaint);
        }
    }

    /**
     * Always returns true and stops the parent from intercepting, so scrolling containers never
     * steal the gesture.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float dX, dY;
        if (ActivityMain.editMode) {//edit mode
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // MOVE and UP read the same Calendar clock, so the differences below are plain
                    // millisecond spans.
                    touchDownTime = Calendar.getInstance().getTimeInMillis();

                    if (!this.pressed) this.pressed = true;
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging starts only after the finger has been down over 300 ms, so a quick
                    // tap does not nudge the view.
                    if (Calendar.getInstance().getTimeInMillis() - touchDownTime > 300) {
                        // New top-left is the current position plus the finger's movement since
                        // touch-down.
                        dX = getX() + event.getX() - touchStartX;
                        dY = getY() + event.getY() - touchStartY;
                        // Truncation snaps toward zero: gridSize 20 turns 47.5 into (int)2.375 ×
                        // 20 = 40, and -5 into 0.
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;
                        this.dragX = dX;
                        this.dragY = dY;
                        if (this.dragX < 0) this.dragX = 0;
                        // Keeps the right edge inside the parent: parent 400, width 90, gridSize
                        // 20 turns dragX 320 into 310, then snaps it to 300.
                        if (this.dragX + (getWidth()) > ((View) (this.getParent())).getWidth()) {
                            this.dragX = (((View) (this.getParent())).getWidth() - (int) (getWidth()));
                            this.dragX = (int) (this.dragX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        }
                        if (this.dragY < 0) this.dragY = 0;
                        // The model follows the drag; the database gets the position only on
                        // ACTION_UP.
                        model.posX = (int) dragX;
                        model.posY = (int) dragY;
                        ThrowUtils.animateY(this.animate().x(this.dragX), this.dragY, 0L);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    ActivityMain.setSelectedViewIndex(-1);
                    ClassDatabase db = activity;
                    int id = model.id;
                    // Saves the view's current X/Y rather than dragX/dragY.
                    double x = getX();
                    double y = getY();
                    SQLiteDatabase writableDb = db.getWritableDatabase();
                    ContentValues newValues = new ContentValues();
                    newValues.put("x", x);
                    // putDoubleAndFormatInt puts y under "y" and returns the ID as a string for
                    // the "ID = ?" argument.
                    String[] whereArgs = new String[]{ViewUtils.putDoubleAndFormatInt(y, newValues, "y", id)};
                    writableDb.update("talkbackButton", newValues, "ID = ?", whereArgs);
                    // The result is used as the touch-up time for the tap check below.
                    long touchUpTime = MiscUtils.closeAndTimestamp(writableDb);
                    long dt = touchUpTime - touchDownTime;
                    pressed = false;
                    // A press shorter than 300 ms counts as a tap, e.g. down at 1000 and up at
                    // 1250 gives 250 and opens the editor when AppUtils.isEditAllowed() agrees.
                    if (dt < 300) {
                        if (AppUtils.isEditAllowed()) {
                            new ItemEditor(context).open(this);
                        }
                    }
                    break;
            }
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else {//run mode
            // While selected3 is set, run-mode touches give no press feedback and send nothing.
            if (!selected3) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressed = true;
                        updateBackground();
                        break;
                    case MotionEvent.ACTION_UP:
                        pressed = false;
                        updateBackground();
                        // Only clickMode 1 shows the dialog; any other value sends the preset
                        // text.
                        if (model.clickMode == 1)//dialog
                        {
                            if (!dialogOpen) {
                                dialogOpen = true;
                                Dialog dialog = CalendarUtils.createDialog(context, Window.FEATURE_NO_TITLE, R.layout.dialog_set_text_value, false);
                                EditText ET_textValue = dialog.findViewById(R.id.ET_textValue);
                                TextView TV_set = dialog.findViewById(R.id.TV_set);
                                TextView TV_title = dialog.findViewById(R.id.TV_title);
                                RelativeLayout RL_position = dialog.findViewById(R.id.RL_position);
                                EditText ET_position = dialog.findViewById(R.id.ET_position);
                                // inputType 0 and any value outside 1 to 4 keep the layout's own
                                // input type.
                                switch (model.inputType) {
                                    case 0://text
                                        break;
                                    case 1://digit
                                        ET_textValue.setInputType(InputType.TYPE_CLASS_NUMBER);
                                        break;
                                    case 2://digit. signed
                                        ET_textValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                                        break;
                                    case 3://decimal
                                        ET_textValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                        break;
                                    case 4://decimal. signed
                                        ET_textValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                        break;
                                }
                                // The title row shows only for a non-empty label.
                                if (model.label.length() > 0) {
                                    TV_title.setText(model.label);
                                    TV_title.setVisibility(View.VISIBLE);
                                } else {
                                    TV_title.setVisibility(View.GONE);
                                }
                                // hasIcon 1 reveals the position row, prefilled below with
                                // model.value.
                                if (model.hasIcon == 1) {
                                    RL_position.setVisibility(View.VISIBLE);
                                } else {
                                    RL_position.setVisibility(View.GONE);
                                }

                                ET_textValue.setText(model.text);
                                TV_set.setOnTouchListener(AppUtils.touchListener);

                                ET_position.setText("" + model.value);
                                // The Set button gets both fields and the dialog, and cancelling
                                // goes to CancelListener with this view.
                                TV_set.setOnClickListener(new TextValueSetListener(this, ET_textValue, ET_position, dialog));
                                dialog.setOnCancelListener(new CancelListener(this));
                                dialog.show();
                            }
                        } else//send preset text
                        {
                            // Empty preset text sends nothing; model.value is the input passed as
                            // inputById.
                            if (model.text.length() > 0) {
                                String preset = model.text;
                                sendValue(model.value, preset);
                            }
                        }
                        break;
                }
            }
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
    }

    /**
     * State is 1 while pressed and 0 otherwise; when it equals lastState nothing happens, not even
     * the alpha update.
     */
    public final void updateBackground() {
        currentState = 0;
        if (pressed) currentState = 1;
        if (currentState == lastState) return;
        Drawable d = null;
        ClassDatabase activityHome = activity;
        // Sources other than -10000 use bundled image set iconSet; -10000 asks the controller for
        // a drawable of model.pin at viewWidth × viewHeight.
        if (model.source != -10000) {
            switch (currentState) {
                case 0://default
                    d = getResources().getDrawable(ClassImages.buttons[iconSet][1]);
                    break;
                case 1://pressed
                    d = getResources().getDrawable(ClassImages.buttons[iconSet][2]);
                    break;
            }
            // mutate() gives this view its own drawable state, so the setAlpha below does not dim
            // other users of the same resource.
            if (d != null) setBackground(d.mutate());
        } else {
            switch (currentState) {
                case 0://default
                    d = activityHome.getStateDrawable(model.pin, viewWidth, viewHeight, 0);
                    break;
                case 1://pressed
                    d = activityHome.getStateDrawable(model.pin, viewWidth, viewHeight, 1);
                    break;
            }
            // a missing pressed image keeps the current background
            if (currentState == 0 || d != null) setBackground(d);
        }
        // dim the background while disabled
        if (getBackground() != null) {
            // Alpha 155 while selected3, full 255 otherwise, matching refresh.
            if (selected3) {
                getBackground().setAlpha(155);
            } else {
                getBackground().setAlpha(255);
            }
        }
        // Recorded last, so a repeated call with the same pressed state returns early.
        lastState = currentState;
    }
}
