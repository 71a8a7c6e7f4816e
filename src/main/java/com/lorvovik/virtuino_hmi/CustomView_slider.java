/*
 * Shows a numeric pin value as a vertical (type 0) or horizontal (type 1) slider and, in run mode,
 * lets the user drag the knob to write a new value. setSettings turns the io configuration into
 * pixel geometry and rebuilds the cached bitmaps that onDraw uses to map analogValue to a knob
 * position and a cropped active bar. onTouchEvent does the reverse, turning finger movement into a
 * value and throttling sends with moveDelay and a delayed runnable. lifePulse polls the value, the
 * disable/hide state and the limits, and pauses while moveMaster marks a drag. In edit mode,
 * touches move the whole view on the grid and a short tap opens the settings dialog.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_slider extends CustomView_base implements View.OnClickListener {

    /**
     * Configuration and persisted state of this widget; edit-mode dragging writes x and y into it,
     * clearServer changes serverID, and cloneOfWidget copies it.
     */
    public ClassComponentSlider io;
    private Context context_;
    /**
     * In edit mode, a press released within this many milliseconds counts as a tap and opens the
     * settings dialog instead of only saving the position.
     */
    private static final int MAX_CLICK_DURATION = 300;
    /**
     * Touch-down coordinates in view space; both modes measure drag distance from them.
     */
    private float x0;
    private float y0;
    private float dX, dY;
    /**
     * Knob position at touch-down; during a run-mode drag the finger offset is added to these.
     */
    private float x0_master;
    private float y0_master;
    /**
     * Widget pixel size after the border aspect adjustment, never below 2.
     */
    private int DX;
    private int DY;
    /**
     * Knob size in pixels; the track length is the widget length minus this, so the knob never
     * leaves the view.
     */
    private float dx_master;
    private float dy_master;
    private float x_master;
    private float y_master;
    /**
     * Track end points; the knob centre travels between start and start plus scaleHeight or
     * scaleWidth.
     */
    private float x_scale_start;
    private float y_scale_start;
    private float x_scale_end;
    private float y_scale_end;
    /**
     * Value range ends, first taken from io and later replaceable by pin values in lifePulse;
     * valueRange is recomputed whenever either changes.
     */
    private double limitDown;
    private double limitUp;
    private Bitmap bmpBackground;
    private Bitmap bmpButton;
    private Bitmap bmpBorder;
    Paint paint;
    Canvas canvas;
    /**
     * Current value; onDraw clamps it into the limits before drawing.
     */
    private double analogValue = 0;
    private double analogValueOld = -1;
    boolean drawFrame=false;
    float setValueArea_Y=0;
    Paint paintFrame;
    int servertype=0;
    /**
     * Minimum milliseconds between two sends while dragging.
     */
    int moveDelay=100;
    /**
     * True while the user drags the knob; lifePulse skips polling so the read value does not fight
     * the finger, and it is cleared 200 ms after release.
     */
    private boolean moveMaster=false;
    /**
     * Last value seen during a drag, used to react only when the rounded value actually changes.
     */
    private double tempValue;
    private double valueRange = 255;
    private float scaleHeight;
    private float scaleWidth;
    float textXpos, textYpos;
      Paint paintLaserDeactive;
      Paint paintLaserActive;
    /**
     * Bounds of the track rectangle; the vertical branch uses the left/right pair and the
     * horizontal branch the top/bottom pair.
     */
    private int xLaserLeft;
    private int yLaserTop;
    private int xlaserRight;
    private int yLaserBottom;
    /**
     * Track corner radius, capped at half the track thickness so opposite corners do not overlap.
     */
    int defaultRadius =0;
    boolean readPWM=true;
    boolean isDisabled=false;
    /**
     * Last disable-pin value; the disabled and hidden flags are re-evaluated only when it changes.
     */
    double disabledValueOld=0.0;
    /**
     * Full-length track in the active colour; onDraw copies only the part between the track end
     * and the knob.
     */
    private Bitmap bmpActivebar;
    ArrayList<ClassCommandMini> infoCommandList =new ArrayList<>();
    /**
     * Interval in milliseconds between read requests; the values -2000 (one request, then stop)
     * and -1000 (no requests) are handled in getInfoCommandList.
     */
    long widgetRefreshTime=0;
    long nextRefreshTime=0;
    //Rect area
    Rect valueArea;
    /**
     * valueArea is the source rectangle inside bmpActivebar and valueArea2 the matching
     * destination in view coordinates; getActiveBarBitmap initialises both and onDraw moves one
     * edge each frame.
     */
    Rect valueArea2;
    //edit mode
    boolean clickDown=false;
    long startClickTime=0;
    /**
     * Touch angle around the view centre at touch-down, set only for display types other than 0
     * and 1.
     */
    private float startGonia = 0;
    private  Bitmap bitmap_no_server;


    /**
     * Positions the view from io and loads the no-server icon before setSettings does the rest.
     */
    public CustomView_slider(Context context,ClassComponentSlider io) {
        super(context);
        setClickable(true);
        this.setOnClickListener(this);
        context_=context;
       this.io=io;

        this.setX((float) io.x);
        this.setY((float) io.y);

       //no server image
        bitmap_no_server = BitmapFactory.decodeResource(context_.getResources(), R.drawable.icon_server_error);

// Rect area
        valueArea=new Rect();
        // Both rectangles must exist before setSettings, because getActiveBarBitmap writes into
        // them.
        valueArea2=new Rect();
        setSettings();
    }


    /**
     * Rebuilds the geometry, bitmaps, layout size and visibility from io. Example for vertical:
     * DX=40, DY=200 and a square knob bitmap give dx_master=dy_master=40, scaleHeight=160,
     * y_scale_start=100-80=20 and y_scale_end=180, so the knob centre moves from y 20 to 180.
     */
    @Override
    public    void setSettings(){
        this.setX((float) io.x);
        this.setY((float) io.y);

        getResources();
        limitDown=io.startValue;
        limitUp=io.endValue;

        valueRange=limitUp-limitDown;

        // The knob bitmap is taken from io and scaled further down to dx_master by dy_master.
        bmpButton =io.buttonBmp;
        DX=io.sizeX;
        DY=io.sizeY;
       //--------

        if(bmpBorder!=null) {
            int dx = bmpBorder.getWidth();
            int dy = bmpBorder.getHeight();
            float ratio = (float) dy / dx;
            boolean widthOK = dx > 0;
            boolean heightOK = dy > 0;
            if (widthOK & heightOK) {
                 //detect image measurements and change components measurements if needed(image aspect ratio should be correct)
                DY = (int) (ratio *  DX);

            }
        }
        // Keeps both sizes positive, because they are later used as bitmap dimensions.
        if( DX<2)  DX=2;
        if( DY<2)  DY=2;
       //--------------------
        ClassDatabase db = new ClassDatabase(context_);
        servertype=db.getServerType(io.serverID);
// prepare drawing components------------------


        if (io.type == 0) {// vertical
            // Vertical: the knob is as wide as the widget (at least 10 px), and its height follows
            // the knob bitmap's aspect ratio.
            dx_master = (float) DX;
            if (dx_master < 10) dx_master = 10;
            dy_master = dx_master;
            if (bmpButton != null) {
                int dx = bmpButton.getWidth();
                int dy = bmpButton.getHeight();
                float ratio = (float) dy / dx;
                boolean widthOK = dx > 0;
                boolean heightOK = dy > 0;
                if (widthOK & heightOK) {
                    //detect image measurements and change components measurements if needed(image aspect ratio should be correct)
                    dy_master = (int) (ratio * dx_master);
                }
            }
            // The track is shortened by one knob height and centred, so half a knob fits above the
            // top end and half below the bottom end.
            scaleHeight = DY - dy_master;
            if (scaleHeight < 4) scaleHeight = 4;
            y_scale_start = (float) (((double) DY) * 0.5) - scaleHeight / 2;
            y_scale_end = y_scale_start + scaleHeight;

            x_master = DX / 2 - dx_master / 2;
            // The track thickness is routeWidth times the knob width, centred horizontally; with
            // DX=40, dx_master=40 and routeWidth=0.2 it runs from x 16 to 24.
            xLaserLeft = (int) (((double) DX) * 0.5 - (float) (io.routeWidth * dx_master) / 2);
            xlaserRight = (int) (((double) DX) * 0.5 + (float) (io.routeWidth * dx_master) / 2);
            x_scale_start = xLaserLeft;
            x_scale_end = xlaserRight;
            yLaserTop = (int) y_scale_start;
            // 10 dp corner radius, reduced to half the track width for thin tracks.
            defaultRadius =  PublicVoids.dpToPx(10);
            if(defaultRadius>(xlaserRight-xLaserLeft)/2) defaultRadius=(xlaserRight-xLaserLeft)/2;
        } else
        if (io.type == 1) {// horizontal
            // Horizontal: the knob is as tall as the widget, and its width comes from the inverse
            // of the knob bitmap's aspect ratio.
            dx_master = (float) DY;
            dy_master = dx_master;
            if (bmpButton != null) {
                int dx = bmpButton.getWidth();
                int dy = bmpButton.getHeight();
                float ratio = (float) dy / dx;
                boolean widthOK = dx > 0;
                boolean heightOK = dy > 0;
                if (widthOK & heightOK) {
                    //detect image measurements and change components measurements if needed(image aspect ratio should be correct)
                    dx_master = (int) (1 / ratio * dy_master);
                }
            }

            y_master = DY / 2 - dy_master / 2;
            // The track length is the widget width minus the knob width, at least 4, centred
            // horizontally.
            scaleWidth = DX - dx_master;
            if (scaleWidth < 4) scaleWidth = 4;
            x_scale_start = DX / 2 - scaleWidth / 2;
            x_scale_end = x_scale_start + scaleWidth;

            // The track thickness is the knob width times routeWidth, centred vertically.
            yLaserTop = (int) (DY / 2 - (float) (dx_master * io.routeWidth) / 2);
            yLaserBottom = (int) (DY / 2 + (float) (dx_master * io.routeWidth) / 2);
            defaultRadius =  PublicVoids.dpToPx(10);
            if(defaultRadius>(yLaserBottom-yLaserTop)/2) defaultRadius=(yLaserBottom-yLaserTop)/2;
        }

        // Bitmap.createScaledBitmap needs positive sizes, so the knob is at least 1 px each way.
        if (dx_master < 1) dx_master = 1;
        if (dy_master < 1) dy_master = 1;

        // If memory runs out, the knob bitmap becomes null and onDraw simply skips drawing the
        // knob.
        if (bmpButton != null) {
            try {
                bmpButton = Bitmap.createScaledBitmap(bmpButton, (int) dx_master, (int) dy_master, false);
            } catch (OutOfMemoryError e) {
                bmpButton = null;
            }
        }
        if (bmpBorder != null) {
            try {
                bmpBorder=Bitmap.createScaledBitmap(bmpBorder, DX, DY, false);
            } catch (OutOfMemoryError e) {
                bmpBorder = null;
            }
        }

       //----------
        int vDY = DY;
        // The layout size is raised to the app-wide minimum so tiny widgets remain touchable,
        // while drawing still uses DX and DY.
        int vDX = DX;
        if (vDX < ActivityMain.minViewDX) vDX = ActivityMain.minViewDX;
        if (vDY < ActivityMain.minViewDY) vDY = ActivityMain.minViewDY;//set mininum measurements
        this.setLayoutParams(new RelativeLayout.LayoutParams(vDX, vDY));//set new measurements of custom view

        // The no-server icon is drawn square, with a side equal to the smallest of 20 dp, DX and
        // DY; the last branch covers equal sides.
        int serverDY = PublicVoids.dpToPx(20);
        int serverDX = PublicVoids.dpToPx(20);
        if (serverDX > DX) serverDX = DX;
        if (serverDY > DY) serverDY = DY;
        if (serverDX < serverDY) {
            try {
                bitmap_no_server = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context_.getResources(), R.drawable.icon_server_error), serverDX, serverDX, false);
            } catch (OutOfMemoryError e) {
                bitmap_no_server = null;
            }
        } else if (serverDX > serverDY) {
            try {
                bitmap_no_server = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context_.getResources(), R.drawable.icon_server_error), serverDY, serverDY, false);
            } catch (OutOfMemoryError e) {
                bitmap_no_server = null;
            }
        } else {
            try {
                bitmap_no_server = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context_.getResources(), R.drawable.icon_server_error), serverDX, serverDY, false);
            } catch (OutOfMemoryError e) {
                bitmap_no_server = null;
            }
        }
        // If memory runs out, a shared placeholder bitmap is drawn instead of the background.
        try{
            bmpBackground=getbackground();
        }  catch (OutOfMemoryError e) {
            bmpBackground=   ActivityMain.bitmapOutOfMemory;
        }


        // Hidden widgets stay visible in edit mode so they can still be selected and moved.
        if(isHidden & !ActivityMain.editMode) this.setVisibility(View.INVISIBLE);
        else this.setVisibility(View.VISIBLE);

         // Rebuilds the read request and interval, because pin or refresh settings may have
         // changed.
         initInfoCommandList();
        widgetRefreshTime= io.refreshTime;

    }
    /**
     * Draws the border and the inactive track into a new DX by DY bitmap and, as a side effect,
     * creates the active-bar bitmap. It also creates paint and paintFrame, which onDraw relies on,
     * so it must run before the first draw.
     */
    public Bitmap getbackground(){
        Bitmap bmp= Bitmap.createBitmap(DX, DY, Bitmap.Config.ARGB_8888);

        paintFrame = new Paint();
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setColor(Color.parseColor("#FFFFFF"));

        paintLaserActive =new Paint();
        paintLaserActive.setStyle(Paint.Style.FILL);
        paintLaserActive.setStrokeWidth(0);
        paintLaserActive.setAntiAlias(true);
        paintLaserActive.setColor(io.routeColorActive);
        paintLaserDeactive =new Paint();
        paintLaserDeactive.setStyle(Paint.Style.FILL);
        paintLaserDeactive.setStrokeWidth(0);
        paintLaserDeactive.setAntiAlias(true);
        paintLaserDeactive.setColor(io.routeColorDeactive);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        Canvas canvas1=new Canvas(bmp);
         if(bmpBorder!=null)   canvas1.drawBitmap(bmpBorder, 0, 0, paintFrame);
             // Every type other than 0 takes the horizontal branch.
             if (io.type == 0)
            {
                drawRoundRect(xLaserLeft,(int)y_scale_start,xlaserRight,(int)y_scale_end,defaultRadius,defaultRadius,paintLaserDeactive,canvas1);
                int dx=xlaserRight-xLaserLeft;
                int dy=(int)(y_scale_end-y_scale_start);
                int ratioRadius_Y = defaultRadius;
                int ratioRadius_X =  defaultRadius;
                bmpActivebar=getActiveBarBitmap(dx,dy,ratioRadius_X,ratioRadius_Y);


            }
            else
            {
                drawRoundRect(x_scale_start,yLaserTop,x_scale_end,yLaserBottom,defaultRadius,defaultRadius,paintLaserDeactive,canvas1);
                int dx=(int)(x_scale_end-x_scale_start);
                int dy=yLaserBottom-yLaserTop;
                int ratioRadius_Y = defaultRadius;
                int ratioRadius_X =  defaultRadius;
                bmpActivebar=getActiveBarBitmap(dx,dy,ratioRadius_X ,ratioRadius_Y);
            }

        return bmp;
     }
    /**
     * Fills a rectangle with corners bent by quadratic curves whose control points are the sharp
     * corners; radiusTop shapes the two top corners and radiusBottom the two bottom ones.
     */
    private void drawRoundRect(float left, float top, float right, float bottom, int radiusTop, int radiusBottom, Paint paint, Canvas canvas) {
        Path path = new Path();
         path.moveTo(left + radiusTop, top);
         path.lineTo(right - radiusTop, top);
        path.quadTo(right, top, right, top + radiusTop);
        path.lineTo(right, bottom - radiusBottom);
        path.quadTo(right, bottom, right - radiusBottom, bottom);
        path.lineTo(left + radiusBottom, bottom);
        path.quadTo(left, bottom, left, bottom - radiusBottom);
        path.lineTo(left, top + radiusTop);
        path.quadTo(left, top, left + radiusTop, top);
        canvas.drawPath(path, paint);
    }
    /**
     * Returns null for a non-positive size or when memory runs out. For vertical sliders
     * x_scale_start and yLaserTop equal the track's left and top edges, so valueArea2 covers the
     * track in both orientations, and valueArea covers the whole bitmap until onDraw trims it.
     */
    public Bitmap getActiveBarBitmap(int dx, int dy, int radiusTop, int radiusBottom)
    {
        if(dx<=0) return null;
        if(dy<=0) return null;
        valueArea.left=0;
        valueArea.right=dx;
        valueArea.bottom=dy;
        valueArea.top=0;

        valueArea2.left=(int)x_scale_start;
        valueArea2.right=(int)(x_scale_start+dx);
        valueArea2.bottom=yLaserTop+dy;
        valueArea2.top=yLaserTop;

        Bitmap bmp=null;
        try{
            bmp = Bitmap.createBitmap(dx, dy, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return bmp;
        }
        Canvas canvas1=new Canvas(bmp);
        Path path = new Path();
        path.moveTo(0 + radiusTop, 0);
        path.lineTo(dx - radiusTop, 0);
        path.quadTo(dx, 0, dx, 0 + radiusTop);
        path.lineTo(dx, dy - radiusBottom);
        path.quadTo(dx, dy, dx - radiusBottom, dy);
        path.lineTo(0 + radiusBottom, dy);
        path.quadTo(0, dy, 0, dy - radiusBottom);
        path.lineTo(0, 0 + radiusTop);
        path.quadTo(0, 0, 0 + radiusTop, 0);
        canvas1.drawPath(path, paintLaserActive);
         return bmp;
    }

    /**
     * Maps the value to a knob position and draws the active part of the track. Vertical example:
     * scaleHeight 160, range 0..255, value 51 gives a fraction of 0.2 and yPos = 160 - 32 = 128,
     * so the bar runs from y_scale_start+128 to the bottom and the knob is centred there. Any
     * exception ends this frame's drawing silently.
     */
    @Override
    protected void onDraw(Canvas canvas) { // start painting komponent
          super.onDraw(canvas);
         canvas.drawBitmap(bmpBackground, 0, 0, null);
        canvas.translate(0, 0);
        //painter code
        try {

            // Clamping here also stores the clamped value, so later sends use a value within the
            // limits.
            if (analogValue < limitDown) analogValue = limitDown;
            else if (analogValue > limitUp) analogValue = limitUp;
             if (io.type == 0) {
                 // yPos is measured from the track top, so limitUp puts the knob at the top and
                 // limitDown at the bottom.
                 int yPos = (int) (scaleHeight - ((double) scaleHeight * ((analogValue - limitDown) / valueRange)));
                y_master = y_scale_start + (float) yPos - dy_master/2;// recalculate new button position
                 // Only the top edges move, so the active bar always grows upward from the bottom
                 // of the track.
                 valueArea2.top=(int)(y_scale_start+(float) yPos);
                valueArea.top=yPos;
                 if(bmpActivebar!=null)canvas.drawBitmap(bmpActivebar,valueArea,valueArea2, null);
                 if(bmpButton!=null) canvas.drawBitmap(bmpButton, x_master, y_master, null);
            }
             else   if (io.type == 1) {
                 // Horizontal slider: the bar runs from the track start to xPos, so it grows left
                 // to right.
                 int xPos = (int) (((analogValue - limitDown) / valueRange) * (double) scaleWidth);
                x_master = x_scale_start + (float) xPos - dx_master/2;// recalculate new button position
                 valueArea2.right=(int)(x_scale_start+(float) xPos);
                valueArea.right=xPos;
                 if(bmpActivebar!=null)canvas.drawBitmap(bmpActivebar,valueArea,valueArea2, null);
                if(bmpButton!=null)canvas.drawBitmap(bmpButton, x_master, y_master, null);

            }


            // A server ID below 1 means no server is assigned, so the error icon is drawn in the
            // corner.
            if( io.serverID<1)canvas.drawBitmap(bitmap_no_server, 0, 0, paint);

            // A red frame marks the view whose index in the parent panel equals the selected
            // index; every other view gets a white frame.
            if (ActivityMain.editMode) {// draw frame in edit mode---------
                 RelativeLayout panel = (RelativeLayout) this.getParent();
                int i = panel.indexOfChild(this);
                if (ActivityMain.selectedView == i) paintFrame.setColor(Color.parseColor("#FF0000"));
                else paintFrame.setColor(Color.parseColor("#FFFFFF"));

                canvas.drawLine(0, 0, this.getWidth(), 0, paintFrame);
                canvas.drawLine(this.getWidth()-1, 0, this.getWidth() - 1, this.getHeight()-1, paintFrame);
                canvas.drawLine(0, this.getHeight()-1, this.getWidth()-1, this.getHeight()-1, paintFrame);
                canvas.drawLine(0, 0, 0, this.getHeight(), paintFrame);
             }
        }catch (Exception e){ }
    }

    /**
     * Edit mode always consumes the touch and moves the view. Run mode ignores touches while
     * disabled, and a hidden view returns false so touches pass through it.
     */
    @Override
   public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {//------edit mode -----------
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // The press time separates a short tap (settings dialog) from a drag (move
                    // after startMoveDelay).
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) clickDown = true;
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);

                    break;
                }
                case MotionEvent.ACTION_UP:{
                    // The position is saved on every release, including taps.
                    ActivityMain.reCalculatePanelHeight(-1);
                    ClassDatabase db = new ClassDatabase(context_);
                    db.updateSliderPosition(io.ID, this.getX(), this.getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown = false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings settings = new Class_IO_settings(context_);
                        settings.showDialogSliderSetting(this); //click
                    }


                        break;
                }
                case MotionEvent.ACTION_MOVE:{
                    //move
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        // Truncation snaps to the grid, e.g. gridSize 10 turns 57 into 50. The
                        // view is clamped to the parent's left and right edges and to the top edge
                        // only.
                        if (clickDuration > startMoveDelay) {// after some millisecond
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;


                        if (dX < 0) dX = 0;
                        if (dX + this.getWidth() > ((View) this.getParent()).getWidth()) dX = (((View) this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;

                        if (dY < 0) dY = 0;
                        io.x = dX;
                        io.y = dY;

                        // Duration 0 moves the view at once while still going through the
                        // animation API.
                        this.animate()
                                .x(dX)
                                .y(dY)
                                .setDuration(0)
                                .start();

                    }


                    break;
                }
            }
            // Stops a scrolling parent from taking over the gesture.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        else {//-----------run mode--------------
            if(!this.isDisabled) {
           switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                     x0 = event.getX();
                     y0 = event.getY();
                     startClickTime = Calendar.getInstance().getTimeInMillis();
                    // A drag starts only when the press lands inside the knob rectangle; pressing
                    // elsewhere on the track does not change the value.
                    if (io.type < 2) {// slider display-----------------------------

                        y0_master = y_master;
                        x0_master = x_master;
                        if (x0 >= x_master & x0 <= x_master + dx_master & y0>= y_master & y0 <= (y_master + dy_master))
                            moveMaster = true;
                    } else {// circle display--------------------------------------------------------------------------------------------
                        // The screen y is negated so the angle grows counter-clockwise; adding
                        // 1.57 or 7.85 shifts the atan2 result into about 0 to 6.28, starting just
                        // past straight down.
                        float centerx = getWidth() / 2;
                        float centery = getHeight() / 2;
                        float x = event.getX() - centerx;
                        float y = (event.getY() - centery) * -1;
                        startGonia = (float) Math
                                .atan2(y, x); // Radiant
                        if (startGonia > -1.57)
                            startGonia = (float) (startGonia + 1.57);
                        else startGonia = (float) (startGonia + 7.85);

                        moveMaster = true;
                  }
                    break;
                }
                // Cancels any pending delayed send, rounds the value and, if the knob was dragged,
                // sends it to the server whatever moveMode is; moveMaster stays true for 200 ms
                // longer, so a poll cannot overwrite the new value right away.
                case MotionEvent.ACTION_UP: {
                    longClickHandler.removeCallbacks(longClickRunnable);
                    analogValue = PublicVoids.round(analogValue, io.decimal); //round to the configured decimals
                    if (moveMaster) {
                           sendCommand();
                           waitToWriteValueToMemory(); // send to screen and memory
                     }

                    break;
                }


                case MotionEvent.ACTION_MOVE: {
                    if (moveMaster) {
                        if (io.type == 0) {//slider
                            // Converts the knob centre back into a value: with scaleHeight 160,
                            // y_scale_start 20 and the centre at y 52, hh = 160 - 52 + 20 = 128,
                            // which gives 128/160 × 255 = 204 above limitDown.
                            float dy = event.getY() - y0;
                            y_master = y0_master + dy;

                            if (y_master + dy_master / 2 < y_scale_start) y_master = y_scale_start-dy_master/2;
                            else if (y_master + dy_master / 2 > y_scale_start + scaleHeight)
                                y_master = y_scale_start + scaleHeight-dy_master/2;// keep the button within the scale

                            float hh = scaleHeight - (y_master + dy_master / 2) + y_scale_start;
                            analogValue = (double) hh / scaleHeight * valueRange;//convert y position to analog value
                            analogValue = PublicVoids.round(analogValue + limitDown, io.decimal);

                            // When more than moveDelay has passed since the last send, the value
                            // is sent (to the server in moveMode 1, otherwise only to memory) and
                            // startClickTime is reset as the last-send time. Otherwise a send is
                            // scheduled 200 ms later, so the final value still goes out if the
                            // finger stops; each new change cancels the pending one.
                            if (tempValue != analogValue) { //detect if analog value is changed---------------
                                 invalidate();
                                longClickHandler.removeCallbacks(longClickRunnable);
                                if (Calendar.getInstance().getTimeInMillis() > (startClickTime + (long) moveDelay)) { // send at most every moveDelay ms

                                    if (io.moveMode == 1) sendCommand();
                                    else sendCommandToMemory();
                                     startClickTime = Calendar.getInstance().getTimeInMillis();
                                }else longClickHandler.postDelayed(longClickRunnable, 200);
                                tempValue = analogValue;
                            }
                        }//------end detection if analog value is changed
                        else if (io.type == 1) {
                            float dx = event.getX() - x0;
                            x_master = x0_master + dx;

                            if (x_master + dx_master / 2 < x_scale_start)
                                x_master = x_scale_start-dx_master/2;
                            else if (x_master + dx_master / 2 > x_scale_start + scaleWidth)
                                x_master = x_scale_start + scaleWidth-dx_master/2;// keep the button within the scale

                             // xx is the knob centre's distance from the track start, so the value
                             // rises to the right.
                             float xx = x_master + dx_master / 2 - x_scale_start;
                            analogValue = (double) xx / scaleWidth * valueRange;//convert x position to analog value
                            analogValue = PublicVoids.round(analogValue + limitDown, io.decimal);

                             if (tempValue != analogValue) { //detect if analog value is changed---------------
                                 invalidate();
                                 longClickHandler.removeCallbacks(longClickRunnable);
                                 if (Calendar.getInstance().getTimeInMillis() > (startClickTime + (long) moveDelay)) { // send at most every moveDelay ms

                                     if (io.moveMode == 1) sendCommand();
                                     else sendCommandToMemory();
                                     startClickTime = Calendar.getInstance().getTimeInMillis();
                                 }else longClickHandler.postDelayed(longClickRunnable, 200);
                                 tempValue = analogValue;
                             }
                         }


                    }
                    break;
                }
             }
        }}

        // Edit mode has already returned, so this check affects only run mode.
        if (isHidden )     return false;
         this.getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }
    /**
     * Created when the view is built, so delayed sends run on that thread's message loop.
     */
    private final Handler longClickHandler = new Handler();
    /**
     * Reads analogValue when it runs, not when it was scheduled, so the latest dragged value is
     * the one sent.
     */
    public Runnable longClickRunnable = new Runnable() {
        @Override
        public void run() {

            if(io.moveMode==1)sendCommand();
            else sendCommandToMemory();
        }
    };

    /**
     * Hands the current value to the app's memory-only channel instead of sending it to the
     * server, and records it as the last written value.
     */
    private void sendCommandToMemory() {
        ClassCommandMini command = new ClassCommandMini(io.serverID, io.pinMode, io.pin, analogValue, io.unitID, io.registerFormat,io.functionID);
        ActivityMain.sendCommandToMemoryOnly(command);// send only to memory
        analogValueOld = analogValue;
    }

    /**
     * Only clears moveMaster 200 ms later, using a new Handler for each release.
     */
    public void waitToWriteValueToMemory(){
   Runnable runnable =new Runnable() {
        @Override
        public void run() {
            moveMaster=false;
        }};

    Handler h=new Handler();
        h.postDelayed(runnable,200);
    }

    /**
     * Each call refreshes the displayed value, the disabled/hidden flags and the limits from pin
     * values. Values equal to the 1.65656e-10 sentinel are ignored, and nothing runs while
     * moveMaster is set.
     */
    @Override
    public void lifePulse() {
         if(moveMaster) return;



        //analog value------------------------------
        double value=  ActivityMain.getPinValue(io.pinMode,io.pin, io.serverID,io.unitID,io.functionID);

        if((value!=analogValue))
        {
              if(value!=1.65656e-10) {  // error value
                  analogValue = value;
                invalidate();
            }
            analogValueOld=analogValue;
        }
        //disable-----------------------------------
        value=  ActivityMain.getPinValue(io.disabledPinMode,io.disabledPin, io.disableServerID,-1,0);
        if((value!=disabledValueOld))
        {
            if(value!=1.65656e-10) {
                if(value== io.disabledState_disabled)isDisabled=true;
                else isDisabled=false;
                if(value== io.disabledState_hidden)isHidden=true;
                else isHidden=false;
                if(isHidden & !ActivityMain.editMode) this.setVisibility(View.INVISIBLE);
                else this.setVisibility(View.VISIBLE);
                 invalidate();
            }
            disabledValueOld=value;
        }
        //limitDown------------------------------
        if( io.limitDownPinMode!=-1){
            value=  ActivityMain.getPinValue( io.limitDownPinMode, io.limitDownPin,  io.limitDownServerID,0,0);
              if( value!=1.65656e-10 && value!=limitDown ) {
                  limitDown = value;
                  valueRange=limitUp-limitDown;
                  invalidate();
            }
        }
           //limitUp------------------------------
        if( io.limitUpPinMode!=-1){
            value=  ActivityMain.getPinValue(  io.limitUpPinMode,  io.limitUpPin,   io.limitUpServerID,0,0);
                 if( value!=1.65656e-10  && value!=limitUp ) {
                      limitUp = value;
                     valueRange=limitUp-limitDown;
                      invalidate();
                }
         }

     }

    @Override
    public void onDelete() {
        try{
            ClassDatabase db=new ClassDatabase(context_);
            db.deleteSlider(io.ID);
            RelativeLayout panel=(RelativeLayout)this.getParent();
            panel.removeView(this);
          }catch (Exception e){}
    }

    /**
     * Builds a write command with the current value, sends it to the server, and records it as the
     * last written value.
     */
    private void sendCommand()
    {
           ClassCommandMini command = new ClassCommandMini(io.serverID, io.pinMode, io.pin, analogValue,  io.unitID, io.registerFormat,io.functionID);
        ActivityMain.sendCommandToServer(command);// send to server
        analogValueOld = analogValue;
    }
    @Override
    public void onConnect(){
        super.onConnect();
         initInfoCommandList();
        widgetRefreshTime= io.refreshTime;
        analogValueOld=0;
        nextRefreshTime=0;
     }

    /**
     * Memory pins are never read from a server, so for them the list stays empty; other pins get
     * one read command with value 1.
     */
    private void  initInfoCommandList(){
        infoCommandList.clear();

        if( io.pinMode!=ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY && io.pinMode!=ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE) {
               ClassCommandMini command = new ClassCommandMini(io.serverID,  io.pinMode,  io.pin, 1, io.unitID, io.registerFormat,io.functionID);
            infoCommandList.add(command);
        }

    }
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int connectivityStatus, long currentTime){
        if(serverID!= io.serverID)  return null;
         if( widgetRefreshTime==-1000)  return null;

        if(currentTime>nextRefreshTime) {
            nextRefreshTime=currentTime+ widgetRefreshTime;
            if(widgetRefreshTime==-2000)  widgetRefreshTime=-1000;
            return infoCommandList;
        }

        return null;
    }
        @Override
    public boolean clearServer(int serverID,int clearStatus) {
        if (serverID == io.serverID) {
            io.serverID=-1;
            ClassDatabase db = new ClassDatabase(context_);
            db.clearSliderServerID(io.ID);

            //----
            if(clearStatus==0)db.clearSliderServerID(io.ID);
            else {
                db.deleteSlider(io.ID);
                onDelete();
                return true;
            }
            return false;
         } else return false;
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        db.insertSlider(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase db, int panelID,int newServerID,int replacedServerID) {
          try {
            ClassComponentSlider io1=(ClassComponentSlider) this.io.clone();

            // replace server if alias
              boolean serverIsReplaced= (newServerID!=replacedServerID)&(newServerID>0&replacedServerID>0);
              if(serverIsReplaced) {
                  if(io1.serverID==replacedServerID) io1.serverID=newServerID;
                  if(io1.disableServerID ==replacedServerID) io1.disableServerID =newServerID;
                  if(io1.limitDownServerID ==replacedServerID) io1.limitDownServerID =newServerID;
                  if(io1.limitUpServerID ==replacedServerID) io1.limitUpServerID =newServerID;
              }

            long newID = db.insertSlider(io1);
            if (newID > 0) {
                io1.ID = (int) newID;
                return new CustomView_slider(context_, io1);
            }
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }

    @Override
    public void setViewOrder(int order,ClassDatabase db) {
        this.io.viewOrder=order;
        db.updateSlider_viewOrder(io.ID,io.viewOrder);
    }
    @Override
    public int getViewOrder() {
        return  io.viewOrder;
    }

    @Override public int getServerID() {
        return  io.serverID;
    }

    @Override  public int getDatabaseID() { return  io.ID;    }

    @Override
    public void showSettingsWindow() {
        Class_IO_settings setting=new Class_IO_settings(context_);
        setting.showDialogSliderSetting(this);
    }

    @Override
    public int getType() {
        return 20000;
    }


}
