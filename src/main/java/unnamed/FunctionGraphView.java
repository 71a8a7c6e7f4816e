/*
 * Places a movable box on a panel that evaluates a math expression over up to three input pins,
 * named x, y and z, and sends the result to an output pin. onUpdate reads the FunctionConfig,
 * works out which variables are in use, sizes the view, draws its edit-mode picture, resets the
 * per-pin poll timers and compiles a fresh evaluator. getItems decides which input pins are due to
 * be requested. refresh reads the current pin values, feeds changed ones into the evaluator and
 * sends one new result when any of them changed. In edit mode the box can be dragged, its position
 * is saved to the function table, and a tap opens the settings editor.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;

public final class FunctionGraphView extends HmiWidget {

    public final Context context;
    public final FunctionConfig config;

    /**
     * Icon drawn in edit mode when the function has no server (serverID below 1). It is null if
     * decoding ran out of memory, and it then stays null, because onUpdate only rescales a
     * non-null icon.
     */
    public Bitmap errorBitmap;
    /**
     * Edit-mode picture built by getbackground at the configured width and height, or null when
     * memory ran out.
     */
    public Bitmap backgroundBitmap;

    public final Paint linePaint;
    public final Paint textPaint;
    /**
     * Vertical centre of the digit 0 at the current text size; getbackground subtracts it from the
     * title baseline to centre the text.
     */
    public int labelOffset = 0;
    /**
     * Number of variables in use; onUpdate raises it to at least 1.
     */
    public int axisCount = 1;

    public boolean pressed = false;
    public int width;
    public int height;
    /**
     * Snapped position computed during a drag, which is also written into config.posX and
     * config.posY.
     */
    public float dragX;
    public float dragY;
    /**
     * Touch point inside the view at the down event, subtracted during a move so the view keeps
     * its grab offset under the finger.
     */
    public float touchDownX;
    public float touchDownY;

    public FunctionGraphView(Context context, FunctionConfig cfg) {
        super(context);
        // Placeholder evaluator for the constant 0 with x, y and z declared, so evaluator is never
        // null before onUpdate compiles the real expression; if that compile fails, this one stays
        // in use.
        ExpressionParser parser = new ExpressionParser("0");
        Collections.addAll((HashSet) parser.variables, "x", "y", "z");
        this.evaluator = parser.build();
        this.setClickable(true);
        this.setOnClickListener(this);
        this.config = cfg;
        this.context = context;
        Resources res = getResources();
        this.errorBitmap = null;
        try {
            this.errorBitmap = BitmapFactory.decodeResource(res, R.drawable.icon_server_error);
        } catch (OutOfMemoryError ignored) {
            this.errorBitmap = null;
        }
        // Without this the framework may skip onDraw for this view.
        this.setWillNotDraw(false);
        this.linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#FFFFFF"));
        this.linePaint.setStrokeWidth(AppUtils.toPixels(ActivityMain.borderWidth));
        this.linePaint.setTextAlign(Paint.Align.CENTER);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.textPaint = new Paint();
        this.textPaint.setColor(Color.parseColor("#FB0101"));
        this.textPaint.setStrokeWidth(AppUtils.toPixels(ActivityMain.borderWidth));
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setStyle(Paint.Style.FILL);
        // Must come after the paints are set up, because onUpdate sets the text size and
        // getbackground draws with both paints.
        this.onUpdate();
    }

    /**
     * Compiled expression; refresh and onUpdate set x, y and z on it.
     */
    public ExpressionEvaluator evaluator;
    /**
     * Set by onUpdate: a variable counts as in use only when the expression text contains its
     * letter and its pin type is non-zero.
     */
    public boolean hasX = false;
    public boolean hasY = false;
    public boolean hasZ = false;
    public double valueX;
    public double valueY;
    public double valueZ;
    /**
     * Last reading seen per pin, including the missing-value marker; refresh compares new readings
     * against these to detect a change.
     */
    public double lastX = 0.0;
    public double lastY = 0.0;
    public double lastZ = 0.0;

    /**
     * Reused list returned by getItems; every call clears it, so a caller must finish with the
     * result before the next call.
     */
    public final ArrayList<Params> pendingItems = new ArrayList<>();
    /**
     * Per-pin poll interval, in the units of currentTime, copied from the config by reset and
     * onUpdate. A value of -1000 stops polling that pin, and -2000 polls it once, after which
     * getItems turns it into -1000.
     */
    public long limitX = 0;
    public long limitY = 0;
    public long limitZ = 0;
    /**
     * Time after which the pin may be requested again; 0 lets the first call with a positive time
     * through.
     */
    public long lastUpdateX = 0;
    public long lastUpdateY = 0;
    public long lastUpdateZ = 0;
    /**
     * A request for a pin is queued only when its string is non-empty; for y, both exprY and exprX
     * must be non-empty.
     */
    public final String exprX = "";
    public final String exprY = "";
    public final String exprZ = "";

    /**
     * Evaluates with the current variable values and returns 0.0 when evaluation throws, so an
     * error goes out as 0.
     */
    private double getResult() {
        double d;
        try {
            d = this.evaluator.evaluate();
        } catch (Exception ignored) {
            d = 0.0;
        }
        return d;
    }

    /**
     * Detaches this function from a server that is being removed, but only when serverID matches.
     * The stored server is then cleared and config.serverID becomes -1. With a non-zero mode the
     * function row is also deleted and the view is removed from its parent, and only in that case
     * is true returned.
     */
    @Override
    public final boolean hitTest(int serverID, int mode) {
        boolean refresh = false;
        int id = this.config.serverID;
        if (serverID == id) {
            this.config.serverID = -1;
            ClassDatabase db = new ClassDatabase(this.context);
            db.clearFunctionServer(this.config.id);
            if (mode != 0) {
                db.deleteFunction(this.config.id);
                this.onAttach();
                refresh = true;
            } else {
                db.clearFunctionServer(this.config.id);
            }
        }

        return refresh;
    }

    /**
     * Copies this function onto another panel: the cloned config gets the new panelID and is
     * saved, and the row id returned by saveFunction becomes the copy's id. Returns null when the
     * save gives no positive id or cloning fails.
     */
    @Override
    public final View createPanel(int serverID, ClassDatabase db) {
        try {
            FunctionConfig cfg2 = (FunctionConfig) this.config.clone();
            cfg2.panelID = serverID;
            long newID = db.saveFunction(cfg2);
            if (newID > 0L) {
                cfg2.id = (int) newID;
                return new FunctionGraphView(this.context, cfg2);
            }
        } catch (CloneNotSupportedException ignored) {
        }
        return null;
    }

    /**
     * Lists the input pins on itemID's server that are due for a request at currentTime. For each
     * variable in use, the pin must belong to itemID, its pin type must be neither 1010 nor 1011,
     * its interval must not be -1000, and currentTime must be past its next allowed time.
     */
    @Override
    public final ArrayList getItems(int itemID, long currentTime) {
        this.pendingItems.clear();
        int flags = 0;

        if (this.hasX) {
            // flags starts as 1 for a matching server and is then masked by the pin type checks; 0
            // skips this pin.
            flags = itemID == this.config.serverX ? 1 : 0;
            long limit = this.limitX;
            flags &= ((this.config.pinTypeX != 1010 ? 1 : 0) & (this.config.pinTypeX != 1011 ? 1 : 0));

            if (flags != 0 && limit != -1000L && currentTime > this.lastUpdateX) {
                // Example: interval 500 and currentTime 1000 set the next allowed time to 1500, so
                // calls up to 1500 skip this pin. With -2000 the next time lands in the past, but
                // the interval then becomes -1000, which blocks further requests.
                this.lastUpdateX = currentTime + limit;
                if (limit == -2000L) {
                    this.limitX = -1000L;
                }

                if (this.exprX.length() > 0) {
                    this.pendingItems.add(new Params(
                            this.config.serverX,
                            this.config.pinTypeX,
                            this.config.pinX,
                            1,
                            this.config.keyX,
                            this.config.optionX,
                            this.config.extraX));
                }
            }
        }

        if (this.hasY) {
            flags = itemID == this.config.serverY ? 1 : 0;
            long limit = this.limitY;
            flags &= ((this.config.pinTypeY != 1011 ? 1 : 0) & (this.config.pinTypeY != 1010 ? 1 : 0));

            if (flags != 0 && limit != -1000L && currentTime > this.lastUpdateY) {
                this.lastUpdateY = currentTime + limit;
                if (limit == -2000L) {
                    this.limitY = -1000L;
                }
                if (this.exprY.length() > 0 && this.exprX.length() > 0) {
                    this.pendingItems.add(new Params(
                            this.config.serverY,
                            this.config.pinTypeY,
                            this.config.pinY,
                            1,
                            this.config.keyY,
                            this.config.optionY,
                            this.config.extraY));
                }
            }
        }

        if (this.hasZ) {
            flags = itemID == this.config.serverZ ? 1 : 0;
            long limit = this.limitZ;
            flags &= ((this.config.pinTypeZ != 1011 ? 1 : 0) & (this.config.pinTypeZ != 1010 ? 1 : 0));

            if (flags != 0 && limit != -1000L && currentTime > this.lastUpdateZ) {
                this.lastUpdateZ = currentTime + limit;
                if (limit == -2000L) {
                    this.limitZ = -1000L;
                }
                if (this.exprZ.length() > 0) {
                    this.pendingItems.add(new Params(
                            this.config.serverZ,
                            this.config.pinTypeZ,
                            this.config.pinZ,
                            1,
                            this.config.keyZ,
                            this.config.optionZ,
                            this.config.extraZ));
                }
            }
        }

        return this.pendingItems;
    }

    /**
     * Pulls the current pin values. When any pin in use changed to a real value, it evaluates once
     * and sends the result to the output pin, under this function's server id.
     */
    @Override
    public final void refresh() {
        boolean updateNeeded = false;

        // 1.65656E-10 marks a missing value; such values are not passed to the evaluator
        if (this.hasX) {
            this.valueX = ActivityMain.getPinValue(this.config.pinTypeX, this.config.pinX, this.config.serverX, this.config.keyX, this.config.extraX);
            if (this.valueX != this.lastX) {
                if (this.valueX != 1.65656E-10D) {
                    this.evaluator.setVariable("x", this.valueX);
                    updateNeeded = true;
                }
                // Updated even for the missing-value marker, so a pin that later returns to its
                // earlier value counts as a change. Example: the readings 5, marker, 5 send a
                // result on the first and third reading.
                this.lastX = this.valueX;
            }
        }

        if (this.hasY) {
            this.valueY = ActivityMain.getPinValue(this.config.pinTypeY, this.config.pinY, this.config.serverY, this.config.keyY, this.config.extraY);
            if (this.valueY != this.lastY) {
                if (this.valueY != 1.65656E-10D) {
                    this.evaluator.setVariable("y", this.valueY);
                    updateNeeded = true;
                }
                this.lastY = this.valueY;
            }
        }

        if (this.hasZ) {
            this.valueZ = ActivityMain.getPinValue(this.config.pinTypeZ, this.config.pinZ, this.config.serverZ, this.config.keyZ, this.config.extraZ);
            if (this.valueZ != this.lastZ) {
                if (this.valueZ != 1.65656E-10D) {
                    this.evaluator.setVariable("z", this.valueZ);
                    updateNeeded = true;
                }
                this.lastZ = this.valueZ;
            }
        }

        // Only one evaluation and one send per call, even when several pins changed.
        if (updateNeeded) {
            double result = this.getResult();
            ActivityMain.sendValue(new Params(
                    this.config.serverID,
                    this.config.outPinType,
                    this.config.outPin,
                    result,
                    this.config.outKey,
                    this.config.outOption,
                    this.config.outExtra));
        }
    }

    /**
     * Restarts polling from the config intervals; clearing the next allowed times makes every pin
     * due again on the next getItems call with a positive time.
     */
    @Override
    public final void reset() {
        this.pendingItems.clear();
        this.limitX = this.config.intervalX;
        this.limitY = this.config.intervalY;
        this.limitZ = this.config.intervalZ;
        this.lastUpdateX = 0L;
        this.lastUpdateY = 0L;
        this.lastUpdateZ = 0L;
    }

    @Override
    public int getDatabaseID() {
        return this.config.id;
    }

    @Override
    public int getServerID() {
        return this.config.serverID;
    }

    @Override
    public int getType() {
        return 28000;
    }

    @Override
    public int getViewOrder() {
        return this.config.viewOrder;
    }

    /**
     * Deletes the function row and removes this view; the parent must be a RelativeLayout or the
     * cast fails.
     */
    @Override
    public final void onAttach() {
        (new ClassDatabase(this.context)).deleteFunction(this.config.id);
        RelativeLayout parent = (RelativeLayout) this.getParent();
        parent.removeView(this);
    }

    /**
     * Redraws only when mode is 0 or equals this function's server id.
     */
    @Override
    public final void setViewOrder(int mode) {
        if (mode == 0 || mode == this.config.serverID) {
            this.invalidate();
        }
    }

    /**
     * Writes the whole config back through saveFunction.
     */
    @Override
    public final void bindData(ClassDatabase db) {
        db.saveFunction(this.config);
    }

    /**
     * Applies the config. The constructor calls it, and it must run again after any config change,
     * since hasX/Y/Z, the sizes, the bitmaps, the timers and the evaluator are derived here.
     */
    @Override
    public final void onUpdate() {
        this.setX((float) this.config.posX);
        this.setY((float) this.config.posY);

        this.axisCount = 0;
        // contains checks the whole expression text, so any letter x in it, also inside a longer
        // name, counts as use of x.
        if ((!(this.config.expression.contains("x") & this.config.pinTypeX != 0))) {
            this.hasX = false;
        } else {
            this.hasX = true;
        }

        if ((!(this.config.expression.contains("y") & this.config.pinTypeY != 0))) {
            this.hasY = false;
        } else {
            this.hasY = true;
        }

        if ((!(this.config.expression.contains("z") & this.config.pinTypeZ != 0))) {
            this.hasZ = false;
        } else {
            this.hasZ = true;
        }

        if (hasX) this.axisCount += 1;
        if (hasY) this.axisCount += 1;
        if (hasZ) this.axisCount += 1;

        int minW = ActivityMain.minViewWidth;
        int minH = ActivityMain.minViewHeight;

        if (this.axisCount == 0) {
            this.axisCount = 1;
        }

        this.width = this.config.width;
        // Height follows width at about two thirds and is taken before the width is clamped: width
        // 150 gives height 99, and width 6 gives height 3, which then becomes 4, with width 10.
        this.height = (int) ((double) this.width * 0.666D);
        if (this.width < 10) {
            this.width = 10;
        }

        if (this.height < 4) {
            this.height = 4;
        }

        // Text size is half the height by integer division, so height 99 gives size 49.
        this.textPaint.setTextSize(this.height / 2);
        Rect textRect = new Rect();
        String temp = "0";
        this.textPaint.getTextBounds(temp, 0, 1, textRect);
        // The glyph bounds sit above the baseline, so exactCenterY is negative; subtracting it in
        // getbackground moves the baseline down and centres the digit vertically.
        labelOffset = (int) textRect.exactCenterY();

        int w = this.width;
        int h = this.height;

        // The layout size may exceed the drawn width and height: the view never shrinks below the
        // app's minimum view size, while the background keeps the configured size.
        if (w < minW) w = minW;
        if (h < minH) h = minH;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        this.setLayoutParams(lp);

        if (this.errorBitmap != null) {
            try {
                // width is at least 10, so the icon side width / 4 is at least 2 px. Each call
                // rescales the icon from the resource.
                this.errorBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_server_error), this.width / 4, this.width / 4, false);
            } catch (OutOfMemoryError ignored) {
                this.errorBitmap = null;
            }
        }

        try {
            // getbackground uses the current linePaint colour, which onDraw switches between white
            // and red.
            this.backgroundBitmap = this.getbackground();
        } catch (OutOfMemoryError ignored) {
            this.backgroundBitmap = null;
        }

        // Same steps as reset, so polling restarts with the new intervals.
        this.pendingItems.clear();
        this.limitX = this.config.intervalX;
        this.limitY = this.config.intervalY;
        this.limitZ = this.config.intervalZ;
        this.lastUpdateX = 0;
        this.lastUpdateY = 0;
        this.lastUpdateZ = 0;
        try {
            ExpressionParser parser = new ExpressionParser(this.config.expression);
            Collections.addAll((HashSet) parser.variables, "x", "y", "z");
            ExpressionEvaluator newEvaluator = parser.build();
            newEvaluator.setVariable("x", 0.0D);
            newEvaluator.setVariable("y", 0.0D);
            newEvaluator.setVariable("z", 0.0D);
            // Assigned before the trial evaluate, so an expression that throws on evaluate is
            // still kept, while a parse or build failure leaves the previous evaluator in place.
            this.evaluator = newEvaluator;
            newEvaluator.evaluate();
        } catch (Exception ignored) {
        }

        // Zero matches the values set on the new evaluator, so refresh sends only once a pin reads
        // something other than 0.
        this.lastX = 0.0D;
        this.lastY = 0.0D;
        this.lastZ = 0.0D;
    }

    /**
     * Stores x as the view order, both in the config and in this function's row of the function
     * table. An update failure is ignored, and the database is closed in either case.
     */
    @Override
    public final void setValue(int x, ClassDatabase db) {
        this.config.viewOrder = x;
        int id = this.config.id;
        SQLiteDatabase sqlDB = db.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("viewOrder", x);
        try {
            String whereClause = "ID = ?";
            String idString = String.valueOf(id);
            sqlDB.update("function", contentValues, whereClause, new String[]{idString});
        } catch (Exception ignored) {
        }
        sqlDB.close();
    }

    /**
     * Opens the settings editor for this function.
     */
    @Override
    public final void onDestroy() {
        (new ItemEditor(this.context)).showSettings(this);
    }

    /**
     * Draws only in edit mode: the background picture, the error icon when no server is set
     * (serverID below 1), and a border along the edges. The border is red when this view's index
     * in its parent is the selected one, and white otherwise.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int i;
        if (ActivityMain.editMode) {
            Bitmap bg = this.backgroundBitmap;
            if (bg != null) {
                canvas.drawBitmap(bg, 0.0F, 0.0F, null);
            }

            if (this.config.serverID < 1) {
                bg = this.errorBitmap;
                if (bg != null) {
                    canvas.drawBitmap(bg, 0.0F, 0.0F, null);
                }
            }

            // The parent must be a RelativeLayout. Selection is matched by child index, so
            // reordering the children changes which view shows as selected.
            i = ((RelativeLayout) this.getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == i) {
                this.linePaint.setColor(Color.parseColor("#FF0000"));
            } else {
                this.linePaint.setColor(Color.parseColor("#FFFFFF"));
            }

            canvas.drawLine(0.0F, 0.0F, (float) this.getWidth(), 0.0F, this.linePaint);
            // The -1 offsets keep the right and bottom lines inside the view's bounds.
            canvas.drawLine((float) (this.getWidth() - 1), 0.0F, (float) (this.getWidth() - 1), (float) (this.getHeight() - 1), this.linePaint);
            canvas.drawLine(0.0F, (float) (this.getHeight() - 1), (float) (this.getWidth() - 1), (float) (this.getHeight() - 1), this.linePaint);
            canvas.drawLine(0.0F, 0.0F, 0.0F, (float) this.getHeight(), this.linePaint);
        }
    }

    public long lastTouchTime = 0;

    /**
     * Outside edit mode the event is declined, but the parent is still told not to intercept. In
     * edit mode, action 0 (down) selects the view and records the time and touch point. Action 2
     * (move) drags the view once the press has been held for over 300 ms. Action 1 (up) clears the
     * selection, saves the position and may open the editor.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action;
        if (!ActivityMain.editMode) {
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        } else {
            action = event.getAction();
            if (action != 0) {
                if (action != 1) {
                    if (action == 2) {
                        Calendar now = Calendar.getInstance();
                        if (now.getTimeInMillis() - this.lastTouchTime > 300L) {
                            // The new position keeps the grab offset: the current position plus
                            // the finger's movement inside the view.
                            this.dragX = this.getX() + event.getX() - this.touchDownX;
                            this.dragY = this.getY() + event.getY() - this.touchDownY;
                            // snap to the grid
                            this.dragX = (float) (((int) (this.dragX / (float) ActivityMain.gridSize)) * ActivityMain.gridSize);
                            this.dragY = (float) (((int) (this.dragY / (float) ActivityMain.gridSize)) * ActivityMain.gridSize);
                            // Truncation toward zero snaps positive values down; with gridSize 20,
                            // 57 becomes 40. A negative result is clamped to 0 here.
                            if (this.dragX < 0.0F) {
                                this.dragX = 0.0F;
                            }

                            // Keeps the right edge inside the parent: parent width 500, view width
                            // 130 and grid 20 give (370 / 20) * 20 = 360.
                            if (this.dragX + (float) this.getWidth() > (float) ((View) this.getParent()).getWidth()) {
                                this.dragX = (float) ((((View) this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize);
                            }

                            if (this.dragY < 0.0F) {
                                this.dragY = 0.0F;
                            }

                            this.config.posX = this.dragX;
                            this.config.posY = this.dragY;
                            ThrowUtils.animateY(this.animate().x(this.dragX), this.dragY, 0L);
                        }
                    }
                } else {
                    ActivityMain.setSelectedViewIndex(-1);
                    ClassDatabase db = new ClassDatabase(this.context);
                    int id = this.config.id;
                    // The position is read back from getX and getY, so the stored row gets the
                    // snapped drag position.
                    double x = (double) this.getX();
                    double y = (double) this.getY();
                    SQLiteDatabase sqlDB = db.getWritableDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("x", x);
                    String[] whereArgs = new String[]{ViewUtils.putDoubleAndFormatInt(y, contentValues, "y", id)};
                    sqlDB.update("function", contentValues, "ID = ?", whereArgs);

                    // The value from closeAndTimestamp minus the down time is compared with the
                    // same 300 ms used for dragging. Below it, and when editing is allowed, the
                    // press counts as a tap and opens the settings editor.
                    long elapsed = MiscUtils.closeAndTimestamp(sqlDB) - this.lastTouchTime;
                    this.pressed = false;
                    if (elapsed < 300L && AppUtils.isEditingAllowed()) {
                        (new ItemEditor(this.context)).showSettings(this);
                    }
                }
            } else {
                Calendar now = Calendar.getInstance();
                this.lastTouchTime = now.getTimeInMillis();
                if (!this.pressed) {
                    this.pressed = true;
                }

                this.touchDownX = event.getX();
                this.touchDownY = event.getY();
                ActivityMain.setSelectedView(this);
            }

            // Claiming the gesture keeps the parent from taking over moves while editing.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
    }

    /**
     * Draws an outlined box inset 4 px, with the title F(x) centred, at width by height; returns
     * null when the bitmap cannot be allocated. Example: width 150 and height 99 give a rectangle
     * from (4,4) to (146,95), with the text centred at x 75.
     */
    public Bitmap getbackground() {
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError ignored) {
            return null;
        }

        if (bitmap == null) {
            return null;
        } else {
            Canvas canvas = new Canvas(bitmap);
            float leftF = 4;
            float topF = 4;
            float rightF = this.width - 4;
            float bottomF = this.height - 4;

            RectF rect = new RectF(leftF, topF, rightF, bottomF);
            canvas.drawRect(rect, this.linePaint);

            String title = "F(x)";
            int centerX = this.width / 2;
            int centerY = this.height / 2 - this.labelOffset;
            canvas.drawText(title, centerX, centerY, this.textPaint);
            return bitmap;
        }
    }
}
