/*
 * Shows an RGB color picker widget on a dashboard panel and keeps its color in step with three
 * remote pins, one each for red, green and blue. setSettings and initDimmentions turn the stored
 * component io into radii, paths and a background bitmap. That bitmap holds the hue/saturation
 * disc and the brightness icons. onDraw adds the pointer, the top preview arc and the lower
 * half-ring brightness slider. Touches edit colorHSV and send scaled channel values through
 * ActivityMain, throttled through lastMovementHandler. lifePulse reads the pins back into
 * colorHSV, except during a color drag or for 500 ms after a send; in edit mode touches instead
 * drag, snap and store the widget's position.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_RGB extends CustomView_base implements View.OnClickListener {
    /**
     * Longest press in edit mode, in ms, that still counts as a tap and opens the settings dialog
     * on release; a longer hold only moves the widget.
     */
    private static final int MAX_CLICK_DURATION = 300;
    /**
     * These paddings and the pointer size are percentages of the widget width, applied in
     * initDimmentions; with width 200 the inner padding of 2 gives 4 px.
     */
    private final int paramOuterPadding = 0;
    private final int paramInnerPadding = 2;
    private final int paramArrowPointerSize = 4;
    /**
     * Minimum gap in ms between two RGB sends while dragging with immediate sending; moves inside
     * the gap defer the send to lastMovementRunnable.
     */
    int moveDelay = 100;

    private Paint valueSliderPaint;
    private Paint colorViewPaint;
    private Path colorViewPath;
    private Path valueSliderPath;
    private Paint colorPointerPaint;
    private Paint valuePointerPaint;
    private RectF outerWheelRect;
    private RectF innerWheelRect;


    private RectF outerWheelRectValue;
    private RectF innerWheelRectValue;
    private RectF colorPointerCoords;
    private Matrix gradientRotationMatrix;
    /**
     * Current color as hue in degrees, with saturation and value each in 0..1; starts as white.
     * Touches, the dialog and pin reads all write here and onDraw reads it.
     */
    private float[] colorHSV = new float[]{0f, 0f, 1f};

    Paint paint, paintFrame;

    private int widgetCenterX;

    private int widgetCenterY;

    private int colorWheelRadius;

    private int pointerWheelRadius;

    private int arrowPointerSize;

    private int innerPadding;

    private int outerWheelRadius;

    private int innerWheelRadius;

    private int valueSliderWidth;

    private int innerWheelRadiusValue;

    private int outerWheelRadiusValue;

    private int valueSliderWidthValue;

    private int outerPadding;

    Bitmap bitmap_no_server = null;

    int textY;
    boolean isDisabled = false;
    double disabledValueOld = -4.5e-06;

    boolean drawFrame = false;
    long widgetRefreshTime = 0;
    long nextRefreshTime = 0;
    /**
     * Drawing size of the wheel; both come from io.sizeX, so the geometry is always square and
     * never smaller than 8 px.
     */
    private int DX, DY;
    /**
     * Layout size, which may be raised to the panel minimum while the wheel geometry keeps using
     * DX and DY.
     */
    int viewDX, viewDY;


    @Override
    public int getType() {
        return 49000;
    }

    public ClassComponentRGB io;
    private Context context_;
    ClassDatabase controller;


    /**
     * Builds the paints and reusable rectangles once, then calls setSettings, which needs io,
     * controller and these objects to be ready; all sizing and position come from setSettings.
     */
    public CustomView_RGB(Context context, ClassComponentRGB io_) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        this.io = io_;
        context_ = context;
        controller = ActivityMain.controller;
        bitmap_no_server = ActivityMain.noServerBitmap;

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
    public void setSettings() {
        // Every value set here is recomputed from io rather than accumulated, so the method can
        // run again after io changes.
        setX((float) io.x);
        setY((float) io.y);
        DX = io.sizeX;
        DY = io.sizeX;
        if (DX < 8) DX = 8;
        if (DY < 8) DY = 8;
        // The centre comes from DX and DY, not from the possibly larger layout size, so the wheel
        // keeps to the top-left DX by DY square.
        widgetCenterX = DX / 2;
        widgetCenterY = DY / 2;
        viewDX = DX;
        viewDY = DY;
        // The view is never laid out smaller than the panel minimum; drawFrame records whether
        // either side reached that minimum.
        if (viewDX < ActivityMain.minViewDX) viewDX = ActivityMain.minViewDX;
        if (viewDY < ActivityMain.minViewDY) viewDY = ActivityMain.minViewDY;
        this.setLayoutParams(new RelativeLayout.LayoutParams(viewDX, viewDY));
        if (viewDX == ActivityMain.minViewDX || viewDY == ActivityMain.minViewDY)
            drawFrame = true;
        else drawFrame = false;

        // Polling interval for getInfoCommandList, where the negative values -1000 and -2000
        // change how polling works.
        widgetRefreshTime = io.refreshTime;
        // Without a disabled pin, any disabled or hidden state left from an earlier configuration
        // is cleared.
        if (io.disabledPinMode <= 0) {
            isDisabled = false;
            isHidden = false;
        }

        // New paths are needed because initDimmentions appends arcs with arcTo; reusing the old
        // paths would also draw the previous geometry.
        colorViewPath = new Path();
        valueSliderPath = new Path();
        // type 1 is a plain color circle without wheel and slider
        if (io.type != 1)
            initDimmentions(DX, DY);

        // In edit mode the view is shown even if a disabled pin had made it invisible.
        if (ActivityMain.editMode) this.setVisibility(View.VISIBLE);

        invalidate();
        // Rebuilds the three poll commands, since the pins or server in io may have changed.
        initInfoCommandList();
    }

    @Override

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces a square view from the smaller offered size, matching the square wheel geometry.
        int preferredSize = Math.min(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));

        setMeasuredDimension(preferredSize, preferredSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The hue/saturation disc and brightness icons are the view background, drawn before this
        // method, so only the changing parts are painted here.
        super.onDraw(canvas);

        // color
        colorViewPaint.setColor(Color.HSVToColor(colorHSV));


        if (io.type == 1) {
            canvas.drawCircle(widgetCenterX, widgetCenterY, widgetCenterX, colorViewPaint);
        } else {
            // Reverses the touch mapping, where hue was stored as the atan2 angle plus 180
            // degrees; the negated cosine and sine put the pointer back under the finger. Example:
            // hue 180 and saturation 1 give -cos(pi) = 1, so the pointer sits colorWheelRadius to
            // the right of centre.
            double angle = (float) Math.toRadians(colorHSV[0]);
            int xPos = (int) (-Math.cos(angle) * colorHSV[1] * colorWheelRadius) + widgetCenterX;
            int yPos = (int) (-Math.sin(angle) * colorHSV[1] * colorWheelRadius) + widgetCenterY;

            // Pointer ring radius is 6% of the disc radius, e.g. 4.08 px for radius 68, truncated
            // to whole pixels when the box is set.
            float pointerRadius = 0.06f * colorWheelRadius;
            int xPosColor = (int) (xPos - pointerRadius);
            int yPosColor = (int) (yPos - pointerRadius);

            colorPointerCoords.set(xPosColor, yPosColor, xPosColor + (int) (2 * pointerRadius), yPosColor + (int) (2 * pointerRadius));
            canvas.drawOval(colorPointerCoords, colorPointerPaint);

            // valueSliderWidth is 0 when io.sliderWidth times the width is below one pixel; then
            // neither preview arc nor slider is drawn.
            if (valueSliderWidth > 0) {

                canvas.drawPath(colorViewPath, colorViewPaint);

                // The slider's bright end uses the current hue and saturation at full value, so it
                // follows every hue change; a new shader is built on each draw.
                float[] valueSliderColor = new float[]{colorHSV[0], colorHSV[1], 1f};
                // SweepGradient spreads the three colors at 0, 180 and 360 degrees, clockwise from
                // the right. The slider path covers only 0 to 180, so it runs from black at the
                // right end to the full color at the left end.
                Shader valueShader = new SweepGradient(
                        widgetCenterX,
                        widgetCenterY,
                        new int[]{Color.BLACK, Color.HSVToColor(valueSliderColor), Color.WHITE},
                        null
                );
                valueSliderPaint.setShader(valueShader);
                canvas.drawPath(valueSliderPath, valueSliderPaint);
                valuePointerPaint.setColor(Color.BLACK);

                // value pointer - circle surrounded by small line
                double valueAngle = colorHSV[2] * Math.PI;
                // Value v is placed at angle v*pi on the lower half: 0 at the right end, 0.5
                // straight down, 1 at the left end, which is the touch mapping in reverse.
                float xTemp = (float) Math.cos(valueAngle);
                float yTemp = (float) Math.sin(valueAngle);
                // Two stroked circles, black and then light gray 4 px smaller, form a two-tone
                // ring around the slider position.
                canvas.drawCircle(pointerWheelRadius * xTemp + widgetCenterX, pointerWheelRadius * yTemp + widgetCenterY, valueSliderWidth / 2, valuePointerPaint);
                valuePointerPaint.setColor(Color.LTGRAY);
                canvas.drawCircle(pointerWheelRadius * xTemp + widgetCenterX, pointerWheelRadius * yTemp + widgetCenterY, valueSliderWidth / 2 - 4, valuePointerPaint);
            }
        }

        // Widgets with no server get the shared no-server image drawn over them.
        if (io.serverID < 1) {
            canvas.drawBitmap(bitmap_no_server, 0, 0, paintFrame);
        }


        if (ActivityMain.editMode) {
            // The panel selection is kept as a child index, so the frame turns red when this
            // view's index in its parent matches it.
            int index = ((RelativeLayout) getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == index) paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));

            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);//top
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);//right
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);//bottom
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);//left
        }

    }

    /**
     * Derives all radii and paths from the width; dy only gives the vertical centre. For dx 200
     * and io.sliderWidth 0.1: inner padding 4, arrow size 8, slider width 20, outer radius 92,
     * inner radius 72, disc radius 68, slider centre-line radius 82.
     */
    void initDimmentions(int dx, int dy) {
        int mXHalf = dx / 2;
        int mYHalf = dy / 2;


        innerPadding = paramInnerPadding * dx / 100;
        outerPadding = paramOuterPadding * dx / 100;
        arrowPointerSize = paramArrowPointerSize * dx / 100;
        valueSliderWidth = (int) (io.sliderWidth * dx);
        valueSliderWidthValue = (int) (io.sliderWidth * dx);

        outerWheelRadius = mXHalf - outerPadding - arrowPointerSize;
        innerWheelRadius = outerWheelRadius - valueSliderWidth;
        colorWheelRadius = innerWheelRadius - innerPadding;
        pointerWheelRadius = outerWheelRadius - valueSliderWidth / 2;


        // The ...Value radii repeat the same formulas; they size the top preview arc, while the
        // plain radii size the brightness slider.
        outerWheelRadiusValue = mXHalf - outerPadding - arrowPointerSize;
        innerWheelRadiusValue = outerWheelRadiusValue - valueSliderWidthValue;

        outerWheelRect.set(
                mXHalf - outerWheelRadius,
                mYHalf - outerWheelRadius,
                mXHalf + outerWheelRadius,
                mYHalf + outerWheelRadius);
        innerWheelRect.set(
                mXHalf - innerWheelRadius,
                mYHalf - innerWheelRadius,
                mXHalf + innerWheelRadius,
                mYHalf + innerWheelRadius);

        outerWheelRectValue.set(
                mXHalf - outerWheelRadiusValue,
                mYHalf - outerWheelRadiusValue,
                mXHalf + outerWheelRadiusValue,
                mYHalf + outerWheelRadiusValue);
        innerWheelRectValue.set(
                mXHalf - innerWheelRadiusValue,
                mYHalf - innerWheelRadiusValue,
                mXHalf + innerWheelRadiusValue,
                mYHalf + innerWheelRadiusValue);

        // The icon size equals the slider width. It must be set, along with pointerWheelRadius,
        // before createColorWheelBitmap, which places the icons on the slider circle using both.
        brightnessWidth = (int) (io.sliderWidth * dx);
        if (brightnessWidth > 0) {
            brightnessMax = BitmapFactory.decodeResource(getResources(), R.drawable.brightness_max);
            brightnessMax = Bitmap.createScaledBitmap(brightnessMax, brightnessWidth, brightnessWidth, true);
            brightnessMin = BitmapFactory.decodeResource(getResources(), R.drawable.brightness_min);
            brightnessMin = Bitmap.createScaledBitmap(brightnessMin, brightnessWidth, brightnessWidth, true);

        }


        createColorWheelBitmap(DX, DY, colorWheelRadius);

        gradientRotationMatrix = new Matrix();
        gradientRotationMatrix.preRotate(90, mXHalf, mYHalf);

        // Top preview arc runs from 230 to 310 degrees on the outer circle and back along the
        // inner circle, a ring segment centred straight up. A press inside it lies within the
        // button 1 angle range in onTouchEvent.
        if (valueSliderWidth > 0) {
            colorViewPath.arcTo(outerWheelRectValue, 230, 80);
            colorViewPath.arcTo(innerWheelRectValue, -50, -80);
        }

        if (valueSliderWidthValue > 0) {
            // Lower half-ring: start at the outer left point and sweep -180 degrees through the
            // bottom to the outer right. Then cross to the inner circle and sweep back through the
            // bottom. Android measures arc angles clockwise from the right, so negative sweeps run
            // counter-clockwise.
            valueSliderPath.moveTo(outerWheelRect.left, mYHalf);
            valueSliderPath.arcTo(outerWheelRect, 180, -180);
            valueSliderPath.lineTo(innerWheelRect.right, mYHalf);
            valueSliderPath.arcTo(innerWheelRect, 0, 180);
            valueSliderPath.lineTo(outerWheelRect.left, mYHalf);
        }

        // Pointer stroke grows by 1% of the disc radius, e.g. (int)(1 + 0.68) = 1 for radius 68
        // and 3 for radius 200.
        colorPointerPaint.setStrokeWidth((int) (1 + 0.01 * colorWheelRadius));
    }


    /**
     * Paints the fixed disc and brightness icons into a bitmap the size of the wheel and sets it
     * as the view background, so they are not redrawn in onDraw.
     */
    private void createColorWheelBitmap(int width, int height, float colorWheelRadius) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(true);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // Thirteen stops 30 degrees apart, starting at hue 180: stop i gets (i*30+180)%360, so
        // stop 0 is 180, stop 3 is 270 and stop 6 is 0. The last stop is hue 180 like the first,
        // so the sweep closes on itself.
        int[] colorWheelColors = new int[13];

        float[] tempColor = new float[]{0f, 1f, 1f};

        for (int i = 0; i < colorWheelColors.length; i++) {
            tempColor[0] = (i * 30 + 180) % 360;
            colorWheelColors[i] = Color.HSVToColor(tempColor);
        }
        // A SweepGradient starts at the right and runs clockwise on screen, so the right edge
        // shows hue 180 and straight below shows 270, matching atan2 plus 180 in onTouchEvent.
        colorWheelColors[colorWheelColors.length - 1] = colorWheelColors[0];


        // color picker
        Shader colorShader = new SweepGradient(width / 2, height / 2, colorWheelColors, null);
        // A white-to-transparent radial gradient over the hues makes the centre white and the rim
        // fully saturated, matching saturation = distance / colorWheelRadius in the touch code.
        Shader hsvShader = new RadialGradient(
                width / 2, height / 2, colorWheelRadius, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
        ComposeShader composeShader = new ComposeShader(colorShader, hsvShader, PorterDuff.Mode.SRC_OVER);

        p.setShader(composeShader);

        Canvas c = new Canvas(bitmap);
        c.drawCircle(width / 2, height / 2, colorWheelRadius, p);

        if (brightnessWidth > 0) {
            // brightness icons - min and max
            int iconWidth = brightnessWidth;
            float mX, mY;
            double mAngle;

            // The min icon sits at -0.15*pi (about -27 degrees, upper right) and the max icon at
            // -0.85*pi (about -153 degrees, upper left). These are inside the angle ranges of
            // buttons 2 and 3 in onTouchEvent. Each icon is shifted by half its width to centre
            // it.
            mAngle = -0.15 * Math.PI;
            mX = pointerWheelRadius * (float) Math.cos(mAngle) + width / 2 - iconWidth / 2;
            mY = pointerWheelRadius * (float) Math.sin(mAngle) + height / 2 - iconWidth / 2;
            c.drawBitmap(brightnessMin, mX, mY, null);

            mAngle = -0.85 * Math.PI;
            mX = pointerWheelRadius * (float) Math.cos(mAngle) + width / 2 - iconWidth / 2;
            mY = pointerWheelRadius * (float) Math.sin(mAngle) + height / 2 - iconWidth / 2;
            c.drawBitmap(brightnessMax, mX, mY, null);
        }

        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * Converts an ARGB int into colorHSV without repainting and without changing colorValue.
     */
    public void setColor(int color) {
        Color.colorToHSV(color, colorHSV);
    }

    /**
     * Built from colorHSV, so it can differ from colorValue, for example after lifePulse updates
     * colorHSV alone.
     */
    public int getColor() {
        return Color.HSVToColor(colorHSV);
    }


    /**
     * Edit-mode drag state: the press point inside the view and the snapped target position in the
     * parent.
     */
    private float x0, y0;
    private float dX, dY;
    boolean clickDown = false;
    long startClickTime = 0;

    /**
     * Set by touches that change the color and cleared on ACTION_UP; while true, lifePulse skips
     * pin reads, and ACTION_UP sends the final RGB value.
     */
    private boolean moveMaster = false;


    /**
     * Saves only colorHSV; everything else is rebuilt from io by setSettings.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle ss = new Bundle();
        ss.putFloatArray("color", colorHSV);
        ss.putParcelable("super", super.onSaveInstanceState());

        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof Bundle)) { // implicit null check
            super.onRestoreInstanceState(state);
            return;
        }

        Bundle bundle = (Bundle) state;
        this.colorHSV = bundle.getFloatArray("color");
        super.onRestoreInstanceState(bundle.getParcelable("super"));
    }


    /**
     * In edit mode every event is consumed to select, move or configure the widget. Otherwise
     * touches set the color unless the widget is disabled. A hidden widget returns false so the
     * touch reaches views beneath it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) clickDown = true;
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The widget moves only after the press has lasted startMoveDelay ms, so a
                    // quick tap selects it without shifting it.
                    if ((Calendar.getInstance().getTimeInMillis() - startClickTime) > startMoveDelay) {
                        // The target is the view's current position plus the finger's offset from
                        // the press point; snapping then rounds down to the grid, e.g. 37 with
                        // grid 10 becomes 30.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;//snapping
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;//snapping
                        if (dX < 0) dX = 0;
                        // Keeps the right edge inside the parent, rounding that limit down to the
                        // grid; here the position is clamped only on the left, top and right.
                        if (dX + getWidth() > ((View) getParent()).getWidth())
                            dX = (((View) getParent()).getWidth() - getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        // io.x and io.y follow every move, while the database is written only on
                        // ACTION_UP.
                        io.x = dX;
                        io.y = dY;
                        this.animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // On release the panel height is recomputed and the new position is stored
                    // under io.ID.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateRgb_position(io.ID, getX(), getY());

                    if (ActivityMain.editMode) {
                        long elapsedTime = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        clickDown = false;
                        // A release within MAX_CLICK_DURATION of the press opens settings: 250 ms
                        // opens the dialog, 400 ms only ends the drag.
                        if (elapsedTime < MAX_CLICK_DURATION) {
                            new Class_IO_settings(context_).showDialogRgbSettings(this);
                        }
                    }
                    clickedView = 0;
                    break;
            }
            // Stops the parent from intercepting the rest of this gesture, for example to scroll.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        if (!isDisabled) {
            // A plain circle has no wheel or slider; if popups are on, a press opens the color
            // dialog and nothing else changes.
            if (io.type == 1) {
                if(io.showPopUp==1) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) showRGBSettingsDialog();
                }
            }else
        switch (event.getAction()) {
        // Cancel leaves moveMaster and any pending deferred send as they are.
        case MotionEvent.ACTION_CANCEL:
            break;

        case MotionEvent.ACTION_UP:
            // Drops any deferred send; the final value is sent just below, but only if this
            // gesture changed the color.
            lastMovementHandler.removeCallbacks(lastMovementRunnable);
            clickedView = 0;
            colorValue = Color.HSVToColor(colorHSV);
            if (moveMaster) sendRgbCommand();
            // The separate color pin gets the whole color int whenever its mode is 0 or above,
            // independent of sendImmediatelly.
            if (io.colorPinMode >= 0)
                ActivityMain.sendCommandToServer(new ClassCommandMini(io.colorServerID, io.colorPinMode, io.colorPin, colorValue));
            invalidate();
            moveMaster = false;
            break;

        // Sorts the press by distance and angle from the view centre. Inside colorWheelRadius it
        // is the disc (1). Outside, the angle picks the popup, the min or max brightness spot, or
        // the slider (2). Anything else stays -1 and is ignored.
        case MotionEvent.ACTION_DOWN:

            int x = (int) event.getX();
            int y = (int) event.getY();
            int cx = x - getWidth() / 2;
            int cy = y - getHeight() / 2;
            double d = Math.sqrt(cx * cx + cy * cy);
            clickedView = -1;

            if (d <= colorWheelRadius) {
                clickedView = 1;
            } else {
                // Angle in degrees from atan2 with y pointing down: 0 is right, -90 straight up,
                // 90 straight down, and ±180 left.
                float dx = (float) Math.toDegrees(Math.atan2(cy, cx));
                // The non-short-circuit & evaluates all three tests. With popups off, a press in
                // this range matches none of the later tests, so clickedView stays -1.
                if (dx > -135f & dx < -50f & io.showPopUp == 1) {
                    showRGBSettingsDialog();//this is button 1
                    return super.onTouchEvent(event);
                } else if (dx > -45f & dx < -15f) {//this is button 2
                    colorHSV[2] = 0;
                    // With immediate sending the change goes out now; otherwise moveMaster makes
                    // ACTION_UP send it.
                    if (io.sendImmediatelly == 1) {
                        colorValue = Color.HSVToColor(colorHSV);
                        sendRgbCommand();
                        if (io.colorPinMode >= 0)
                            ActivityMain.sendCommandToServer(new ClassCommandMini(io.colorServerID, io.colorPinMode, io.colorPin, colorValue));
                    } else moveMaster = true;
                    invalidate();
                    return true;
                } else if (dx < -135f & dx > -165f) {//this is button 3
                    colorHSV[2] = 1;
                    if (io.sendImmediatelly == 1) {
                        colorValue = Color.HSVToColor(colorHSV);
                        sendRgbCommand();
                        if (io.colorPinMode >= 0)
                            ActivityMain.sendCommandToServer(new ClassCommandMini(io.colorServerID, io.colorPinMode, io.colorPin, colorValue));
                    } else moveMaster = true;
                    invalidate();
                    return super.onTouchEvent(event);
                } else {
                    // Only angles at or below the horizontal, plus 10-degree slivers above each
                    // end, count as the slider; gaps between the buttons leave clickedView at -1.
                    if (dx < -170 || dx > -10)
                        clickedView = 2;
                }
            }
            if (clickedView == 1) {
                // On a press this clamp cannot trigger, because clickedView 1 needs d <=
                // colorWheelRadius; in ACTION_MOVE the same step keeps a drag past the rim at full
                // saturation.
                if (d > colorWheelRadius) d = colorWheelRadius;
                // Hue is the touch angle plus 180, giving (0, 360]: a touch straight left gives
                // atan2 180 and hue 360, and straight right gives hue 180.
                colorHSV[0] = (float) (Math.toDegrees(Math.atan2(cy, cx)) + 180); // and to degrees
                colorHSV[1] = Math.max(0f, Math.min(1f, (float) (d / colorWheelRadius)));
                // startClickTime serves from here on as the reference time for the send throttle
                // in ACTION_MOVE.
                startClickTime = System.currentTimeMillis();
                colorValue = Color.HSVToColor(colorHSV);
                if (io.sendImmediatelly == 1) {
                    sendRgbCommand();
                }
                if (io.colorPinMode >= 0)
                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.colorServerID, io.colorPinMode, io.colorPin, colorValue));
                invalidate();
                moveMaster = true;
            } else if (clickedView == 2) {
                // Touches above the centre are moved onto the horizontal line, so that side reads
                // 0 on the right and 1 on the left. A touch straight below gives atan2 pi/2 and
                // value 0.5.
                if (cy < 0) cy = 0;
                colorHSV[2] = (float) Math.max(0.0, Math.min(1.0, Math.atan2(cy, cx) / Math.PI));
                startClickTime = System.currentTimeMillis();
                colorValue = Color.HSVToColor(colorHSV);
                if (io.sendImmediatelly == 1) {
                    sendRgbCommand();
                }
                if (io.colorPinMode >= 0)
                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.colorServerID, io.colorPinMode, io.colorPin, colorValue));
                invalidate();
                moveMaster = true;
            }
            break;

        case MotionEvent.ACTION_MOVE:

            // Only a drag that started on the disc or the slider changes anything, and clickedView
            // from the press decides which one.
            if (moveMaster) {
                int x1 = (int) event.getX();
                int y1 = (int) event.getY();
                int cx1 = x1 - getWidth() / 2;
                int cy1 = y1 - getHeight() / 2;

                d = Math.sqrt(cx1 * cx1 + cy1 * cy1);

                if (clickedView == 1) {
                    if (d > colorWheelRadius) d = colorWheelRadius;
                    colorHSV[0] = (float) (Math.toDegrees(Math.atan2(cy1, cx1)) + 180); // and to degrees
                    colorHSV[1] = Math.max(0f, Math.min(1f, (float) (d / colorWheelRadius)));
                    colorValue = Color.HSVToColor(colorHSV);
                    // The color pin is updated on every move event, without throttling.
                    if (io.colorPinMode >= 0) {
                        ActivityMain.sendCommandToServer(new ClassCommandMini(io.colorServerID, io.colorPinMode, io.colorPin, colorValue));
                    }

                    // Sends at most once per moveDelay. A move inside that window cancels
                    // lastMovementRunnable and reposts it 200 ms later, so the last position still
                    // goes out. Example: a send at 0 ms, a move at 50 ms schedules a send at 250
                    // ms, and a move at 120 ms cancels that and sends at once.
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
                } else if (clickedView == 2) {
                    // Same value mapping as the slider press and the same throttle as the disc
                    // branch above.
                    if (cy1 < 0) cy1 = 0;
                    colorHSV[2] = (float) Math.max(0.0, Math.min(1.0, Math.atan2(cy1, cx1) / Math.PI));
                    colorValue = Color.HSVToColor(colorHSV);
                    if (io.colorPinMode >= 0) {
                        ActivityMain.sendCommandToServer(new ClassCommandMini(io.colorServerID, io.colorPinMode, io.colorPin, colorValue));
                    }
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
    }
}


// This also runs for a disabled widget, which still consumes the touch while doing nothing with
// it.
if(isHidden)return false;

        getParent().

    requestDisallowInterceptTouchEvent(true);
        return true;
        }

/**
 * Clears moveMaster 200 ms after the call, through a Handler on the calling thread's looper.
 */
public void waitToWriteValueToMemory() {
    Handler handler = new Handler();
    Runnable r = new Runnable() {
        public void run() {
            moveMaster = false;
        }
    };
    handler.postDelayed(r, 200);
}

/**
 * Sends colorValue as three channel writes, each component 0..255 divided by io.multiplier; red
 * 255 with multiplier 2.55 goes out as 100.0. Each call restarts a 500 ms window in which
 * lifePulse ignores pin reads.
 */
private void sendRgbCommand(){
    waitAfterSend=true;
    lastMovementHandler.removeCallbacks(waitAfterSendRunnable);
    lastMovementHandler.postDelayed(waitAfterSendRunnable, 500);
    ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin_R, (double) (Color.red(colorValue)) / io.multiplier, io.unitID, io.registerFormat, io.functionID));//led R
    ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin_G, (double) (Color.green(colorValue)) / io.multiplier, io.unitID, io.registerFormat, io.functionID));//led G
    ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin_B, (double) (Color.blue(colorValue)) / io.multiplier, io.unitID, io.registerFormat, io.functionID));//led B
}

