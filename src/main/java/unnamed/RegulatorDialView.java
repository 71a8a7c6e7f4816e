/*
 * A rotary dial control that scales a frame image and a knob image from its stored settings,
 * rotates the knob by the current value between a lower and an upper bound, and can draw a track
 * arc and a progress arc. onUpdate derives all geometry, bitmaps and paints, and must run before
 * drawing. While no drag is active, refresh pulls the value, state and bound pins from
 * ActivityMain. Outside edit mode, touch turns the finger's angle into value changes and sends
 * them, throttled, as Params commands; in edit mode, touch moves the view on a grid and saves its
 * position. getItems hands the read request built by refreshPendingUpdates to the poller,
 * rate-limited by pendingTimeout.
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
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvovik.virtuino.R;
import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.ArrayList;
import java.util.Calendar;

public final class RegulatorDialView extends HmiWidget {

    /**
     * Minimum gap in ms between value sends during a drag; moves that arrive sooner hand their
     * send to holdRunnable instead.
     */
    public final int touchHoldMs = 100;
    public final Context     context;
    public final WidgetConfig       settings;
    public final ClassDatabase dbHelper;
    public Bitmap frameBitmap,knobBitmap;

    /**
     * True from a press inside the knob box until 200 ms after release; while it is set, refresh
     * leaves currentValue alone so pin readings don't fight the finger.
     */
    public boolean dragging = false;
    /**
     * The bounds come from settings.angle and settings.maxValue in onUpdate and may be replaced by
     * pins in refresh; valueRange is their difference and scales both drawing and dragging.
     */
    public double lowerBound,upperBound,currentValue = 0,valueRange=255;
    public float                centerX;
    public float                centerY;
    public float                startAngle;
    public float                sweepAngle = 240f;

    /**
     * Sweep angle in radians, recomputed in onUpdate; turning the finger through the whole sweep
     * moves the value across the whole range.
     */
    public float sensitivity = 4.186f;
    public float                startTouchAngle;
    /**
     * Sign of the previous move's angle change, -1 or 1; a move changes the value only when its
     * direction matches this one.
     */
    public float                lastDirection;
    /**
     * blocked disables value touch outside edit mode; getbackground sets arcEnabled only when both
     * the arc scale and the arc width are positive.
     */
    public boolean              blocked=false,arcEnabled=true;
    public Paint borderPaint,fillPaint;
    public Paint trackPaint;
    public Paint progressPaint;
    /**
     * Top-left corner of the knob box; together with dialWidth and dialHeight it is the hit area
     * that can start a drag.
     */
    public float                arcLeft;
    public float                arcTop;
    public float               dialWidth;
    public float               dialHeight;
    /**
     * Arc rectangle centred on the origin, because onDraw translates to the dial centre before
     * drawing the arcs.
     */
    public RectF arcBounds;
    /**
     * Last reading of the state pin; refresh reacts only when the reading changes.
     */
    public double lastState = 0;
    public int width,height;
    /**
     * Read requests that getItems hands to the poller; refreshPendingUpdates rebuilds them.
     */
    public final ArrayList<Params> pendingUpdates = new ArrayList<>();
    /**
     * Poll interval in ms, taken from settings.timestamp; -2000 allows one more poll and then
     * becomes -1000, which stops polling.
     */
    public long pendingTimeout=0;
    /**
     * getItems answers only for timestamps strictly after this one.
     */
    public long nextAllowedTime=0;
    public Bitmap errorBitmap;
    public Bitmap backgroundBitmap;
    /**
     * When true, a drag wraps the value from one bound to the other instead of clamping it;
     * onUpdate sets it only for a 360 degree sweep with pendingState 1.
     */
    public boolean reversed = false;
    public boolean pressed = false;
    public float touchDownX;
    public float touchDownY;
    public float dragX;
    public float dragY;

   /**
    * Positions the view from valueMin and valueOffset, loads the unscaled error icon that onUpdate
    * then shrinks, and runs onUpdate to build all geometry.
    */
   public RegulatorDialView(Context c, WidgetConfig p) {
        super(c);
       setClickable(true);
       setOnClickListener(this);
        context=c;
        dbHelper = new ClassDatabase(c); 
        settings = p;
        setX((float) p.valueMin);
        setY((float) p.valueOffset);
        Resources resources = c.getResources();
        errorBitmap = BitmapFactory.decodeResource(resources,R.drawable.icon_server_error);
        Rect dialogBounds = new Rect();
         Rect buttonBounds = new Rect();
        onUpdate();
    }

    /**
     * These accessors map the widget contract onto settings: statusCode is the database row ID,
     * screenY the server ID, and flagA the view order.
     */
    @Override public int getType(){return 21000;}
    @Override public int getDatabaseID(){return settings.statusCode;}
    @Override public int getServerID() {return settings.screenY;}
    @Override public int getViewOrder(){return settings.flagA;}
    /**
     * Copies this widget onto another screen: the cloned settings get the target screen and a new
     * row from insertRegulator. Only a positive row ID yields a new view; a failed insert or clone
     * returns null.
     */
    @Override public final View createPanel(int screen, ClassDatabase dbHelper)
    {
        View res=null;
        try {
            WidgetConfig p=(WidgetConfig) settings.clone();
            p.screenX=screen;
            long statusID = dbHelper.insertRegulator(p);
            if (statusID > 0) {
                p.statusCode = (int) statusID;
                return new RegulatorDialView(context,p );
            }
        } catch (CloneNotSupportedException e) {   }
        return res;
    }
    /**
     * Acts only when itemCode equals this widget's server ID and clears that ID to -1, also in the
     * record (deleteRecord). With x == 0 that is all and false is returned; otherwise the widget's
     * record and images are removed and the view detaches itself, as in
     * CustomView_custom_regulator.clearServer.
     */
    @Override public final boolean hitTest(int itemCode, int x)
    {
        if(itemCode==settings.screenY)
        {
            settings.screenY = -1;
            dbHelper.deleteRecord(settings.statusCode);
            if(x==0){dbHelper.deleteRecord(settings.statusCode);return false;}
            else {
                dbHelper.removeImages(settings.statusCode, settings.sortOrder, settings.columnSpan);
                onAttach();
                return true;
            }

        }
        return false;
    }
    /**
     * Rebuilds everything derived from settings. The bounds, sizes, centre, angles and bitmaps set
     * here are read by onDraw and the touch handlers, so this must run again after any settings
     * change.
     */
    @Override public final void onUpdate()
    {
        setX((float) settings.valueMin);
        setY((float) settings.valueOffset);

        Resources resources = getResources();
        int itemID = settings.screenY;
        final ClassDatabase db = dbHelper;
        db.loadServer(itemID);
        lowerBound = settings.angle;
        upperBound = settings.maxValue;
        valueRange = upperBound-lowerBound;
         Integer[] knobIcons,frameIcons;

       // repeatCount 1 selects the B icon sets; any other value selects the A sets.
       if (settings.repeatCount == 1) {knobIcons = IconSets.knobIconsB;frameIcons = IconSets.frameIconsB;}
        else {knobIcons = IconSets.knobIconsA;frameIcons = IconSets.frameIconsA;}

        //##########  load main icon  #############
        settings.iconOn = null;
        int i = settings.iconIndex;
        // Index 10000 loads a stored image from the database by sortOrder instead of a bundled
        // resource; any index outside the array falls back to 0.
        if (i == 10000) {settings.iconOn = db.loadImage(settings.sortOrder);}
        else {
            if (i < 0 || i >= frameIcons.length) {i = 0;}
            // memory error
            if (settings.repeatCount == 0 && i == 0){try{settings.iconOn = BitmapFactory.decodeResource(resources, R.drawable.volume_frame_clear);} catch (OutOfMemoryError e){}}
            else {
                // A decode that runs out of memory leaves iconOn null, and the later steps skip a
                // null frame.
                try{settings.iconOn = BitmapFactory.decodeResource(resources, frameIcons[i]);} catch (OutOfMemoryError e){}
            }
        }
        frameBitmap=settings.iconOn;
        settings.iconOff = null;
        //##########  load second small icon  #############
        i = settings.offsetX;
        // The knob image follows the same rule, with offsetX as the index and columnSpan as the
        // stored image key.
        if (i == 10000) { settings.iconOff = db.loadImage(settings.columnSpan); }
        else {
            if (i < 0 || i >= knobIcons.length) { i = 0; }
            try { settings.iconOff = BitmapFactory.decodeResource(resources, knobIcons[i]); }
            catch (OutOfMemoryError e) {}
        }
        knobBitmap=settings.iconOff;
        width=settings.width;
        height=settings.height;
        int h0,h1;
        if(frameBitmap!=null){
            // Height follows the frame's aspect ratio: a 200×100 frame at width 300 gives height
            // 150.
            h0 = frameBitmap.getWidth(); h1 = frameBitmap.getHeight();float ratio = (float) h1 / h0; if(h0 > 0 && h1 > 0) {height = (int) (ratio * width);}
        }

        // Sizes below 2 are raised so that createScaledBitmap and createBitmap get positive
        // dimensions.
        if(width < 2) {width = 2;}
        if(height < 2) {height = 2;}
        if(frameBitmap!=null) {
            try {
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, width, height, false);
            } catch (OutOfMemoryError e) {
                frameBitmap = null;
            }
        }
        int layoutWidth = width;
        int layoutHeight = height;
        // The layout box is never smaller than the app minimum, but drawing still uses width and
        // height as computed.
        if (layoutWidth < ActivityMain.minViewWidth) layoutWidth = ActivityMain.minViewWidth;
        if (layoutHeight < ActivityMain.minViewHeight) layoutHeight = ActivityMain.minViewHeight;
        this.setLayoutParams(new RelativeLayout.LayoutParams(layoutWidth, layoutHeight));


        // marginTop is the knob width as a fraction of the view width, for example 0.5 × 300 = 150
        // px; the knob image's aspect ratio then sets its height.
        dialHeight=dialWidth=(float)(settings.marginTop*width);
        if(knobBitmap!=null){
            h0 = knobBitmap.getWidth(); h1 = knobBitmap.getHeight();
            float knobRatio = (float) h1 / h0; if(h0 > 0 && h1 > 0) {dialHeight = (int) (knobRatio * dialWidth);}
        }
        // radius and strokeWidth place the knob centre as fractions of width and height;
        // subtracting half the knob size gives the corner of the touch hit box.
        arcLeft = (float)(settings.radius*width)-dialWidth/2;
        arcTop = (float)(settings.strokeWidth*height)-dialHeight/2;
        if(dialWidth < 1) {dialWidth = 1;}
        if(dialHeight < 1) {dialHeight = 1;}
        if(knobBitmap!=null) {
            try {
                knobBitmap = Bitmap.createScaledBitmap(knobBitmap, (int) dialWidth, (int) dialHeight, false);
            } catch (OutOfMemoryError e) {
                knobBitmap = null;
            }
        }
        centerX = (float)(settings.radius*width);
        centerY = (float)(settings.strokeWidth*height);
        // rangeMin is the knob angle at lowerBound and rangeMax is the sweep in degrees; a 240
        // degree sweep gives a sensitivity of about 4.19 rad.
        startAngle = (float)settings.rangeMin;
        sweepAngle = (float)settings.rangeMax;
        sensitivity = (float)(sweepAngle*Math.PI/180);
