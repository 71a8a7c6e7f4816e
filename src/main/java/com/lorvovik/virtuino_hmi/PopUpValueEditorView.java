/*
 * Places a movable widget on an HMI panel that opens a pop-up editor for one server pin and can be
 * dragged and configured in edit mode. Its ValueSettings item holds all state: zoomLevel picks a
 * value (100), text (200) or date (300) editor, and fields such as minValue, maxValue and
 * rangeSeconds hold position and size. onUpdate turns the item into layout and text metrics.
 * onTouchEvent drags the view and writes its position to the popUpValueEditor table. showEditor
 * builds the dialog when the panel and ID match. Methods here that use SQLite directly open a
 * writable handle and close it afterwards.
 */
package com.lorvovik.virtuino_hmi;

import unnamed.MessageHelper;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.Calendar;

import unnamed.AppUtils;
import unnamed.ButtonTouchEffect;
import unnamed.CancelDialogListener;
import unnamed.DateTimeCallback;
import unnamed.DecreaseClickListener;
import unnamed.DialogHelper;
import unnamed.HmiWidget;
import unnamed.IncreaseClickListener;
import unnamed.LimitDownClickListener;
import unnamed.LimitUpClickListener;
import unnamed.StringHelper;
import unnamed.TextConfirmClickListener;
import unnamed.TextDialogCallback;
import unnamed.TextDialogCloseListener;
import unnamed.TextDialogState;
import unnamed.ValueConfirmClickListener;
import unnamed.ValueDialogCallback;
import unnamed.ValueSetDialog;
import unnamed.ValueSettings;
import unnamed.ViewUtils;

public final class PopUpValueEditorView extends HmiWidget {
    public final ClassDatabase database;
    public final ValueSettings item;
    public boolean touched;
    public final Paint paint;
    /**
     * Y coordinate passed to drawText. onUpdate computes it so the label sits vertically centred
     * within viewHeight.
     */
    public int textBaseline;
    public int viewHeight;
    public int viewWidth;
    /**
     * Position the view is dragged to during ACTION_MOVE, also copied into item.minValue and
     * item.maxValue.
     */
    public double dragX;
    public double dragY;
    /**
     * Touch point inside the view at ACTION_DOWN. It is subtracted while dragging so the grip
     * point stays under the finger.
     */
    public double touchOffsetX;
    public double touchOffsetY;
    /**
     * Milliseconds added to date values in showEditor, set in onUpdate to sortOrder hours.
     */
    public long timeOffset;
    /**
     * Time of the last ACTION_DOWN, used to tell a short tap (under 300 ms) from a hold or drag.
     */
    public long touchDownTime;
    public final Context context;

    /**
     * Starts with the white, anti-aliased, centred paint used for the label and border, then lays
     * the view out from the item via onUpdate. The view registers itself as its own click
     * listener.
     */
    public PopUpValueEditorView(Context context, ValueSettings item) {
        super(context);
        this.touchDownTime = 0;
        this.timeOffset = 0;
        this.touched = false;
        this.setClickable(true);
        this.setOnClickListener(this);
        this.item = item;
        this.context = context;
        this.database = ActivityMain.controller;
        this.paint = new Paint();
        this.paint.setColor(Color.parseColor("#FFFFFF"));
        this.paint.setStrokeWidth(AppUtils.dpToPixels(ActivityMain.frameWidth));
        this.paint.setAntiAlias(true);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.onUpdate();
    }

    @Override
    public int getViewOrder() {
        return this.item.viewOrder;
    }

    @Override
    public final void setValue(int viewOrder, ClassDatabase database) {
        String[] args = new String[1];
        this.item.viewOrder = viewOrder;
        final int id = this.item.selectedIndex;
        SQLiteDatabase writableDatabase = database.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("viewOrder", Integer.valueOf(viewOrder));
        try {
            args[0] = String.valueOf(id);
            writableDatabase.update("popUpValueEditor", values, "ID = ?", args);
        } catch (Exception ignored) {
        }
        // Closed outside the try, so the handle is released whether or not the update threw.
        writableDatabase.close();
    }

    @Override
    public final void onAttach() {
        final int idx = this.item.selectedIndex;
        SQLiteDatabase writableDatabase = this.database.getWritableDatabase();
        String sql = MessageHelper.concatWithInt(idx, "DELETE FROM popUpValueEditor where ID='", "'");
        try {
            writableDatabase.execSQL(sql);
        } catch (Exception ignored) {
        }
        writableDatabase.close();
        RelativeLayout layout = (RelativeLayout) this.getParent();
        layout.removeView(this);
    }