/**
 * Writes the same three scaled channel values as sendRgbCommand through sendCommandToMemoryOnly,
 * without opening the waitAfterSend window.
 */
private void sendRgbCommandToMemoryOnly(){
    ActivityMain.sendCommandToMemoryOnly(new ClassCommandMini(io.serverID, io.pinMode, io.pin_R, (double) (Color.red(colorValue)) / io.multiplier, io.unitID, io.registerFormat, io.functionID));//led R
    ActivityMain.sendCommandToMemoryOnly(new ClassCommandMini(io.serverID, io.pinMode, io.pin_G, (double) (Color.green(colorValue)) / io.multiplier, io.unitID, io.registerFormat, io.functionID));//led G
    ActivityMain.sendCommandToMemoryOnly(new ClassCommandMini(io.serverID, io.pinMode, io.pin_B, (double) (Color.blue(colorValue)) / io.multiplier, io.unitID, io.registerFormat, io.functionID));//led B
}

/**
 * Opens the dialog starting from colorValue. The listener copies the chosen color into colorValue
 * and colorHSV before sending, because sendRgbCommand reads colorValue.
 */
private void showRGBSettingsDialog() {
    new ColorPickerDialogWidget(context_, colorValue, io.popUpTitle, io.sendImmediatelly == 1, new ColorPickerDialogWidget.OnColorSelectedListener() {
        @Override
        public void onColorSelected(int ID, int color) {
            // ID 1: color changed while touching, ID 0: dialog closed
            if ((io.sendImmediatelly == 1) & (ID == 1)) {
                colorValue = color;
                Color.colorToHSV(colorValue, colorHSV);
                invalidate();
                lastMovementHandler.removeCallbacks(lastMovementRunnable);
                // Throttled like a drag, but timed with lastSendTime and a fixed 200 ms; deferred
                // values go out through lastMovementRunnable.
                if (System.currentTimeMillis() > lastSendTime + 200) {
                    sendRgbCommand();
                    lastSendTime = System.currentTimeMillis();
                } else {
                    lastMovementHandler.postDelayed(lastMovementRunnable, 200);
                }
            } else if ((io.sendImmediatelly == 0) & (ID == 0)) {
                // Without immediate sending, the color is applied and sent once, when the dialog
                // closes; any other combination of flag and ID changes nothing.
                colorValue = color;
                Color.colorToHSV(colorValue, colorHSV);
                sendRgbCommand();
                invalidate();
            }

        }
    });

}