//----------- CREATE ERROR BITMAP -------------------

        int minSize=AppUtils.dpToPx(20);
        int maxSize=AppUtils.dpToPx(20);
        // Both sides end up equal to the smallest of 20 dp, width and height; for example 50, 100
        // and 10 px give a 10×10 icon.
        if (minSize > width) minSize = width;
        if (maxSize > height) minSize = height;
        if (minSize < maxSize) {maxSize = minSize;}
        else if (minSize > maxSize) {minSize = maxSize ;}
        try{errorBitmap = Bitmap.createScaledBitmap(errorBitmap, maxSize, minSize, false);}catch (OutOfMemoryError e) {errorBitmap = null;}
        // If building the background runs out of memory, onDraw draws ActivityMain.emptyBitmap
        // instead.
        try{backgroundBitmap = getbackground();}catch (OutOfMemoryError e) {backgroundBitmap = ActivityMain.emptyBitmap;}
        settings.title.length();
        // Rebuilds the read request and reloads the poll interval from settings.
        refreshPendingUpdates();
        pendingTimeout=settings.timestamp;
        // A selected widget is hidden outside edit mode and shown while editing.
        if(selected==true && (!ActivityMain.editMode)){setVisibility(View.INVISIBLE);}
        else {setVisibility(View.VISIBLE);}
        if(settings.pendingState==1 && settings.rangeMax==360) {reversed=true;}else {reversed=false;}
    }

    /**
     * Stores the value as flagA, which getViewOrder returns, and writes it to the viewOrder column
     * of this widget's customRegulator row. A failed update is ignored, and the database is closed
     * afterwards.
     */
    @Override
    public final void setValue(int value,ClassDatabase dbHelper)
    {
        String[] strArr = new String[1];
        settings.flagA = value;
        int statusCode = settings.statusCode;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues p = new ContentValues();
        p.put("viewOrder", value);
        try {strArr[0] = String.valueOf(statusCode);db.update("customRegulator", p, "ID = ?", strArr);} catch (Exception e) {}
        db.close();

    }
    @Override
    public final void onDestroy() {
        // Opens the item editor for this widget, passing repeatCount.
        new ItemEditor(context).showEditor(this, settings.repeatCount);
    }
    /**
     * Removes the widget's stored images and then detaches it from its RelativeLayout parent; if
     * the parent is missing or of another type, the exception is swallowed after the images are
     * already gone.
     */
    @Override public final void onAttach()
    {
        try {
            final ClassDatabase dbHelper = this.dbHelper;
            final WidgetConfig settings = this.settings;
            dbHelper.removeImages(settings.statusCode, settings.sortOrder, settings.columnSpan);
            ((RelativeLayout) this.getParent()).removeView(this);
        }catch (Exception e){}
    }
    /**
     * Inserts the current settings as a new row.
     */
    @Override public final void bindData(ClassDatabase dbHelper) {dbHelper.insertRegulator(settings);}
    /**
     * With a timeout of 0, every later call with a strictly newer timestamp gets the request list.
     */
    @Override public final void reset() {refreshPendingUpdates();pendingTimeout=0;}
    public final void refreshPendingUpdates(){
        pendingUpdates.clear();
        WidgetConfig p=settings;
        int pin=p.pinIndex;
        // Pins 1010 and 1011 get no read request, so getItems returns an empty list for them.
        if(pin !=1010 && pin !=1011)
        {
            Params upd=new Params(p.screenY,p.pinIndex,p.mode,1,p.offsetY,p.anchorX,p.paddingLeft);
            pendingUpdates.add(upd);
        }
    }
    @Override public final ArrayList getItems(int upadateCount,long timestamp)
    {
        // Answers only for this widget's server, only while polling is on, and only after the
        // interval has passed: with pendingTimeout 1000, a call at 5000 returns the list and calls
        // up to 6000 return null.
        if(upadateCount!=settings.screenY || pendingTimeout==-1000 || timestamp<=nextAllowedTime) {return null;}
        nextAllowedTime=timestamp+pendingTimeout;
        // -2000 lets this one call through and then switches to -1000, so later calls return null
        // until reset or onUpdate changes pendingTimeout.
        if(pendingTimeout==-2000){pendingTimeout=-1000;}

        return pendingUpdates;
    }
    @Override
    public final void refresh()
    {
        // A drag in progress, or the 200 ms after it, owns currentValue.
        if(dragging){return;}
        WidgetConfig p = settings;
        // The value pin is read with the same pin, mode and server fields that commands use; a
        // reading of 1.65656E-10 is ignored.
        double newState = ActivityMain.getPinValue(p.pinIndex, p.mode, p.screenY, p.offsetY, p.paddingLeft);
        if(newState!=currentValue && newState!=1.65656E-10)
        {
            currentValue = newState;
            invalidate();
        }
        newState = ActivityMain.getPinValue(p.statePinIndex,p.statePinMode, p.flagB,-1,0);
        if(lastState!=newState)
        {
            if(newState!=1.65656E-10) {
                // A state equal to scaleX blocks touch; a state equal to scaleY hides the view
                // outside edit mode.
                blocked = (newState == p.scaleX);selected = (newState == p.scaleY);
                if(selected==true && (!ActivityMain.editMode)){setVisibility(View.INVISIBLE);}
                else {setVisibility(View.VISIBLE);}
                invalidate();
            }
            lastState=newState;
        }
        // A delay of -1 means there is no lower-bound pin; otherwise its reading replaces
        // lowerBound, and valueRange is recomputed and floored at 0 so drawing and dragging never
        // invert.
        if(p.delay!=-1) {
            newState = ActivityMain.getPinValue(p.delay, p.counter,p.kind,0,0);
            if(newState!=1.65656E-10)
            {
                if(newState!=lowerBound){lowerBound = newState; valueRange = upperBound - lowerBound;if (valueRange<0) {valueRange = 0;} invalidate();}
            }
        }

        // The same applies to the upper bound, whose pin is groupId.
        if(p.groupId!=-1) {
            newState = ActivityMain.getPinValue(p.groupId, p.groupIndex,p.visibility,0,0);
            if(newState!=1.65656E-10)
            {
                if(newState!=upperBound){upperBound = newState; valueRange = upperBound - lowerBound;if (valueRange<0) {valueRange = 0;} invalidate();}
            }
        }
    }

    /**
     * Creates the paints that onDraw uses and a width×height bitmap that holds the scaled frame;
     * it needs the sizes and centre that onUpdate has already set.
     */
    public Bitmap getbackground() {
        Bitmap d = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        borderPaint = new Paint();
        borderPaint.setStrokeWidth(AppUtils.dpToPx(ActivityMain.frameStrokeWidth));
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.parseColor("#FFFFFF"));
        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setAntiAlias(true);
        progressPaint=DialogHelper.derivePaint(trackPaint,settings.foreColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(settings.backColor);
        if(settings.scale > 0 & settings.marginLeft > 0) {
            // The arc radius is scale × knob width, for example 0.6 × 150 = 90 px, and both arcs
            // use a stroke of marginLeft × knob width.
            arcBounds = new RectF();float arcRadius = (float) (settings.scale*dialWidth);arcBounds.set(-arcRadius, -arcRadius, arcRadius, arcRadius);
            progressPaint.setStrokeWidth((float)(dialWidth*settings.marginLeft));
            trackPaint.setStrokeWidth((float)(dialWidth*settings.marginLeft));
            arcEnabled=true;
        } else {arcEnabled=false;}

        fillPaint = new Paint();fillPaint.setAntiAlias(true);fillPaint.setStyle(Paint.Style.FILL);

        Canvas canvas = new Canvas(d);
        if(frameBitmap!=null) {
            canvas.drawBitmap(frameBitmap, 0, 0, borderPaint);
        }
        canvas.translate(centerX, centerY);
        return d;
    }
    @Override public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // The prebuilt background is drawn first; the knob and the arcs follow in coordinates
        // centred on the dial.
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        canvas.translate(0, 0);
        try {
            // Clamps currentValue into the bounds before the angle is computed; with a zero range
            // the value sits at lowerBound, so the angle is 0.
            if (this.valueRange == 0) {
                 currentValue = lowerBound;
            } else if (currentValue < lowerBound) {
                currentValue = lowerBound;
            } else if (currentValue > upperBound) {
                currentValue = upperBound;
            }
            canvas.translate(centerX, centerY);float angle=0;
            // save and restore confine the rotation to the knob, so the arcs are drawn unrotated.
            canvas.save();
            // The angle is the value's share of the range times the sweep: with a range of 0–255,
            // a value of 127.5 and a sweep of 240, the angle is 120 degrees, which is then added
            // to startAngle.
            if (valueRange == 0) {angle=(float) ((currentValue - lowerBound) * sweepAngle);}
            else {angle=(float) ((currentValue - lowerBound)/valueRange * sweepAngle);}

            canvas.rotate(startAngle + angle);
            if (knobBitmap != null) {
                canvas.drawBitmap(knobBitmap, -knobBitmap.getWidth() / 2, -knobBitmap.getHeight() / 2, null);
            }
            canvas.restore();
            // Canvas arcs start at 3 o'clock, so 270 + startAngle begins at 12 o'clock plus the
            // start offset; the track spans the full sweep and the progress arc only the value's
            // angle.
            if(arcEnabled){ canvas.drawArc(arcBounds, 270+startAngle, sweepAngle, false, trackPaint); }
            if(arcEnabled){ canvas.drawArc(arcBounds, 270+startAngle, angle, false, progressPaint); }
            // A server ID below 1 draws the error icon in the top-left corner.
            if(settings.screenY<1){canvas.drawBitmap(errorBitmap, 0, 0, fillPaint);}

            // edit mode: draw the selection frame
            if (!ActivityMain.editMode) return;
            // Undoes the centre translation so that the frame is drawn in view coordinates; red
            // marks the selected view.
            canvas.translate(-centerX, -centerY);
            int currentIndex = ((RelativeLayout)this.getParent()).indexOfChild(this);
            int selectedIndex = ActivityMain.selectedView;
            Paint d = this.borderPaint;
            if (selectedIndex == currentIndex) {
                d.setColor(Color.parseColor("#FF0000"));
            } else {
                d.setColor(Color.parseColor("#FFFFFF"));
            }
            canvas.drawLine(0.0f, 0.0f, this.getWidth(), 0.0f, this.borderPaint);  // top line
            canvas.drawLine(this.getWidth() - 1, 0.0f, this.getWidth() - 1, this.getHeight() - 1, this.borderPaint); // right line
            canvas.drawLine(0.0f, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, this.borderPaint); // bottom line
            canvas.drawLine(0.0f, 0.0f, 0.0f, this.getHeight(), this.borderPaint);  // left line
         } catch (Exception e) {}

    }
    @Override public final boolean onTouchEvent(final MotionEvent motionEvent) {
        // In edit mode, touches select and move the widget instead of changing its value.
        if (ActivityMain.editMode) {
            switch (motionEvent.getAction()) {
                case 0: {
                    // The press time lets a quick release open the editor and a long hold start
                    // moving the view.
                    touchTime = Calendar.getInstance().getTimeInMillis();if (pressed == false) {pressed = true;}
                    touchDownX = motionEvent.getX(); touchDownY = motionEvent.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                }
                case 1: {
                    ActivityMain.selectViewIndex(-1);
                    		// Clears the selection and writes the view's position to its
                    		// customRegulator row; the time returned when the database is closed,
                    		// minus touchTime, gives the press duration.
                    		double posX = getX();double posY = getY();SQLiteDatabase database = this.dbHelper.getWritableDatabase();ContentValues contentValues = new ContentValues();
                        contentValues.put("x", posX);String[] selectionArgs = new String[] { ViewUtils.putDoubleAndFormatInt(posY, contentValues, "y", settings.statusCode) };database.update("customRegulator", contentValues, "ID = ?", selectionArgs);
                        final long timestampAndClose = MiscUtils.closeAndTimestamp(database);
                        final long n = timestampAndClose - touchTime;pressed = false;
                    // A release within 300 ms of the press counts as a tap and opens the editor,
                    // if AppUtils.canOpenEditor allows it.
                    if(n<300 && AppUtils.canOpenEditor()) {    new ItemEditor(context).showEditor(this,settings.repeatCount); }
                    break;
                }
                case 2: {
                    // The view moves only after 300 ms of holding; its new position snaps down to
                    // gridSize (a grid of 10 turns 57 px into 50) and is kept inside the parent's
                    // left, top and right edges.
                    if ((Calendar.getInstance().getTimeInMillis() - touchTime) > 300) {dragX = getX() + motionEvent.getX() - this.touchDownX;dragY = getY() + motionEvent.getY() - this.touchDownY;dragX = (int)(dragX / ActivityMain.gridSize) * ActivityMain.gridSize;dragY = (int)(dragY / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dragX < 0) {  dragX = 0;  }if (dragX + this.getWidth() > ((View)this.getParent()).getWidth()) {  dragX = (((View)this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;  }
                        // valueMin and valueOffset hold the position that the constructor and
                        // onUpdate apply.
                        if (dragY < 0) {  dragY = 0;  }settings.valueMin= dragX;settings.valueOffset= dragY;
                        ThrowUtils.animateY(this.animate().x(dragX), dragY, 0L);
                    }
                    break;
                }
            }
            // Stops the parent from intercepting the gesture.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        else {
            // A blocked widget gets only the default view touch handling.
            if(blocked) {return super.onTouchEvent(motionEvent);}
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN: {

                    this.touchDownX = motionEvent.getX();
                    touchDownY = motionEvent.getY();
 // A drag starts only when the press lands inside the knob box from onUpdate.
 boolean touchWithinCircle = touchDownX >= arcLeft  && touchDownX <= arcLeft+ dialWidth && touchDownY >= arcTop && touchDownY <= arcTop+dialHeight;
                    if (touchWithinCircle) {
                       touchTime = Calendar.getInstance().getTimeInMillis();
                        float deltaX = motionEvent.getX() - centerX;
                        float deltaY = (motionEvent.getY() - centerY) * -1;
                        // After the shift, a touch right of the centre (atan2 0) gives 1.57, one
                        // above (1.57) gives 3.14, one to the left (3.14) gives 4.71, and one
                        // below-left at -2.0 gives 5.85; the results span about 0 to 6.28,
                        // wrapping between straight down and just right of it.
                        double touchAngle = startTouchAngle = (float) Math.atan2(deltaY, deltaX);
                        // shift the angle so that it grows clockwise from the top
                        if (touchAngle > -1.57) {
                            startTouchAngle = (float) (touchAngle + 1.57);
                        }
                        else {
                            startTouchAngle = (float) (touchAngle + 7.85);
                        }
                        dragging = true;
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (dragging) {
                        float deltaX = motionEvent.getX() - centerX;
                        float deltaY = (motionEvent.getY() - centerY) * -1;
                        double rawAngle = (float) Math.atan2(deltaY, deltaX);
                        float currentTouchAngle;
                        if (rawAngle > -1.57) {
                            currentTouchAngle = (float) (rawAngle + 1.57);
                        }
                        else {
                            currentTouchAngle = (float) (rawAngle + 7.85);
                        }
                        // A positive difference means the finger moved clockwise on screen, for
                        // example from above (3.14) to the right (1.57), and that raises the
                        // value.
                        float angleDiff = startTouchAngle - currentTouchAngle;
                        if (!reversed) {
                            // The change is applied only when its direction matches the previous
                            // move, so the first move after a reversal is not applied; nor is a
                            // crossing of the wrap below the centre when its sign flip differs
                            // from the previous move.
                            if ((angleDiff<0 && lastDirection < 0) || (lastDirection > 0 && angleDiff > 0)) {
                                // The value changes by valueRange / sensitivity per radian: a
                                // range of 0–255 with a 240 degree sweep gives about 60.9 per
                                // radian, so 0.1 rad adds about 6.1.
                                currentValue = (float) (valueRange / sensitivity * angleDiff + currentValue);
                            }
                            if (currentValue < lowerBound) {
                                currentValue = lowerBound;
                            }
                            else if (currentValue > upperBound) {
                                currentValue = upperBound;
                            }
                        } else {
                            if ((angleDiff<0 && lastDirection < 0) || (lastDirection > 0 && angleDiff > 0)) {
                                currentValue = (float) (valueRange / sensitivity * angleDiff + currentValue);
                                // Reversed mode wraps instead of clamping: with a range of 0–100,
                                // 98 plus 5 gives 103, which is stored as 3.
                                if (currentValue > upperBound) {
                                    currentValue = currentValue - upperBound + lowerBound;
                                }
                                else if (currentValue < lowerBound) {
                                    currentValue = upperBound - (lowerBound - currentValue);
                                }
                            }
                        }

                        // Each move is measured from the previous move's angle, not from the
                        // press.
                        startTouchAngle = currentTouchAngle;
                        if (angleDiff < 0) {
                            lastDirection = -1;
                        }
                        else {
                            lastDirection = 1;
                        }
                        invalidate();
                        // Each move cancels any pending delayed send. If touchHoldMs has passed
                        // since the last send, the value goes out now; otherwise holdRunnable
                        // sends it 200 ms later unless another move comes first.
                        handler.removeCallbacks(holdRunnable);
                        if(System.currentTimeMillis()>touchTime+touchHoldMs) {
                            int p1 = settings.paddingTop;
                            // paddingTop 1 sends at once through sendValue; any other value queues
                            // the rounded command instead.
                            if(p1==1) {sendValue(currentValue);}
                            else{
                                double val = AppUtils.round(currentValue ,settings.iconId);
                                ActivityMain.queueCommand(new Params(settings.screenY, settings.pinIndex, settings.mode, val, settings.offsetY,  settings.anchorX, settings.paddingLeft));
                            }
                            touchTime=System.currentTimeMillis();
                        }else {
                            handler.postDelayed(holdRunnable, 200);
                        }


                        getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    // Release or cancel sends the final value and clears dragging 200 ms later, so
                    // during that window refresh cannot overwrite the value just sent with a pin
                    // reading.
                    if(dragging) {
                        handler.removeCallbacks(holdRunnable);
                        double p1 = currentValue;
                        sendValue(p1);

                        Handler handler = new Handler();
                        handler.postDelayed(() -> dragging = false, 200);
                    }
                    break;
                }
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    public long touchTime=0;
    public final Handler handler = new Handler();
    /**
     * Rounds the value with settings.iconId through AppUtils.round and sends it at once as Params
     * for this widget's server and pin.
     */
    public final void sendValue(double p0)
    {
        WidgetConfig p = settings;
        double val = AppUtils.round(p0,settings.iconId);
        ActivityMain.sendCommand(new Params(p.screenY,p.pinIndex,p.mode, val, p.offsetY, p.anchorX, p.paddingLeft));
    }
    /**
     * ACTION_MOVE posts this delayed send when a move comes within touchHoldMs of the last send;
     * it reads currentValue when it runs, so the latest drag position is what goes out.
     */
    public final Runnable holdRunnable = new Runnable() {
        @Override
        public void run() {
            WidgetConfig p = settings;
            int t = p.paddingTop;
            double p1 = currentValue;
            if(t==1) {sendValue(p1);}
            else{
                double val = AppUtils.round(p1 ,p.iconId);
                ActivityMain.queueCommand(new Params(p.screenY, p.pinIndex, p.mode, val, p.offsetY,  p.anchorX, p.paddingLeft));
            }
        }
    };


}
