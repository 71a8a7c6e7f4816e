/*
 * Shows a calibration widget on an HMI panel that reads one input pin, multiplies the reading by a
 * stored calibration factor and sends the rounded product to an output pin. onUpdate copies
 * position, size, font and text settings from CalibrationData into paints and layout, and
 * rebuildItems builds the read request that getItems hands out on a refresh schedule. refresh
 * compares each reading with lastValue and sends a value only when the reading changes. In edit
 * mode, touches select the widget, drag it and save its position; otherwise a held press opens a
 * dialog for entering a new calibration factor.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.ArrayList;
import java.util.Calendar;

public final class CalibrationView extends HmiWidget {
    /**
     * Backing record whose id keys the calibration table row; posX, posY and viewOrder are written
     * back here as the widget is moved or reordered.
     */
    public final CalibrationData data;
    public final Context context;
    public final Resources resources;
    /**
     * Drawing size, copied from data and clamped to at least 10 by 4 in onUpdate.
     */
    public int width;
    public int height;
    public Paint textPaint;
    public float textX;
    /**
     * Either the fixed label or the formatted calibration factor, chosen by labelMode.
     */
    public String text;
    public float downX;
    public float downY;
    public Paint borderPaint;
    public Bitmap icon;
    public final ArrayList<Params> items;
    /**
     * Milliseconds between reads, with the special values -2000 and -1000 handled in getItems.
     */
    public long period;
    public long downTime;
    /**
     * Set on a runtime press and cleared on release, so longPressTask acts only if the finger is
     * still down when it runs.
     */
    public boolean pressed;
    public float viewX;
    public float viewY;
    public final Handler handler;
    public final Runnable longPressTask;
    /**
     * Last input reading, starting at 0, so a first reading of exactly 0 sends nothing.
     */
    public double lastValue;
    public float textY;
    /**
     * Earliest time, in the units getItems receives, at which the next read request is handed out.
     */
    public long nextTime;

    public CalibrationView(Context context, CalibrationData calData) {
        super(context);
        this.items = new ArrayList();
        // The task is created before handler is assigned, but it only runs after a post from
        // onTouchEvent, by which time handler is set.
        this.longPressTask = new Runnable() {
            @Override
            public final void run() {
                final CalibrationView calibrationView = CalibrationView.this;
                if (calibrationView.pressed) {
                    // The dialog opens with the current factor, and the OK listener receives the
                    // same value.
                    double value = calibrationView.data.calibrationValue;
                    String title = calibrationView.resources.getString(R.string.public_calibration);
                    HostActivity listener = new HostActivity(calibrationView);
                    ValueDialog valueDialog = new ValueDialog();
                    valueDialog.listener = listener;
                    valueDialog.value = value;
                    Dialog dialog = ViewUtils.createDialog(calibrationView.context, 1, R.layout.dialog_enter_value);
                    EditText valueText = (EditText) dialog.findViewById(R.id.ET_value);
                    TextView infoView = (TextView) dialog.findViewById(R.id.TV_value_info);
                    TextView introView = (TextView) dialog.findViewById(R.id.TV_value_intro);
                    TextView titleView = (TextView) dialog.findViewById(R.id.TV_title);
                    ImageView okButton = (ImageView) dialog.findViewById(R.id.IV_OK);
                    ButtonTouchEffect touchListener = AppUtils.buttonTouchListener;
                    okButton.setOnTouchListener(touchListener);
                    valueText.setText(ActivityMain.formatValue(valueDialog.value));
                    infoView.setVisibility(View.GONE);
                    if (title.length() > 0) {
                        titleView.setText(title);
                    }
                    okButton.setOnClickListener(new ValueDialogOkListener(valueDialog, valueText, value, dialog));
                    ImageView backButton = (ImageView) dialog.findViewById(R.id.IV_back);
                    backButton.setOnTouchListener(touchListener);
                    backButton.setOnClickListener(new DialogCloseListener(dialog));
                    dialog.show();
                    // Clearing pressed and the pending callback keeps one held press from opening
                    // a second dialog.
                    calibrationView.pressed = false;
                    calibrationView.handler.removeCallbacks(calibrationView.longPressTask);
                }
            }
        };
        this.handler = new Handler();
        this.lastValue = 0.0D;
        this.textX = 0.0F;
        this.textY = 0.0F;
        this.text = "";
        this.period = 0L;
        this.nextTime = 0L;
        this.pressed = false;
        this.downTime = 0L;
        this.setClickable(true);
        this.setOnClickListener(this);
        this.data = calData;
        this.context = context;
        this.resources = this.getResources();

        // If decoding runs out of memory, icon stays null and onUpdate skips scaling it.
        try {
            this.icon = BitmapFactory.decodeResource(this.resources, R.drawable.icon_server_error);
        } catch (OutOfMemoryError e) {
            this.icon = null;
        }

        // Called last, so data, context and resources are already set when paints, layout and the
        // request list are built.
        this.onUpdate();
    }

    /**
     * When pin matches the output server, the server link is cleared in memory (-1) and in the
     * database. A value of 0 keeps the widget and returns false; any other value deletes the row
     * and removes the view through onAttach.
     */
    @Override
    public final boolean hitTest(final int pin, final int value) {
        if (pin == this.data.outputServerId) {
            this.data.outputServerId = -1;
            final ClassDatabase db = new ClassDatabase(this.context);
            db.clearServerId(this.data.id);
            if (value == 0) {
                db.clearServerId(this.data.id);
                return false;
            }
            db.deleteCalibration(this.data.id);
            this.onAttach();
            return true;
        }
        return false;
    }

    /**
     * Copies this widget into another panel: the clone gets the given panel id, is saved as a new
     * row and, if the save returns a positive id, is wrapped in a new view. A failed save or clone
     * returns null.
     */
    @Override
    public final View createPanel(final int visible, final ClassDatabase db) {
        try {
            CalibrationData calClone = (CalibrationData) data.clone();
            calClone.panelId = visible;
            long id = db.saveCalibration(calClone);
            if (id > 0L) {
                calClone.id = (int) id;
                CalibrationView view = new CalibrationView(context, calClone);
                return view;
            }
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }

    /**
     * Hands out the read request only for the input server and only once per period. With period
     * 500, a call at time 1000 while nextTime is 0 returns items and sets nextTime to 1500, so a
     * call at 1200 returns null.
     */
    @Override
    public final ArrayList getItems(final int priority, final long time) {
        if (priority == this.data.inputServerId) {
            long period = this.period;
            if (period != -1000L && time > this.nextTime) {
                this.nextTime = time + period;
                // a period of -2000 requests a single read, -1000 stops further reads
                if (period == -2000L) {
                    this.period = -1000L;
                }
                return this.items;
            }
        }
        return null;
    }

    /**
     * Sends calibrationValue times the reading, rounded to data.decimals; for example, a factor of
     * 2.5 and a reading of 4 send 10.0.
     */
    @Override
    public final void refresh() {
        final CalibrationData data = this.data;
        double value = ActivityMain.readPinValue(data.inputPinMode, data.inputPin, data.inputServerId, data.inputDataType, data.inputByteOrder);
        if (value != this.lastValue) {
            // skip the sentinel value
            if (value != 1.65656E-10D) {
                Params p = new Params(data.outputServerId, data.outputPinMode, data.outputPin, AppUtils.round(data.calibrationValue * value, data.decimals), data.outputDataType, data.outputRequestType, data.outputByteOrder);
                ActivityMain.sendValue(p);
            }

            // lastValue is updated even when the sentinel is skipped, so a repeated sentinel sends
            // nothing either.
            this.lastValue = value;
        }

    }

    @Override
    public final void reset() {
        rebuildItems();
    }

    @Override
    public final int getDatabaseID() {
        return this.data.id;
    }

    @Override
    public final int getServerID() {
        return this.data.outputServerId;
    }

    @Override
    public final int getType() {
        return 40000;
    }

    @Override
    public final int getViewOrder() {
        return this.data.viewOrder;
    }

    /**
     * Deletes this widget's row and detaches the view; the parent must be a RelativeLayout or the
     * cast throws.
     */
    @Override
    public final void onAttach() {
        (new ClassDatabase(this.context)).deleteCalibration(this.data.id);
        ((RelativeLayout)this.getParent()).removeView(this);
    }

    /**
     * Redraws when the argument is 0 or matches the output server id.
     */
    @Override
    public final void setViewOrder(final int pin) {
        int serverId = this.data.outputServerId;
        if (pin == 0 || pin == serverId) {
            this.invalidate();
        }

    }

    @Override
    public final void bindData(final ClassDatabase db) {
        db.saveCalibration(this.data);
    }

    /**
     * Rebuilds every derived drawing and scheduling field from data, so it must run again after
     * data changes.
     */
    @Override
    public final void onUpdate() {
        CalibrationData calData = data;
        setX((float) calData.posX);
        setY((float) calData.posY);
        width = calData.width;
        height = calData.height;
        if (width < 10) {
            width = 10;
        }

        if (height < 4) {
            height = 4;
        }

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        // Text size scales with height; a ratio of 0.5 and a height of 40 give 20-pixel text.
        textPaint.setTextSize((float)(calData.textSizeRatio * height));
        textPaint.setColor(calData.textColor);
        // Only styles 1 to 3 pass through to the typeface; any other value becomes 0.
        int fontStyle = 0;
        switch(calData.fontStyle) {
            case 1:
                fontStyle = 1;
                break;
            case 2:
                fontStyle = 2;
                break;
            case 3:
                fontStyle = 3;
        }

        Typeface typeFace = FontSelector.createTypeface(context, calData.font, fontStyle);
        textPaint.setTypeface(typeFace);
        // textX is the anchor for the chosen alignment: 0 for left, width for right, and width/2
        // (integer division, so 25 gives 12) for center.
        switch(calData.textAlign) {
            case 1:
                textPaint.setTextAlign(Paint.Align.LEFT);
                textX = 0.0F;
                break;
            case 2:
                textPaint.setTextAlign(Paint.Align.RIGHT);
                textX = width;
                break;
            default:
                textPaint.setTextAlign(Paint.Align.CENTER);
                textX = width/2;
                break;
        }

        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#FFFFFF"));
        borderPaint.setStrokeWidth(AppUtils.toPixels(ActivityMain.borderWidth));
        if (calData.labelMode == 1) {
            text = calData.label;
        } else {
            text = ActivityMain.formatValue(calData.calibrationValue);
        }

        // The baseline sits at 73% of the height; a height of 40 puts it at 29.2.
        textY = (float)((double)height * 0.73D);
        // The layout is never smaller than the minimum view size, so small widgets keep a usable
        // touch area while text still draws within width and height.
        int layoutWidth = width < ActivityMain.minViewWidth ? ActivityMain.minViewWidth : width;
        int layoutHeight = height < ActivityMain.minViewHeight ? ActivityMain.minViewHeight : height;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        this.setLayoutParams(params);
        if (layoutWidth != ActivityMain.minViewWidth) {
            layoutHeight = ActivityMain.minViewHeight;
        }

        // Scales the icon to a square a quarter of the width; the clamp to 10 keeps the size at
        // least 2.
        if (this.icon != null) {
            try {
                this.icon = Bitmap.createScaledBitmap(this.icon, this.width / 4, this.width / 4, false);
            } catch (OutOfMemoryError e) {
                this.icon = null;
            }
        }

        this.period = (long)calData.refreshPeriod;
        this.rebuildItems();
        // Hidden widgets turn invisible only outside edit mode, so they can still be edited.
        this.hidden = calData.hideInRuntime == 1;
        if (this.hidden & !ActivityMain.editMode) {
            this.setVisibility(4);
        } else {
            this.setVisibility(VISIBLE);
        }

        this.invalidate();
    }

    /**
     * Input pin modes 1010 and 1011 add no request, which leaves the list empty and gives getItems
     * nothing to read.
     */
    public final void rebuildItems() {
        this.items.clear();
        CalibrationData data = this.data;
        int pinMode = data.inputPinMode;
        if (pinMode != 1011 && pinMode != 1010) {
            this.items.add(new Params(data.inputServerId, pinMode, data.inputPin, 1, data.inputDataType, data.inputRequestType, data.inputByteOrder));
        }

    }

    /**
     * Updates viewOrder in memory and in the row. An update error is ignored, and the database is
     * closed either way.
     */
    @Override
    public final void setValue(final int order, final ClassDatabase db) {
        this.data.viewOrder = order;
        final int id = this.data.id;
        final SQLiteDatabase database = db.getWritableDatabase();
        final ContentValues values = new ContentValues();
        values.put("viewOrder", order);

        try {
            final String[] params = new String[]{String.valueOf(id)};
            database.update("calibration", values, "ID = ?", params);
        } catch (Exception e) {
        }

        database.close();
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Text is drawn in every mode; the border below is drawn only while editing.
        canvas.drawText(this.text, this.textX, this.textY, this.textPaint);
        if (ActivityMain.editMode) {
            final float w = (float)this.getWidth();
            canvas.drawLine(0.0F, 0.0F, w, 0.0F, this.borderPaint);
            // Right and bottom lines are drawn one pixel in so they stay inside the view bounds.
            canvas.drawLine(w - (float)1, 0.0F, w - (float)1, (float)this.getHeight() - 1, this.borderPaint);
            canvas.drawLine(0.0F, (float)this.getHeight() - 1, w - (float)1, (float)this.getHeight() - 1, this.borderPaint);
            canvas.drawLine(0.0F, 0.0F, 0.0F, (float)this.getHeight(), this.borderPaint);
        }

    }

    /**
     * Opens the item editor for this widget.
     */
    @Override
    public final void onDestroy() {
        (new ItemEditor(this.context)).open(this);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        if (ActivityMain.editMode) {
            switch(event.getAction()) {
                // ACTION_DOWN records the press time and offset and makes this the selected view.
                case 0:
                    this.downTime = Calendar.getInstance().getTimeInMillis();
                    this.downX = event.getX();
                    this.downY = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                // ACTION_UP saves the current x and y to the row and treats a press shorter than
                // 300 ms as a tap that opens the editor.
                case 1:
                    ActivityMain.updateSelectionState(-1);
                    final Context context = this.context;
                    ClassDatabase db = new ClassDatabase(context);
                    int id = this.data.id;
                    double x = (double)this.getX();
                    double y = (double)this.getY();
                    SQLiteDatabase w = db.getWritableDatabase();
                    ContentValues cv = new ContentValues();
                    cv.put("x", x);
                    String[] q = new String[]{ViewUtils.putDoubleAndFormatInt(y, cv, "y", id)};
                    w.update("calibration", cv, "ID = ?", q);
                    // The value returned here is compared with downTime, the press time in
                    // milliseconds.
                    long time = MiscUtils.closeAndTimestamp(w);
                    if (time - this.downTime < 300L && AppUtils.isClickAllowed()) {
                        (new ItemEditor(context)).open(this);
                    }
                    break;
                // ACTION_MOVE drags only after the press has lasted 300 ms, so short taps do not
                // move the widget.
                case 2:
                    if (Calendar.getInstance().getTimeInMillis() - this.downTime > 300L) {
                        this.viewX = this.getX() + event.getX() - this.downX;
                        this.viewY = this.getY() + event.getY() - this.downY;
                        // Snaps down to the grid: with gridSize 10, 47 + 20 - 5 = 62 becomes 60.
                        this.viewX = (float)((int)(this.viewX / (float) ActivityMain.gridSize)) * ActivityMain.gridSize;
                        this.viewY = (float)((int)(this.viewY / (float)ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (this.viewX < 0.0F) {
                            this.viewX = 0.0F;
                        }

                        // Keeps the right edge inside the parent: with a parent width of 300 and a
                        // view width of 85, x becomes 215 / 10 * 10 = 210.
                        if (this.viewX + (float)this.getWidth() > (float)((View)this.getParent()).getWidth()) {
                            this.viewX = (float)((((View)this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize);
                        }

                        if (this.viewY < 0.0F) {
                            this.viewY = 0.0F;
                        }

                        this.data.posX = this.viewX;
                        this.data.posY = this.viewY;
                        ThrowUtils.animateY(this.animate().x(this.viewX), this.viewY, 0L);
                    }
                    break;
                default:
                    break;
            }

            // Stops the parent from taking over the gesture while the widget is being edited or
            // dragged.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            switch(event.getAction()) {
                // A runtime press schedules longPressTask after data.longPressDelay; releasing
                // first cancels it.
                case 0:
                    this.downTime = Calendar.getInstance().getTimeInMillis();
                    this.downX = event.getX();
                    this.downY = event.getY();
                    this.pressed = true;
                    this.handler.postDelayed(this.longPressTask, (long)this.data.longPressDelay);
                    break;
                case 1:
                    this.pressed = false;
                    this.handler.removeCallbacks(this.longPressTask);
                    break;
                default:
                    break;
            }

            // Passing the event to the superclass keeps the click listener set in the constructor
            // working.
            return super.onTouchEvent(event);
        }
    }
}