private Bitmap brightnessMax = null;
private Bitmap brightnessMin = null;
/**
 * Icon side in px; initDimmentions resets it from io.sliderWidth and loads the icons only when it
 * is above 0.
 */
private int brightnessWidth = 10;

/**
 * True for 500 ms after each sendRgbCommand; waitAfterSendRunnable clears it.
 */
boolean waitAfterSend = false;

/**
 * Reads the three channel pins back into colorHSV. It is skipped during a color drag and within
 * 500 ms of a send, so a read taken before the new value arrived cannot pull the color back.
 */
@Override
public void lifePulse() {
        if (moveMaster) return;
        if (waitAfterSend) return;
        int changeColor = 0;

        double redValue = ActivityMain.getPinValue(io.pinMode, io.pin_R, io.serverID, io.unitID, io.functionID);
        // A change in any raw channel read, compared before scaling, marks the color for
        // rebuilding.
        if (redValue != valueR_old) {
        valueR_old = redValue;
        Log.e("dev_tag", "=============lifepulse  valueR=" + redValue);
        changeColor = 1;
        }
        // This read value is treated as 0 before scaling.
        if (redValue == 1.65656e-10) redValue = 0.0;
        // Reverses the send scaling by multiplying by io.multiplier, rounding and clamping to
        // 0..255; a read of 100 with multiplier 2.55 gives 255.
        redValue = Math.round(redValue * io.multiplier);
        if (redValue < 0) redValue = 0;
        else if (redValue > 255) redValue = 255;

        double greenValue = ActivityMain.getPinValue(io.pinMode, io.pin_G, io.serverID, io.unitID, io.functionID);
        if (greenValue != valueG_old) {
        valueG_old = greenValue;
        Log.e("dev_tag", "=============lifepulse  valueG=" + greenValue);
        changeColor = 1;
        }
        if (greenValue == 1.65656e-10) greenValue = 0.0;
        greenValue = Math.round(greenValue * io.multiplier);
        if (greenValue < 0) greenValue = 0;
        else if (greenValue > 255) greenValue = 255;

        double blueValue = ActivityMain.getPinValue(io.pinMode, io.pin_B, io.serverID, io.unitID, io.functionID);
        if (blueValue != valueB_old) {
        valueB_old = blueValue;
        Log.e("dev_tag", "=============lifepulse  valueB=" + blueValue);
        changeColor = 1;
        }
        if (blueValue == 1.65656e-10) blueValue = 0.0;
        blueValue = Math.round(blueValue * io.multiplier);
        if (blueValue < 0) blueValue = 0;
        else if (blueValue > 255) blueValue = 255;
        // The color is rebuilt only when some read changed, so an unchanged poll neither repaints
        // nor writes the color pin.
        if (changeColor != 0) {

        int color = Color.rgb((int) redValue, (int) greenValue, (int) blueValue);
        Log.e("dev_tag", "=============%%1======color=" + color);
        Color.colorToHSV(color, colorHSV);
        Log.e("dev_tag", "=============%%2======color=" + color);
        // Forwards the read-back color to the color pin when its mode is above 0.
        if (io.colorPinMode > 0)
        ActivityMain.sendCommandToServer(new ClassCommandMini(io.colorServerID, io.colorPinMode, io.colorPin, color));
        invalidate();
        }


        // The disabled pin is read only when one is configured. The state updates only when the
        // read differs from the previous one and is not the special value filtered above.
        if (io.disabledPinMode > 0) {
        double disabledValue = ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin, io.disabledServerID, 0, 0);
        if (disabledValue != disabledValueOld) {
        if (disabledValue != 1.65656e-10) {
        // Disabled and hidden are matched separately against their configured values, so one read
        // can set both; a hidden widget stays visible in edit mode.
        if (disabledValue == io.disabledState_disabled) isDisabled = true;
        else isDisabled = false;
        if (disabledValue == io.disabledState_hidden) isHidden = true;
        else isHidden = false;
        if (isHidden & !ActivityMain.editMode) this.setVisibility(View.INVISIBLE);
        else this.setVisibility(View.VISIBLE);
        invalidate();
        }
        // The last read is stored even when it was the special value, so repeats of any value
        // cause no further work.
        disabledValueOld = disabledValue;
        }
        }
        }

