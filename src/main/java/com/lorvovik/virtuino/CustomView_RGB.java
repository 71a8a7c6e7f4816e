/*
 * A round RGB color-picker widget for a control panel. Touches on a hue/saturation disc and on a
 * lower-half brightness arc change an HSV color, which is split into red, green and blue values
 * and written to three pins; the packed color can also go to a separate pin. setSettings copies
 * layout and pin settings from io and, except for type 1, builds the geometry through
 * initDimmentions, which also renders the static wheel bitmap used as the background. onDraw
 * overlays the pointers and the current color on each frame. lifePulse polls the three pins and a
 * disable pin to pull remote changes back into colorHSV, but skips polling while a drag is active
 * or for 500 ms after a send. In edit mode, touches instead drag the widget on a grid, and a short
 * tap opens the settings dialog.
 */
package com.lorvovik.virtuino;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_RGB extends CustomView_base implements View.OnClickListener {

    private Context context_;
    public ClassComponentRGB io;
    ClassDatabase controller;
    Bitmap bitmap_no_server = null;
    Paint paintFrame;
    Paint paint;

    /**
     * Current color as hue in degrees, saturation 0..1 and value 0..1; it starts as white and is
     * shared by touch handling, drawing, polling and state saving.
     */
    private float[] colorHSV = {0, 0, 1};
    /**
     * A press released in less than this many milliseconds in edit mode counts as a tap and opens
     * the settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;
    private int widgetCenterX;
    private int widgetCenterY;

    long widgetRefreshTime = 0;
    long nextRefreshTime = 0;
    /**
     * Cleared after the first getInfoCommand for pin mode 500, and set again by onConnect, so
     * those read commands are issued once per connection.
     */
    boolean readPWM = true;
    /**
     * True from a touch-down on the disc or slider until touch-up; while set, lifePulse returns at
     * once so that polled values cannot move the pointer under the finger.
     */
    private boolean moveMaster = false;
    boolean drawFrame = false;
    boolean isDisabled = false;
    /**
     * Widget side length in pixels; DY is also taken from io.sizeX, so the widget is always
     * square.
     */
    private int DX, DY;
    private int innerWheelRadius;
    private int innerWheelRadiusValue;
    private int outerWheelRadiusValue;
    private int outerWheelRadius;
    private int colorWheelRadius;
    private int valueSliderWidth;
    private int valueSliderWidthValue;
    private int pointerWheelRadius;
    int textY, viewDX, viewDY;
    private RectF outerWheelRect;
    private RectF innerWheelRect;
    private RectF outerWheelRectValue;
    private RectF innerWheelRectValue;
    private RectF colorPointerCoords;
    private Path colorViewPath;
    private Paint colorPointerPaint;
    private Paint valuePointerPaint;
    private Paint valueSliderPaint;
    private Paint colorViewPaint;
    private Path valueSliderPath;
    private Matrix gradientRotationMatrix;
    /**
     * Layout constants given as percentages of DX; initDimmentions turns them into pixel sizes.
     */
    private final int paramOuterPadding = 0;
    private final int paramInnerPadding = 2;
    private final int paramArrowPointerSize = 4;
    private int innerPadding;
    private int outerPadding;
    private int arrowPointerSize;
    /**
     * Minimum milliseconds between RGB sends while dragging; a move that comes sooner is deferred
     * to lastMovementRunnable.
     */
    int moveDelay = 100;
    private Bitmap brightnessMax = null;
    private Bitmap brightnessMin = null;
    private int brightnessWidth = 10;
    /**
     * Last color written to the color pin; lifePulse writes again only when a newly polled color
     * differs from it.
     */
    int lastColor = 334435;

    int colorValue, servertype;
    int disabledServertype = 0;
    double disabledValueOld = 0;
    /**
     * Raw pin readings from the previous lifePulse; a channel counts as changed only when its new
     * raw reading differs from the stored one.
     */
    double valueR_old = -0.0000045;
    double valueG_old = -0.0000045;
    double valueB_old = -0.0000045;
    double valueA_old = -0.0000045;
    String infoCommandR = "";
    String infoCommandG = "";
    String infoCommandB = "";
    String infoCommandDisabled = "";

    /**
     * Set by sendRgbCommand and cleared 500 ms later by waitAfterSendRunnable; while true,
     * lifePulse does not poll, so the color just sent is not replaced by readings taken in
     * between.
     */
    boolean waitAfterSend = false;
    private float dX, dY;
    boolean clickDown = false;
    long startClickTime = 0;
    private float x0, y0;
    int clickedView = 0;//1= color wheel, 2=value slider

    @Override
    public int getType() {
        return 3000;
    }

    /**
     * The paints and rectangles must exist before setSettings runs, because setSettings calls
     * initDimmentions, which writes into outerWheelRect, innerWheelRect and colorPointerPaint.
     */
    public CustomView_RGB(Context context, ClassComponentRGB io) {
        super(context);
        super.setClickable(true);
        this.setOnClickListener(this);
        this.io = io;
        context_ = context;
        controller = ActivityMain.controller;
        bitmap_no_server = BitmapFactory.decodeResource(context_.getResources(), R.drawable.icon_server_error);

        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setTextAlign(Paint.Align.CENTER);
        paint = new Paint(paintFrame);

        colorPointerPaint = new Paint();
        colorPointerPaint.setStyle(Paint.Style.STROKE);
        colorPointerPaint.setARGB(128, 0, 0, 0);

        valuePointerPaint = new Paint();
        valuePointerPaint.setStrokeWidth(4);
        valuePointerPaint.setStyle(Paint.Style.STROKE);

        valueSliderPaint = new Paint();
        valueSliderPaint.setAntiAlias(true);
        valueSliderPaint.setDither(true);

        colorViewPaint = new Paint();
        colorViewPaint.setAntiAlias(true);

        outerWheelRect = new RectF();
        innerWheelRect = new RectF();

        outerWheelRectValue = new RectF();
        innerWheelRectValue = new RectF();

        colorPointerCoords = new RectF();
        setSettings();

    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    /**
     * Keeps the in-memory order and the stored row in step.
     */
    @Override
    public void setViewOrder(int viewOrder, ClassDatabase databaseController) {
        io.viewOrder = viewOrder;
        databaseController.updateRgb_viewOrder(io.ID, viewOrder);
    }

    @Override
    public void onDelete() {
        controller.deleteRgb(io.ID);
        ((RelativeLayout) getParent()).removeView(this);
    }

    @Override
    public void saveToPanel(ClassDatabase controller) {
        controller.insertRgb(io);
    }

    @Override
    public void showSettingsWindow() {
        new Class_IO_settings(context_).showDialogRgbSettings(this);
    }

    @Override
    public void setSettings() {
        // Position comes from io, but both sides use io.sizeX and are raised to at least 8 px; the
        // layout size may be larger still, up to ActivityMain's minimum view size.
        setX((float) io.x);
        setY((float) io.y);
        DX = io.sizeX;
        DY = io.sizeX;
        if (DX < 8) DX = 8;
        if (DY < 8) DY = 8;
        widgetCenterX = DX / 2;
        widgetCenterY = DY / 2;
        viewDX = DX;
        viewDY = DY;
        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;
        setLayoutParams(new RelativeLayout.LayoutParams(viewDX, viewDY));
        // When a minimum size was applied, the layout is larger than the drawn widget, and
        // drawFrame records that.
        if (viewDX == ActivityMain.minViewDX || viewDY == ActivityMain.minViewDY)
            drawFrame = true;
        else drawFrame = false;
        widgetRefreshTime = io.refreshTime;

        // A disabled pin mode below 0 clears any disabled or hidden state left from earlier
        // settings; lifePulse only polls that pin when the mode is 0 or above.
        if (io.disabledPinMode < 0) {
            isDisabled = false;
            isHidden = false;
        }

        // Fresh Paths are needed before initDimmentions, which appends arcs to them; reusing the
        // old ones would stack a second set of arcs on each settings change.
        colorViewPath = new Path();
        valueSliderPath = new Path();
        controller = ActivityMain.controller;
        servertype = controller.getServerType(io.serverID);
        disabledServertype = controller.getServerType(io.disabledServerID);

        if (io.type != 1) initDimmentions(DX, DY);
        // In edit mode a widget hidden by its disable pin is shown again so it can be selected and
        // edited.
        if (ActivityMain.editMode) setVisibility(View.VISIBLE);
        invalidate();


        // Read commands are rebuilt from the current pin modes; the disable command stays empty
        // when disabledPinMode is negative, and getInfoCommand then skips it.
        infoCommandR = "";
        infoCommandG = "";
        infoCommandB = "";
        infoCommandDisabled = "";
        if (io.disabledPinMode >= 0)
            infoCommandDisabled = ActivityMain.getInfoCommandByPinMode(io.disabledPinMode, io.disabledPin);
        infoCommandR = ActivityMain.getInfoCommandByPinMode(io.pinMode, io.pin_R);
        infoCommandG = ActivityMain.getInfoCommandByPinMode(io.pinMode, io.pin_G);
        infoCommandB = ActivityMain.getInfoCommandByPinMode(io.pinMode, io.pin_B);
    }

    /**
     * Forces a square view using the smaller of the two offered sizes; for example, 300 by 200 is
     * measured as 200 by 200.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int chosenWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int chosenHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int chosenDimension = Math.min(chosenWidth, chosenHeight);

        setMeasuredDimension(chosenDimension, chosenDimension);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        colorViewPaint.setColor(Color.HSVToColor(colorHSV));
        if (io.type != 1) {
            //draw circle colour
            final float hueInRadians = (float) Math.toRadians(colorHSV[0]);
            final int colorPointerX = (int) (-Math.cos(hueInRadians) * colorHSV[1] * colorWheelRadius) + widgetCenterX;
            final int colorPointerY = (int) (-Math.sin(hueInRadians) * colorHSV[1] * colorWheelRadius) + widgetCenterY;
            // Pointer ring diameter is 12% of the disc radius; its stroke width is set in
            // initDimmentions.
            final float pointerRadius = 0.06f * colorWheelRadius;
            final int arrowPointerLeft = (int) (colorPointerX - pointerRadius);
            final int arrowPointerTop = (int) (colorPointerY - pointerRadius);
            colorPointerCoords.set(arrowPointerLeft, arrowPointerTop,
                    arrowPointerLeft + (int) (2 * pointerRadius),
                    arrowPointerTop + (int) (2 * pointerRadius));
            canvas.drawOval(colorPointerCoords, colorPointerPaint);


            //draw color wheel
            if (valueSliderWidth > 0) {
                // The top arc band is filled with the current color; onTouchEvent treats touches
                // in that band as a request for the pop-up picker.
                canvas.drawPath(colorViewPath, colorViewPaint);

                // Sweep starts at the 3 o'clock position and runs clockwise, so across the lower
                // half it goes from black at the right to the full-brightness hue at the left,
                // matching value 0 on the right and 1 on the left.
                float[] colors = {colorHSV[0], colorHSV[1], 1f};
                SweepGradient valueShader = new SweepGradient(widgetCenterX, widgetCenterY,
                        new int[]{Color.BLACK, Color.HSVToColor(colors), Color.WHITE}, null);
                valueSliderPaint.setShader(valueShader);
                canvas.drawPath(valueSliderPath, valueSliderPaint);


                valuePointerPaint.setColor(Color.BLACK);

                //draw slider
                double angle = colorHSV[2] * Math.PI;
                float valuePointerX = pointerWheelRadius * (float) Math.cos(angle);
                float valuePointerY = pointerWheelRadius * (float) Math.sin(angle);
                // A black ring with a light-gray ring 4 px inside it forms the knob; both have a
                // radius derived from the slider width.
                canvas.drawCircle(valuePointerX + widgetCenterX,
                        valuePointerY + widgetCenterY,
                        valueSliderWidth / 2,
                        valuePointerPaint);
                valuePointerPaint.setColor(Color.LTGRAY);
                canvas.drawCircle(valuePointerX + widgetCenterX,
                        valuePointerY + widgetCenterY,
                        valueSliderWidth / 2 - 4,
                        valuePointerPaint);
            }
        } else {
            // Type 1 has no controls and simply fills a circle of radius DX/2 with the current
            // color.
            canvas.drawCircle(widgetCenterX, widgetCenterY, widgetCenterX, colorViewPaint);
        }
        // A server id below 1 means no server is assigned, for example after clearServer sets it
        // to -1, so an error icon is drawn at the top left.
        if (io.serverID < 1) {
            canvas.drawBitmap(bitmap_no_server, 0, 0, paintFrame);
        }

        if (ActivityMain.editMode) {
            // The selection is tracked by child index, so this assumes the parent is a
            // RelativeLayout.
            int index = ((RelativeLayout) this.getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == index)
                paintFrame.setColor(Color.parseColor("#FF0000"));//selected view
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));//not selected view
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
        }


    }


    /**
     * Derives every radius from DX. For DX = 200 and sliderWidth 0.1: innerPadding 4, outerPadding
     * 0, arrowPointerSize 8, slider width 20, outer radius 92, inner radius 72, disc radius 68,
     * knob track radius 82.
     */
    void initDimmentions(int DX, int DY) {
        int x0 = DX / 2, y0 = DY / 2;
        innerPadding = paramInnerPadding * DX / 100;
        outerPadding = paramOuterPadding * DX / 100;
        arrowPointerSize = paramArrowPointerSize * DX / 100;

        // sliderWidth is a fraction of the widget width; 0 gives no slider, so the slider, the
        // color arc and the brightness icons are all skipped.
        valueSliderWidth = (int) (io.sliderWidth * DX);
        valueSliderWidthValue = (int) (io.sliderWidth * DX);

        outerWheelRadius = x0 - outerPadding - arrowPointerSize;
        innerWheelRadius = outerWheelRadius - valueSliderWidth;
        colorWheelRadius = innerWheelRadius - innerPadding;
        pointerWheelRadius = outerWheelRadius - valueSliderWidth / 2;

        outerWheelRadiusValue = x0 - outerPadding - arrowPointerSize;
        innerWheelRadiusValue = outerWheelRadiusValue - valueSliderWidthValue;

        outerWheelRect.set(x0 - outerWheelRadius, y0 - outerWheelRadius, x0 + outerWheelRadius,
                y0 + outerWheelRadius);
        innerWheelRect.set(x0 - innerWheelRadius, y0 - innerWheelRadius, x0 + innerWheelRadius,
                y0 + innerWheelRadius);

        outerWheelRectValue.set(x0 - outerWheelRadiusValue, y0 - outerWheelRadiusValue, x0 + outerWheelRadiusValue,
                y0 + outerWheelRadiusValue);
        innerWheelRectValue.set(x0 - innerWheelRadiusValue, y0 - innerWheelRadiusValue, x0 + innerWheelRadiusValue,
                y0 + innerWheelRadiusValue);

        // The brightness icons must be scaled before createColorWheelBitmap draws them, and
        // pointerWheelRadius must already be set, since it positions them.
        this.brightnessWidth = (int) (io.sliderWidth * DX);
        if (brightnessWidth > 0) {
            brightnessMax = BitmapFactory.decodeResource(getResources(), R.drawable.brightness_max);
            brightnessMax = Bitmap.createScaledBitmap(brightnessMax, this.brightnessWidth, this.brightnessWidth, true);
            brightnessMin = BitmapFactory.decodeResource(getResources(), R.drawable.brightness_min);
            brightnessMin = Bitmap.createScaledBitmap(brightnessMin, this.brightnessWidth, this.brightnessWidth, true);
        }
        // The disc and icons are rendered once into a bitmap set as the view background, so onDraw
        // only paints the parts that change.
        createColorWheelBitmap(this.DX, this.DY, colorWheelRadius);

        // This matrix is built here but not read anywhere in the code shown.
        gradientRotationMatrix = new Matrix();
        gradientRotationMatrix.preRotate(90, x0, y0);

        if (valueSliderWidth > 0) {
            // Upper ring segment from 230 to 310 degrees, closed back along the inner rectangle;
            // in screen coordinates this band lies above the center.
            colorViewPath.arcTo(outerWheelRectValue, 230, 80);
            colorViewPath.arcTo(innerWheelRectValue, -50, -80);
        }
        if (valueSliderWidthValue > 0) {
            // Lower half ring: the outer arc sweeps from the left through the bottom to the right,
            // then the inner arc returns, so the slider covers angles 0 to 180.
            valueSliderPath.moveTo(outerWheelRect.left, y0);
            valueSliderPath.arcTo(outerWheelRect, 180, -180);
            valueSliderPath.lineTo(innerWheelRect.right, y0);
            valueSliderPath.arcTo(innerWheelRect, 0, 180);
            valueSliderPath.lineTo(outerWheelRect.left, y0);
        }
        colorPointerPaint.setStrokeWidth((int) (1 + 0.01 * colorWheelRadius));
    }

    /**
     * Draws the hue/saturation disc of the given radius into a width-by-height bitmap and installs
     * it as the background.
     */
    private void createColorWheelBitmap(int width, int height, float radius) {
        Paint colorWheelPaint = new Paint();
        colorWheelPaint.setAntiAlias(true);
        colorWheelPaint.setDither(true);

        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // Twelve hues 30 degrees apart, starting at 180 at the sweep origin (3 o'clock); the 13th
        // entry repeats the first so the gradient closes without a seam.
        final int colorCount = 13;
        final int colorAngleStep = 360 / 12;
        final int colors[] = new int[colorCount];
        float colorsHSV[] = new float[]{0, 1f, 1f};
        for (int i = 0; i < colors.length; i++) {
            final int angle = (i * colorAngleStep + 180) % 360;
            colorsHSV[0] = angle;
            colors[i] = Color.HSVToColor(colorsHSV);
        }

        colors[colorCount - 1] = colors[0];

        SweepGradient sweepGradient =
                new SweepGradient(width / 2, height / 2, colors, null);
        // White at the center fading to transparent at the rim, laid over the hue sweep, so the
        // center shows saturation 0 and the rim full saturation, matching d / colorWheelRadius in
        // onTouchEvent.
        RadialGradient radialGradient =
                new RadialGradient(width / 2, height / 2, radius,
                        0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
        ComposeShader composeShader =
                new ComposeShader(sweepGradient, radialGradient, PorterDuff.Mode.SRC_OVER);

        colorWheelPaint.setShader(composeShader);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(width / 2, height / 2, radius, colorWheelPaint);
        if (brightnessWidth > 0) {
            // brightness icons at both ends of the value slider (angles in radians)
            float a1 = (float) Math.cos(-0.47123889803846897);
            float b1 = (float) Math.sin(-0.47123889803846897);
            canvas.drawBitmap(brightnessMin, a1 * pointerWheelRadius + width / 2 - brightnessWidth / 2, b1 * pointerWheelRadius + height / 2 - brightnessWidth / 2, null);
            a1 = (float) Math.cos(-2.670353755551324);
            b1 = (float) Math.sin(-2.670353755551324);
            canvas.drawBitmap(brightnessMax, a1 * pointerWheelRadius + width / 2 - brightnessWidth / 2, b1 * pointerWheelRadius + height / 2 - brightnessWidth / 2, null);
        }
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * Set color without sending it to the server
     */
    public void setColor(int color) {
        Color.colorToHSV(color, colorHSV);
    }

    public int getColor() {
        return Color.HSVToColor(colorHSV);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putFloatArray("color", colorHSV);
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Replaces the colorHSV reference with the restored array.
            colorHSV = bundle.getFloatArray("color");
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        // Edit mode moves the widget; otherwise touches set the color, unless a disable pin has
        // marked the widget disabled.
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case android.view.MotionEvent.ACTION_DOWN:
                    // Press time is used both for the drag delay and for telling a tap from a drag
                    // on release.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {
                        clickDown = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();

                    ActivityMain.setSelectedView(this);
                    break;
                case android.view.MotionEvent.ACTION_MOVE:
                    long movementTime = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Dragging starts only after the press has lasted longer than startMoveDelay,
                    // so a quick tap does not nudge the widget.
                    if (movementTime > startMoveDelay) {
                        // New top-left corner, snapped down to the grid; with gridSize 10, a raw
                        // 57 becomes 50.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;
                        // Clamped at the left, right and top edges of the parent.
                        if (dX < 0) dX = 0;
                        if (dX + getWidth() > ((View) getParent()).getWidth())
                            dX = ((((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        io.x = dX;
                        io.y = dY;
                        animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
                case android.view.MotionEvent.ACTION_UP:
                    // Position is saved on every release, whether or not the widget moved.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateRgb_position(io.ID, getX(), getY());
                    if (ActivityMain.editMode) {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;

                        clickDown = false;
                        if (clickDuration < MAX_CLICK_DURATION) {
                            new Class_IO_settings(context_).showDialogRgbSettings(this);
                        }
                    }
                    clickedView = 0;
                    break;
                default:
                    break;
            }
        } else if (!isDisabled) {
            // Type 1 reacts only to a touch-down, and only when showPopUp is 1, by opening the
            // picker dialog.
            if (io.type == 1) {
                if (io.showPopUp == 1) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        showRGBSettingsDialog();
                    }
                }
            } else {
                switch (event.getAction()) {
                    case android.view.MotionEvent.ACTION_DOWN:
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        // Offsets from the view center; atan2 then gives degrees where negative
                        // angles lie above the center, because screen y grows downward.
                        int dx = (x - getWidth() / 2);
                        int dy = (y - getHeight() / 2);
                        double d = Math.sqrt(dx * dx + dy * dy);
                        // -1 marks a touch outside every active zone; such a touch leaves
                        // moveMaster false, so move and up events send nothing.
                        clickedView = -1;
                        if (d <= (double) colorWheelRadius) {
                            clickedView = 1;
                        } else {
                            float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
                            // Zones by angle: -135 to -50 is the top color band (pop-up), -45 to
                            // -15 jumps to value 0, -165 to -135 jumps to value 1, and below -170
                            // or above -10 (which includes the whole lower half) grabs the slider.
                            // The gaps between zones do nothing.
                            if (angle > -135 & angle < -50) {
                                if (io.showPopUp == 1) {
                                    showRGBSettingsDialog();
                                    return super.onTouchEvent(event);
                                }
                            } else if (angle > -45 & angle < -15) {
                                // Direct jumps set brightness, send at once and return without
                                // arming a drag.
                                colorHSV[2] = 0;
                                colorValue = Color.HSVToColor(colorHSV);
                                if (io.sendImmediatelly == 1) sendRgbCommand();
                                if (io.colorPinMode >= 0) sendColorCommand(colorValue);
                                invalidate();
                                return true;
                            } else if ((angle < -135 & angle > -165)) {
                                colorHSV[2] = 1;
                                colorValue = Color.HSVToColor(colorHSV);
                                if (io.sendImmediatelly == 1) sendRgbCommand();
                                if (io.colorPinMode >= 0) sendColorCommand(colorValue);
                                invalidate();
                                return super.onTouchEvent(event);
                            } else if (angle < -170 || angle > -10) {
                                clickedView = 2;
                            }
                        }
                        // Hue is the touch angle plus 180, and saturation is the distance over the
                        // disc radius, clamped to 1. For example, a touch 34 px right of center on
                        // a 68 px disc gives hue 180 and saturation 0.5.
                        if (clickedView == 1) {
                            if (d > (double) colorWheelRadius) {
                                d = (double) colorWheelRadius;
                            }
                            double radian = Math.atan2(dy, dx);
                            double rad = Math.toDegrees(radian);
                            colorHSV[0] = (float) (rad + 180);
                            colorHSV[1] = Math.max(0.0f, Math.min(1.0f, (float) (d / colorWheelRadius)));
                            // Marks the time of the touch-down send, so the first move within
                            // moveDelay is deferred instead of sent again.
                            startClickTime = System.currentTimeMillis();
                            colorValue = Color.HSVToColor(colorHSV);
                            if (io.sendImmediatelly == 1) sendRgbCommand();
                            if (io.colorPinMode >= 0) sendColorCommand(colorValue);
                            invalidate();
                            this.moveMaster = true;
                        } else if (clickedView == 2) {
                            // Points above center are flattened onto the horizontal axis, so the
                            // value runs from 0 on the right through 0.5 straight below to 1 on
                            // the left.
                            double radian = Math.atan2(dy < 0 ? 0 : dy, dx);
                            colorHSV[2] = (float) Math.max(0.0d, Math.min(1.0d, radian / Math.PI));
                            startClickTime = System.currentTimeMillis();
                            colorValue = Color.HSVToColor(colorHSV);
                            if (io.sendImmediatelly == 1) sendRgbCommand();
                            if (io.colorPinMode >= 0) sendColorCommand(colorValue);
                            invalidate();
                            this.moveMaster = true;
                        }
                        break;
                    case android.view.MotionEvent.ACTION_MOVE:
                        if (moveMaster == true) {
                            x = (int) event.getX();
                            y = (int) event.getY();
                            dx = (x - getWidth() / 2);
                            dy = (y - getHeight() / 2);
                            d = Math.sqrt(dx * dx + dy * dy);
                            if (clickedView == 1) {
                                if (d > (double) colorWheelRadius) {
                                    d = (double) colorWheelRadius;
                                }
                                double radian = Math.atan2(dy, dx);
                                double rad = Math.toDegrees(radian);
                                colorHSV[0] = (float) (rad + 180);
                                colorHSV[1] = Math.max(0.0f, Math.min(1.0f, (float) (d / colorWheelRadius)));
                                colorValue = Color.HSVToColor(colorHSV);
                                // The color pin gets every move, while RGB sends are throttled and
                                // happen only when sendImmediatelly is 1.
                                if (io.colorPinMode >= 0) sendColorCommand(colorValue);
                                if (io.sendImmediatelly == 1) {
                                    // Any pending deferred send is dropped first, so after a burst
                                    // of quick moves only the last color is sent, 200 ms after it.
                                    lastMovementHandler.removeCallbacks(lastMovementRunnable);
                                    // Sends at once if more than moveDelay ms have passed since
                                    // the last send; for example, moves at 40 and 80 ms are
                                    // deferred, and one at 120 ms is sent.
                                    if (System.currentTimeMillis() > startClickTime + moveDelay) {
                                        sendRgbCommand();
                                        startClickTime = System.currentTimeMillis();
                                    } else {
                                        lastMovementHandler.postDelayed(lastMovementRunnable, 200);
                                    }
                                }


                                invalidate();
                            } else if (clickedView == 2) {
                                double radian = Math.atan2(dy < 0 ? 0 : dy, dx);
                                colorHSV[2] = (float) Math.max(0.0d, Math.min(1.0d, radian / Math.PI));
                                colorValue = Color.HSVToColor(colorHSV);
                                colorValue = Color.HSVToColor(colorHSV);
                                if (io.colorPinMode >= 0) sendColorCommand(colorValue);
                                if (io.sendImmediatelly == 1) {
                                    lastMovementHandler.removeCallbacks(lastMovementRunnable);
                                    if (System.currentTimeMillis() > startClickTime + moveDelay) {
                                        sendRgbCommand();
                                        startClickTime = System.currentTimeMillis();
                                    } else {
                                        lastMovementHandler.postDelayed(lastMovementRunnable, 200);
                                    }
                                }

                                invalidate();
                            }

                        }
                        break;
                    case android.view.MotionEvent.ACTION_UP:
                        // Cancels any deferred send, because the final color is sent directly
                        // here.
                        lastMovementHandler.removeCallbacks(lastMovementRunnable);
                        clickedView = 0;
                        colorValue = Color.HSVToColor(colorHSV);
                        if (io.colorPinMode >= 0) sendColorCommand(colorValue);
                        // RGB is sent on release only if a drag was armed, so taps in dead zones
                        // send nothing.
                        if (moveMaster == true) sendRgbCommand();
                        invalidate();
                        moveMaster = false;
                        break;
                    default:
                        break;
                }
            }
        }
        // Hidden widgets return false so the touch passes through; otherwise the panel's scroll
        // container is told not to steal the gesture.
        if (isHidden) return false;
        else {
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        }
    }

    /**
     * Main-thread handler shared by the deferred color send and the end of the post-send pause.
     */
    final private Handler lastMovementHandler = new Handler();
    /**
     * Deferred send posted by the move and dialog throttles; it uses colorValue as it is when it
     * runs, not when it was posted.
     */
    public Runnable lastMovementRunnable = new Runnable() {
        public void run() {
            sendRgbCommand();
            if (io.colorPinMode >= 0) sendColorCommand(colorValue);
        }
    };
    public Runnable waitAfterSendRunnable = new Runnable() {
        public void run() {
            waitAfterSend = false;
        }
    };

    /**
     * Clears moveMaster 200 ms after the call, which lets lifePulse resume polling.
     */
    public void waitToWriteValueToMemory() {
        final Runnable r1 = new Runnable() {
            public void run() {
                moveMaster = false;
            }
        };
        new Handler().postDelayed(r1, 200);
    }

    /**
     * The 500 ms pause is restarted on each send, so during steady sending lifePulse stays paused
     * until 500 ms after the last one.
     */
    private void sendRgbCommand() {
        waitAfterSend = true;
        lastMovementHandler.removeCallbacks(waitAfterSendRunnable);
        lastMovementHandler.postDelayed(waitAfterSendRunnable, 500);
        //send color
        int valR = (int) (Color.red(colorValue) / io.multiplier);
        ActivityMain.setPinValue(io.serverID, io.pinMode, io.pin_R, valR, valR + "");

        int valG = (int) (Color.green(colorValue) / io.multiplier);
        ActivityMain.setPinValue(io.serverID, io.pinMode, io.pin_G, valG, valG + "");

        int valB = (int) (Color.blue(colorValue) / io.multiplier);
        ActivityMain.setPinValue(io.serverID, io.pinMode, io.pin_B, valB, valB + "");
    }

    /**
     * Opens the picker starting from colorValue; the result is applied according to both the send
     * mode and the dialog's command type.
     */
    private void showRGBSettingsDialog() {
        new ColorPickerDialogWidget(context_, colorValue, io.popUpTitle, io.sendImmediatelly == 1, new ColorPickerDialogWidget.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int command_type, int color) {

                // In immediate mode, live updates (type 1) are throttled to one send per 200 ms,
                // with a deferred send for the last one; in the other mode only a final choice
                // (type 0) is applied and sent. Any other combination is ignored.
                if (io.sendImmediatelly == 1 & command_type == 1) {
                    colorValue = color;
                    Color.colorToHSV(colorValue, colorHSV);
                    invalidate();
                    lastMovementHandler.removeCallbacks(lastMovementRunnable);
                    if (System.currentTimeMillis() > lastSendTime + 200) {
                        sendRgbCommand();
                        lastSendTime = System.currentTimeMillis();
                    } else {
                        lastMovementHandler.postDelayed(lastMovementRunnable, 200);
                    }
                } else if (io.sendImmediatelly == 0 & command_type == 0) {
                    colorValue = color;
                    Color.colorToHSV(colorValue, colorHSV);
                    sendRgbCommand();
                    invalidate();
                }
            }
        });
    }

    /**
     * Time of the last immediate send from the pop-up dialog, used by its 200 ms throttle.
     */
    long lastSendTime = 0;

    /**
     * Reads the disable pin directly: server type 4 always reads analog virtual memory; otherwise
     * mode 0 reads a digital pin, 1 digital virtual memory and 2 analog virtual memory. Mode -1
     * gives 0, and any other mode returns 1e-07 unchanged.
     */
    private double getDisabledValue() {
        if (io.disabledPinMode == -1) return 0;
        double value = 1e-07;
        if (disabledServertype == 4) {
            value = ActivityMain.getArduinoAnalogVirtualmemoryValue(io.disabledPin, io.disabledServerID);
        } else {
            switch (io.disabledPinMode) {
                case 0:
                    value = ActivityMain.getArduinoDigitalPinValue(io.disabledPin, io.disabledServerID);
                    break;
                case 1:
                    value = ActivityMain.getArduinoDigitalVirtualMemoryValue(io.disabledPin, io.disabledServerID);
                    break;
                case 2:
                    value = ActivityMain.getArduinoAnalogVirtualmemoryValue(io.disabledPin, io.disabledServerID);
                    break;
            }
        }
        return value;
    }

    /**
     * Same lookup pattern as getDisabledValue, but here mode 0 reads analog virtual memory and
     * mode 2 a digital pin. A result still equal to 1e-07, meaning no case matched or the read
     * returned exactly that, is reported as 0.
     */
    private double getPinValue(int pinMode, int pin, int serverId, int serverType) {
        if (pinMode == -1) return 0;
        double value = 1e-07;
        if (serverType == 4) {
            value = ActivityMain.getArduinoAnalogVirtualmemoryValue(pin, serverId);
        } else {
            switch (pinMode) {
                case 0:
                    value = ActivityMain.getArduinoAnalogVirtualmemoryValue(pin, serverId);
                    break;
                case 1:
                    value = ActivityMain.getArduinoDigitalVirtualMemoryValue(pin, serverId);
                    break;
                case 2:
                    value = ActivityMain.getArduinoDigitalPinValue(pin, serverId);
                    break;
            }
        }

        if (value == 1e-07) return 0;
        else return value;
    }

    /**
     * Writes the packed ARGB int to the separate color pin on its own server.
     */
    private void sendColorCommand(int color) {
        ActivityMain.setPinValue(io.colorServerID, io.colorPinMode, io.colorPin, color, color + "");
    }

    @Override
    public void lifePulse() {
        // Polling pauses while the user drags or just after a send, so remote values cannot fight
        // local input.
        if (moveMaster) return;
        if (waitAfterSend) return;
        boolean colorChanged = false;
        // Each raw reading is scaled by multiplier, rounded and clamped to 0..255, and unchanged
        // channels are rebuilt from their stored readings. For example, raw 300 with multiplier 1
        // becomes 255, and raw 40 with multiplier 2 becomes 80.
        double r = ActivityMain.getPinValue(io.serverID, io.pinMode, io.pin_R);
        if (r != valueR_old) {
            valueR_old = r;
            r = r * io.multiplier;
            r = Math.round(r);
            if (r < 0) r = 0;
            else if (r > 255) r = 255;
            colorChanged = true;
        } else {
            r = Math.round(valueR_old * io.multiplier);
            if (r < 0) r = 0;
            else if (r > 255) r = 255;
        }

        double g = ActivityMain.getPinValue(io.serverID, io.pinMode, io.pin_G);
        if (g != valueG_old) {
            valueG_old = g;
            g = g * io.multiplier;
            g = Math.round(g);
            if (g < 0) g = 0;
            else if (g > 255) g = 255;
            colorChanged = true;
        } else {
            g = Math.round(valueG_old * io.multiplier);
            if (g < 0) g = 0;
            else if (g > 255) g = 255;
        }

        double b = ActivityMain.getPinValue(io.serverID, io.pinMode, io.pin_B);
        if (b != valueB_old) {
            valueB_old = b;
            b = b * io.multiplier;
            b = Math.round(b);
            if (b < 0) b = 0;
            else if (b > 255) b = 255;
            colorChanged = true;
        } else {
            b = Math.round(valueB_old * io.multiplier);
            if (b < 0) b = 0;
            else if (b > 255) b = 255;
        }

        // HSV is overwritten only when at least one channel's raw reading changed, so repeated
        // identical polls do not redraw.
        if (colorChanged) {
            int newColor = Color.rgb((int) r, (int) g, (int) b);
            Color.colorToHSV(newColor, colorHSV);
            //send color to the virtual memory
            if (io.colorPinMode >= 0 && newColor != lastColor) {
                sendColorCommand(newColor);
                lastColor = newColor;
            }
            invalidate();
        }

        if (io.disabledPinMode >= 0) {
            double value = ActivityMain.getPinValue(io.disabledServerID, io.disabledPinMode, io.disabledPin);
            // Acts only on a change: 1 disables touch input, 2 hides the widget (outside edit mode
            // only), and any other value enables and shows it.
            if (value != disabledValueOld) {
                if (value == 1) isDisabled = true;
                else isDisabled = false;
                if (value == 2) isHidden = true;
                else isHidden = false;

                if (isHidden & !ActivityMain.editMode) setVisibility(INVISIBLE);
                else setVisibility(View.VISIBLE);

                invalidate();
                disabledValueOld = value;
            }
        }
    }


    /**
     * If the widget uses the removed server: type 0 detaches it and stores the cleared id,
     * returning false; any other type deletes the widget and returns true. Other servers leave it
     * untouched and return false.
     */
    @Override
    public boolean clearServer(int serverID, int type) {
        if (serverID == io.serverID) {
            io.serverID = -1;
            if (type == 0) {
                controller.clearRgbServerID(io.ID);
            } else {
                onDelete();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onConnect() {
        super.onConnect();
        widgetRefreshTime = io.refreshTime;
        nextRefreshTime = 0;
        readPWM = true;
        valueR_old = -0.0000045;
        valueG_old = -0.0000045;
        valueB_old = -0.0000045;
        lastColor = 334435;
    }

    @Override
    public void onDisconnect(int causeID) {
        super.onDisconnect(causeID);
    }

    /**
     * Builds the read commands to send to one server: the R, G and B commands if it is the
     * widget's server, then the disable command if it is the disable server. Empty commands are
     * skipped, so the list can be empty.
     */
    @Override
    public ArrayList<String> getInfoCommand(int serverID, int type) {
        ArrayList<String> infoCommand = new ArrayList<>();

        if (serverID == io.serverID) {
            // Pin mode 500 reads are requested only once per connection, guarded by readPWM; other
            // modes are requested on every call.
            if (io.pinMode == 500) {
                if (readPWM) {
                    readPWM = false;
                    if (infoCommandR.length() > 0) infoCommand.add(infoCommandR);
                    if (infoCommandG.length() > 0) infoCommand.add(infoCommandG);
                    if (infoCommandB.length() > 0) infoCommand.add(infoCommandB);
                }
            } else {
                if (infoCommandR.length() > 0) infoCommand.add(infoCommandR);
                if (infoCommandG.length() > 0) infoCommand.add(infoCommandG);
                if (infoCommandB.length() > 0) infoCommand.add(infoCommandB);
            }
        }
        if (serverID == io.disabledServerID && infoCommandDisabled.length() > 0)
            infoCommand.add(infoCommandDisabled);
        return infoCommand;
    }
}