    @Override
    public final View createPanel(int order, ClassDatabase database) {
        try {
            ValueSettings widget = (ValueSettings) this.item.clone();
            widget.panelID = order;
            long id = database.savePopUpValueEditor(widget);
            if (id > 0) {
                widget.selectedIndex = (int) id;
                return new PopUpValueEditorView(this.context, widget);
            }
        } catch (CloneNotSupportedException ignored) {
        }
        return null;
    }

    @Override
    public final void showEditor(int panel, int id) {
        ValueSettings widget = this.item;
        if ((panel == ActivityMain.currentPanel) & (id == widget.paddingTop)) {
            int mode = widget.zoomLevel;
            Context context = this.context;
            if (mode == 100) {
                if (ActivityMain.getServer(widget.serverID) == null) {
                    AppUtils.showToast(context, getResources().getString(R.string.prog_no_server_connected));
                    return;
                }
                // The shown value is the raw pin value scaled by the multiplier, e.g. 12.5 with
                // multiplier 2 opens as 25.0.
                double value = ActivityMain.getPinValue(widget.pinMode, widget.pin, widget.serverID, widget.dataFormat, widget.dataOrder) * widget.multiplier;
                int inputMode = widget.inputMode;
                double upperLimit = widget.upperLimit;
                double lowerLimit = widget.lowerLimit;
                double step = widget.step;
                int decimals = widget.decimals;
                String title = widget.title;
                ValueDialogCallback callback = new ValueDialogCallback(this);
                ValueSetDialog valueDialog = new ValueSetDialog();
                valueDialog.value = 0.0;
                valueDialog.inverted = false;
                // only one value dialog may be open at a time
                if (!ValueSetDialog.isShowing) {
                    ValueSetDialog.isShowing = true;
                    valueDialog.callback = callback;
                    Dialog dialog = DialogHelper.createDialog(context, 1, R.layout.dialog_set_value, false);
                    valueDialog.value = value;
                    EditText editText = (EditText) dialog.findViewById(R.id.ET_analogValue);
                    // The inputMode switch below sets the type again in every case, including
                    // default, so the final input type comes from inputMode.
                    if (decimals == 0) {
                        editText.setInputType(4098);
                    } else {
                        editText.setInputType(12290);
                    }
                    TextView titleView = (TextView) dialog.findViewById(R.id.TV_title);
                    ImageView okButton = (ImageView) dialog.findViewById(R.id.IV_OK);
                    titleView.setText(title);
                    // The edit field starts with the scaled value formatted to decimals places.
                    editText.setText(AppUtils.formatValue(valueDialog.value, decimals));
                    switch (inputMode) {
                        case 0:
                            editText.setInputType(2);
                            break;
                        case 1:
                            editText.setInputType(8194);
                            break;
                        case 2:
                            editText.setInputType(4098);
                            break;
                        case 3:
                            editText.setInputType(12290);
                            break;
                        default:
                            editText.setInputType(2);
                            break;
                    }
                    ImageView increaseButton = (ImageView) dialog.findViewById(R.id.IV_increase);
                    ImageView decreaseButton = (ImageView) dialog.findViewById(R.id.IV_decrease);
                    ImageView limitUpButton = (ImageView) dialog.findViewById(R.id.IV_limitUp);
                    ImageView limitDownButton = (ImageView) dialog.findViewById(R.id.IV_limitDown);
                    ButtonTouchEffect touchEffect = AppUtils.buttonTouchEffect;
                    increaseButton.setOnTouchListener(touchEffect);
                    decreaseButton.setOnTouchListener(touchEffect);
                    limitUpButton.setOnTouchListener(touchEffect);
                    limitDownButton.setOnTouchListener(touchEffect);
                    okButton.setOnTouchListener(touchEffect);
                    // True when upperLimit is above lowerLimit: limits 0..100 give true, while
                    // 100..0 or equal limits give false.
                    valueDialog.inverted = !(upperLimit <= lowerLimit);
                    // A step of 0 hides all four stepper buttons, leaving only typing and OK.
                    // Their click listeners are still attached below.
                    if (step == 0.0) {
                        increaseButton.setVisibility(View.GONE);
                        decreaseButton.setVisibility(View.GONE);
                        limitUpButton.setVisibility(View.GONE);
                        limitDownButton.setVisibility(View.GONE);
                    }
                    // Each stepper works on the same valueDialog and editText. Step, limits and
                    // decimals are copied in as values here, so later edits to the item do not
                    // reach a dialog that is already open.
                    increaseButton.setOnClickListener(new IncreaseClickListener(step, upperLimit, decimals, valueDialog, editText));
                    decreaseButton.setOnClickListener(new DecreaseClickListener(step, lowerLimit, decimals, valueDialog, editText));
                    limitUpButton.setOnClickListener(new LimitUpClickListener(upperLimit, step, decimals, valueDialog, editText));
                    limitDownButton.setOnClickListener(new LimitDownClickListener(lowerLimit, step, decimals, valueDialog, editText));
                    okButton.setOnClickListener(new ValueConfirmClickListener(valueDialog, editText, upperLimit, lowerLimit, dialog));
                    dialog.setOnCancelListener(new CancelDialogListener());
                    dialog.show();
                    ImageView backButton = (ImageView) dialog.findViewById(R.id.IV_back);
                    backButton.setOnTouchListener(touchEffect);
                    backButton.setOnClickListener(new DialogCloseListener(dialog));
                    return;
                }
            } else {
                if (mode == 200) {
                    if (ActivityMain.getServer(widget.serverID) == null) {
                        AppUtils.showToast(context, getResources().getString(R.string.no_connection));
                        return;
                    }
                    int pin = widget.pin;
                    // Text is read only for a pin in 0..pinCount-1; any other pin, such as -1,
                    // opens the editor empty.
                    String text = ((pin >= 0) & (pin < ActivityMain.pinCount))
                            ? ActivityMain.getTextPin(widget.pinMode, pin, widget.serverID, widget.dataFormat, widget.dataOrder).text : "";
                    int maxLength = widget.maxLength;
                    int inputMode = widget.inputMode;
                    String title = widget.title;
                    TextDialogCallback callback = new TextDialogCallback(this);
                    TextDialogState state = new TextDialogState();
                    state.callback = callback;
                    Resources resources = context.getResources();
                    Dialog dialog = DialogHelper.createDialog(context, 1, R.layout.dialog_multiple_value_editor);
                    EditText editText = (EditText) dialog.findViewById(R.id.ET_value);
                    ((TextView) dialog.findViewById(R.id.TV_title)).setText(title);
                    ImageView okButton = (ImageView) dialog.findViewById(R.id.IV_OK);
                    ButtonTouchEffect touchEffect = AppUtils.buttonTouchEffect;
                    okButton.setOnTouchListener(touchEffect);
                    editText.setText(text);
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                    // An inputMode outside 0..6 leaves the input type as the layout created it.
                    switch (inputMode) {
                        case 0:
                            editText.setInputType(1);
                            break;
                        case 1:
                            editText.setInputType(2);
                            break;
                        case 2:
                            editText.setInputType(8194);
                            break;
                        case 3:
                            editText.setInputType(4098);
                            break;
                        case 4:
                            editText.setInputType(12290);
                            break;
                        case 5:
                            editText.setInputType(1);
                            break;
                        case 6:
                            editText.setInputType(16);
                            break;
                        default:
                            break;
                    }
                    okButton.setOnClickListener(new TextConfirmClickListener(state, editText, inputMode, context, resources, dialog));
                    ImageView backButton = (ImageView) dialog.findViewById(R.id.IV_back);
                    backButton.setOnTouchListener(touchEffect);
                    backButton.setOnClickListener(new TextDialogCloseListener(dialog));
                    dialog.show();
                    return;
                }
                if (mode == 300) {
                    if (ActivityMain.getServer(widget.serverID) == null) {
                        AppUtils.showToast(context, getResources().getString(R.string.no_connection));
                        return;
                    }
                    // The pin value keeps any fraction until it has been scaled.
                    double value = ActivityMain.getPinValue(widget.pinMode, widget.pin, widget.serverID, widget.dataFormat, widget.dataOrder);
                    // Scaled pin value truncated to whole milliseconds, plus timeOffset; a value
                    // of exactly 1e-07 counts as 0. E.g. value 5000, multiplier 1000, sortOrder 2:
                    // 5,000,000 + 7,200,000 = 12,200,000 ms.
                    long timeMillis = (long) ((value == 1e-07 ? 0L : value) * widget.multiplier) + this.timeOffset;
                    // inputMode 0, 1 and 3 open the DateTimePicker in modes 0, 1 and 2. inputMode
                    // 2 opens a TimeSelectDialog instead, and any other value opens nothing.
                    switch (widget.inputMode) {
                        case 0:
                            setValue(0, timeMillis);
                            break;
                        case 1:
                            setValue(1, timeMillis);
                            break;
                        case 2: {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(timeMillis);
                            calendar.getTimeInMillis();
                            ActivityMain.getPinValue(widget.pinMode, widget.pin, widget.serverID, widget.dataFormat, widget.dataOrder);
                            // Hour, minute and second come from the calendar in the device's
                            // default time zone, so the same timeMillis can show different times
                            // on devices set to different zones.
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);
                            int minute = calendar.get(Calendar.MINUTE);
                            int second = calendar.get(Calendar.SECOND);
                            // The listener gets the calendar already set to timeMillis, together
                            // with this view.
                            TimeSetListener listener = new TimeSetListener(this, calendar);
                            Dialog dialog = new TimeSelectDialog(this.context, listener, hour, minute, second);
                            dialog.setCancelable(true);
                            dialog.setTitle(widget.title);
                            dialog.show();
                            break;
                        }
                        case 3:
                            setValue(2, timeMillis);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public final void refresh() {
    }

    @Override
    public int getDatabaseID() {
        return this.item.selectedIndex;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void bindData(ClassDatabase database) {
        int order = this.item.viewOrder;
        this.item.viewOrder = -1;
        database.savePopUpValueEditor(this.item);
        this.item.viewOrder = order;
    }

    @Override
    public int getType() {
        return 70000;
    }

    @Override
    public final void onUpdate() {
        ValueSettings widget = this.item;
        this.setX((float) widget.minValue);
        this.setY((float) widget.maxValue);
        this.viewWidth = (int) (widget.rangeSeconds);
        this.viewHeight = (int) (widget.rangeSeconds / 3.0);
        if (this.viewWidth < 5) {
            this.viewWidth = 5;
        }
        if (this.viewHeight < 5) {
            this.viewHeight = 5;
        }
        // the layout gets at least the minimum size, the text keeps the own height
        int layoutWidth = this.viewWidth < ActivityMain.minViewWidth ? ActivityMain.minViewWidth : this.viewWidth;
        int layoutHeight = this.viewHeight < ActivityMain.minViewHeight ? ActivityMain.minViewHeight : this.viewHeight;
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        this.setLayoutParams(layout);
        // Text size is a quarter of viewHeight using integer division: height 40 gives 10, and
        // height 5 gives 1.
        float textSize = this.viewHeight / 4;
        this.paint.setTextSize(textSize);
        this.textBaseline = this.viewHeight / 2;
        // Half of ascent plus descent is the offset from the baseline to the text's vertical
        // middle, and subtracting it centres the label. With ascent -9 and descent 3, mi is -3, so
        // a baseline of 20 becomes 23.
        float descent = this.paint.descent();
        float ascent = this.paint.ascent();
        float mi = (descent + ascent) / 2.0f;
        this.textBaseline -= (int) (mi);
        // One hour (3,600,000 ms) per sortOrder unit, so sortOrder -1 shifts shown dates back by
        // an hour.
        this.timeOffset = widget.sortOrder * 3600000L;
        this.invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!ActivityMain.editMode) {
            return;
        }
        Paint paint = this.paint;
        int mode = this.item.zoomLevel;
        String text;
        if (mode == 100) {
            text = "VALUE EDITOR ID=";
            int value = this.item.paddingTop;
            text += value;
            int x = this.getWidth() / 2;
            canvas.drawText(text, x, this.textBaseline, paint);
        } else {
            if (mode == 200) {
                text = "TEXT EDITOR ID=";
                int value = this.item.paddingTop;
                text += value;
                int x = this.getWidth() / 2;
                canvas.drawText(text, x, this.textBaseline, paint);
            } else {
                if (mode == 300) {
                    text = "DATE EDITOR ID=";
                    int value = this.item.paddingTop;
                    text += value;
                    int x = this.getWidth() / 2;
                    canvas.drawText(text, x, this.textBaseline, paint);
                }
            }
        }
        // Selection is compared by child index in the parent, so the border is red only when
        // ActivityMain.selectedView equals this view's current index.
        RelativeLayout layout = (RelativeLayout) this.getParent();
        int selectedIndex = layout.indexOfChild(this);
        if (ActivityMain.selectedView == selectedIndex) {
            paint.setColor(Color.parseColor("#FF0000"));
        } else {
            paint.setColor(Color.parseColor("#FFFFFF"));
        }
        canvas.drawLine(0, 0, this.getWidth(), 0, paint);
        canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, paint);
        canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, paint);
        canvas.drawLine(0, 0, 0, this.getHeight(), paint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (!ActivityMain.editMode) {
            return false;
        }
        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                this.touchDownTime = Calendar.getInstance().getTimeInMillis();
                if (!this.touched) {
                    this.touched = true;
                }
                this.touchOffsetX = motionEvent.getX();
                this.touchOffsetY = motionEvent.getY();
                ActivityMain.setSelectedView(this);
                break;
            }
            case MotionEvent.ACTION_UP: {
                ActivityMain.setMovingIndex(-1);
                String[] args = new String[1];
                ValueSettings widget = this.item;
                int idx = widget.selectedIndex;
                double x = this.getX();
                double y = this.getY();
                SQLiteDatabase writableDatabase = this.database.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("x", Double.valueOf(x));
                // The return value of putDoubleAndFormatInt is the ID argument for the WHERE
                // clause of the update.
                args[0] = ViewUtils.putDoubleAndFormatInt(y, values, "y", idx);
                // The position is written on every release, even after a tap that did not move the
                // view.
                writableDatabase.update("popUpValueEditor", values, "ID = ?", args);
                writableDatabase.close();
                if (ActivityMain.editMode) {
                    Calendar calendar = Calendar.getInstance();
                    long end = calendar.getTimeInMillis();
                    long duration = end - this.touchDownTime;
                    this.touched = false;
                    // A press shorter than 300 ms counts as a tap. AppUtils.isClickAllowed can
                    // still block it, and zoomLevel picks which ItemEditor form opens.
                    if (duration < 300) { //300 ms
                        if (!AppUtils.isClickAllowed()) {
                            break;
                        }
                        ItemEditor dialog = new ItemEditor(this.context);
                        int mode = widget.zoomLevel;
                        if (mode == 100) {
                            dialog.openValueEditor(this);
                            break;
                        }
                        if (mode == 200) {
                            dialog.openTextEditor(this);
                            break;
                        }
                        if (mode == 300) {
                            dialog.openDateEditor(this);
                            break;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!ActivityMain.editMode) {
                    break;
                }
                Calendar calendar = Calendar.getInstance();
                long diff = calendar.getTimeInMillis() - this.touchDownTime;
                // Moves within 300 ms of DOWN are ignored, so a quick tap doesn't shift the view.
                if (diff > 300) { //300 ms
                    float posX = this.getX();
                    float offsetX = motionEvent.getX();
                    // New left edge = view x + finger x in the view - grip offset, e.g. 100 + 30 -
                    // 10 = 120.
                    dragX = posX + offsetX;
                    dragX -= this.touchOffsetX;
                    float posY = this.getY();
                    float offsetY = motionEvent.getY();
                    dragY = posY + offsetY;
                    dragY -= this.touchOffsetY;
                    if (dragX < 0) {
                        dragX = 0;
                    }
                    int parentWidth = ((android.view.View) this.getParent()).getWidth();
                    // The right edge may overhang the parent by up to gridSize. Past that, x is
                    // set to the last allowed position rounded down to a grid multiple with
                    // integer division. E.g. parent 810, grid 20, width 100: 730 becomes 720.
                    if ((dragX + this.getWidth()) > parentWidth + ActivityMain.gridSize) {
                        // snap the right edge back onto the grid
                        int maxX = (((android.view.View) this.getParent()).getWidth() + ActivityMain.gridSize) - this.getWidth();
                        dragX = maxX / ActivityMain.gridSize * ActivityMain.gridSize;
                    }

                    // Only the top edge is clamped; no bottom limit is applied.
                    if (dragY < 0) {
                        dragY = 0;
                    }
                    ValueSettings widget = this.item;
                    // The dragged position goes into minValue and maxValue, the fields onUpdate
                    // reads as x and y.
                    widget.minValue = dragX;
                    widget.maxValue = dragY;
                    // A zero-duration animation moves the view immediately.
                    this.animate().x((float) dragX).y((float) dragY).setDuration(0).start();
                    this.invalidate();
                }
                break;
            }
            default:
                break;
        }

        // Stops the main layout from intercepting the rest of this gesture while the widget
        // handles it.
        ActivityMain.mainLayout.requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public final void onDestroy() {
        ItemEditor dialog = new ItemEditor(this.context);
        int mode = this.item.zoomLevel;
        if (mode == 100) {
            dialog.openValueEditor(this);
        } else if (mode == 200) {
            dialog.openTextEditor(this);
        } else if (mode == 300) {
            dialog.openDateEditor(this);
        }
    }

    /**
     * Shows a DateTimePicker at timeMillis, titled with item.title, in the picker mode chosen by
     * showEditor. DateTimeCallback is given this view.
     */
    public final void setValue(int mode, long timeMillis) {
        DateTimePicker datePickerDialog = new DateTimePicker();
        String title = this.item.title;
        DateTimeCallback dateTimeCallback = new DateTimeCallback(PopUpValueEditorView.this);
        datePickerDialog.show(this.context, timeMillis, title, mode, dateTimeCallback);
    }
}