@Override
public void onDelete() {
        // Removes the database row first, then the view from its panel.
        controller.deleteRgb(io.ID);
        ((RelativeLayout) getParent()).removeView(this);
        }

/**
 * Initial last-read values; onConnect restores them so that reads after a reconnect are compared
 * against these start values again.
 */
double valueR_old = -4.5e-06, valueG_old = -4.5e-06, valueB_old = -4.5e-06;
int colorValue = Color.WHITE;

public Runnable waitAfterSendRunnable = new Runnable() {
    @Override
    public void run() {
        waitAfterSend = false;
    }
};


//--------
ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();


/**
 * Part the current touch started on: 1 is the disc, 2 the slider, -1 nothing, and 0 means no touch
 * in progress.
 */
int clickedView = 0;

/**
 * Handler bound to the thread that built the view, shared by the deferred-send and waitAfterSend
 * runnables; removeCallbacks cancels only the runnable passed to it.
 */
private final Handler lastMovementHandler = new Handler();
long lastSendTime = 0;
/**
 * Sends whatever colorValue holds when it runs, so each caller updates colorValue before posting
 * it.
 */
public Runnable lastMovementRunnable = new Runnable() {
    @Override
    public void run() {
        sendRgbCommand();
        invalidate();
    }
};

/**
 * One poll command per channel pin; the list stays empty when the pins are in memory mode, so
 * nothing is polled then.
 */
