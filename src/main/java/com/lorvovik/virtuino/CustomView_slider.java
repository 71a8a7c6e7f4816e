/*
 * Draws a slider widget, vertical when io.type is 0 and horizontal when it is 1, and maps the
 * knob's position to a value between io.startValue and io.endValue. setSettings works out the
 * sizes and track geometry from the ClassComponentSlider io, scales the bitmaps and calls
 * getbackground, which pre-renders the static border and inactive track and, through
 * getActiveBarBitmap, the filled bar and its source/destination rects. onDraw then crops that bar
 * and places the knob from analogValue. In edit mode a touch drags the view on a grid and saves
 * its position, and a short tap opens the settings dialog. Otherwise dragging the knob changes
 * analogValue and pushes it out through sendCommand. lifePulse polls pin values to refresh the
 * value and the disabled or hidden state.
 */
package com.lorvovik.virtuino;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_slider extends CustomView_base  implements View.OnClickListener
{
    /**
     * Knob geometry in view pixels: x_master/y_master is the knob's top-left corner,
     * dx_master/dy_master its size, x0/y0 the touch-down point and x0_master/y0_master the knob
     * position at touch-down.
     */
    private double x0,y0,x_master,y_master,dx_master,dy_master,x0_master,y0_master;
    /**
     * Widget drawing size in pixels, at least 2 each after setSettings so that bitmap creation
     * gets positive sizes.
     */
    private int  DX ,DY;
    private Context context_;
    public ClassComponentSlider io;
    /**
     * Track top and bottom edges; type 1 uses both, while type 0 sets only yLaserTop (to the track
     * start) so that getActiveBarBitmap can place the destination rect.
     */
    private int yLaserTop,yLaserBottom;

   /**
    * Touch-down time used to tell a tap from a drag in edit mode, and reused as the throttle timer
    * for live sends while the knob is dragged.
    */
   long startClickTime = 0;
    /**
     * In edit mode, a release within this many milliseconds of the press opens the settings
     * dialog.
     */
    private final static int MAX_CLICK_DURATION = 300;

    private Bitmap bmpButton;
private Bitmap bmpBackground,bmpActivebar;
    private Bitmap bmpBorder;
/**
 * Track length in pixels (scaleHeight for type 0, scaleWidth for type 1) and the track's start and
 * end coordinates along each axis.
 */
private  double scaleHeight, scaleWidth, y_scale_start, y_scale_end, x_scale_start, x_scale_end;
    Paint paintLaserActive, paintLaserDeactive,paintFrame,paint;
private Bitmap bitmap_no_server;
    /**
     * onDraw clamps this to [io.startValue, io.endValue] and writes the clamped value back.
     */
    private double  analogValue= 0; //Arduino value
    private double  analogValueOld=-1; //Arduino value
    boolean drawFrame=false;
    double setValueArea_Y=0;
    int servertype = 0;
    private boolean moveMaster=false;
    /**
     * Span of the value scale (endValue - startValue), used to convert between track pixels and
     * values in both directions.
     */
    private double valueRange=255;
    /**
     * Set to true by onConnect; for pin mode 500, getInfoCommand adds the read command only while
     * this is true and then clears it.
     */
    boolean readPWM=true;
    String symbolText="";
    boolean isDisabled=false;
    /**
     * Last reading of the disabling pin; lifePulse changes the disabled or hidden state only when
     * a new reading differs from this.
     */
    double disabledValueOld=0.0000001;
    int disabledServertype=0;
    /**
     * Corner radius of the track and active bar: 10 dp, capped at half the track's thickness.
     */
    int defaultRadius;
    String infoCommand="";
    String infoCommandDisabled="";
    boolean clickDown = false;
/**
 * valueArea is the source rect inside the active-bar bitmap and valueArea2 the matching
 * destination rect in view coordinates; onDraw moves their top (type 0) or right edge (type 1)
 * together, so the bar is cropped and never stretched.
 */
Rect valueArea,valueArea2;
    double textXpos= 0;
    double textYpos= 0;
    public CustomView_slider(Context context, AttributeSet attrs, ClassComponentSlider IO) {
        super(context, attrs);
        super.setClickable(true);

        this.setOnClickListener(this);
        this.context_ =context;
        this.io = IO;
        bitmap_no_server = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_server_error);
        // The rects must exist before setSettings runs, because getbackground calls
        // getActiveBarBitmap, which writes into them.
        valueArea = new Rect();
        valueArea2= new Rect();
        this.setX((float) io.x);
        this.setY((float) io.y);
        setSettings();
    }

    /**
     * Constructor used by cloneOfWidget; setSettings places the view at io.x and io.y.
     */
    public CustomView_slider(Context context, ClassComponentSlider io) {
        super(context);
        super.setClickable(true);
        this.setOnClickListener(this);
        this.context_ =context;
        this.io = io;
        bitmap_no_server = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_server_error);
        valueArea = new Rect();
        valueArea2= new Rect();
        setSettings();
    }

    /**
     * Rebuilds all derived sizes, geometry, bitmaps, visibility and info commands from io. It has
     * to run before the first draw, because onDraw relies on bmpBackground and on the paints and
     * bar bitmap that getbackground creates.
     */
    @Override
    public void setSettings() {

        this.setX((float) io.x);
        this.setY((float) io.y);
        getResources();
        valueRange =  (io.endValue-io.startValue);
        bmpBorder = io.backgroundBmp;
        bmpButton = io.buttonBmp;
        DX =io.sizeX;
        DY = io.sizeY;
        // When a border bitmap exists, the height follows its aspect ratio and io.sizeY is
        // ignored; e.g. DX=100 with a 200x400 image gives a ratio of 2 and DY=200.
        if (bmpBorder != null)
        {
             int  imageWidth = bmpBorder.getWidth();
             int  imageHeight = bmpBorder.getHeight();
            double  imageRatio = imageHeight/(double)imageWidth;
            if (imageWidth > 0 & imageHeight > 0) {
                DY = (int) (DX * imageRatio);
            }
        }

       if (DX < 2) DX =2;
       if (DY < 2) DY =2;
        //***************************************
        ClassDatabase DB = new ClassDatabase(context_);
        // servertype decides whether sends are made live during a drag (types 1 or 3);
        // disabledServertype selects how getDisabledValue reads its pin.
        servertype = DB.getServerType(io.serverID) ;
        disabledServertype = DB.getServerType(io.disabledServerID) ;


            // Vertical track: its length is routeLength times DY, centred on routeY times DY; e.g.
            // DY=200, routeLength=0.8, routeY=0.5 gives scaleHeight=160, y_scale_start=20 and
            // y_scale_end=180.
            if (io.type==0)
            {
                scaleHeight = io.routeLength * DY;
                y_scale_start = io.routeY * DY - scaleHeight / 2;
                y_scale_end = y_scale_start + scaleHeight;

                // The knob is buttonDX times the track length wide; it starts square and then
                // takes the button bitmap's aspect ratio when one exists.
                dx_master = io.buttonDX * scaleHeight;
                dy_master = dx_master;

                if (bmpButton!=null)
                {
                     int  imageWidth = bmpButton.getWidth();
                     int  imageHeight = bmpButton.getHeight();
                    double  imageRatio = imageHeight/(double)imageWidth;

                    if (imageWidth > 0 & imageHeight > 0) {
                        dy_master = (int) ((double) dx_master  * imageRatio);
                    }
                }

                // The knob is centred horizontally on the track axis at routeX times DX.
                x_master = io.routeX * DX - dx_master / 2;

                //    ************************************************
                xLaserLeft = (int) (io.routeX * DX - io.routeWidth * scaleHeight / 2);
                xlaserRight = (int) (io.routeX * DX + io.routeWidth * scaleHeight / 2);
                // Track thickness is routeWidth times the track length, centred on the axis; e.g.
                // DX=100, routeX=0.5, routeWidth=0.1 and scaleHeight=160 give a 16 px wide track
                // from 42 to 58.
                x_scale_start = xLaserLeft;
                x_scale_end = xlaserRight;
                // Set for the vertical case as well, because getActiveBarBitmap uses yLaserTop as
                // the destination rect's top.
                yLaserTop =  (int) y_scale_start;
                // Capping the radius at half the thickness stops opposite corners from
                // overlapping; a 16 px track gets a radius of at most 8.
                defaultRadius =PublicVoids.dpToPx(10);
                if (defaultRadius > (xlaserRight - xLaserLeft)/2)
                {
                    defaultRadius = (xlaserRight - xLaserLeft)/2;
                }
            }
            else  if (io.type==1)
            {
                // Horizontal track: mirrors the vertical case with DX, so the track's length runs
                // along x and its thickness along y.
                scaleWidth = io.routeLength * DX;
                x_scale_start = io.routeX * DX - scaleWidth / 2;
                x_scale_end = x_scale_start + scaleWidth;

                dx_master = io.buttonDX * scaleWidth;
                dy_master = dx_master;

                if (bmpButton!=null)
                {
                     int  imageWidth = bmpButton.getWidth();
                     int  imageHeight = bmpButton.getHeight();
                    double  imageRatio = imageHeight/(double)imageWidth;

                    if (imageWidth > 0 & imageHeight > 0) {
                        dy_master = (int) ((double) dx_master  * imageRatio);
                    }
                }


                // The knob is centred vertically on the track axis at routeY times DY.
                y_master = io.routeY * DY - dy_master / 2;

                //    ************************************************
                yLaserTop = (int) (io.routeY * DY - io.routeWidth * scaleWidth / 2);
                yLaserBottom = (int) (io.routeY * DY + io.routeWidth * scaleWidth / 2);
                // Same radius cap as the vertical case, applied to the track's height.
                defaultRadius =PublicVoids.dpToPx(10);
                if (defaultRadius > (yLaserBottom - yLaserTop)/2)
                {
                    defaultRadius = (yLaserBottom - yLaserTop)/2;
                }
            }
        //***************************************
        if (dx_master < 1) dx_master = 1;
        // A knob of at least 1 px keeps createScaledBitmap from being asked for a zero size.
        if (dy_master < 1) dy_master = 1;
        //***************************************
        if (bmpButton!=null)
        {
            // On OutOfMemoryError the button is dropped and onDraw simply skips the knob.
            try {
                bmpButton = Bitmap.createScaledBitmap(bmpButton, (int) dx_master, (int) dy_master, false);
            }
            catch (OutOfMemoryError e )
            {
                bmpButton = null;
            }

        }
        if (bmpBorder != null) {
            try {
                // The border is stretched to exactly DX by DY, which after the ratio step matches
                // its own aspect.
                bmpBorder = Bitmap.createScaledBitmap(bmpBorder, DX, DY, false);
            } catch (OutOfMemoryError e) {
               bmpBorder = null;
            }
        }
        //***************************************
        int sliderW =    DX;
        int sliderH= DY;
        // The layout is at least minViewDX by minViewDY, while drawing still uses DX by DY, so a
        // smaller slider is drawn in the top-left of a larger view.
        if (sliderW <ActivityMain.minViewDX) sliderW =ActivityMain.minViewDX;
        if (sliderH <ActivityMain.minViewDY) sliderH =ActivityMain.minViewDY;
        RelativeLayout.LayoutParams lam = new RelativeLayout.LayoutParams(sliderW, sliderH);
        setLayoutParams(lam);
        //_________________________
        int wDPToINT =  PublicVoids.dpToPx(20);
        int hDPToINT =  PublicVoids.dpToPx(20);
        // The server-error icon is 20 dp, but never larger than the widget.
        if ( wDPToINT> DX) wDPToINT =DX;
        if ( hDPToINT > DY) hDPToINT =DY;
        // the server error icon is square, sized by the smaller side
        if (wDPToINT < hDPToINT )
        {
            hDPToINT = wDPToINT ;
        }
        else   if  (wDPToINT > hDPToINT )
        {
            wDPToINT = hDPToINT ;
        }
        try {
            bitmap_no_server = Bitmap.createScaledBitmap(bitmap_no_server, wDPToINT,hDPToINT, false);
        }
        catch (OutOfMemoryError e )
        {
            bitmap_no_server = null;
        }

        try {
            // getbackground also rebuilds the paints and bmpActivebar; if it runs out of memory, a
            // shared placeholder bitmap is drawn instead.
            bmpBackground = getbackground();
        }
        catch (OutOfMemoryError e )
        {
            bmpBackground = ActivityMain.bitmapOutOfMemory;
        }
        if (io.symbol.length() >0 ) {
            symbolText = io.symbol;
        }
        else {symbolText = "";}
//        **************  hidden ********************
        if (isHidden & !ActivityMain.editMode) {
            // The widget is hidden only outside edit mode, so it stays visible and movable while
            // the panel is being edited.
            this.setVisibility(INVISIBLE);
        } else this.setVisibility(VISIBLE);
        //
        infoCommand =  ActivityMain.getInfoCommandByPinMode(io.pinMode,io.pin);
        // A negative disabledPinMode means no disabling pin, so no read command is requested for
        // it.
        if (io.disabledPinMode >= 0 )
        {
            infoCommandDisabled =  ActivityMain.getInfoCommandByPinMode(io.disabledPinMode,io.disabledPin);
        }
        else
        {
            infoCommandDisabled = "";
        }

    }

   /**
    * Paints the border and the inactive rounded track into a new DX by DY bitmap. As a side effect
    * it creates all four paints used later (including paintFrame for the edit frame in onDraw) and
    * builds bmpActivebar, so it must run after the geometry in setSettings has been computed.
    */
   public Bitmap getbackground()
    {
        Bitmap public_Bitmap = Bitmap.createBitmap(DX, DY, Bitmap.Config.ARGB_8888);
        paintFrame = new Paint();
        paintFrame.setStrokeWidth( PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setColor(Color.parseColor("#FFFFFF"));

        this.paintLaserActive = new Paint();
        this.paintLaserActive.setStyle(Paint.Style.FILL);
        this.paintLaserActive.setStrokeWidth(0);
        this.paintLaserActive.setAntiAlias(true);
        this.paintLaserActive.setColor(io.routeColorActive);

        this.paintLaserDeactive = new Paint();
        this.paintLaserDeactive.setStyle(Paint.Style.FILL);
        this.paintLaserDeactive.setStrokeWidth(0);
        this.paintLaserDeactive.setAntiAlias(true);

        this.paintLaserDeactive.setColor(io.routeColorDeactive);

        paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        Canvas c = new Canvas(public_Bitmap);

        if (bmpBorder != null)
        {
            c.drawBitmap(bmpBorder, (float)0,(float)0,paintFrame);
        }

        // Any type other than 0 is painted as horizontal here, using yLaserTop and yLaserBottom.
        if (io.type==0)
        {
            drawRoundRect((float)xLaserLeft,(float)((int)y_scale_start+0),xlaserRight,(int)y_scale_end, defaultRadius, defaultRadius,this.paintLaserDeactive,c);
            // The active bar is built at the full track size; onDraw later shows only the part
            // that the current value fills.
            bmpActivebar = getActiveBarBitmap( xlaserRight-xLaserLeft,(int)(y_scale_end-(y_scale_start)), defaultRadius, defaultRadius);
        }
        else
        {
             drawRoundRect((float)x_scale_start,(float)yLaserTop, (float)x_scale_end, yLaserBottom, defaultRadius, defaultRadius,this.paintLaserDeactive,c);
            bmpActivebar =getActiveBarBitmap((int)(x_scale_end-(x_scale_start)), yLaserBottom-yLaserTop, defaultRadius, defaultRadius);
        }
        return public_Bitmap;
    }
    /**
     * Builds a rounded rectangle from straight edges joined by quadratic curves whose control
     * point is the sharp corner. rx offsets the top-left and top-right corners and ry the bottom
     * ones; every caller passes the same value for both.
     */
    private   void  drawRoundRect(float left,float top, float right, float bottom, int rx, int ry, Paint paint, Canvas canvas) {

            Path path = new Path();
            path.moveTo(left + rx, top);
            path.lineTo(right - rx, top);
            path.quadTo(right, top, right, top + rx);
            path.lineTo(right, bottom - ry);
            path.quadTo(right, bottom, right - ry, bottom);
            path.lineTo(left + ry, bottom);
            path.quadTo(left, bottom, left, bottom - ry);
            path.lineTo(left, top + rx);
            path.quadTo(left, top, left + rx, top);

            canvas.drawPath(path,paint);

    }
    /**
     * Returns a width by height bitmap holding the track shape filled with the active colour, or
     * null for a non-positive size or when out of memory. It also resets valueArea to the whole
     * bitmap and valueArea2 to the track's place in the view (left at x_scale_start, top at
     * yLaserTop), which are correct for both orientations because setSettings sets both fields for
     * each type.
     */
    public   Bitmap  getActiveBarBitmap(int width, int height, int rx, int ry) {

    if (width  <= 0 || height  <= 0)    return  null;
    //***************
        valueArea.left = 0;
        valueArea.right= width ;
        valueArea.bottom=height;
        valueArea.top = 0;
        valueArea2.left = (int) x_scale_start;
        valueArea2.right=(int)(x_scale_start+(double)width );
        valueArea2.bottom=yLaserTop+height;
        valueArea2.top = yLaserTop;
        //***************
        Bitmap maskBitmap = null;
            try {
                 maskBitmap = Bitmap.createBitmap(width , height , Bitmap.Config.ARGB_8888);
            }
             catch (OutOfMemoryError e )
             {
                 // maskBitmap is still null here, so callers get null and onDraw skips the bar.
                 return  maskBitmap;
             }
        Canvas c = new Canvas(maskBitmap);
            Path path = new Path();

            path.moveTo(0 + rx, 0);
            path.lineTo(width - rx, 0);
            path.quadTo(width, 0, width, 0 + rx);
            path.lineTo(width, height - ry);
            path.quadTo(width, height, width - ry, height);
            path.lineTo(0 + ry, height);
            path.quadTo(0, height, 0, height - ry);
            path.lineTo(0, 0 + rx);
            path.quadTo(0, 0, 0 + rx, 0);

            c.drawPath(path,paintLaserActive);
            return  maskBitmap;
    }
    /**
     * Draws the cached background, then the cropped active bar and the knob for the current value,
     * then the no-server icon and, in edit mode, a selection frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        {
            canvas.drawBitmap(bmpBackground, 0, 0, null);
            canvas.translate(0,0);
        }
        //______________________________________
        try {
            if (analogValue < io.startValue) analogValue = io.startValue;
            else  if (analogValue > io.endValue) analogValue = io.endValue;

            if (io.type==0)
            {
                // yios is the distance from the track top down to the value's position; e.g. a
                // range of 0..255, scaleHeight=160 and value 51 give 51/255 = 0.2, then 32 px from
                // the bottom, so yios=128.
                int yios = (int)(scaleHeight - ((analogValue- (io.startValue))/valueRange) *scaleHeight);

            // Moving the source and destination tops together shows the bar from the value's
            // position down to the track bottom, so the fill grows upward.
            valueArea2.top =    (int)(y_scale_start + (double)yios);
             valueArea.top =   yios;
                y_master =  y_scale_start + (double)yios  -  dy_master / 2 ;
            }
            else    if (io.type==1)
            {
                // Filled length from the track start; e.g. value 127.5 in 0..255 with
                // scaleWidth=200 gives width=100, and the knob is centred there.
                int width =  (int)(((analogValue - io.startValue)/valueRange) *scaleWidth);
                valueArea2.right= (int)(x_scale_start+ (double)width);
                valueArea.right= width;
                x_master =  x_scale_start + (double)width  - dx_master / 2 ;
            }

            if (io.type == 0 || io.type == 1) {
                // Source and destination rects always have the same size here, so the bar is
                // cropped rather than scaled.
                if (bmpActivebar != null)  canvas.drawBitmap(bmpActivebar, valueArea, valueArea2,null);

                if (bmpButton!= null)canvas.drawBitmap(bmpButton, (float)x_master, (float)y_master, null);
            }
        }
         catch (Exception e) {
             // Any exception ends the draw here, so the no-server icon and the edit frame are
             // skipped too.
             return;
         }

        try {
            // A serverID below 1 marks a slider without a server (clearServer sets -1), shown by
            // the error icon in the top-left corner.
            if (io.serverID<1)
            {
                canvas.drawBitmap(bitmap_no_server, 0, 0, paint);
            }
            //_______ Edit Mode bckground
            if (ActivityMain.editMode)
            {

                // The view's index in its RelativeLayout parent is compared with
                // ActivityMain.selectedView to pick a red frame for the selected widget and a
                // white one otherwise.
                RelativeLayout parent = (RelativeLayout) this.getParent();
                // Store the index of view
                int index = parent.indexOfChild(this);

                if (ActivityMain.selectedView==index) paintFrame.setColor(Color.parseColor("#FF0000"));
                else   paintFrame.setColor(Color.parseColor("#FFFFFF"));
                // The right and bottom lines sit at width-1 and height-1 so that they stay inside
                // the view.
                canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
                canvas.drawLine(getWidth()-1, 0, getWidth()-1, getHeight()-1, paintFrame);
                canvas.drawLine(0,getHeight()-1, getWidth()-1, getHeight()-1 , paintFrame);
                canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
            }

        }
        catch (Exception e){}
    }
    /**
     * dX and dY hold the new view position during an edit-mode drag; startGonia is the touch angle
     * recorded on press for types other than 0 and 1.
     */
    private double dX ;
    private double dY ;
    private float startGonia=0;
    private double rotationDrection;
    /**
     * Left and right edges of the vertical track, which are also its x start and end.
     */
    private int xlaserRight;
    private int  xLaserLeft;

    /**
     * In edit mode every touch is consumed and moves or configures the widget. Outside edit mode,
     * a widget that is not disabled lets the user drag the knob. The method returns false only
     * when the widget is hidden, so a disabled widget still consumes touches.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {
                        clickDown = true;
                    }
                    // The finger's offset inside the view, subtracted while moving so that the
                    // view keeps the same point under the finger.
                    x0 = event.getX();
                    y0 = event.getY();
                    //------------
                    ActivityMain.setSelectedView(this);

                    break;
                case MotionEvent.ACTION_UP:
                    // The position is saved on every release, including a tap that opens the
                    // dialog.
                    ActivityMain.reCalculatePanelHeight(-1);
                    ClassDatabase DB = new ClassDatabase(context_);
                    DB.updateSliderPosition(io.ID, this.getX(), this.getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;

                    clickDown = false;
                    // A release within MAX_CLICK_DURATION ms of the press counts as a tap and
                    // opens the slider settings dialog.
                    if (clickDuration < MAX_CLICK_DURATION)  //the button is pressed
                    {
                        Class_IO_settings myDialog = new Class_IO_settings(context_);
                        myDialog.showDialogSliderSetting(this);
                        //*************************
                    }

                    break;
                case MotionEvent.ACTION_MOVE:


                    Calendar cal2 = Calendar.getInstance();
                    long duration2 = cal2.getTimeInMillis() - startClickTime;
                    // Movement starts only after startMoveDelay ms, so small finger drift during a
                    // tap does not shift the widget.
                    if (duration2 > CustomView_base.startMoveDelay) {
                        // The view's current position plus the finger position inside it, minus
                        // the press offset, gives the new top-left corner in parent coordinates.
                        dX = this.getX() + event.getX();
                        dX = dX - x0;
                        dY = this.getY() + event.getY();
                        dY = dY - y0;

                        // Truncating the division snaps the position down to the grid; e.g.
                        // gridSize=10 turns dX=37 into 30.
                        dX = (int) ((double) dX/ActivityMain.gridSize) * ActivityMain.gridSize;
                        dY = (int) ((double) dY / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dX < 0) {
                            dX = 0;
                        }
                        // Only the left, top and right edges are limited here; e.g. a parent 500
                        // wide, a view 120 wide and a grid of 10 cap dX at 380.
                        if ((dX + this.getWidth()) > ((View) this.getParent()).getWidth()) {
                            dX = (((View) this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        }
                        if (dY < 0) {
                            dY = 0;
                        }
                        // io keeps the live position during the drag; the database is updated only
                        // on ACTION_UP.
                        io.x = dX; //double
                        io.y = dY;

                        // A zero-duration animation moves the view immediately to the snapped
                        // position.
                        this.animate().x((float) dX).y((float) dY).setDuration(0).start();

                    }

                    break;

            }
            // Stops the panel's scroll container from taking over the gesture as a scroll.
            ActivityMain. SV_panels.requestDisallowInterceptTouchEvent(true);
            return true;
        }
        //************* END OF EDIT MODE **************
        if (!isDisabled) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x0=event.getX();
                    y0=event.getY();
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    // For types 0 and 1 a drag starts only when the press lands inside the knob's
                    // bounding box; pressing elsewhere on the track changes nothing.
                    if (io.type<2)
                    {
                        y0_master=y_master;
                        x0_master=x_master;

                        if (x0 >=x0_master & x0 <=x0_master+dx_master &
                                y0 >=y_master & y0 <=y_master+dy_master) {


                            moveMaster = true;
                        }
                    }
                    else
                    {
                        // Other types record the touch angle around the view centre, flipping y so
                        // that up is positive, and shift it by 1.57 or 7.85 depending on whether
                        // it lies above -1.57. ACTION_MOVE acts only on types 0 and 1.
                        double xCenter=event.getX()-(getWidth()/2);
                        double yCenter=event.getY()-(getHeight()/2);
                        double gonia2=Math.atan2(yCenter*-1,xCenter);
                        startGonia=(float)gonia2;
                        if (startGonia>-1.57) startGonia=(float)(startGonia+1.57);
                        else  startGonia=(float)(startGonia+7.85);
                        moveMaster = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (moveMaster) {
                        if (io.type==0)
                        {
                            // The knob follows the finger's vertical movement since the press,
                            // then its centre is clamped to the track ends.
                            y_master =y0_master + event.getY() - y0;
                            if (y_master+dy_master/2< y_scale_start)
                            {
                                y_master= y_scale_start-dy_master/2;
                            }
                            else  if (y_master+dy_master/2> y_scale_start+scaleHeight)
                            {
                                y_master =  y_scale_start+scaleHeight-dy_master/2;
                            }

                            // y grows downward, so the value is inverted; e.g. scaleHeight=160,
                            // range 0..255 and a knob centre 40 px below the track start give
                            // (160-40)/160*255 = 191.25, then rounded to io.decimal places.
                            analogValue =  (scaleHeight- (y_master+dy_master/2-y_scale_start))/scaleHeight*valueRange+(io.startValue);
                            analogValue =  PublicVoids.round(analogValue, io.decimal);

                            invalidate();
                            //**************
                            if ((servertype == 1 | servertype == 3 ) && Calendar.getInstance().getTimeInMillis() > startClickTime+100)
                            {

                                // Reached only for server types 1 or 3 and only once more than 100
                                // ms have passed since the press or the last send. Resetting
                                // startClickTime after each send limits live sends to about one
                                // per 100 ms; other server types get the value only on release.
                                sendCommand();
                                startClickTime = Calendar.getInstance().getTimeInMillis();
                            }
                        }
                        else if (io.type==1)
                        {
                            // Horizontal counterpart: the knob follows the finger's x movement,
                            // with its centre clamped to the track.
                            x_master =x0_master + event.getX() - x0;
                            if (x_master+dx_master/2< x_scale_start)
                            {
                                x_master= x_scale_start-dx_master/2;
                            }
                            else  if (x_master+dx_master/2> x_scale_start+scaleWidth)
                            {
                                x_master =  x_scale_start+scaleWidth-dx_master/2;
                            }
                            // e.g. scaleWidth=200, range 0..255 and a knob centre 50 px from the
                            // track start give 50/200*255 = 63.75 before rounding.
                            analogValue = (x_master+dx_master/2-x_scale_start)/scaleWidth*valueRange+(io.startValue);
                            analogValue =  PublicVoids.round(analogValue, io.decimal);

                            invalidate();
                            //**************
                            if ((servertype == 1 | servertype == 3 ) && Calendar.getInstance().getTimeInMillis() > startClickTime+100)
                            {

                                sendCommand();
                                startClickTime = Calendar.getInstance().getTimeInMillis();
                            }

                        }

                    }

                    break;
                case  MotionEvent.ACTION_UP:
                    //**************
                    analogValue =    PublicVoids.round(analogValue, io.decimal);
                // A final send happens on release whatever the server type, but only if a drag was
                // started; the rounding above runs even without a drag.
                if (moveMaster) {

                    sendCommand();
                    moveMaster = false;
                    invalidate();
                }

                break;

            }
        }//________________ disabled ___
        // A hidden widget returns false so that the touch goes to whatever lies beneath it.
        if (isHidden) return false;
        ActivityMain. SV_panels.requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /**
     * Reads the disabling pin by its mode: 0 for the digital pin, 1 for digital virtual memory and
     * 2 for analog virtual memory, while server type 4 always reads analog virtual memory. It
     * returns 0 when there is no disabling pin; an unknown mode leaves 0.0000001, which the int
     * cast turns into 0.
     */
    private int getDisabledValue ()
    {
        if (io.disabledPinMode==-1) return 0;
    double d=0.0000001;
        // io.disabledPinMode = 0 : digital pin
        // io.disabledPinMode = 1 : digital memory
        // io.disabledPinMode= 2 : analog memory
        if (disabledServertype==4)
        {
            d= ActivityMain.getArduinoAnalogVirtualmemoryValue(io.disabledPin,io.disabledServerID);
        }
        else {
            switch (io.disabledPinMode) {
                case 0:
                    d=  ActivityMain.getArduinoDigitalPinValue(io.disabledPin,io.disabledServerID);
                    break;
                case 1:
                    d=  ActivityMain.getArduinoDigitalVirtualMemoryValue(io.disabledPin,io.disabledServerID);
                    break;
                case 2:
                    d=  ActivityMain.getArduinoAnalogVirtualmemoryValue(io.disabledPin,io.disabledServerID);
                    break;
            }
        }
        return (int)d;
    }
    /**
     * Skipped while the knob is being dragged, so polled values do not fight the finger. A reading
     * of 0.0000001 for the main pin leaves the shown value unchanged. For the disabling pin, 1
     * disables touch, 2 hides the widget and any other value clears both, and this is applied only
     * when the reading changes.
     */
    @Override
    public void lifePulse() {
        if (moveMaster) return;
        double selected =      ActivityMain.getPinValue(io.serverID,io.pinMode,io.pin);
     if (selected != analogValue)
        {
            if (selected != 0.0000001) {
                analogValue = selected;
                invalidate();
            }
            analogValueOld = analogValue;
        }
        //_____________________ diasabled ___________
        selected =  ActivityMain.getPinValue(io.disabledServerID,io.disabledPinMode,io.disabledPin);
        if (selected != disabledValueOld)
        {
            disabledValueOld = selected;

            // e.g. a reading of 2 sets isHidden and clears isDisabled, so a hidden widget can be
            // touched again as soon as it reappears.
            if (disabledValueOld ==1) isDisabled = true;
            else isDisabled = false;

            if (disabledValueOld ==2) isHidden = true;
            else isHidden = false;
            //**************  hidden ********************
            if (isHidden & !ActivityMain.editMode) {
                this.setVisibility(INVISIBLE);
            } else this.setVisibility(VISIBLE);
            //
            invalidate();
        }


    }
    /**
     * Removes the slider's database row and then the view from its parent; any exception, such as
     * having no parent, is swallowed.
     */
    @Override
    public void onDelete()
    {
        try {
            ClassDatabase DB = new ClassDatabase(context_);
            DB.deleteSlider(io.ID);
            RelativeLayout parent = (RelativeLayout) this.getParent();
            parent.removeView(this);

        }
        catch (Exception e){}
    }

    /**
     * Pin modes 100 and 1001 send analogValue formatted to io.decimal places. Modes 300, 500 and
     * 1002 send it rounded to a whole number (127.6 becomes 128). Any other mode sends nothing but
     * still updates analogValueOld.
     */
    private void sendCommand ()
    {
        switch (io.pinMode) {
            case 100:
                String analogValueStr = PublicVoids.getNumberFormat(analogValue, io.decimal);
                ActivityMain.setPinValue(io.serverID,io.pinMode,io.pin,analogValue,analogValueStr);
                break;
            case 300:
            case 500:
                double  value = Math.round( analogValue);
                String value_str =  ActivityMain.doubleToString(value);

                ActivityMain.setPinValue(io.serverID,io.pinMode,io.pin,value,value_str);
                break;
            case 1002:
                double  value_ = Math.round( analogValue);
                String value_str_ =  ActivityMain.doubleToString(value_);

                ActivityMain.setPinValue(io.serverID,io.pinMode,io.pin,value_,value_str_);
                break;
            case 1001:
                String analogValueStr_  = PublicVoids.getNumberFormat(analogValue, io.decimal);
                ActivityMain.setPinValue(io.serverID,io.pinMode,io.pin,analogValue,analogValueStr_);
                break;
        }
        analogValueOld = analogValue;
    }


    /**
     * Re-arms the one-time PWM read so that the next getInfoCommand call asks for it again.
     */
    @Override
    public void onConnect()
    {
        super.onConnect();
        readPWM = true;
        analogValueOld=0;
    }

    /**
     * Returns the read commands this widget needs from the given server, or null rather than an
     * empty list when there are none. When the main server and the disabling server are the same,
     * both commands are returned.
     */
    @Override
    public   ArrayList<String> getInfoCommand(int serverD_,int serverType_)
    {
        ArrayList<String> commandList = new ArrayList<>();
        if (serverD_==io.serverID   &&  infoCommand.length()>0 )
        {
            // PWM pins are read only once after connecting
            if (io.pinMode== 500  )
            {
                if (readPWM)
                {
                    commandList.add(infoCommand);
                    readPWM=false;
                }
            }
            else commandList.add(infoCommand);
        }
        if (serverD_ == io.disabledServerID )
        {
            if (infoCommandDisabled.length()>0) commandList.add(infoCommandDisabled);
        }

        if (commandList.size()>0) return  commandList;
        else return  null;
    }


    /**
     * When the deleted server is the slider's own, the slider is detached (serverID -1 in memory
     * and in the database). It is kept when serverCounrer is 0 and deleted otherwise, and the
     * return value is true only in the delete case.
     */
    @Override
    public boolean clearServer(int deletedServerID, int serverCounrer)
    {
        boolean deleteComponent = false;
        if (deletedServerID==io.serverID)
        {
            io.serverID = -1;
            ClassDatabase DB = new ClassDatabase(context_);
            DB.clearSliderServerID(io.ID);
            if (serverCounrer ==0)
            {
                DB.clearSliderServerID(io.ID);
                deleteComponent = false;
            }
            else
            {
                DB.deleteSlider(io.ID);
                this.onDelete();
                deleteComponent  = true;
            }
        }
        return deleteComponent;
    }

    /**
     * Copies io's geometry, colours, value range, symbol, bitmaps and texts into a new record with
     * fixed values in the remaining constructor slots, and inserts it through the given database.
     */
    @Override
    public void saveToPanel(ClassDatabase DB)
    {
        ClassComponentSlider s2= new ClassComponentSlider(-1,0,0,io.type,0,0,io.x,io.y,io.sizeX,io.sizeY,io.routeLength,io.routeX,io.routeY,io.routeWidth,io.routeColorDeactive,io.routeColorActive,io.buttonDX,io.startValue,io.endValue,io. symbol,io.decimal,io.backgroundBmp,
                io.buttonBmp,io.smsCommand,io.referenceState, io.referenceText,io.description,-1,0,io.viewOrder,1);
        DB.insertSlider(s2);
    }

    /**
     * Keeps the in-memory order and the stored order in step.
     */
    @Override
    public void setViewOrder(int viewOrder,ClassDatabase DB){
        io.viewOrder=viewOrder;
        DB.updateSlider_viewOrder(io.ID,io.viewOrder);
    }

    /**
     * Clones io into the active panel and inserts it. A view is built only when the database
     * returns a positive ID, which becomes the clone's ID; otherwise, or if cloning is not
     * supported, the method returns null.
     */
    @Override
    public View  cloneOfWidget(ClassDatabase DB)
    {
        View view=null;
        try {
            ClassComponentSlider clonedIO =(ClassComponentSlider) io.clone();
            clonedIO.panelID=ActivityMain.getActivePanelID();
            long insertedID = DB.insertSlider(clonedIO);
            if (insertedID >0)
            {
                clonedIO.ID=(int)insertedID;
                view = new CustomView_slider(context_,clonedIO);
            }
        }
        catch (CloneNotSupportedException e) {   }
        return view;
    }

    //________________________________________________
    //
    //________________________________________________
    @Override
    public int getViewOrder(){ return io.viewOrder;}
    @Override
    public int getServerID(){ return io.serverID;}
    @Override
    public int getDatabaseID(){ return io.ID;}
    /**
     * Opens the same settings dialog as an edit-mode tap.
     */
    @Override
    public void  showSettingsWindow(){
        Class_IO_settings myDialog = new Class_IO_settings(context_);
        myDialog.showDialogSliderSetting(this);
    }
    @Override
    public int getType()
    {
        return 2100;
    }
}
