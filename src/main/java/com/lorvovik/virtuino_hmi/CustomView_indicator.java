/*
 * Draws a live value as a stepped colour bar inside a bordered outline, and in edit mode lets the
 * user drag the widget on a grid or open its settings. The constructor calls setSettings, which
 * reads size, limits and commands from io, rebuilds the paints and pre-renders the full bar into
 * bmpBar. onDraw then copies only the slice of bmpBar that matches the current value and draws an
 * outline chosen by io.type and io.orientation. lifePulse reads the pin value and the optional
 * limit pins, asks for repaints and fires commands whose conditions match. getInfoCommandList
 * hands out the read request at the refresh interval.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_indicator extends CustomView_base implements View.OnClickListener {


    /**
     * In milliseconds: in edit mode, a touch released sooner than this after ACTION_DOWN opens the
     * settings dialog instead of counting only as a drag.
     */
    private static final int MAX_CLICK_DURATION = 300;


    String contentDescription;


    /**
     * Latest reading, replaced on every lifePulse; onDraw and sendCommand case 3 read its value.
     */
    private ClassValueUnit displayedValueUnit = new ClassValueUnit(0, 0);
    /**
     * Starting value for displayedValueOld, so any first reading other than this exact number
     * counts as a change in lifePulse.
     */
    private double noValue = -0.0000001;
    /**
     * Previous value, passed to checkCommand as valueOld so that conditions fire on crossings
     * rather than on every pulse; onConnect overwrites it.
     */
    private double displayedValueOld = noValue;

    /**
     * Read requests returned by getInfoCommandList; initInfoCommandList leaves it empty or with a
     * single entry.
     */
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    boolean isTalkActive = false;
    /**
     * True when at least one command has compareState 6 with a positive period; only then does
     * lifePulse call checkCommandUpdate.
     */
    boolean sendCommandPerSeconds = false;
    /**
     * Added to currentTime in getInfoCommandList to schedule the next request; -1000 stops
     * requests and -2000 allows one request and then turns into -1000.
     */
    long widgetRefreshTime = 0;
    /**
     * Zero so that the first getInfoCommandList call with a positive time returns the request at
     * once.
     */
    long nextRefreshTime=0;
    boolean clickDown = false;

    /**
     * Time of the last ACTION_DOWN, used both for the drag start delay and for the click duration
     * on ACTION_UP.
     */
    long startClickTime=0;

    /**
     * Clears isTalkActive when run.
     */
    public Runnable talkbackRunnable = new Runnable() {
        @Override
        public void run() {
            isTalkActive = false;
        }
    };


    /**
     * Drawn at the top-left corner whenever io.serverID is below 1.
     */
    private Bitmap bitmap_no_server;
    private Context context_;
    public ClassComponentIndicator io;



    /**
     * Database helper used to store this widget's position, order, server and deletion.
     */
    ClassDatabase controller;
    Resources res;
    /**
     * Scratch rectangles shared by the bitmap builders and onDraw: valueArea is the source slice
     * and valueArea2 the destination; onDraw's bottom-up case keeps the left and right that
     * getGradientBitmap sets in valueArea2.
     */
    Rect valueArea, valueArea2;


    /**
     * Drawing size taken from io and raised to at least 8 pixels; the layout size can be larger.
     */
    int DX, DY;
    /**
     * Full-height pre-rendered bar; it stays null if allocation fails.
     */
    private Bitmap bmpBar;
    /**
     * limitUp minus limitDown, the divisor onDraw uses to turn a value into a bar height.
     */
    private double valueRange;
    private double limitDown;
    private double limitUp;

    private Paint paintDisplay1, paintDisplay2, paintDisplay3, paintDisplayFrame, paintFrame;
    private Paint barPaint;
    private float bandTop, middleBandTop;

    /**
     * Grid-snapped position during a drag, and the touch point inside the view at ACTION_DOWN.
     */
    private float dragX, dragY;
    private float touchStartX, touchStartY;


    public CustomView_indicator(Context context, ClassComponentIndicator IO) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        io = IO;
        context_ = context;
        // Opens the database helper once per view, before setSettings and any touch handling use
        // it.
        controller = new ClassDatabase(context_);
        res = getResources();


        setX((float) io.x);
        setY((float) io.y);
        // Copies the shared no-server bitmap once; a later change in ActivityMain is not seen
        // here.
        bitmap_no_server = ActivityMain.noServerBitmap;
        valueArea = new Rect();

        valueArea2 = new Rect();

        // Runs last because initBar writes into valueArea and valueArea2, which must already
        // exist.
        setSettings();
    }


    /**
     * Builds fresh paints. setSettings calls this before initBar because getGradientBitmap
     * attaches shaders to paintDisplay1 and paintDisplay3, and setColor alone would not remove a
     * shader left from a previous build.
     */
    public void initPaint(int viewWidth, int viewHeight) {

        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        // Edit-mode frame width, converted from dp to pixels.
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
        // The outline stroke is io.borderSize pixels wide, and the bar is inset by the same
        // amount.
        paintDisplayFrame.setStrokeWidth(io.borderSize);
        paintDisplayFrame.setColor(io.borderColor);
        paintDisplayFrame.setAntiAlias(true);


        barPaint = new Paint();
        barPaint.setColor(io.borderColor);
        barPaint.setAntiAlias(true);
        // White replaces the border colour set two lines up; the alpha scales io.transparency from
        // 0–100 to 0–255, so 50 gives 127.5, which is cut to 127.
        barPaint.setColor(Color.WHITE);
        barPaint.setAlpha((int) (float) ((double) io.transparency * 2.55));

    }

    @Override
    public void setSettings() {
        // Re-applies position, size, limits and commands after io changes; the constructor also
        // calls it.
        this.setX((float) io.x);
        this.setY((float) io.y);
        DX = io.sizeX;
        DY = io.sizeY;
        // Example: io.sizeX 5 gives DX 8, and if ActivityMain.minViewDX is larger, the layout
        // width uses minViewDX while drawing still uses DX.
        if (DX < 8) DX = 8;
        if (DY < 8) DY = 8;

        int minx = DX;
        int miny = DY;
        if (DX < ActivityMain.minViewDX) minx = ActivityMain.minViewDX;
        if (DY < ActivityMain.minViewDY) miny = ActivityMain.minViewDY;
        this.setLayoutParams(new RelativeLayout.LayoutParams(minx, miny));

        initPaint(DX, DY);  // set the paint object properties

        limitDown = io.startValue;
        limitUp = io.endValue;
        widgetRefreshTime=io.refreshTime;
        // An end value below the start value is raised to match it, which makes valueRange 0.
        if (limitUp < limitDown) limitUp = limitDown;
        valueRange = limitUp - limitDown;

        // The bar must be rebuilt here because its size, colours, steps and shape all come from
        // io.
        initBar();

        sendCommandPerSeconds = false;
        // compareValue1 is a period in seconds for compareState 6; checkCommandUpdate multiplies
        // it by 1000 to compare it with milliseconds.
        if (io.commandsList.size() > 0) {
            for (int k = 0; k < io.commandsList.size(); k++) {
                ClassCommand command = io.commandsList.get(k);
                if (command.compareState == 6 && command.compareValue1 > 0) {
                    sendCommandPerSeconds = true;
                    break;
                }
            }
        }

        // Rebuilds the read request in case the pin, server or unit changed.
        initInfoCommandList();
        invalidate();
    }

    /**
     * Releases the previous bar bitmap and renders a new one. Bottom-up uses DX by DY −
     * 2·borderSize; the two horizontal orientations swap the sides, because onDraw draws them on a
     * rotated canvas.
     */
    private void initBar() {
        try {
            if (bmpBar != null && !bmpBar.isRecycled()) bmpBar.recycle();
            switch (io.orientation) {
                case 0:
                    bmpBar = getGradientBitmapWithStep(DX, DY - 2 * io.borderSize);
                    break;
                case 1:
                    bmpBar = getGradientBitmapWithStep(DY, DX - 2 * io.borderSize);
                    break;
                case 2:
                    bmpBar = getGradientBitmapWithStep(DY, DX - 2 * io.borderSize);
                    break;

            }
        } catch (OutOfMemoryError e) {
            bmpBar = null;
        }
    }


    /**
     * Paints the colour bands of an h-tall bar, counted from the bottom: solid startColor, a
     * middle-to-start gradient, solid middleColor from the middleBandTop field down to y1, then
     * solid endColor at the top with an end-to-middle gradient drawn over its lower part.
     */
    public Bitmap getGradientBitmap(int w, int h)
    {

        // Also sets valueArea2's left and right, which onDraw's bottom-up case reuses unchanged.
        valueArea.left = 0;
        valueArea.right = w - io.borderSize - 1;
        valueArea.bottom = h;
        valueArea.top = 0;
        valueArea2.left = io.borderSize;
        valueArea2.right = w - io.borderSize - 1;

        Bitmap gradientBitmap = null;
        Canvas canvas = null;
        try {
            gradientBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }
        canvas = new Canvas(gradientBitmap);



        // colorsMix is a percentage that sets how tall each gradient is, as a share of its band.
        float colorsMid = io.colorsMix / 100.0f;


        double v1 = io.colorValue1 / (double) 100.0f;
        // Example: h 200, colorValue1 30, colorValue2 70, colorsMix 20 give y1 140, y2 60,
        // startBandTop 152 and a 48.
        float y1 = (float) (h - v1 * h);
        double v2 = io.colorValue2 / (double) 100.0f;
        float y2 = (float) (h - v2 * h);

        float startBandTop = y1 + (h - y1) * colorsMid;
        int startBandTopPx = (int) (startBandTop - 1);
        valueArea.top = startBandTopPx;
        valueArea.bottom = h;
        paintDisplay1.setColor(io.startColor);
        // The bottom band keeps its two bottom corners rounded with radius 4.
        drawRoundRect(valueArea.left, valueArea.top, valueArea.right, valueArea.bottom, 0,4 ,  paintDisplay1, canvas);

        float a = y2 - (y2 * colorsMid);
        LinearGradient linearGradient = null;
        valueArea.top = (int) y1;
        valueArea.bottom = startBandTopPx;

        linearGradient = new LinearGradient(w / 2, y1 - 1, w / 2, startBandTop, io.middleColor, io.startColor, Shader.TileMode.CLAMP);
        // The shader stays on paintDisplay1 after this point, which is why initPaint runs before
        // every rebuild.
        paintDisplay1.setShader(linearGradient);
        drawRoundRect(valueArea.left, valueArea.top, valueArea.right, valueArea.bottom, 0, 0, paintDisplay1, canvas);

        paintDisplay2.setColor(io.middleColor);
        valueArea.top = (int) (middleBandTop - 1);
        valueArea.bottom = (int) y1;

        drawRoundRect(valueArea.left, valueArea.top, valueArea.right, valueArea.bottom,0, 0, paintDisplay2, canvas);



        valueArea.top = 0;
        valueArea.bottom = (int) y2;
        paintDisplay3.setColor(io.endColor);

        // The top band gets rounded top corners; the gradient drawn next covers the rows from a to
        // y2.
        drawRoundRect(valueArea.left, valueArea.top, valueArea.right, valueArea.bottom, 4,0, paintDisplay3, canvas);

        linearGradient = new LinearGradient(w / 2, a, w / 2, y2, io.endColor, io.middleColor, Shader.TileMode.CLAMP);
        paintDisplay3.setShader(linearGradient);
        valueArea.top = (int) a;
        valueArea.bottom = (int) y2;
        drawRoundRect(valueArea.left, valueArea.top, valueArea.right, valueArea.bottom, 0, 0, paintDisplay3, canvas);


        return  gradientBitmap;
    }

    /**
     * Copies the gradient bar into io.steps slices separated by one-dp transparent gaps, drawing
     * through barPaint so its alpha applies, and then cuts the shape for io.type. It returns null
     * if either bitmap cannot be allocated.
     */
    public Bitmap getGradientBitmapWithStep(int w, int h) {  //生成bitmap
         Bitmap bitmap = null;
         Canvas canvas = null;
        try {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }

        // getGradientBitmap overwrites valueArea, so the left and right used for the slices must
        // be set after this call.
        Bitmap gradientBitmap = getGradientBitmap(w, h);
        if(gradientBitmap==null) return null;

        canvas = new Canvas(bitmap);

        int top = 0;
        int bottom = top + h;

        int steps = io.steps;  // number of steps
        int stepSeparator = PublicVoids.dpToPx(1);


        valueArea.left = 0;
        valueArea.right = w - 2 * io.borderSize - 1;
        valueArea.bottom = h;
        valueArea.top = 0;
        // Example: h 100, 4 steps, a 2-pixel separator: (100 − 3·2)/4 = 23.5, so length is 25.5;
        // step 0 covers rows 76–100 and step 1 covers 51–74. With zero steps the length is
        // infinite and nothing is drawn.
        float length = ((float) (bottom - top) - (steps - 1) * stepSeparator) / steps;    //楼梯每一步的高度
        length = length + stepSeparator;

        for (int i = 0; i < steps; i++) {
            valueArea.bottom = (int) (bottom - i * length);
            valueArea.top = (int) (bottom - (i + 1) * length) + stepSeparator;
            // The source and destination rectangles are the same, so each slice lands in its own
            // place.
            canvas.drawBitmap(gradientBitmap, valueArea, valueArea, barPaint); //楼梯那一步发光出来，需要透明度
        }

        Paint p = new Paint();

        p.setAntiAlias(true);
        // CLEAR makes every pixel under the path transparent, cutting the triangles that match the
        // outline drawn by onDraw.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        if(io.type>0) drawClearArea(0,0,w-2 * io.borderSize,h, p, canvas);

        return bitmap;
    }


    /**
     * Closed rectangle path; the first radius rounds both top corners and the second rounds both
     * bottom corners, whatever the parameter names say. The paint's style decides whether it is
     * filled or stroked.
     */
    private void drawRoundRect(float left, float top, float right, float bottom, int roundRadiusTopRight_bottomLeft, int roundRadiusBottomRightTopLeft, Paint paint, Canvas canvas) {
        Path path = new Path();

        path.moveTo(left + roundRadiusTopRight_bottomLeft, top);

        path.lineTo(right - roundRadiusTopRight_bottomLeft, top);
        path.quadTo(right, top, right, top + roundRadiusTopRight_bottomLeft);
        path.lineTo(right, bottom - roundRadiusBottomRightTopLeft);
        path.quadTo(right, bottom, right - roundRadiusBottomRightTopLeft, bottom);
        path.lineTo(left + roundRadiusBottomRightTopLeft, bottom);
        path.quadTo(left, bottom, left, bottom - roundRadiusBottomRightTopLeft);
        path.lineTo(left, top + roundRadiusTopRight_bottomLeft);
        path.quadTo(left, top, left + roundRadiusTopRight_bottomLeft, top);


        canvas.drawPath(path, paint);

    }


    /**
     * Outline for type 3 bottom-up: full top edge, sides slanting inward to a flat bottom between
     * 34% and 66% of the width, matching the two triangles that drawClearArea case 3 removes.
     */
    private void drawRoundRectBT3(float left, float top, float right, float bottom, int roundRadiusTopRight, int roundRadiusBottomLeft, Paint paint, Canvas canvas) {
        float x1=(float) (left+(right-left)*0.34);
        float x2=(float) (left+(right-left)*0.66);
        Path path = new Path();

        path.moveTo(left + roundRadiusTopRight, top);

        path.lineTo(right - roundRadiusTopRight, top);
        path.quadTo(right, top, right, top + roundRadiusBottomLeft);


        path.lineTo(x2+roundRadiusBottomLeft, bottom - roundRadiusBottomLeft);
        path.quadTo(x2, bottom, x2-roundRadiusBottomLeft, bottom);
        path.lineTo(x1+roundRadiusBottomLeft, bottom);
        path.quadTo(x1, bottom, x1-1, bottom - roundRadiusBottomLeft);

        path.lineTo(left, top + roundRadiusBottomLeft  );     //second up

        path.quadTo(left, top, left + roundRadiusTopRight, top);

        canvas.drawPath(path, paint);

    }

    /**
     * Outline for type 1 bottom-up: right side full height, bottom running from the right to the
     * point at 67% of the width, then a slant up to the top-left corner, matching drawClearArea
     * case 1.
     */
    private void drawRoundRectBT1(float left, float top, float right, float bottom, int roundRadiusTopRight, int roundRadiusBottomLeft, Paint paint, Canvas canvas) {
        float x1=(float) ( right-(right-left)*0.33);
        Path path = new Path();

        path.moveTo(left + roundRadiusTopRight, top);
        path.lineTo(right - roundRadiusTopRight, top);
        path.quadTo(right, top, right, top + roundRadiusTopRight);
        path.lineTo(right, bottom - roundRadiusBottomLeft);     //up
        path.quadTo(right, bottom, right - roundRadiusBottomLeft, bottom);


        path.lineTo(x1+roundRadiusBottomLeft, bottom);

        path.quadTo(x1, bottom, x1-roundRadiusBottomLeft, bottom-1);      //down

        path.lineTo(left, top + 1);  //up
        path.quadTo(left, top, left + roundRadiusTopRight, top);
        canvas.drawPath(path, paint);

    }

    /**
     * Outline for type 2 bottom-up: from the top-right corner a slant goes down to x = 0.33·width
     * on the bottom edge, then along the bottom to a full-height left side, matching drawClearArea
     * case 2.
     */
    private void drawRoundRectBT2(float left, float top, float right, float bottom, int roundRadiusTopRight, int roundRadiusBottomLeft, Paint paint, Canvas canvas) {
        float y1=(float) (0.33*( right-left));
        Path path = new Path();

        path.moveTo(left + roundRadiusTopRight, top);    //up
        path.lineTo(right - roundRadiusTopRight, top);
        path.quadTo(right, top, right, top+1);   //up


        path.lineTo(y1+1, bottom-1);     //down 2
        path.quadTo(y1, bottom, y1-1, bottom);   //up

        path.lineTo(left+roundRadiusBottomLeft, bottom);   //down1
        path.quadTo(left, bottom, left, bottom-roundRadiusBottomLeft);

        path.lineTo(left, top + roundRadiusTopRight  );   //up 2
        path.quadTo(left, top, left + roundRadiusTopRight, top);
        canvas.drawPath(path, paint);

    }


    /**
     * Horizontal outline for type 1 left-to-right: the left end spans only from y1 (two thirds
     * down, plus the border) to the bottom, and a slant rises from there to the top-right corner.
     */
    private void drawRoundRectOrizontalLR1(float left, float top, float right, float bottom, int roundRadiusTopLeft, int roundRadiusBottomRight, Paint paint, Canvas canvas) {
        float y1=(float) ( (bottom-top)*0.66)+io.borderSize;
        Path path = new Path();

        path.moveTo(left + 1, y1-1);

        path.lineTo(right - roundRadiusTopLeft, top+1);

        path.quadTo(right, top, right, top + roundRadiusTopLeft);      //up


        path.lineTo(right, bottom - roundRadiusBottomRight);
        path.quadTo(right, bottom, right - roundRadiusBottomRight, bottom);

        path.lineTo(left+roundRadiusBottomRight, bottom);
        path.quadTo(left, bottom, left, bottom-roundRadiusBottomRight);

        path.lineTo(left, y1+roundRadiusTopLeft);
        path.quadTo(left, y1+1, left +roundRadiusTopLeft, y1-roundRadiusTopLeft);

        canvas.drawPath(path, paint);

    }

    /**
     * Horizontal outline for type 2 left-to-right: full top and right edges, with the bottom
     * slanting up from the bottom-right corner to y1, one third down on the left side.
     */
    private void drawRoundRectOrizontalLR2(float left, float top, float right, float bottom, int roundRadiusTopLeft, int roundRadiusBottomRight, Paint paint, Canvas canvas) {
        float y1=(float) ( (bottom-top)*0.33)+io.borderSize;
        Path path = new Path();

        path.moveTo(left + roundRadiusTopLeft, top);
        path.lineTo(right - roundRadiusTopLeft, top);
        path.quadTo(right, top, right, top + roundRadiusTopLeft);      //up


        path.lineTo(right, bottom - roundRadiusBottomRight);
        path.quadTo(right, bottom, right - roundRadiusBottomRight, bottom);


        path.lineTo(left+roundRadiusBottomRight, y1+1);
        path.quadTo(left, y1-1, left, y1-roundRadiusBottomRight);

        path.lineTo(left, top + roundRadiusTopLeft);
        path.quadTo(left, top, left +roundRadiusTopLeft, top);

        canvas.drawPath(path, paint);

    }


    /**
     * Horizontal outline for type 3 left-to-right: the left end spans the middle third from y1 to
     * y2, and slants open out to the full height at the right.
     */
    private void drawRoundRectOrizontalLR3(float left, float top, float right, float bottom, int roundRadiusTopLeft, int roundRadiusBottomRight, Paint paint, Canvas canvas) {
        float y1=(float) ( (bottom-top)*0.33)+io.borderSize;
        float y2=(float) ( (bottom-top)*0.67);
        Path path = new Path();

        path.moveTo(left + roundRadiusTopLeft, y1-1);

        path.lineTo(right - roundRadiusTopLeft, top);

        path.quadTo(right, top, right, top + roundRadiusTopLeft);      //up


        path.lineTo(right, bottom - roundRadiusBottomRight);
        path.quadTo(right, bottom, right - roundRadiusBottomRight, bottom);


        path.lineTo(left+roundRadiusBottomRight, y2);
        path.quadTo(left, y2, left, y2-roundRadiusBottomRight);


        path.lineTo(left, y1+roundRadiusTopLeft);
        path.quadTo(left, y1, left +roundRadiusTopLeft, y1-1);

        canvas.drawPath(path, paint);

    }


    /**
     * Horizontal outline for type 1 right-to-left: full height at the left, while the right side
     * only reaches down to y1, about a third down, before slanting to the bottom-left.
     */
    private void drawRoundRectOrizontalRL1(float left, float top, float right, float bottom, int roundRadiusTopLeft, int roundRadiusBottomRight, Paint paint, Canvas canvas) {
        float y1=(float) ( (bottom-top)*0.34)+io.borderSize;
        Path path = new Path();

        path.moveTo(left + roundRadiusTopLeft, top);

        path.lineTo(right - roundRadiusTopLeft, top);
        path.quadTo(right, top, right, top + roundRadiusTopLeft);      //up


        path.lineTo(right, y1 - roundRadiusBottomRight);
        path.quadTo(right, y1, right - roundRadiusBottomRight, y1);


        path.lineTo(left+roundRadiusBottomRight, bottom);
        path.quadTo(left, bottom, left, bottom-roundRadiusBottomRight);


        path.lineTo(left, top + roundRadiusTopLeft);
        path.quadTo(left, top, left +roundRadiusTopLeft, top);

        canvas.drawPath(path, paint);

    }


    /**
     * Horizontal outline for type 2 right-to-left: the top slants down from the top-left to y1 on
     * the right side, so the right end spans only from y1 to the bottom.
     */
    private void drawRoundRectOrizontalRL2(float left, float top, float right, float bottom, int roundRadiusTopLeft, int roundRadiusBottomRight, Paint paint, Canvas canvas) {
        float y1=(float) ( (bottom-top)*0.66)+io.borderSize;
        Path path = new Path();

        path.moveTo(left + roundRadiusTopLeft, top-1);

        path.lineTo(right - roundRadiusTopLeft, y1);

        path.quadTo(right, y1, right, y1+roundRadiusTopLeft);      //up


        path.lineTo(right, bottom - roundRadiusBottomRight);
        path.quadTo(right, bottom, right - roundRadiusBottomRight, bottom);


        path.lineTo(left+roundRadiusBottomRight, bottom);
        path.quadTo(left, bottom, left, bottom-roundRadiusBottomRight);


        path.lineTo(left, top + roundRadiusTopLeft);
        path.quadTo(left, top-2, left +roundRadiusTopLeft, top-1);

        canvas.drawPath(path, paint);

    }


    /**
     * Horizontal outline for type 3 right-to-left: slants narrow from the full-height left side to
     * the right end between y1 and y2, which are computed from bottom+top.
     */
    private void drawRoundRectOrizontalRL3(float left, float top, float right, float bottom, int roundRadiusTopLeft, int roundRadiusBottomRight, Paint paint, Canvas canvas) {
        float y1=(float) ((bottom+top)*0.33);
        float y2=(float) ( (bottom+top)*0.67);
        Path path = new Path();

        path.moveTo(left + roundRadiusTopLeft, top);

        path.lineTo(right - roundRadiusTopLeft, y1);

        path.quadTo(right, y1, right, y1+roundRadiusTopLeft);      //up

        path.lineTo(right, y2-1);

        path.quadTo(right, y2, right - roundRadiusBottomRight, y2+1);

        path.lineTo(left+roundRadiusBottomRight, bottom);
        path.quadTo(left, bottom, left, bottom-roundRadiusBottomRight);


        path.lineTo(left, top + roundRadiusTopLeft);
        path.quadTo(left, top-2, left +roundRadiusTopLeft, top-1);

        canvas.drawPath(path, paint);

    }


    /**
     * Removes the parts of the bar outside the type 1–3 outline; any other type draws nothing.
     * Here left is 0, so the products work as x positions.
     */
    private void drawClearArea(float left, float top, float right, float bottom,Paint paint,Canvas canvas){
        Path path = new Path();


        switch(io.type)
        {
            case 1:
                float x1=(float)((right - left) *0.66);

                path.moveTo(left , top);          //triangle
                path.lineTo(left, top);
                path.lineTo( x1,bottom);
                path.lineTo(left,bottom);
                path.lineTo(left, top);

        canvas.drawPath(path, paint);
                break;
            case 2:
                float x2=(float)((right - left) * 0.33);

                path.moveTo(right, top);
                path.lineTo(right, top);
                path.lineTo( right,bottom);
                path.lineTo(x2,bottom);
                path.lineTo(right, top);
        canvas.drawPath(path, paint);
                break;

            case 3:
                 x1=(float)((right - left) * 0.33);
                 x2=(float)((right - left) * 0.67);

                path.moveTo(left-1, top);
                path.lineTo(left -1, top);
                path.lineTo( x1,bottom);
                path.lineTo(left,bottom);
                path.lineTo(left, top);
                canvas.drawPath(path, paint);

                // The path is not reset, so this drawPath also repaints the first triangle, which
                // leaves the result the same under CLEAR.
                path.moveTo(right, top);
                path.lineTo(right, top);
                path.lineTo( right,bottom);
                path.lineTo(x2,bottom);
                path.lineTo(right, top);
                canvas.drawPath(path, paint);

                break;
        }


    }


    @Override
    protected void onDraw(Canvas canvas) {  //canvas画布

        super.onDraw(canvas);

        // The division is between ints before rounding, so a border of 3 gives 1.
        int borderHalfSize = Math.round(io.borderSize / 2);
        try {

            if (bmpBar != null) {
                float maxHeight = bmpBar.getHeight();
                //calculate the top point of the bitmap
                double value = displayedValueUnit.value;
                // Clamping keeps the slice inside the bitmap; out-of-range readings show an empty
                // or full bar.
                if (value < limitDown) value = limitDown;
                else if (value > limitUp) value = limitUp;
                double valueDifference = value - limitDown;

                // Example: limits 0–100, value 25, bitmap height 200 give top 50, so source rows
                // 150–200 are drawn. With equal limits, 0/0 is NaN, which an int cast turns into
                // 0, so the full bar shows.
                float top = (float) (valueDifference / valueRange * maxHeight);

                // Calculate the part of the bitmap that it will draw
                valueArea.top = (int) (maxHeight - top);
                valueArea.bottom = (int) maxHeight;

                // Calculate the location that the bitmap will be placed on the canvas

                switch (io.orientation) { //0=bottom-up 1=left-right 2=right-left
                    case 0:  //bottom-up
                        // Moves the slice down by the border; the left and right come from
                        // getGradientBitmap and give the same width as the source.
                        valueArea2.top = valueArea.top + io.borderSize;
                        valueArea2.bottom = valueArea.bottom + io.borderSize;


                        canvas.drawBitmap(bmpBar, valueArea, valueArea2, barPaint);
                        break;
                    case 1: //left-right
                        canvas.save();
                        // A 90° turn maps canvas (x, y) to screen (−y, x), so destination rows
                        // from −top−borderSize to −borderSize land at screen x from borderSize to
                        // borderSize+top, and the bar fills from the left.
                        canvas.rotate(90);

                        valueArea2.left = io.borderSize;
                        valueArea2.right = bmpBar.getWidth() - io.borderSize - 1;

                        valueArea2.top = valueArea.top - bmpBar.getHeight() - io.borderSize;
                        valueArea2.bottom = valueArea.bottom - io.borderSize - bmpBar.getHeight();

                        canvas.drawBitmap(bmpBar, valueArea, valueArea2, barPaint);
                        canvas.restore();
                        break;

                    case 2: //right-left
                        canvas.save();
                        // A −90° turn maps canvas (x, y) to screen (y, −x), so the slice ends at
                        // screen x = bitmap height + borderSize, and the bar fills from the right
                        // edge inward.
                        canvas.rotate(-90);
                        valueArea2.left = -bmpBar.getWidth() + io.borderSize;
                        valueArea2.top = valueArea.top + io.borderSize;
                        valueArea2.bottom = valueArea.bottom + io.borderSize;

                        valueArea2.right =  -io.borderSize ;

                        canvas.drawBitmap(bmpBar, valueArea, valueArea2, barPaint);
                        canvas.restore();

                        break;
                }
            }
        } catch (Exception e) {

            // If drawing the bar throws, the outline and edit frame are skipped for this frame.
            return;
        }
        // ========================== END PAINT THE VALUE

        //============================= PAINT THE FRAME OF THE DISPLAY
        try {

            if (io.borderSize > 0) {

                // Type 0 is a plain rectangle with rounded corners; types 1–3 pick the shape that
                // matches the cut made in getGradientBitmapWithStep for each orientation.
                if(io.type==0) {
                    drawRoundRect(borderHalfSize, borderHalfSize, DX - 1 - borderHalfSize, DY - 1 - borderHalfSize, 6, 6, paintDisplayFrame, canvas);
                }
                           else if(io.type==1) {
                    if (io.orientation == 0) {
                        drawRoundRectBT1(borderHalfSize, borderHalfSize, DX - 1 - borderHalfSize, DY - 1 - borderHalfSize, 2, 2, paintDisplayFrame, canvas);
                    } else if (io.orientation == 1) {
                        drawRoundRectOrizontalLR1(borderHalfSize, borderHalfSize, DX - 1 - borderHalfSize, DY - 1 - borderHalfSize,2,2,paintDisplayFrame,canvas);
                    } else if (io.orientation == 2) {
                        drawRoundRectOrizontalRL1(borderHalfSize, io.borderSize+borderHalfSize, DX - 1 - borderHalfSize, DY - 1 - borderHalfSize,2,2,paintDisplayFrame,canvas);
                        }
                }
                else if(io.type==2) {
                    if (io.orientation == 0) {
                        drawRoundRectBT2(borderHalfSize, borderHalfSize, DX - 1 - borderHalfSize, DY - 1 - borderHalfSize, 4, 4, paintDisplayFrame, canvas);
                    } else if (io.orientation == 1) {
                        drawRoundRectOrizontalLR2(borderHalfSize, io.borderSize+borderHalfSize, DX - 1 - borderHalfSize, DY - 1 - borderHalfSize,2,2,paintDisplayFrame,canvas);
                    } else if (io.orientation == 2) {
                         drawRoundRectOrizontalRL2(borderHalfSize, io.borderSize+borderHalfSize, DX - 1 - borderHalfSize, DY - 1 - borderHalfSize,2,2,paintDisplayFrame,canvas);
                    }
                }
                else if(io.type==3) {
                    if (io.orientation == 0) {
                       drawRoundRectBT3(borderHalfSize, borderHalfSize, DX - 1 - borderHalfSize, DY - 1 - borderHalfSize, 2, 2, paintDisplayFrame, canvas);
                    } else if (io.orientation == 1) {
                        drawRoundRectOrizontalLR3(borderHalfSize, borderHalfSize, DX - 1 - borderHalfSize, DY - 1 - borderHalfSize,2,2,paintDisplayFrame,canvas);
                    } else if (io.orientation == 2) {
                        drawRoundRectOrizontalRL3(borderHalfSize, borderHalfSize, DX - 1 - borderHalfSize, DY - 1 - borderHalfSize,2,2,paintDisplayFrame,canvas);

                    }
                }
            }
            if (io.serverID < 1) {
                if (bitmap_no_server != null)
                    canvas.drawBitmap(bitmap_no_server, 0, 0, null);
            }
            if (ActivityMain.editMode) {
                // The selection is stored as a child index, so the frame is red only while this
                // view sits at that index in its parent.
                RelativeLayout parentH = (RelativeLayout) this.getParent();
                int i = parentH.indexOfChild(this);


                if (ActivityMain.selectedView == i)
                    paintFrame.setColor(Color.parseColor("#FF0000"));
                else {
                    paintFrame.setColor(Color.parseColor("#FFFFFF"));
                }
                canvas.drawLine(0, 0, this.getWidth(), 0, paintFrame);
                canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
                canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
                canvas.drawLine(0, 0, 0, this.getHeight(), paintFrame);
            }
        } catch (Exception e) {

        }
        //the end of the paint procedure
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {  //点击事件传递上去
        // In edit mode every event is consumed here; otherwise normal handling runs, which ends in
        // onClick.
        if (ActivityMain.editMode) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:               //手指接触屏幕时
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {
                        clickDown = true;
                    }
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    // Marks this view as selected at once, so onDraw paints the red frame.
                    ActivityMain.setSelectedView(this);
                   break;

                case MotionEvent.ACTION_MOVE:            //手指移动时
                    long clickDuration2 = Calendar.getInstance().getTimeInMillis() - startClickTime;    //click control
                    // Movement is ignored until startMoveDelay has passed, so a quick tap does not
                    // shift the widget.
                    if (clickDuration2 > startMoveDelay) {
                        dragX = getX() + event.getX() - touchStartX;
                        dragY = getY() + event.getY() - touchStartY;
                        // Snaps down to the grid: with a grid of 10, a position of 100 plus a
                        // 27-pixel finger move becomes 120.
                        dragX = ((int) (dragX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dragY = ((int) (dragY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dragX < 0) dragX = 0;
                        // Keeps the widget from going past the parent's right edge or above and
                        // left of the origin.
                        if (dragX + this.getWidth() > ((View) this.getParent()).getWidth())
                            dragX = (((View) this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        if (dragY < 0) dragY = 0;
                        // The position is written into io at once but only stored in the database
                        // on ACTION_UP.
                        io.x = dragX;
                        io.y = dragY;
                        this.animate().x(dragX).y(dragY).setDuration(0).start();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Stores the final position and recalculates the panel height before deciding
                    // whether this was a click.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateIndicatorPosition(io.ID, this.getX(), this.getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown=false;

                    if (clickDuration < MAX_CLICK_DURATION) {


                        new Class_IO_settings(context_).showDialogIndicator(this);

                    }
                    break;
            }
            // Stops the parent from taking over the gesture while a drag is in progress.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        if (ActivityMain.editMode) {

        }

    }


    /**
     * Works out the value for a command and sends it: set the fixed value, add to or subtract from
     * the pin's current value within limitUp or limitDown, or send the displayed value. Example:
     * current 8, commandValue 5, limitUp 10 sends 10. Nothing is sent when valueSetState is
     * negative or unknown, or when the value read equals 1.65656e-10.
     */
    private void sendCommand(ClassCommand command) {
        double value = command.commandValue;
        if (command.valueSetState < 0) return; // no command valueSetState
        boolean send = true;
        switch (command.valueSetState) {
            case 0:   //set value
                value = command.commandValue;
                break;
            case 1:    //add value

                value = ActivityMain.getPinValue(command.pinMode, command.pin, command.serverID, command.unitID, io.functionID);
                if (value == 1.65656e-10) send = false;
                else {
                    value = value + command.commandValue;
                    if (value > command.limitUp) value = command.limitUp;
                }

                break;
            case 2:    //subtract value
                value = ActivityMain.getPinValue(command.pinMode, command.pin, command.serverID, command.unitID, io.functionID);
                if (value == 1.65656e-10) send = false;
                else {
                    value = value - command.commandValue;
                    if (value < command.limitDown) value = command.limitDown;
                }

                break;
            case 3:    //current value
                value = displayedValueUnit.value;
                if (value == 1.65656e-10) send = false;
                break;
            default:
                send = false;
                break;
        }
        if (!send) return;
        // Each send builds a new mini command for the command's own server and pin, not the
        // indicator's.
        ClassCommandMini commandMini = new ClassCommandMini(command.serverID, command.pinMode, command.pin, value, command.unitID, command.registerFormat, command.functionID);

        ActivityMain.sendCommandToServer(commandMini);
    }

    /**
     * Conditions fire on transitions between valueOld and value: with compareValue1 50, a change
     * from 48 to 52 fires "greater", but 52 to 55 does not. Equality and case 5 fire on each
     * change that reaches lifePulse; other states, including 6, are ignored here.
     */
    private void checkCommand(double value, double valueOld) {      // if conditions to do an acttion triggers an action
        boolean send = false;
        if (io.commandsList.size() > 0) {
            for (int k = 0; k < io.commandsList.size(); k++) {
                ClassCommand command = io.commandsList.get(k);
                send = false;
                switch (command.compareState) { //0-equals to 1-greather 2-less 3-between 4-not between
                    case 0:
                        if (value == command.compareValue1) send = true;
                        break;
                    case 1:
                        if (value > command.compareValue1 & valueOld <= command.compareValue1)
                            send = true;
                        break;
                    case 2:
                        if (value < command.compareValue1 & valueOld >= command.compareValue1)
                            send = true;
                        break;
                    case 3:
                        // Both range checks include their ends, so entering at exactly
                        // compareValue1 counts as inside.
                        if (isInRange(value, command.compareValue1, command.compareValue2) & !isInRange(valueOld, command.compareValue1, command.compareValue2))
                            send = true;
                        break;
                    case 4:
                        if (!isInRange(value, command.compareValue1, command.compareValue2) & isInRange(valueOld, command.compareValue1, command.compareValue2))
                            send = true;
                        break;
                    case 5:
                        send = true;
                        break;

                }
                if (send) sendCommand(command);

            }

        }

    }

    /**
     * Sends every compareState 6 command whose period has passed; a period of 2.5 means more than
     * 2500 ms since its lastSendTime.
     */
    private void checkCommandUpdate(double value) {
        long millis = Calendar.getInstance().getTimeInMillis();
        for (int k = 0; k < io.commandsList.size(); k++) {
                ClassCommand command = io.commandsList.get(k);

                long t = (long) (command.compareValue1 * 1000);
                boolean b1 = command.compareState == 6;
                boolean b2 = millis - command.lastSendTime > t;
                if (b1 & b2) {
                    // lastSendTime is kept on the command in io, so the timing carries over
                    // between pulses.
                    command.lastSendTime = millis;
                    sendCommand(command);
                }
            }
    }


    @Override
    public void lifePulse() {

        // Called repeatedly; a zero date returns early, so commands and limit pins wait until the
        // first reading arrives.
        displayedValueUnit = ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);  //get value
        if (displayedValueUnit.date == 0) return;  //wait until some data arrive from the server
        if (displayedValueUnit.value != displayedValueOld) {
            // A value equal to 1.65656e-10 neither repaints nor fires commands, but it still
            // becomes the old value.
            if (displayedValueUnit.value != 1.65656e-10) {
                invalidate();    //force repaint of the view
                checkCommand(displayedValueUnit.value, displayedValueOld);
            }
            displayedValueOld = displayedValueUnit.value;



        }
        if (sendCommandPerSeconds)
            checkCommandUpdate(displayedValueUnit.value);

        // Limit pins can override the configured limits while running; valueRange is recomputed
        // each time either one changes.
        if (io.limitDownPinMode != -1) {
            double value = ActivityMain.getPinValue(io.limitDownPinMode, io.limitDownPin, io.limitDownServerID, 0, 0);
            if (value != 1.65656e-10 && value != limitDown) {
                limitDown = value;
                valueRange = limitUp - limitDown;
                invalidate();

            }

        }
        if (io.limitUpPinMode != -1) {
            double value = ActivityMain.getPinValue(io.limitUpPinMode, io.limitUpPin, io.limitUpServerID, 0, 0);
            if (value != 1.65656e-10 && value != limitUp) {
                limitUp = value;
                valueRange = limitUp - limitDown;
                invalidate();
            }

        }
    }

    /**
     * Removes the database row and then detaches the view from its parent.
     */
    @Override
    public void onDelete() {
        controller.deleteIndicator(io.ID);
        ((RelativeLayout) this.getParent()).removeView(this);
    }



    @Override
    public void onConnect() {
        super.onConnect();

        // Changes the old value so that the first reading after connecting counts as a change,
        // unless it equals this number.
        displayedValueOld = 0.0067548;
         initInfoCommandList();
         // Makes the next getInfoCommandList call return the request at once and restores a
         // refresh time that the one-shot mode may have turned into -1000.
         nextRefreshTime=0;
         widgetRefreshTime=io.refreshTime;
    }

    /**
     * Memory pin modes get no read request; any other mode gets one request for this server, pin
     * and unit.
     */
    private void initInfoCommandList() {
       infoCommandList.clear(); // need to load samples after a disconnection
        if (io.pinMode == ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY || io.pinMode == ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE) return;
         infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat, io.functionID));

    }


    /**
     * Returns the shared request list when currentTime has passed nextRefreshTime, otherwise null.
     * Example: refresh 500 at time 10000 schedules 10500, so a call at 10300 gets null.
     */
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int check, long currentTime ) {
        if (serverID != io.serverID) return null;
        if (widgetRefreshTime == -1000) return null; // no updates
        if (currentTime>nextRefreshTime) {
            nextRefreshTime=currentTime+widgetRefreshTime;
            // One-shot mode: after this single return, the -1000 check above blocks any more
            // requests until onConnect.
            if(widgetRefreshTime== -2000)
                widgetRefreshTime=-1000;
         return infoCommandList;
        }
        else return null;
    }


    @Override
    public boolean clearServer(int serverID, int deleteIfNoServer) {
        boolean isDeleted = false;
        if (serverID == io.serverID) {
            io.serverID = -1;
            if (deleteIfNoServer == 0) controller.clearIndicatorServerID(io.ID);
            else {
                controller.deleteIndicator(io.ID);
                onDelete();
                isDeleted = true;
            }
        }
        return isDeleted;
    }

    @Override
    public void saveToPanel(ClassDatabase controller) {
        controller.insert_Indicator(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase controller, int panelID, int newServerID, int replaceServerID) {
        try {
            ClassComponentIndicator newIO = (ClassComponentIndicator) io.clone();
            newIO.panelID = panelID;
            boolean replace = (newServerID > 0 & replaceServerID > 0) && newServerID != replaceServerID;
            if (replace) {
                if (newIO.serverID == replaceServerID)
                    newIO.serverID = newServerID;
                if (newIO.commandsList != null) {
                    for (int k = 0; k < newIO.commandsList.size(); k++) {
                        ClassCommand command = newIO.commandsList.get(k);
                        if (command.serverID == replaceServerID)
                            command.serverID = newServerID;
                    }
                }
            }
            long objectID = controller.insert_Indicator(newIO);
            if (objectID > 0) {
                newIO.ID = (int) objectID;
                return new CustomView_indicator(context_, newIO);
            }
        } catch (CloneNotSupportedException e) {
        }

        return null;
    }


    @Override
    public void setViewOrder(int order, ClassDatabase controller) {
        // Keeps the in-memory order and the stored order the same.
        io.viewOrder = order;
        controller.updateIndicator_viewOrder(io.ID, io.viewOrder);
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
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        new Class_IO_settings(context_).showDialogIndicator(this);
    }

    @Override
    public int getType() {
        return 16000;
    }

    /**
     * Inclusive on both ends; if min is above max, it is always false.
     */
    boolean isInRange(double value, double min, double max) {
        return (value <= max & value >= min);
    }


}