private void initInfoCommandList() {
        infoCommandList.clear();
        if (io.pinMode == ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY) return;

        infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin_R, 1, io.unitID, io.registerFormat, io.functionID));//r
        infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin_G, 1, io.unitID, io.registerFormat, io.functionID));//g
        infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin_B, 1, io.unitID, io.registerFormat, io.functionID));//b
        }

/**
 * Returns the poll commands for this widget's server at most once per widgetRefreshTime ms. A
 * value of -1000 never polls, and -2000 polls once and then switches to -1000. Example: with
 * refresh 1000 at time 5000, the list is returned and the next allowed time becomes 6000.
 */
@Override
public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int mode, long time) {
        if (serverID != io.serverID) return null;
        if (widgetRefreshTime == -1000) return null;
        if (time > nextRefreshTime) {
        nextRefreshTime = time + widgetRefreshTime;
        if (widgetRefreshTime == -2000) widgetRefreshTime = -1000;
        return infoCommandList;
        } else return null;
        }

@Override
public void onConnect() {
        super.onConnect();
        initInfoCommandList();
        // Restores the configured interval, which -2000 may have switched to -1000, and lets the
        // next call poll at once.
        widgetRefreshTime = io.refreshTime;
        nextRefreshTime = 0;
        valueR_old = -4.5e-06;
        valueG_old = -4.5e-06;
        valueB_old = -4.5e-06;
        }

