/*
 * Draws a bar-gauge widget whose fill follows a pin value, and reacts to that value with talkback
 * text, emails, alarms and outgoing commands. The constructor loads icons and calls setSettings,
 * which sizes the view, rebuilds paints through initPaint and prerenders a banded colour bar
 * through getGradientBitmapWithStep and getGradientBitmap. onDraw then copies only the filled
 * slice of that bar and outlines it with a frame shape chosen by type and orientation. lifePulse
 * polls the value; on change it runs latched threshold triggers and then command checks. onConnect
 * resets the latches and marks instrumentValueOld so the next change uses checkFirstCommand. The
 * rectangles valueArea and valueArea2 are shared scratch space for both bitmap building and
 * drawing.
 */
package com.lorvovik.virtuino;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_indicator extends CustomView_base implements View.OnClickListener {
    /**
     * In edit mode, a release within this many milliseconds of ACTION_DOWN counts as a tap and
     * opens the settings dialog; longer presses only end a drag.
     */
    private static final int MAX_CLICK_DURATION = 300;
    private Context context_;
    public ClassComponentIndicator io;
    /**
     * x0 and y0 hold the touch point at ACTION_DOWN in view coordinates; dX and dY hold the
     * grid-snapped panel position computed while dragging.
     */
    private double x0, y0, dY, dX;
    private Paint paintFrame, paintDisplayFrame, barPaint;
    private Paint paintDisplay1, paintDisplay2, paintDisplay3;
    private Bitmap bitmap_no_server, bmpBar, modifyIcon;
    /**
     * Set by getGradientBitmap to endValue minus startValue, or 0 when the end is not above the
     * start; onDraw divides by it to turn a value into a fill length.
     */
    private double valueRange;
    /**
     * Pixel rows, counted from the top of the bar bitmap, where colorValue1 and colorValue2 fall
     * on the scale.
     */
    private double Y1, Y2;
    Resources res;
    /**
     * Starts at 0.0000001, the same value lifePulse treats as having no reading yet, so a widget
     * that has never been polled draws with its default value.
     */
    private ClassValueUnit displayedValueUnit = new ClassValueUnit(0.0000001, 0);
    /**
     * DX and DY are the drawn size, at least 8 px; the layout box may be larger. modifyIconDX and
     * modifyIconDY are the square size of the edit icon.
     */
    int DX, DY, modifyIconDX, modifyIconDY;
    String contentDescription = "";
    ClassDatabase controller;
    /**
     * Raised to 4095 in setSettings when the linked server's boardID is 8.
     */
    int analogMaxrange = 1023;
    int servertype = 0;
    long dateOfLastSendSMS_1 = 0;
    long dateOfLastSendSMS_2 = 0;
    /**
     * Epoch-millisecond times of the last high-side (_1) and low-side (_2) email; lifePulse waits
     * delayON or delayOFF seconds after them before sending again.
     */
    long dateOfLastSendEmail_1 = 0;
    long dateOfLastSendEmail_2 = 0;
    /**
     * True for 5 seconds after the content description is updated; talkbackRunnable clears it, so
     * talkback text changes at most once per 5 seconds.
     */
    boolean isTalkActive = false;
    /**
     * Set by setSettings when any command has compareState 6 with a positive compareValue1; it
     * makes lifePulse run checkCommandUpdate on every pulse.
     */
    boolean sendCommandPerSeconds = false;
    /**
     * True when the user may adjust alarm or SMS thresholds; it enables the edit icon and the user
     * settings dialog.
     */
    boolean hasModifySettings = false;
    /**
     * Both delayOnConnect flags are set by onConnect when the matching disable-on-connect option
     * is on, and cleared 5 seconds later by onConnectDelay; while set, the matching triggers in
     * lifePulse are skipped.
     */
    boolean delayOnConnectSMS_Email = false;
    boolean delayOnConnectAlarm = false;
    /**
     * The no* flags are latches: each is set when its trigger fires and cleared when the value
     * returns to the other side of the threshold, so one crossing fires once.
     */
    boolean noLowAlarm = false;
    boolean noHighAlarm = false;
    boolean noLowSms = false;
    boolean noHighSms = false;
    boolean noLowEmail = false;
    boolean noHighEmail = false;
    /**
     * instrumentValue is the latest reading and instrumentValueOld the previous one, used for edge
     * detection in checkCommand; instrumentDate is the reading's timestamp passed into alarms.
     */
    double instrumentValue = 0;
    double instrumentValueOld = 0;
    long instrumentDate = 0;
    Rect valueArea, valueArea2;
    /**
     * Request string built from pinMode and pin in setSettings, returned by getInfoCommand; it
     * stays empty for pinMode 500.
     */
    String infoCommand = "";
    /**
     * Marker that onConnect puts in instrumentValueOld. lifePulse compares with exact equality, so
     * the first changed reading after connecting goes to checkFirstCommand instead of
     * checkCommand.
     */
    static final double noConnectionValue = 0.097839797;

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP in edit mode; startClickTime is the down time
     * used for both the move delay and the tap test.
     */
    boolean clickDown = false;
    long startClickTime = 0;

    /**
     * Posted 5000 ms after a talkback update to reopen the talkback gate.
     */
    public Runnable talkbackRunnable = new Runnable() {
        @Override
        public void run() {
            isTalkActive = false;
        }
    };

    /**
     * Posted 5000 ms after onConnect when either suppression flag is set, ending the quiet period
     * for emails and alarms.
     */
    public Runnable onConnectDelay = new Runnable() {
        @Override
        public void run() {
            delayOnConnectSMS_Email = false;
            delayOnConnectAlarm = false;
        }
    };

    /**
     * Sets itself as click listener, opens its own database helper, decodes the two icons and
     * allocates the scratch rectangles. Each icon is left null if decoding runs out of memory, and
     * every later draw of it checks for null.
     */
    public CustomView_indicator(Context context, ClassComponentIndicator io) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        this.io = io;
        this.context_ = context;
        controller = new ClassDatabase(context_);
        res = getResources();
        try {
            bitmap_no_server = BitmapFactory.decodeResource(context_.getResources(), R.drawable.icon_server_error);
        } catch (OutOfMemoryError e) {
            bitmap_no_server = null;
        }
        try {
            modifyIcon = BitmapFactory.decodeResource(context_.getResources(), R.drawable.modify_icon);
        } catch (OutOfMemoryError e) {
            modifyIcon = null;
        }
        // Must exist before setSettings runs, because building the bar bitmap writes into both
        // rectangles.
        valueArea = new Rect();
        valueArea2 = new Rect();
        setSettings();
    }

    /**
     * Creates new paints from the current io colours on every setSettings call, so colour edits
     * apply. The three fill paints later receive gradient shaders in getGradientBitmap;
     * paintDisplayFrame strokes the outline and paintFrame draws the edit-mode border.
     */
    public void initPaint(int DXspecial, int DYspecial) {
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintDisplay1 = new Paint();
        paintDisplay1.setStyle(Paint.Style.FILL);
        paintDisplay1.setColor(io.startColor);
        paintDisplay1.setAntiAlias(true);

        paintDisplay2 = new Paint();
        paintDisplay2.setStyle(Paint.Style.FILL);
        paintDisplay2.setColor(io.startColor);
        paintDisplay2.setAntiAlias(true);

        paintDisplay3 = new Paint();
        paintDisplay3.setStyle(Paint.Style.FILL);
        paintDisplay3.setColor(io.startColor);
        paintDisplay3.setAntiAlias(true);

        paintDisplayFrame = new Paint();
        paintDisplayFrame.setStyle(Paint.Style.STROKE);
        paintDisplayFrame.setStrokeWidth(io.borderSize);
        paintDisplayFrame.setColor(io.borderColor);
        paintDisplayFrame.setAntiAlias(true);

        barPaint = new Paint();
        barPaint.setColor(io.borderColor);
        barPaint.setAntiAlias(true);
        // barPaint is only passed to drawBitmap, where its alpha fades the copied bar; the colour
        // set here has no effect on that.
        barPaint.setColor(Color.WHITE);
        // transparency is treated as a 0 to 100 percentage and scaled to alpha 0 to 255; for
        // example 40 gives (int) 102.0 = 102.
        int alpha = (int) (io.transparency * 2.55);
        barPaint.setAlpha(alpha);
    }

    /**
     * Set component setting from ClassComponentIndicator
     */
    @Override
    public void setSettings() {
        // Reapplies position, size, paints, bitmaps and derived flags from io; called by the
        // constructor and available again after settings change.
        setX((float) io.x);
        setY((float) io.y);
        DX = io.sizeX;
        DY = io.sizeY;

        // Keeps the drawn size at least 8 px so the bitmap sizes and step arithmetic below stay
        // positive.
        if (DX < 8) DX = 8;
        if (DY < 8) DY = 8;

        // The layout box is widened to the panel minimum, but drawing still uses DX by DY, so a
        // small indicator sits at the top-left of a larger touch area.
        int mDX = DX;
        int mDY = DY;

        if (mDX < ActivityMain.minViewDX) mDX = ActivityMain.minViewDX;
        if (mDY < ActivityMain.minViewDY) mDY = ActivityMain.minViewDY;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mDX, mDY);
        setLayoutParams(lp);

        initPaint(DX, DY);

        // Scales the current icon bitmap to 10 dp square; repeated calls rescale the already
        // scaled copy to the same size.
        if (bitmap_no_server != null) {
            int dpx = PublicVoids.dpToPx(10);
            try {
                bitmap_no_server = Bitmap.createScaledBitmap(bitmap_no_server, dpx, dpx, false);
            } catch (OutOfMemoryError e) {
                bitmap_no_server = null;
            }
        }

        // Takes the server type and the board-dependent maximum from the stored server; when the
        // lookup returns null the previous values stay.
        ClassServer server = controller.getOneServer(io.serverID);
        if (server != null) {
            servertype = server.type;
            if (server.boardID == 8) analogMaxrange = 4095;
        }

        // The bar is always built upright; for the horizontal orientations width and height swap,
        // and onDraw rotates the canvas. For example DX 200, DY 40, borderSize 2 horizontal gives
        // a 40 by 196 bitmap. Other orientation values leave the previous bmpBar.
        try {
            switch (io.orientation) {
                case 0: //bottom top
                    bmpBar = getGradientBitmapWithStep(DX, DY - io.borderSize * 2);
                    break;
                case 1: //Orizontal (left - right)
                    bmpBar = getGradientBitmapWithStep(DY, DX - io.borderSize * 2);
                    break;
                case 2: //Orizontal (right - left)
                    bmpBar = getGradientBitmapWithStep(DY, DX - io.borderSize * 2);
                    break;
            }
        } catch (OutOfMemoryError e) {
            bmpBar = null;
        }

        hasModifySettings = false;
        // hasModifySettings is true when the user may change alarms and at least one alarm switch
        // is on, or may change SMS and at least one direction is on; showUserSettingsDialog
        // applies a stricter SMS test.
        boolean alarmOptions = ((io.alarmUserAllow == 1) & ((io.alarmSwitchHigh == 1) || (io.alarmSwitchLow == 1)));
        boolean smsOptions = ((io.smsUserAllow == 1) & ((io.off_to_on == 1) || (io.on_to_off == 1)));
        if (alarmOptions) hasModifySettings = true;
        else if (smsOptions) hasModifySettings = true;

        // The edit icon is 20 dp, shrunk to fit the drawn size and made square by taking the
        // smaller side; at 3 px per dp with DX 40 and DY 100 it becomes 40 by 40.
        modifyIconDX = PublicVoids.dpToPx(20);
        modifyIconDY = PublicVoids.dpToPx(20);
        if (modifyIconDX > DX) modifyIconDX = DX;
        if (modifyIconDY > DY) modifyIconDY = DY;
        if (modifyIconDX < modifyIconDY) modifyIconDY = modifyIconDX;
        else if (modifyIconDX > modifyIconDY) modifyIconDX = modifyIconDY;

        if (modifyIcon != null) {
            try {
                modifyIcon = Bitmap.createScaledBitmap(modifyIcon, modifyIconDX, modifyIconDY, false);
            } catch (OutOfMemoryError e) {
                modifyIcon = null;
            }
        }

        // Reset first so that removing the last periodic command turns the per-pulse check off.
        sendCommandPerSeconds = false;
        if (io.commandsList.size() > 0) {
            for (int i = 0; i < io.commandsList.size(); i++) {
                ClassCommand command = io.commandsList.get(i);
                if ((command.compareState == 6) && (command.compareValue1 > 0)) {
                    sendCommandPerSeconds = true;
                    break;
                }
            }
        }
        if (io.pinMode != 500)
            infoCommand = ActivityMain.getInfoCommandByPinMode(io.pinMode, io.pin);
        else
            infoCommand = "";

        // Redraws with the new bitmaps.
        invalidate();
    }


    /**
     * Paints the full colour scale on a dx by dy bitmap: startColor at the bottom, a blend into
     * middleColor near colorValue1, solid middleColor, then a blend into endColor near
     * colorValue2. A value maps to row dy minus (value - startValue) / valueRange * dy, so larger
     * values sit higher. It also sets valueRange, Y1, Y2 and the left and right edges of both
     * scratch rectangles.
     */
    public Bitmap getGradientBitmap(int dx, int dy) {
        //rect for view all - Instrument frame
        int bidx = io.borderSize;
        valueArea.left = 0;
        valueArea.right = dx - io.borderSize - 1;
        valueArea.bottom = dy;
        valueArea.top = 0;

        //rect for value
        valueArea2.left = bidx;
        valueArea2.right = dx - io.borderSize - 1;

        Bitmap output;
        try {
            output = Bitmap.createBitmap(dx, dy,
                    Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }

        Canvas canvas = new Canvas(output);

        // colorsMix is a percentage that shrinks the solid bands and widens the blends; colorsMix
        // 30 gives percentColor 0.7.
        double percentColor = 100.0 - (double) io.colorsMix;
        percentColor = percentColor / 100.0;

        if ((io.endValue - io.startValue) > 0.0)
            valueRange = io.endValue - io.startValue;
        else
            valueRange = 0.0;

        //-------------------------------------------------------------------------
        //Y1
        double startGradientY1 = io.colorValue1;
        // A first colour threshold below the scale start is clamped to the start, giving a
        // full-height startColor zone.
        if (startGradientY1 < io.startValue) startGradientY1 = io.startValue;
        // Example with scale 0 to 100, colorValue1 40, dy 200, colorsMix 30: Ygradient1_dy = 40 *
        // 0.7 / 100 * 200 = 56, Ygradient1_h = 144 and Y1 = 200 - 0.4 * 200 = 120, so rows 143 to
        // 200 are solid startColor and rows 120 to 143 blend.
        double Ygradient1_dy = ((startGradientY1 - io.startValue) * percentColor / valueRange) * (double) dy;
        double Ygradient1_h = (double) dy - Ygradient1_dy;
        Y1 = (double) dy - ((startGradientY1 - io.startValue) / (valueRange)) * (double) dy;
        //-------------------------------------------------------------------------
        //Y2
        double startGradientY2 = io.colorValue2;
        // The second threshold is kept at or above the first, so Y2 is never below Y1 on screen.
        if (startGradientY2 < startGradientY1) startGradientY2 = startGradientY1;
        // Continuing the example with colorValue2 70: Ygradient2_dy = 30 * 0.7 / 100 * 200 = 42
        // and Y2 = 60, so rows 0 to 42 are solid endColor, 42 to 60 blend into middleColor, and 59
        // to 120 stay middleColor.
        double Ygradient2_dy = (((io.endValue - startGradientY2) * percentColor) / valueRange) * (double) dy;
        Y2 = (double) dy - (((startGradientY2 - io.startValue) / (valueRange)) * (double) dy);
        //-------------------------------------------------------------------------

        //-------------------------------------------------------------------------
        //draw color gradient - part 1
        valueArea.top = (int) (Ygradient1_h - 1);
        valueArea.bottom = dy;
        paintDisplay1.setColor(io.startColor);
        // Only this bottom band gets corner radius 4 on its lower corners.
        drawRoundRect(valueArea.left, valueArea.top, valueArea.right, valueArea.bottom, 0, 4, paintDisplay1, canvas);

        valueArea.top = (int) Y1;
        valueArea.bottom = (int) (Ygradient1_h - 1);
        LinearGradient linearGradient;
        // The blend runs from middleColor one row above Y1 down to startColor at the top of the
        // solid bottom band, overlapping by a row so no seam shows.
        linearGradient = new LinearGradient(dx / 2, (float) (Y1 - 1), (dx / 2), (float) (Ygradient1_h), io.middleColor, io.startColor, Shader.TileMode.CLAMP);
        paintDisplay1.setShader(linearGradient);
        drawRoundRect(valueArea.left, valueArea.top, valueArea.right, valueArea.bottom, 0, 0, paintDisplay1, canvas);

        //-------------------------------------------------------------------------
        //draw color gradient - part 2
        paintDisplay2.setColor(io.middleColor);
        // Starts one row above Y2 so the middle band meets the upper blend without a gap.
        valueArea.top = (int) (Y2 - 1);
        valueArea.bottom = (int) Y1;
        drawRoundRect(valueArea.left, valueArea.top, valueArea.right, valueArea.bottom, 0, 0, paintDisplay2, canvas);

        //-------------------------------------------------------------------------
        //draw color gradient - part 3
        valueArea.top = 0;
        valueArea.bottom = (int) Ygradient2_dy;
        paintDisplay3.setColor(io.endColor);
        // The top band is drawn with radius 4 on its upper corners before the shader is attached,
        // so it is solid endColor.
        drawRoundRect(valueArea.left, valueArea.top, valueArea.right, valueArea.bottom, 4, 0, paintDisplay3, canvas);
        linearGradient = new LinearGradient(dx / 2, (float) Ygradient2_dy, (dx / 2), (float) (Y2), io.endColor, io.middleColor, Shader.TileMode.CLAMP);
        paintDisplay3.setShader(linearGradient);
        valueArea.top = (int) Ygradient2_dy;
        valueArea.bottom = (int) Y2;
        drawRoundRect(valueArea.left, valueArea.top, valueArea.right, valueArea.bottom, 0, 0, paintDisplay3, canvas);

        return output;
    }

    /**
     * Builds the bar that onDraw copies from: the full colour scale cut into io.steps bands with 1
     * dp gaps, then, for shaped types, triangles cleared so the bar matches the frame outline.
     * Returns null if either bitmap cannot be allocated.
     */
    public Bitmap getGradientBitmapWithStep(int dx, int dy) {
        Bitmap output;
        try {
            output = Bitmap.createBitmap(dx, dy,
                    Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }

        // Besides the pixels, this call sets valueRange, which onDraw needs, and the valueArea2
        // edges used when drawing upright.
        Bitmap bmp = getGradientBitmap(dx, dy);
        if (bmp == null) return null;

        Canvas canvas = new Canvas(output);

        int frameSize = io.borderSize;
        valueArea.left = 0;
        // The source copy width leaves out two borders; together with valueArea2 from
        // getGradientBitmap this gives a one-to-one horizontal copy in onDraw.
        valueArea.right = dx - (frameSize * 2) - 1;
        valueArea.bottom = dy;
        valueArea.top = 0;

        //create steps
        int N = io.steps;
        int space = PublicVoids.dpToPx(1);
        // sY is the pitch from one band to the next. Example dy 196, steps 10, space 3 px: (196 -
        // 27) / 10 = 16.9, plus 3 gives 19.9; band 0 spans rows 179 to 196 and rows 176 to 179
        // stay empty. With steps 0 the loop runs no times and the bar stays transparent.
        double sY = ((double) dy - (double) (space * (N - 1))) / (double) N;
        sY = sY + space;

        for (int i = 0; i < N; i++) {
            valueArea.bottom = (int) (dy - ((double) i * sY));
            valueArea.top = (int) (dy - ((double) (i + 1) * sY)) + space;
            // The same rectangle is source and destination, so each band is copied in place
            // through barPaint's alpha.
            canvas.drawBitmap(bmp, valueArea, valueArea, barPaint);
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLEAR makes every pixel under the path transparent, cutting the shape out of the bar.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        if (io.type > 0)
            drawClearArea(0, 0, dx - (io.borderSize * 2), dy, paint, canvas);

        return output;
    }

    /**
     * Traces a closed outline from (x1, y1) to (x2, y2), rounding the top corners with radiusX and
     * the bottom corners with radiusY through quadratic curves whose control point is the corner
     * itself. The paint's style decides whether it is filled or stroked; any exception skips the
     * drawing.
     */
    private void drawRoundRect(float x1, float y1, float x2, float y2, int radiusX, int radiusY, Paint paint, Canvas canvas) {
        try {
            Path path = new Path();
            path.moveTo(x1 + radiusX, y1);
            path.lineTo(x2 - radiusX, y1);
            path.quadTo(x2, y1, x2, y1 + radiusX);
            path.lineTo(x2, y2 - radiusY);
            path.quadTo(x2, y2, x2 - radiusY, y2);
            path.lineTo(x1 + radiusY, y2);
            path.quadTo(x1, y2, x1, y2 - radiusY);
            path.lineTo(x1, y1 + radiusX);
            path.quadTo(x1, y1, x1 + radiusX, y1);
            canvas.drawPath(path, paint);
        } catch (Exception e) {
        }
    }

    /**
     * Frame for type 3 upright: full-width top edge, sides slanting in to a bottom edge between
     * 34% and 66% of the width, matching the two triangles drawClearArea cuts for type 3.
     */
    private void drawRoundRectBT3(float x1, float y1, float x2, float y2, int radiusX, int radiusY, Paint paint, Canvas canvas) {
        double midX = x2 - x1;
        double mx1 = midX * 0.34 + x1;
        double mx2 = midX * 0.66 + x1;
        float fx1 = (float) mx1;
        float fx2 = (float) mx2;
        try {
            int bs = 1;
            Path path = new Path();
            path.moveTo(x1 + radiusX, y1);
            path.lineTo(x2 - radiusX, y1);
            path.quadTo(x2, y1, x2, y1 + radiusY);
            path.lineTo(fx2 + radiusY, y2 - radiusY);
            path.quadTo(fx2, y2, fx2 - radiusY, y2);
            path.lineTo(fx1 + radiusY, y2);
            path.quadTo(fx1, y2, fx1 - bs, y2 - radiusY);
            path.lineTo(x1, y1 + radiusY);
            path.quadTo(x1, y1, x1 + radiusX, y1);
            canvas.drawPath(path, paint);
        } catch (Exception e) {
        }
    }

    /**
     * Frame for type 1 upright: full top and right side, bottom edge ending a third of the width
     * in from the right, then a diagonal up to the top-left, matching drawClearArea case 1.
     */
    private void drawRoundRectBT1(float x1, float y1, float x2, float y2, int radiusX, int radiusY, Paint paint, Canvas canvas) {
        double midX = x2 - x1;
        double mx = x2 - midX * 0.33;
        float fx = (float) mx;
        try {
            int bs = 1;
            Path path = new Path();
            path.moveTo(x1 + radiusX, y1);
            path.lineTo(x2 - radiusX, y1);
            path.quadTo(x2, y1, x2, y1 + radiusX);
            path.lineTo(x2, y2 - radiusY);
            path.quadTo(x2, y2, x2 - radiusY, y2);
            path.lineTo(fx + radiusY, y2);
            path.quadTo(fx, y2, fx - radiusY, y2 - bs);
            path.lineTo(x1, y1 + bs);
            path.quadTo(x1, y1, x1 + radiusX, y1);
            canvas.drawPath(path, paint);
        } catch (Exception e) {
        }
    }

    /**
     * Frame for type 2 upright: full top and left side, bottom edge from the left to a third of
     * the width, then a diagonal up to the top-right corner, matching drawClearArea case 2.
     */
    private void drawRoundRectBT2(float x1, float y1, float x2, float y2, int radiusX, int radiusY, Paint paint, Canvas canvas) {
        double midX = x2 - x1;
        double mx = midX * 0.33;
        float fx = (float) mx;
        try {
            int bs = 1;
            Path path = new Path();
            path.moveTo(x1 + radiusX, y1);
            path.lineTo(x2 - radiusX, y1);
            path.quadTo(x2, y1, x2, y1 + bs);
            path.lineTo(fx + bs, y2 - bs);
            path.quadTo(fx, y2, fx - bs, y2);
            path.lineTo(x1 + radiusY, y2);
            path.quadTo(x1, y2, x1, y2 - radiusY);
            path.lineTo(x1, y1 + radiusX);
            path.quadTo(x1, y1, x1 + radiusX, y1);
            canvas.drawPath(path, paint);
        } catch (Exception e) {
        }
    }

    /**
     * Frame for type 1 left-to-right: right side and bottom full, left side only from about 66% of
     * the height plus the border down, with a diagonal from there to the top-right.
     */
    private void drawRoundRectOrizontalLR1(float x1, float y1, float x2, float y2, int radiusX, int radiusY, Paint paint, Canvas canvas) {
        double midY = y2 - y1;
        double my = midY * 0.66;
        float fy = (float) my;
        try {
            int bs = 1;
            float fy2 = fy + io.borderSize;
            Path path = new Path();
            path.moveTo(x1 + bs, fy2 - bs);
            path.lineTo(x2 - radiusX, y1 + 1);
            path.quadTo(x2, y1, x2, y1 + radiusX);
            path.lineTo(x2, y2 - radiusY);
            path.quadTo(x2, y2, x2 - radiusY, y2);
            path.lineTo(x1 + radiusY, y2);
            path.quadTo(x1, y2, x1, y2 - radiusY);
            path.lineTo(x1, fy2 + radiusX);
            path.quadTo(x1, fy2 + bs, x1 + radiusX, fy2 - radiusX);
            canvas.drawPath(path, paint);
        } catch (Exception e) {
        }
    }

    /**
     * Frame for type 2 left-to-right: top and right side full, a diagonal from the bottom-right up
     * to the left side at about 33% of the height plus the border, and the left side from there to
     * the top.
     */
    private void drawRoundRectOrizontalLR2(float x1, float y1, float x2, float y2, int radiusX, int radiusY, Paint paint, Canvas canvas) {
        double midY = y2 - y1;
        double my = midY * 0.33;
        float fy = (float) my;
        try {
            int bs = 1;
            float fy2 = fy + io.borderSize;
            Path path = new Path();
            path.moveTo(x1 + radiusX, y1);
            path.lineTo(x2 - radiusX, y1);
            path.quadTo(x2, y1, x2, y1 + radiusX);
            path.lineTo(x2, y2 - radiusY);
            path.quadTo(x2, y2, x2 - radiusY, y2);
            path.lineTo(x1 + radiusY, fy2 + bs);
            path.quadTo(x1, fy2 - bs, x1, fy2 - radiusY);
            path.lineTo(x1, y1 + radiusX);
            path.quadTo(x1, y1, x1 + radiusX, y1);
            canvas.drawPath(path, paint);
        } catch (Exception e) {
        }
    }

    /**
     * Frame for type 3 left-to-right: the right side is full height and the left side spans only
     * the band between about 33% and 67% of the height, joined by two diagonals.
     */
    private void drawRoundRectOrizontalLR3(float x1, float y1, float x2, float y2, int radiusX, int radiusY, Paint paint, Canvas canvas) {
        double midY = y2 - y1;
        double my1 = midY * 0.33;
        float fy1;
        try {
            fy1 = (float) my1 + io.borderSize;
        } catch (Exception e) {
            return;
        }
        double my2 = midY * 0.67;
        float fy2 = (float) my2;
        try {
            int bs = 1;
            Path path = new Path();
            path.moveTo(x1 + radiusX, fy1 - bs);
            path.lineTo(x2 - radiusX, y1);
            path.quadTo(x2, y1, x2, y1 + radiusX);
            path.lineTo(x2, y2 - radiusY);
            path.quadTo(x2, y2, x2 - radiusY, y2);
            path.lineTo(x1 + radiusY, fy2);
            path.quadTo(x1, fy2, x1, fy2 - radiusY);
            path.lineTo(x1, fy1 + radiusX);
            path.quadTo(x1, fy1, x1 + radiusX, fy1 - bs);
            canvas.drawPath(path, paint);
        } catch (Exception e) {
        }
    }

    /**
     * Frame for type 1 right-to-left: top and left side full, right side only down to about 34% of
     * the height plus the border, then a diagonal to the bottom-left.
     */
    private void drawRoundRectOrizontalRL1(float x1, float y1, float x2, float y2, int radiusX, int radiusY, Paint paint, Canvas canvas) {
        double midY = y2 - y1;
        double my = midY * 0.34;
        float fy = (float) my;
        try {
            float fy2 = fy + io.borderSize;
            Path path = new Path();
            path.moveTo(x1 + radiusX, y1);
            path.lineTo(x2 - radiusX, y1);
            path.quadTo(x2, y1, x2, y1 + radiusX);
            path.lineTo(x2, fy2 - radiusY);
            path.quadTo(x2, fy2, x2 - radiusY, fy2);
            path.lineTo(x1 + radiusY, y2);
            path.quadTo(x1, y2, x1, y2 - radiusY);
            path.lineTo(x1, y1 + radiusX);
            path.quadTo(x1, y1, x1 + radiusX, y1);
            canvas.drawPath(path, paint);
        } catch (Exception e) {
        }
    }

    /**
     * Frame for type 2 right-to-left: starts at the top-left, slants to the right side at about
     * 66% of the height plus the border, then runs down the right side, along the bottom and up
     * the left.
     */
    private void drawRoundRectOrizontalRL2(float x1, float y1, float x2, float y2, int radiusX, int radiusY, Paint paint, Canvas canvas) {
        double midY = y2 - y1;
        double my = midY * 0.66;
        float fy = (float) my;
        try {
            int bs = 1;
            float fy2 = fy + io.borderSize;
            Path path = new Path();
            path.moveTo(x1 + radiusX, y1 - bs);
            path.lineTo(x2 - radiusX, fy2);
            path.quadTo(x2, fy2, x2, fy2 + radiusX);
            path.lineTo(x2, y2 - radiusY);
            path.quadTo(x2, y2, x2 - radiusY, y2);
            path.lineTo(x1 + radiusY, y2);
            path.quadTo(x1, y2, x1, y2 - radiusY);
            path.lineTo(x1, y1 + radiusX);
            path.quadTo(x1, y1 - 2, x1 + radiusX, y1 - bs);
            canvas.drawPath(path, paint);
        } catch (Exception e) {
        }
    }

    /**
     * Frame for type 3 right-to-left: the left side is full and the right side spans only the
     * middle band, between 33% and 67% of y1 + y2.
     */
    private void drawRoundRectOrizontalRL3(float x1, float y1, float x2, float y2, int radiusX, int radiusY, Paint paint, Canvas canvas) {
        double midY = y1 + y2;
        double my1 = midY * 0.33;
        float fy1 = (float) my1;

        double my2 = midY * 0.67;
        float fy2 = (float) my2;
        try {
            int bs = 1;
            Path path = new Path();
            path.moveTo(x1 + radiusX, y1);
            path.lineTo(x2 - radiusX, fy1);
            path.quadTo(x2, fy1, x2, fy1 + radiusX);
            path.lineTo(x2, fy2 - bs);
            path.quadTo(x2, fy2, x2 - radiusY, fy2 + bs);
            path.lineTo(x1 + radiusY, y2);
            path.quadTo(x1, y2, x1, y2 - radiusY);
            path.lineTo(x1, y1 + radiusX);
            path.quadTo(x1, y1 - 2, x1 + radiusX, y1 - bs);
            canvas.drawPath(path, paint);
        } catch (Exception e) {
        }
    }

    /**
     * Cuts triangles out of the bar with the CLEAR paint; type 1 removes a lower-left triangle,
     * type 2 a lower-right one, type 3 both, and other types clear nothing.
     */
    private void drawClearArea(float x1, float y1, float x2, float y2, Paint paint, Canvas canvas) {
        try {
            Path path = new Path();
            switch (io.type) {
                case 1:
                    // The cut reaches 66% of the width along the bottom edge, matching the 33%
                    // inset of the type 1 upright frame.
                    double c1 = (x2 - x1) * 0.66;
                    float c1Float = (float) c1;
                    try {
                        path.moveTo(x1, y1);
                        path.lineTo(x1, y1);
                        path.lineTo(c1Float, y2);
                        path.lineTo(x1, y2);
                        path.lineTo(x1, y1);
                        canvas.drawPath(path, paint);
                    } catch (Exception e) {
                        return;
                    }
                    break;
                case 2:
                    double c2 = (x2 - x1) * 0.33;
                    float c2Float = (float) c2;
                    try {
                        path.moveTo(x2, y1);
                        path.lineTo(x2, y1);
                        path.lineTo(x2, y2);
                        path.lineTo(c2Float, y2);
                        path.lineTo(x2, y1);
                        canvas.drawPath(path, paint);
                    } catch (Exception e) {

                    }
                    break;
                case 3:
                    double c3 = (x2 - x1) * 0.33;
                    float c3Float = (float) c3;
                    // Starts one pixel left of x1 so the left triangle's edge pixels are also
                    // cleared.
                    float x1m = x1 - 1;
                    try {
                        path.moveTo(x1m, y1);
                        path.lineTo(x1m, y1);
                        path.lineTo(c3Float, y2);
                        path.lineTo(x1, y2);
                        path.lineTo(x1, y1);
                        canvas.drawPath(path, paint);
                    } catch (Exception e) {
                        return;
                    }
                    double c33 = (x2 - x1) * 0.67;
                    float c33Float = (float) c33;
                    try {
                        path.moveTo(x2, y1);
                        path.lineTo(x2, y1);
                        path.lineTo(x2, y2);
                        path.lineTo(c33Float, y2);
                        path.lineTo(x2, y1);
                        canvas.drawPath(path, paint);
                    } catch (Exception e) {

                    }
                    // The same Path object is reused for the second triangle after the first is
                    // drawn, so both sub-paths are drawn this second time.
                    return;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Draws the filled slice of the prerendered bar, then the frame, the no-server icon, the edit
     * icon and, in edit mode, the selection border. An exception while drawing the fill ends the
     * draw before the frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int framePadding = 0;
        try {
            // Half the border width, so a stroke centred on the outline stays inside the view;
            // borderSize 5 gives 2 through integer division.
            framePadding =  Math.round(io.borderSize / 2);
            //------- draw body bar filling - orientation 0 - 1 - 2
            if (bmpBar != null) {
                // The bitmap height is the bar length along the value axis for every orientation,
                // since horizontal bars are built upright.
                double cS = bmpBar.getHeight();

                double v = instrumentValue;
                // Clamps the reading to the scale so the slice never exceeds the bitmap.
                if (v < io.startValue) v = io.startValue;
                else if (v > io.endValue) v = io.endValue;

                double vB = v - io.startValue;
                // Example with scale 0 to 100, value 25 and cS 196: yStop = 49, so only rows 147
                // to 196 are copied and the fill grows up from the bottom.
                double yStop = ((vB) / (valueRange)) * cS;
                valueArea.top = (int) (cS - yStop);
                valueArea.bottom = (int) cS;

                switch (io.orientation) {
                    case 0: //bottom top
                        // Upright bars shift down by the border; the left and right edges of both
                        // rectangles are the ones written while the bar was built in setSettings.
                        valueArea2.top = valueArea.top + io.borderSize;
                        valueArea2.bottom = valueArea.bottom + io.borderSize;
                        canvas.drawBitmap(bmpBar, valueArea, valueArea2, barPaint);
                        break;
                    case 1:  //Orizontal (left - right)
                        canvas.save();
                        // After rotate(90), screen x equals minus the canvas y, so the negative
                        // top and bottom place the slice from x = borderSize rightward; with yStop
                        // 49 and border 2 the fill covers screen x 2 to 51.
                        canvas.rotate(90);
                        valueArea2.left = io.borderSize;
                        valueArea2.right = bmpBar.getWidth() - io.borderSize - 1;
                        valueArea2.top = valueArea.top - bmpBar.getHeight() - io.borderSize;
                        valueArea2.bottom = valueArea.bottom - io.borderSize - bmpBar.getHeight();
                        canvas.drawBitmap(bmpBar, valueArea, valueArea2, barPaint);
                        canvas.restore();
                        break;
                    case 2:  // orizontal (right - left)
                        canvas.save();
                        // After rotate(-90), screen x equals the canvas y and screen y equals
                        // minus the canvas x, so the slice ends at DX minus the border and the
                        // fill grows leftward from the right edge.
                        canvas.rotate(-90);
                        valueArea2.left = -bmpBar.getWidth() + io.borderSize;
                        valueArea2.top = valueArea.top + io.borderSize;
                        valueArea2.bottom = valueArea.bottom + io.borderSize;
                        valueArea2.right = -io.borderSize;
                        canvas.drawBitmap(bmpBar, valueArea, valueArea2, barPaint);
                        canvas.restore();
                        break;
                }
            }
        } catch (Exception e) {
            return;
        }


        try {
            //------- draw frame
            if (io.borderSize > 0) {
                if (io.type == 0) {
                    // Type 0 gets a plain outline with radius 6; types 1 to 3 pick a shaped
                    // outline by orientation, and several horizontal shapes start their top one
                    // border lower.
                    drawRoundRect(framePadding, framePadding, DX - 1 - framePadding, DY - 1 - framePadding, 6, 6, paintDisplayFrame, canvas);
                } else if (io.type == 1) {
                    if (io.orientation == 0)
                        drawRoundRectBT1(framePadding, framePadding, DX - 1 - framePadding, DY - 1 - framePadding, 2, 2, paintDisplayFrame, canvas);
                    else if (io.orientation == 1)
                        drawRoundRectOrizontalLR1(framePadding, framePadding, DX - 1 - framePadding, DY - 1 - framePadding, 2, 2, paintDisplayFrame, canvas);
                    else if (io.orientation == 2)
                        drawRoundRectOrizontalRL1(framePadding, io.borderSize + framePadding, DX - 1 - framePadding, DY - 1 - framePadding, 2, 2, paintDisplayFrame, canvas);
                } else if (io.type == 2) {
                    if (io.orientation == 0)
                        drawRoundRectBT2(framePadding, framePadding, DX - 1 - framePadding, DY - 1 - framePadding, 4, 4, paintDisplayFrame, canvas);
                    else if (io.orientation == 1)
                        drawRoundRectOrizontalLR2(framePadding,  io.borderSize + framePadding, DX - 1 - framePadding, DY - 1 - framePadding, 2, 2, paintDisplayFrame, canvas);
                    else if (io.orientation == 2)
                        drawRoundRectOrizontalRL2(framePadding,  io.borderSize + framePadding, DX - 1 - framePadding, DY - 1 - framePadding, 2, 2, paintDisplayFrame, canvas);
                } else if (io.type == 3) {
                    if (io.orientation == 0)
                        drawRoundRectBT3(framePadding, framePadding, DX - 1 - framePadding, DY - 1 - framePadding, 2, 2, paintDisplayFrame, canvas);
                    else if (io.orientation == 1)
                        drawRoundRectOrizontalLR3(framePadding, framePadding, DX - 1 - framePadding, DY - 1 - framePadding, 2, 2, paintDisplayFrame, canvas);
                    else if (io.orientation == 2)
                        drawRoundRectOrizontalRL3(framePadding, framePadding, DX - 1 - framePadding, DY - 1 - framePadding, 2, 2, paintDisplayFrame, canvas);
                }
            }

            //if pin is not connected
            if (io.serverID < 1 && bitmap_no_server != null) {
                canvas.drawBitmap(bitmap_no_server, 0, 0, null);
            }
            //if modify settings available
            if (hasModifySettings & ActivityMain.modifiedMode) {
                if (modifyIcon != null)
                    canvas.drawBitmap(modifyIcon, getWidth() - modifyIconDX, (getHeight() / 2) - (modifyIconDY / 2), null);
            }
            //--------------------drawlines edit mode--------------------------------------------------
            if (ActivityMain.editMode) {
                // The selected widget is tracked by its index in the parent layout, so the border
                // turns red only for that child.
                int nn = ((RelativeLayout) this.getParent()).indexOfChild(this);
                if (ActivityMain.selectedView == nn)
                    paintFrame.setColor(Color.parseColor("#FF0000"));
                else
                    paintFrame.setColor(Color.parseColor("#FFFFFF"));
                canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
                canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paintFrame);
                canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
            }
        } catch (Exception e) {
        }
    }

    /**
     * In edit mode it consumes every event: ACTION_DOWN selects the view, ACTION_MOVE drags it on
     * the grid after startMoveDelay ms, and ACTION_UP saves the position and opens settings on a
     * short tap. Outside edit mode a press opens the user threshold dialog, and the event still
     * goes to the base class.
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
                    long time = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Moves within startMoveDelay ms of the press are ignored, so a tap does not
                    // nudge the widget.
                    if (time > startMoveDelay) {
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;

                        // Snaps down to the grid; with gridSize 10 a raw 137.6 becomes (int) 13.76
                        // * 10 = 130.
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;

                        if (dX < 0) dX = 0;
                        if ((dX + getWidth()) > ((View) this.getParent()).getWidth())
                            dX = ((((View) this.getParent()).getWidth() - getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        io.x = dX;
                        io.y = dY;

                        animate().x((float) dX).y((float) dY).setDuration(0).start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The panel height is recalculated and the new position saved before the tap
                    // test, so a tap also stores the current position.
                    ActivityMain.reCalculatePanelHeight(-1);

                    controller.updateIndicatorPosition(io.ID, getX(), getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown = false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings adc_set = new Class_IO_settings(context_);
                        adc_set.showDialogIndicator(this);
                    }
                    break;
            }
            // Stops the panel's scroll container from taking over the gesture so the drag is not
            // lost to scrolling.
            ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (hasModifySettings & ActivityMain.modifiedMode) {
                showUserSettingsDialog();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (!ActivityMain.editMode) return;
    }

    /**
     * Works out a value by valueSetState and writes it to the command's pin; a negative or unknown
     * state sends nothing. Modes 1 and 2 read the target pin and skip the send when the result
     * passes limitUp or limitDown; pin 7 plus 5 with limitUp 10 gives 12, so nothing is sent. The
     * pin mode picks the format, and other pin modes send nothing.
     */
    private void sendCommand(ClassCommand command) {
        double numD = command.commandValue;
        if (command.valueSetState >= 0) {
            boolean doAction = true;
            switch (command.valueSetState) {
                case 0://fixed value
                    numD = command.commandValue;
                    break;
                case 1://pin value + fixed value
                    numD = ActivityMain.getPinValue(command.serverID, command.pinMode, command.pin);
                    numD += command.commandValue;
                    if (numD <= command.limitUp) doAction = true;
                    else doAction = false;
                    break;
                case 2://pin value - fixed value
                    numD = ActivityMain.getPinValue(command.serverID, command.pinMode, command.pin);
                    numD = numD - command.commandValue;
                    if (numD >= command.limitDown) doAction = true;
                    else doAction = false;
                    break;
                case 3://instrument value
                    numD = instrumentValue;
                    break;
                default:
                    doAction = false;
                    break;
            }

            if (!doAction) return;
            switch (command.pinMode) {
                case 1001: //send command with fixed decimals
                case 100:  //send command with fixed decimals
                {
                    // These pin modes keep the fraction and send the double with its formatted
                    // string.
                    String num = ActivityMain.doubleToString(numD);
                    ActivityMain.setPinValue(command.serverID, command.pinMode, command.pin, numD, num);
                }
                break;
                case 1002: //send command with no fixed decimals (number like 3)
                case 300:  //send command with no fixed decimals (number like 3)
                case 500:  //send command with no fixed decimals (number like 3)
                {
                    // These modes round to the nearest whole number with halves rounded up; 2.5
                    // sends 3 and -2.5 sends -2.
                    long numL = Math.round(numD);
                    String num = "" + numL;
                    ActivityMain.setPinValue(command.serverID, command.pinMode, command.pin, numL, num);
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Edge-triggered command check: state 0 fires on every change that equals compareValue1, 1 on
     * crossing above it, 2 on crossing below, 3 on entering the inclusive range, 4 on leaving it
     * and 5 on any change. With compareValue1 50, going 48 to 52 fires state 1 and then 52 to 55
     * does not.
     */
    private void checkCommand(double valueNew, double valueOld) {

        if (io.commandsList.size() > 0) {
            for (int i = 0; i < io.commandsList.size(); i++) {
                ClassCommand command = io.commandsList.get(i);
                boolean action = false;
                switch (command.compareState) {
                    case 0:
                        if (valueNew == command.compareValue1) action = true;
                        break;
                    case 1:
                        if ((valueNew > command.compareValue1) & (valueOld <= command.compareValue1))
                            action = true;
                        break;
                    case 2:
                        if ((valueNew < command.compareValue1) & (valueOld >= command.compareValue1))
                            action = true;
                        break;
                    case 3:
                        boolean inRange = isInRange(valueNew, command.compareValue1, command.compareValue2);
                        boolean inRangeOld = isInRange(valueOld, command.compareValue1, command.compareValue2);
                        if (inRange & !inRangeOld)
                            action = true;
                        break;
                    case 4:
                        boolean inRange4 = isInRange(valueNew, command.compareValue1, command.compareValue2);
                        boolean inRangeOld4 = isInRange(valueOld, command.compareValue1, command.compareValue2);
                        if (!inRange4 & inRangeOld4)
                            action = true;
                        break;
                    case 5:
                        action = true;
                        break;
                }
                if (action) sendCommand(command);
            }
        }

    }

    /**
     * Level version of checkCommand for the first reading after a connect, when there is no real
     * previous value: state 1 fires whenever the value is above compareValue1, 3 whenever it is
     * inside the range, and so on.
     */
    private void checkFirstCommand(double valueNew) {

        if (io.commandsList.size() > 0) {
            for (int i = 0; i < io.commandsList.size(); i++) {
                ClassCommand command = io.commandsList.get(i);
                boolean action = false;
                switch (command.compareState) {
                    case 0:
                        if (valueNew == command.compareValue1) action = true;
                        break;
                    case 1:
                        if (valueNew > command.compareValue1)
                            action = true;
                        break;
                    case 2:
                        if (valueNew < command.compareValue1)
                            action = true;
                        break;
                    case 3:
                        boolean inRange = isInRange(valueNew, command.compareValue1, command.compareValue2);
                        if (inRange) action = true;
                        break;
                    case 4:
                        boolean inRange4 = isInRange(valueNew, command.compareValue1, command.compareValue2);
                        if (!inRange4) action = true;
                        break;
                    case 5:
                        action = true;
                        break;
                }
                if (action) sendCommand(command);
            }
        }
    }

    /**
     * Resends each compareState 6 command once more than compareValue1 seconds have passed since
     * its lastSendTime, which is stored on the command; 2.5 gives a 2500 ms gap.
     */
    private void checkCommandUpdate(double valueNew) {
        long TIMEnow = Calendar.getInstance().getTimeInMillis();
        for (int i = 0; i < io.commandsList.size(); i++) {
            ClassCommand command = io.commandsList.get(i);
            long delay = (long) (command.compareValue1 * 1000);
            boolean action = false;
            if (command.compareState == 6) action = true;
            if ((TIMEnow - command.lastSendTime) <= delay) action = false;
            if (action) {
                command.lastSendTime = TIMEnow;
                sendCommand(command);
            }
        }
    }

    @Override
    public void lifePulse() {
        // Reads the current value of the pin this widget is bound to.
        displayedValueUnit = ActivityMain.getPinValueUnit(io.serverID, io.pinMode, io.pin);
        // The reading equal to the no-value marker means nothing is known yet, so the whole pulse
        // is skipped, including periodic commands.
        if (displayedValueUnit.value == 0.0000001) return;
        instrumentValue = displayedValueUnit.value;
        instrumentDate = displayedValueUnit.date;
        // Talkback, emails, alarms and change-based commands run only when the value differs from
        // the last pulse.
        if (instrumentValue != instrumentValueOld) {
            //----- if talkback enabled
            if (ActivityMain.isTalkbackEnabled & !isTalkActive) {
                // The spoken text is contentDescription followed by the value formatted to
                // io.decimal places.
                String info = contentDescription + PublicVoids.getNumberFormat(instrumentValue, io.decimal);
                setContentDescription(info);
                isTalkActive = true;
                Handler handler = new Handler();
                handler.postDelayed(talkbackRunnable, 5000);
            }
            //----- if sms or email enables
            if (ActivityMain.getEmailSendState() & (io.sendEmailState == 1) & !delayOnConnectSMS_Email) {
                if (io.off_to_on == 1) {
                    if ((instrumentValue > io.valueHigher)) {
                        if (Calendar.getInstance().getTimeInMillis() - dateOfLastSendEmail_1 > (io.delayON * 1000)) {
                            if (!noHighEmail) {
                                noHighEmail = true;
                                ActivityMain.sendWidgetEmail("", io.name + "= " + PublicVoids.getNumberFormat(instrumentValue, io.decimal));
                                dateOfLastSendEmail_1 = Calendar.getInstance().getTimeInMillis();
                            }
                        }
                    } else noHighEmail = false;
                }
                // Mirror of the high branch for values below valueLower, timed by delayOFF and
                // latched by noLowEmail.
                if (io.on_to_off == 1) {
                    if ((instrumentValue < io.valueLower)) {
                        if (Calendar.getInstance().getTimeInMillis() - dateOfLastSendEmail_2 > (io.delayOFF * 1000)) {
                            if (!noLowEmail) {
                                noLowEmail = true;
                                ActivityMain.sendWidgetEmail("", io.name + "= " + PublicVoids.getNumberFormat(instrumentValue, io.decimal));
                                dateOfLastSendEmail_2 = Calendar.getInstance().getTimeInMillis();
                            }
                        }
                    } else noLowEmail = false;
                }

            }
            //----- if sms or email enables End

            //----- if alarm enabled
            if (ActivityMain.getAlarmSendState() & !delayOnConnectAlarm) {
                if (io.alarmSwitchHigh == 1) {
                    if ((instrumentValue > io.alarmHighValue)) {
                        if (!noHighAlarm) {
                            noHighAlarm = true;
                            String message = io.alarmHighDescription;
                            // An empty alarm description is replaced by the server name and pin
                            // label from getAlarmInfo.
                            if (message.length() == 0) message = getAlarmInfo();

                            // The alarm shows the value formatted to io.decimal places followed by
                            // the unit symbol.
                            String valueStr = PublicVoids.getNumberFormat(instrumentValue, io.decimal) + io.symbol;
                            ClassAlarmInfo alarmInfo = new ClassAlarmInfo(0, message, instrumentDate, io.serverID, io.pinMode, io.pin, io.alarmTime, io.alarmTheme, io.alarmOptions, io.alarmTheme, "", valueStr, "", 1);
                            ActivityMain.addAlarmNew(alarmInfo);
                        }
                    } else noHighAlarm = false;
                }
                if (io.alarmSwitchLow == 1) {
                    if ((instrumentValue < io.alarmLowValue)) {
                        if (!noLowAlarm) {
                            noLowAlarm = true;
                            String message = io.alarmLowDescription;
                            if (message.length() == 0) message = getAlarmInfo();
                            String valueStr = PublicVoids.getNumberFormat(instrumentValue, io.decimal) + io.symbol;
                            ClassAlarmInfo alarmInfo = new ClassAlarmInfo(0, message, instrumentDate, io.serverID, io.pinMode, io.pin, io.alarmTime, io.alarmTheme, io.alarmOptions, io.alarmTheme, "", valueStr, "", 1);
                            ActivityMain.addAlarmNew(alarmInfo);
                        }
                    } else noLowAlarm = false;
                }
            }
            //----- if alarm enabled End
            invalidate();
            // Right after onConnect the old value is the marker, so the level checks run instead
            // of the crossing checks.
            if(instrumentValueOld==noConnectionValue)
                checkFirstCommand(instrumentValue);
            else
                checkCommand(instrumentValue, instrumentValueOld);

            // Updated only after the checks, so checkCommand sees the previous reading.
            instrumentValueOld = instrumentValue;
        }
        // Periodic commands run on every pulse, whether or not the value changed.
        if (sendCommandPerSeconds) checkCommandUpdate(instrumentValue);
    }

    /**
     * Builds the fallback alarm text from the server name, a newline and a label made from pinMode
     * and pin; other pin modes get only the name and newline.
     */
    private String getAlarmInfo() {
        String message = controller.getServerName(io.serverID);
        message = message + "\n";
        switch (io.pinMode) {
            case 1001:
                message = message + "V" + io.pin + " = ";
                break;
            case 1002:
                message = message + "DV" + io.pin + " = ";
                break;
            case 500:  //PWM
                message = message + "PWM " + io.pin + " = ";
                break;
            case 400:
                message = message + "A" + io.pin + " = ";
                break;
            case 100:
                message = message + "Filed" + io.pin + " = ";
                break;
        }
        return message;
    }

    @Override
    public void onDelete() {
        // Removes the stored record, then detaches the view; when the view has no parent the cast
        // gives null and the resulting NullPointerException is ignored.
        try {
            controller.deleteIndicator(io.ID);
            ((RelativeLayout) this.getParent()).removeView(this);
        } catch (NullPointerException e) {
        }
    }


    /**
     * Returns the name, value and symbol when returnInfo is 1, adding a disconnected note when the
     * server lookup returns null; otherwise returns an empty string.
     */
    @Override
    public String getInfoSMS() {
        String infoSMS = "";
        if (io.returnInfo == 1) {
            infoSMS = io.name + "= " + PublicVoids.getNumberFormat(instrumentValue, io.decimal) + io.symbol;
            ClassServer serv = ActivityMain.getServerByID(io.serverID);
            if (serv == null) infoSMS = infoSMS + " Disconnected";
        }
        return infoSMS;
    }

    @Override
    public void onConnect() {
        // Resets the reading and every threshold latch so conditions already true at connect fire
        // again.
        super.onConnect();
        instrumentValueOld = noConnectionValue;
        instrumentValue = 0;
        noLowAlarm = false;
        noHighAlarm = false;
        noLowSms = false;
        noHighSms = false;
        noLowEmail = false;
        noHighEmail = false;
        // When the disable-on-connect option is on, emails or alarms stay quiet until
        // onConnectDelay runs 5 seconds later.
        if (io.smsDisableOnConnect == 0) delayOnConnectSMS_Email = false;
        else delayOnConnectSMS_Email = true;

        if (io.alarmDisableOnConnect == 0) delayOnConnectAlarm = false;
        else delayOnConnectAlarm = true;
        if (delayOnConnectSMS_Email | delayOnConnectAlarm) {
            Handler handler = new Handler();
            handler.postDelayed(onConnectDelay, 5000);
        }
    }

    /**
     * Returns null when the server is not this widget's, so a caller can tell that apart from a
     * list that is empty because infoCommand is empty.
     */
    @Override
    public ArrayList<String> getInfoCommand(int serverID, int boardID) {
        if (serverID != io.serverID) return null;
        ArrayList<String> commandList = new ArrayList<>();
        if (infoCommand.length() > 0) commandList.add(infoCommand);
        return commandList;
    }

    /**
     * With clearMode 0 the widget keeps its place but loses its server link in memory and storage;
     * any other mode deletes it and removes the view, and only that path returns true.
     */
    @Override
    public boolean clearServer(int serverID, int clearMode) {
        if (serverID == io.serverID) {
            io.serverID = -1;
            if (clearMode == 0) {
                controller.clearIndicatorServerID(io.ID);
            } else {
                controller.deleteIndicator(io.ID);
                onDelete();
                return true;
            }
        }
        return false;
    }

    /**
     * Inserts a new record with ID -1 and an empty command list that copies the appearance fields
     * and resets the other fields to fixed values.
     */
    @Override
    public void saveToPanel(ClassDatabase con) {
        ClassComponentIndicator io2 = new ClassComponentIndicator(-1, 0, 0, "", io.type, 0, 1, io.x, io.y, io.sizeX, io.sizeY, io.startValue, io.endValue, io.colorValue1, io.colorValue2, io.startColor, io.middleColor, io.endColor, io.borderColor, io.borderSize, io.orientation, io.transparency, io.colorsMix, io.steps, 0, 0, 0, 0.0, 0.0, 60, 60, 0, 0.0, "", 0, 0.0, "", io.decimal, io.symbol, 0, 1, -1, 0, io.description, new ArrayList<>(), io.alarmDisableOnConnect, io.smsDisableOnConnect, io.alarmUserAllow, io.smsUserAllow, io.sendSmsState, 0, io.viewOrder);
        con.insert_Indicator(io2);
    }

    /**
     * Clones the settings onto the active panel and inserts them; a new view is returned only when
     * the insert gives a positive row ID, otherwise null.
     */
    @Override
    public View cloneOfWidget(ClassDatabase con) {
        ClassComponentIndicator io2;
        try {
            io2 = (ClassComponentIndicator) io.clone();
            io2.panelID = ActivityMain.getActivePanelID();
            long databaseID = con.insert_Indicator(io2);
            if (databaseID > 0) {
                io2.ID = (int) databaseID;
                CustomView_indicator cb = new CustomView_indicator(context_, io2);
                return cb;
            }
        } catch (CloneNotSupportedException e) {
            return null;
        }
        return null;
    }

    @Override
    public void setViewOrder(int viewOrder, ClassDatabase con) {
        // Updates the order both in memory and in the database.
        io.viewOrder = viewOrder;
        con.updateIndicator_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public int getServerID() {
        return io.serverID;
    }

    @Override
    public boolean hasModifiedParameters() {
        return hasModifySettings;
    }

    /**
     * Shows a two-tab dialog where a user can change alarm thresholds (tab 1) and SMS or email
     * thresholds (tab 2). Rows appear only for enabled switches; without alarm options tab 2 opens
     * first, and without SMS options tab 2 is hidden. OK writes the edited values to io and the
     * database.
     */
    public void showUserSettingsDialog() {

        //if sms and alarm options are disabled --> exit
        if (!hasModifySettings) return;

        final Dialog dialog = new Dialog(context_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_user_settings_component);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final TextView TV_tab1 = dialog.findViewById(R.id.TV_tab1);
        final TextView TV_tab2 = dialog.findViewById(R.id.TV_tab2);
        final ScrollView tab1 = dialog.findViewById(R.id.tab1);
        final ScrollView tab2 = dialog.findViewById(R.id.tab2);

        //alarms
        final RelativeLayout RL_change_high_alarm = dialog.findViewById(R.id.RL_change_high_alarm);
        final RelativeLayout RL_change_low_alarm = dialog.findViewById(R.id.RL_change_low_alarm);
        //sms
        final RelativeLayout RL_change_high_sms = dialog.findViewById(R.id.RL_change_high_sms);
        final RelativeLayout RL_change_low_sms = dialog.findViewById(R.id.RL_change_low_sms);

        final EditText ET_alarm_high_value = dialog.findViewById(R.id.ET_alarm_high_value);
        final EditText ET_alarm_low_value = dialog.findViewById(R.id.ET_alarm_low_value);
        final EditText ET_sms_high_value = dialog.findViewById(R.id.ET_sms_high_value);
        final EditText ET_sms_low_value = dialog.findViewById(R.id.ET_sms_low_value);

        final TextView TV_symbol_info1 = dialog.findViewById(R.id.TV_symbol_info1);
        final TextView TV_symbol_info2 = dialog.findViewById(R.id.TV_symbol_info2);
        final TextView TV_symbol_info3 = dialog.findViewById(R.id.TV_symbol_info3);
        final TextView TV_symbol_info4 = dialog.findViewById(R.id.TV_symbol_info4);

        ImageView IV_OK = dialog.findViewById(R.id.IV_OK);
        final Resources res = context_.getResources();
        //------------------------------------------------------------------------------------------

        TV_symbol_info1.setText(io.symbol);
        TV_symbol_info2.setText(io.symbol);
        TV_symbol_info3.setText(io.symbol);
        TV_symbol_info4.setText(io.symbol);

        boolean alarmOptions = ((io.alarmUserAllow == 1) & ((io.alarmSwitchHigh == 1) || (io.alarmSwitchLow == 1)));
        // Stricter than in setSettings: SMS options also need SMS or email sending to be on.
        boolean smsOptions = ((io.smsUserAllow == 1) & (io.sendSmsState == 1 || io.sendEmailState == 1) & ((io.off_to_on == 1) || (io.on_to_off == 1)));

        // alarm options
        if (alarmOptions) {

            if (io.alarmSwitchHigh == 1)
                RL_change_high_alarm.setVisibility(View.VISIBLE);
            else
                RL_change_high_alarm.setVisibility(View.GONE);

            if (io.alarmSwitchLow == 1)
                RL_change_low_alarm.setVisibility(View.VISIBLE);
            else
                RL_change_low_alarm.setVisibility(View.GONE);
        } else {//only sms
            // With no alarm options the first tab header is squeezed to zero width and the second
            // tab is shown as active.
            TV_tab1.setWidth(0);
            tab1.setVisibility(View.GONE);
            tab2.setVisibility(View.VISIBLE);

            TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
            TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));

        }

        //----------------------------------------------------------------------
        // sms options
        if (smsOptions) {

            if (io.off_to_on == 1)
                RL_change_high_sms.setVisibility(View.VISIBLE);
            else
                RL_change_high_sms.setVisibility(View.GONE);

            if (io.on_to_off == 1)
                RL_change_low_sms.setVisibility(View.VISIBLE);
            else
                RL_change_low_sms.setVisibility(View.GONE);
        } else {
            TV_tab2.setVisibility(View.GONE);
            tab2.setVisibility(View.GONE);
        }

        //----------------------------------------------------------------------
        TV_tab1.setOnTouchListener(PublicVoids.textViewTouchListener);
        TV_tab2.setOnTouchListener(PublicVoids.textViewTouchListener);

        TV_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab1.setVisibility(View.VISIBLE);
                tab2.setVisibility(View.INVISIBLE);

                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
        TV_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab1.setVisibility(View.INVISIBLE);
                tab2.setVisibility(View.VISIBLE);

                TV_tab2.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_active));
                TV_tab1.setBackgroundDrawable(res.getDrawable(R.drawable.border_background_tab_no_active));
                TV_tab2.setTextColor(res.getColor(R.color.textcolor_tab_active));
                TV_tab1.setTextColor(res.getColor(R.color.textcolor_tab_inactive));
            }
        });
        //----------------------------------------------------------------------
        ET_alarm_high_value.setText(io.alarmHighValue + "");
        ET_alarm_low_value.setText(io.alarmLowValue + "");
        ET_sms_high_value.setText(io.valueHigher + "");
        ET_sms_low_value.setText(io.valueLower + "");

        IV_OK.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Each threshold is read only when its switch is on; empty text becomes 0 and
               // unparsable text keeps the old value. Parsing goes through float, so 12.3 is
               // stored as the double nearest the float 12.3.
               double alarmHighValue = io.alarmHighValue;
                if (io.alarmSwitchHigh == 1) {
                    String str = ET_alarm_high_value.getText().toString().trim();
                    if (str.length() == 0) str = "0";
                    try {
                        alarmHighValue = Float.parseFloat(str);
                    } catch (NumberFormatException e) {
                    }
                    io.alarmHighValue = alarmHighValue;

                }

                double alarmLowValue = io.alarmLowValue;
                if (io.alarmSwitchLow == 1) {
                    String str = ET_alarm_low_value.getText().toString().trim();
                    if (str.length() == 0) str = "0";
                    try {
                        alarmLowValue = Float.parseFloat(str);
                    } catch (NumberFormatException e) {
                    }
                    io.alarmLowValue = alarmLowValue;

                }

                double valueHigher = io.valueHigher;
                if (io.off_to_on == 1) {
                    String str = ET_sms_high_value.getText().toString().trim();
                    if (str.length() == 0) str = "0";
                    try {
                        valueHigher = Float.parseFloat(str);
                    } catch (NumberFormatException e) {
                    }
                    io.valueHigher = valueHigher;
                }

                double valueLower = io.valueLower;
                if (io.on_to_off == 1) {
                    String str = ET_sms_low_value.getText().toString().trim();
                    if (str.length() == 0) str = "0";
                    try {
                        valueLower = Float.parseFloat(str);
                    } catch (NumberFormatException e) {
                    }
                    io.valueLower = valueLower;
                }

                // All four values are saved, with the ones not edited keeping their previous
                // numbers.
                controller.update_indicator_user_settings(io.ID,alarmHighValue,alarmLowValue,valueHigher,valueLower);
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        Class_IO_settings adc_set = new Class_IO_settings(context_);
        adc_set.showDialogIndicator(this);
    }

    @Override
    public int getType() {
        return 1600;
    }

    /**
     * Inclusive at both ends; when start is greater than end no value is in range.
     */
    boolean isInRange(double value, double start, double end) {
        return (value >= start) & (value <= end);
    }

}