@Override
public void onDisconnect(int serverID) {
        super.onDisconnect(serverID);

        }

/**
 * Detaches the widget from a server being removed. State 0 keeps the widget and clears its server
 * in the database, returning false. Any other state deletes it and returns true. A different
 * server ID leaves it unchanged.
 */
@Override
public boolean clearServer(int serverID, int state) {
        if (serverID == io.serverID) {
        io.serverID = -1;
        if (state == 0) {
        controller.clearRgbServerID(io.ID);
        return false;
        } else {
        onDelete();
        return true;
        }
        }
        return false;
        }

@Override
public void setViewOrder(int viewOrder, ClassDatabase db) {
        io.viewOrder = viewOrder;
        db.updateRgb_viewOrder(io.ID, io.viewOrder);
        }

@Override
public int getViewOrder() {
        return io.viewOrder;
        }

@Override
public void saveToPanel(ClassDatabase db) {
        db.insertRgb(io);
        }

@Override
public int getServerID() {
        return io.serverID;
        }

@Override
public int getDatabaseID() {
        return io.ID;
        }

@Override
public void showSettingsWindow() {
        new Class_IO_settings(context_).showDialogRgbSettings(this);
        }

/**
 * Copies io into a new panel and database row. The server is swapped only when both IDs are
 * positive and different and the widget used the replaced one. Returns null if the insert gives no
 * positive ID or cloning throws.
 */
@Override
public View cloneOfWidget(ClassDatabase db, int panelID, int newServerID, int replacedServerID) {
        try {
        ClassComponentRGB io_ = (ClassComponentRGB) io.clone();
        io_.panelID = panelID;
        if((newServerID != replacedServerID)&(newServerID>0&replacedServerID>0)) {
        if (io_.serverID == replacedServerID) io_.serverID = newServerID;
        }

        long id = db.insertRgb(io_);
        if (id > 0) {
        io_.ID = (int) id;
        return new CustomView_RGB(context_, io_);
        }

        } catch (CloneNotSupportedException e) {

        }
        return null;
        }


        }
