/*
 * Draws a dial-style gauge whose needle, optional pointer arc and numeric readout follow a value
 * polled from a server pin, and lets the user drag it on a grid in edit mode. setSettings reads
 * the component record io, scales the background and needle images, clamps the geometry and
 * prerenders the static scale once into bmpBackground through getbackground and drawScale. onDraw
 * then paints that bitmap plus only the parts that move. lifePulse fetches the latest value,
 * redraws when it changes and runs the configured command rules through checkCommand and
 * checkCommandUpdate, both of which hand values to sendCommand. getInfoCommandList tells the
 * polling side when to request this widget's pin, paced by widgetRefreshTime.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_analogInstrument extends CustomView_base implements View.OnClickListener{
    /**
     * Touch position inside the view at ACTION_DOWN; moves subtract it so the widget keeps the
     * same offset under the finger.
     */
    private double x0, y0;
    /**
     * Candidate position in the parent during a drag, snapped down to the grid before it is stored
     * in io.
     */
    private double dX, dY;
    /**
     * In edit mode, a press released within this many milliseconds counts as a click and opens the
     * settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;
    private Paint paintFrame;
    /**
     * Index 0 is black, 1 the base arc, 2 small ticks, 3 middle ticks, 4 big ticks, 5 scale labels
     * and 6 the readout text; setSettings fills them before initPaint reads index 6.
     */
    private int[] componentColors={0,0,0,0,0,0,0};
    public double startValue=0, endValue=100,minDiv=1;
    private double maxDiv=10,middleDiv=5,textDiv=20;
    private Bitmap bitmapNeedle;
    private Paint paintArea,paintDisplay,paintDate;
    /**
     * Pivot of the scale and needle in drawing pixels, computed in setSettings as io.centerX and
     * io.centerY fractions times the drawing size.
     */
    private int centerX,centerY;
    Bitmap bitmap_ON = null;
    String contentDescription;
    /**
     * Last reading fetched in lifePulse; its date feeds the date text, and a date of 0 means
     * lifePulse ignores the reading.
     */
    private ClassValueUnit displayedValueUnit=new ClassValueUnit(0.0d,0);
    /**
     * Sentinel put into displayedValueOld so that the next real reading always counts as a change;
     * onConnect restores it.
     */
    private double noValue=-0.0000001d;
    private double displayedValueOld=noValue;
    public ClassComponentAnalogInput io;
    private int textX,textY;
    int servertype=0;
    boolean showDate=false;
    private long maxValueTime=0;
    boolean drawFrame=false;
    /**
     * endValue minus startValue; it is the divisor that maps a value to an angle, both in
     * drawScale and in onDraw.
     */
    double valueRange;
    /**
     * Sweep of the scale in degrees, clamped by setSettings to 10..360.
     */
    double angleInstument=240;
    /**
     * Holds io.angleStart negated and clamped to -180..180; the canvas is rotated by its negation
     * and arcs begin at 270 minus it.
     */
    int  angleStart=-120;
    /**
     * Radii and widths below are fractions of the drawing width dx, not pixels.
     */
    double areaRadius=0.3d;
    double areaWidth=0.03d;
    double scaleTextRadius=0.38d;
    double scaleRadius=0.35;
    /**
     * True when at least one command uses compareState 6 with a positive period, so lifePulse can
     * skip the timed check otherwise.
     */
    boolean sendCommandPerSeconds=false;
    String symbolText="";
    /**
     * Holds at most one read request for this widget's pin, rebuilt by initInfoCommandList and
     * returned by getInfoCommandList.
     */
    ArrayList<ClassCommandMini> infoCommandList=new ArrayList<>();
    /**
     * Request interval in milliseconds copied from io.refreshTime; the special value -2000 allows
     * one request and then becomes -1000, which stops requests.
     */
    long widgetRefreshTime = 0;
    /**
     * Earliest millis value after which getInfoCommandList hands out the request again.
     */
    long nextRefreshTime = 0;
    private SimpleDateFormat instrumentDateFormat;
    private Context context_;
    private Bitmap bitmap_no_server;
    ClassDatabase controller;
    /**
     * Baseline position of the date text, computed in initPaint.
     */
    int dateX,dateY;

    /**
     * Reading after the multiplier and rounding, or the raw invalid-read marker; it drives the
     * readout, needle and command values.
     */
    double displayedValue=0;

    /**
     * The order matters: io, context_ and controller must be set before setSettings, which loads
     * images through controller and fonts through context_. The error icon is loaded here unscaled
     * and stays null if memory runs out.
     */
    public CustomView_analogInstrument(Context context, ClassComponentAnalogInput io_) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        io = io_;
        context_=context;
        controller=new ClassDatabase(context_);
        setX((float) io_.x);
        setY((float) io_.y);
        try {
            bitmap_no_server= BitmapFactory.decodeResource(context_.getResources(), R.drawable.icon_server_error);
        }
        catch (OutOfMemoryError e)
        {
            bitmap_no_server=null;
        }
        maxValueTime = Calendar.getInstance().getTimeInMillis();
        setSettings();
    }

    /**
     * Builds the paints from the drawing size; text heights are fractions of dy, so with dy 200
     * and fontHeightRadius 0.1 the readout is 20 px tall. fontType 0 loads the bundled digital
     * font, 100 or more loads a font by ID, and any other value keeps bold serif.
     */
    public void initPaint(int dx,int dy)
    {
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth((float) PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

        paintDisplay = new Paint();
        paintDisplay.setStyle(Paint.Style.FILL);
        paintDisplay.setAntiAlias(true);
        paintDisplay.setTextSize((float) (dy*io.fontHeightRadius));
        // Align 1 is left, 2 is right and any other value centers the readout on textX.
        switch (io.align){
            case 1:{paintDisplay.setTextAlign(Paint.Align.LEFT);break;}
            case 2:{paintDisplay.setTextAlign(Paint.Align.RIGHT); break;}
            default:{paintDisplay.setTextAlign(Paint.Align.CENTER);break;}
        }

        Typeface typeface=Typeface.create(Typeface.SERIF, Typeface.BOLD);
        if(io.fontType==0) {
            typeface= Typeface.createFromAsset(context_.getAssets(),"fonts/digital-7 (mono).ttf");
        }
        else if(io.fontType>=100)
        {
            typeface =  ClassSelectorFont.getFontByID(context_,io.fontType,1);
        }
        paintDisplay.setTypeface(typeface);
        paintDisplay.setColor(componentColors[6]);

        paintArea=new Paint();
        paintArea.setStyle(Paint.Style.STROKE);
        paintArea.setAntiAlias(true);

        paintDate = new Paint();
        paintDate.setTextSize((float) (dy * io.refreshDateFontHeight));
        paintDate.setAntiAlias(true);
        paintDate.setStyle(Paint.Style.FILL);
        Typeface  typeface2= Typeface.create(Typeface.SERIF, Typeface.NORMAL);
        if(io.refreshDateFont==0) typeface2= Typeface.createFromAsset(context_.getAssets(),"fonts/digital-7 (mono).ttf");
        paintDate.setTypeface(typeface2);
        // A refreshDateAlign outside 0..2 leaves the paint's default alignment.
        switch (io.refreshDateAlign){
            case 0:{paintDate.setTextAlign(Paint.Align.CENTER);break;}
            case 1:{paintDate.setTextAlign(Paint.Align.LEFT);break;}
            case 2:{paintDate.setTextAlign(Paint.Align.RIGHT); break;}
        }
        paintDate.setColor(io.refreshDateColor);
        // Bounds of "0g" cover both ascent and descent, so adding half their height and
        // subtracting the bottom moves the baseline until the text is centred on the fractional y;
        // with a top of -15 and a bottom of 4 the baseline sits 5.5 px below that point.
        Rect rect = new Rect();
        paintDate.getTextBounds("0g", 0, 2, rect);
        dateX=(int) (io.refreshDateXpos * dx);
        dateY=(int) (io.refreshDateYpos* dy+rect.height()/2f-rect.bottom);
    }

    /**
     * Rebuilds every derived value, bitmap and paint from io and ends with invalidate.
     */
    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);
        Resources res=getResources();
        this.widgetRefreshTime = io.refreshTime;
        io.backgroundImage=null;
        // A custom image is read from the database; a built-in image is used only for an index
        // from 1 to length-1, so index 0 or an out-of-range index leaves no background.
        if(io.imagesDefaultID== ClassSelectorImageWithLoadder.CUSTOM_IMAGE)
            io.backgroundImage=controller.getBitmap(io.imagesID);
        else if(io.imagesDefaultID>0 & io.imagesDefaultID<ClassImages.analogInstruments.length)
            try{ io.backgroundImage= BitmapFactory.decodeResource(res, ClassImages.analogInstruments[io.imagesDefaultID]);}catch (OutOfMemoryError e){}

        bitmap_ON = io.backgroundImage;

        int dx=io.sizeX;
        // Height follows the background's aspect ratio, for example sizeX 300 with a 400x200 image
        // gives dy 150; without a background the drawing is square.
        int dy=(bitmap_ON !=null)?(int)(io.sizeX* (((double) bitmap_ON.getHeight()) / ((double)bitmap_ON.getWidth()))):dx;
        if(dx<8)dx=8;
        if(dy<8)dy=8;
        if(bitmap_ON !=null)
            try{
                bitmap_ON =Bitmap.createScaledBitmap(bitmap_ON,dx,dy,false);
            }   catch (OutOfMemoryError e){bitmap_ON =null;}

        // the view is never smaller than the minimum view size, the drawing keeps its own size
        int viewDX=(dx<ActivityMain.minViewDX)?ActivityMain.minViewDX:dx;
        int viewDY=(dy<ActivityMain.minViewDY)?ActivityMain.minViewDY:dy;

        // The layout uses the size padded up to the minimum view size, while dx and dy still size
        // the drawing itself.
        setLayoutParams(new RelativeLayout.LayoutParams(viewDX, viewDY));
        drawFrame=false;
        if( (viewDX==ActivityMain.minViewDX) || (viewDY==ActivityMain.minViewDY) )drawFrame=true;

        componentColors[0]=Color.BLACK;
        componentColors[1]=io.area0Color;
        componentColors[2]=io.smalllineColor;
        componentColors[3]=io.middlelineColor;
        componentColors[4]=io.biglineColor;
        componentColors[5]=io.textScaleColor;
        componentColors[6]=io.color;
        // initPaint must come after the colours above, because it reads componentColors[6].
        initPaint(dx,dy);
        startValue=io.startValue;
        endValue=io.endValue;
        valueRange=endValue-startValue;
        minDiv=io.minDiv;
        maxDiv=io.maxDiv;
        middleDiv=io.middleDiv;
        textDiv=io.textDiv;
        io.needleImage=null;
        // The needle is a custom database image or a built-in one; a built-in index outside the
        // table falls back to the first needle.
        if(io.imagesDeedleDefaultID==ClassSelectorImageWithLoadder.CUSTOM_IMAGE)
            io.needleImage=controller.getBitmap(io.imagesNeedleID);
        else {
            int imageID=io.imagesDeedleDefaultID;
            if(imageID<0 || imageID>=ClassImages.needles.length)imageID=0;
            try{io.needleImage=BitmapFactory.decodeResource(res, ClassImages.needles[imageID]);}catch (OutOfMemoryError e){}
        }

        bitmapNeedle=io.needleImage;
        if(bitmapNeedle!=null)
        {
            double nbW=bitmapNeedle.getWidth();
            double nbH=bitmapNeedle.getHeight();
            double fitWidth=dx;
            double fitHeight=dy;
            // A needle taller than it is wide is fitted to the drawing height, otherwise to the
            // width, keeping its aspect ratio, and is then scaled by needleSize. For example a
            // 20x200 needle with dy 300 fits to 30x300, and needleSize 0.5 makes it 15x150.
            if(nbH>nbW)
            {
                fitHeight=dy;
                fitWidth=nbW*(fitHeight/nbH);
            }
            else{
                fitWidth=dx;
                fitHeight=fitWidth/nbW*nbH;
            }
            nbW=fitWidth*io.needleSize;
            nbH=fitHeight*io.needleSize;
            try{
                bitmapNeedle=Bitmap.createScaledBitmap(bitmapNeedle,(int)nbW,(int)nbH,false);
            }catch (OutOfMemoryError e){bitmapNeedle=null;}
        }

        angleInstument= io.angle;
        if(angleInstument<10)angleInstument=10;
        else if(angleInstument>360)angleInstument=360;
        // With io.angleStart 120 this gives -120: the scale is turned 120 degrees clockwise, and
        // the base arc starts at 390, which is 30 degrees in Canvas angles, where 270 points
        // straight up.
        angleStart=io.angleStart*-1;
        if( angleStart<-180)angleStart=-180;
        else if( angleStart>180)angleStart=180;

        // Only an upper limit of 1 is applied to the radius fractions.
        scaleRadius = io.scaleRadius;
        if (scaleRadius>1d)scaleRadius=1d;
        scaleTextRadius= io.scaleTextRadius;
        if (scaleTextRadius>1d)scaleTextRadius=1d;

        areaRadius = io.areaRadius;
        if (areaRadius>1d)areaRadius=1d;
        areaWidth = io.areaWidth;
        if (areaWidth>dx)areaWidth=dx;
        // The error icon is rescaled to a dx/8 square, but only if the constructor's decode
        // succeeded.
        if(bitmap_no_server !=null)
            try{
                bitmap_no_server =Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, R.drawable.icon_server_error),dx/8,dx/8,false);
            }   catch (OutOfMemoryError e){bitmap_no_server =null;}

        // Centre and text positions are stored in io as fractions of the drawing size and
        // converted to pixels here.
        centerX=(int)((io.centerX)*(double)dx);
        centerY=(int)((io.centerY)*(double)dy);
        textX=(int)((io.textX)*(double)dx);
        Rect rect = new Rect();
        paintDisplay.getTextBounds("0g", 0, 2, rect);
        // The same "0g" centring as the date text places the readout baseline on io.textY.
        textY=(int) (io.textY*dy+rect.height()/2f-rect.bottom);
        symbolText = io.symbol.length()>0?io.symbol:"";

        try
        {
            // The scale is drawn once into this bitmap; if memory runs out it stays null and
            // onDraw skips the background.
            bmpBackground = getbackground(dx, dy);
        }
        catch (OutOfMemoryError e)
        {
            bmpBackground = null;
        }
        sendCommandPerSeconds=false;
        // Stops at the first compareState 6 command with a positive period.
        if(io.commandsList.size()>0)
            for(int i=0;i< io.commandsList.size();i++)
            {
                ClassCommand command=io.commandsList.get(i);
                if(command.compareState==6)
                {
                    if(command.compareValue1>0)
                    {
                        sendCommandPerSeconds=true;
                        break;
                    }
                }
            }


        // refreshDateState 0 turns on the date text; refreshDateFormat indexes ActivityMain's
        // table of formats.
        showDate=io.refreshDateState==0;
        instrumentDateFormat=ActivityMain.instrumentDateFormat[io.refreshDateFormat];
        initInfoCommandList();

        if(io.description == null) io.description="";
        contentDescription=io.description;
        // An empty description falls back to a string resource, so accessibility services always
        // get some text.
        if(contentDescription.length()==0)
            contentDescription=res.getString(R.string.talkback_instrument);
        this.setContentDescription(contentDescription);

        invalidate();
    }
    Bitmap bmpBackground;


    /**
     * Creates a dx by dy ARGB bitmap, draws the scaled background image at its origin and then the
     * scale on top.
     */
    public Bitmap getbackground(int dx,int dy) {
        Bitmap bmp = Bitmap.createBitmap(dx, dy, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        if (bitmap_ON != null)c.drawBitmap(bitmap_ON,0,0,paintFrame);

        // Resets the transform to identity before drawScale translates to the pivot.
        c.setMatrix(null);
        drawScale(c,dx,dy);
        return bmp;
    }

    /**
     * When drawScale finishes it holds the pointer-area bounds, so onDraw's pointer arc depends on
     * drawScale having run.
     */
    RectF arcRect; // rectangle of the value arcs

    /**
     * Works in a coordinate system whose origin is the pivot; r is a square with sides of length
     * dx, and every radius is a fraction of that width.
     */
    public void drawScale(Canvas canvas, int dx,int dy)  {
        Paint paintLine=new Paint();
        paintLine.setAntiAlias(true);

        canvas.translate(centerX,centerY);

        RectF r = new RectF();
        r.set(-(float)(dx/2.0),-(float)(dx/2.0),(float)(dx/2.0),(float)(dx/2.0));
        arcRect=new RectF();
        // With dx 300 and areaRadius 0.3 the coloured arcs have a 90 px radius and a stroke of
        // areaWidth times dx.
        arcRect.set(-(float)(areaRadius*r.width()),-(float)(areaRadius*r.width()),(float)(areaRadius*r.width()),(float)(areaRadius*r.width()));
        paintArea.setStyle(Paint.Style.STROKE);
        paintArea.setStrokeWidth((float)(areaWidth * dx));
        paintArea.setColor(componentColors[1]);
        // The base arc covers the whole sweep; the three value areas are painted over it.
        canvas.drawArc(arcRect,270-angleStart,(float) angleInstument,false,paintArea);

        // An area is drawn only if its end is greater than its start; it is clipped to the scale
        // range and turned into degrees. With a scale of 0..100 over 240 degrees, an area of
        // 50..80 starts 120 degrees into the sweep and spans 72 degrees.
        if(io.area1End>io.area1Start)
        {
            double startArea = io.area1Start, endArea = io.area1End;
            if (startArea<startValue)startArea=startValue;
            if(endArea>endValue)endArea=endValue;
            double areaAngle=endArea-startArea;
            double startAngle=(startArea-startValue)/valueRange*angleInstument;
            startAngle=angleStart-startAngle;
            areaAngle=(areaAngle/valueRange)*angleInstument;
            paintArea.setColor(io.area1Color);
            canvas.drawArc(arcRect,270-(float)startAngle,(float)areaAngle,false,paintArea);
        }
        // Second area, mapped in the same way as the first.
        if(io.area2End>io.area2Start)
        {
            double startArea = io.area2Start, endArea = io.area2End;
            if (startArea < startValue) startArea = startValue;
            if (endArea > endValue) endArea = endValue;
            double areaAngle = endArea - startArea;
            double startAngle = (startArea - startValue) / valueRange * angleInstument;
            startAngle = angleStart - startAngle;
            areaAngle = (areaAngle / valueRange) * angleInstument;
            paintArea.setColor(io.area2Color);
            canvas.drawArc(arcRect, (float) (270 - startAngle), (float) areaAngle, false, paintArea);
        }

        // Third area, mapped in the same way.
        if(io.area3End>io.area3Start)
        {
            double startArea = io.area3Start, endArea = io.area3End;
            if (startArea < startValue) startArea = startValue;
            if (endArea > endValue) endArea = endValue;
            double areaAngle = endArea - startArea;
            double startAngle = (startArea - startValue) / valueRange * angleInstument;
            startAngle = angleStart - startAngle;
            areaAngle = (areaAngle / valueRange) * angleInstument;
            paintArea.setColor(io.area3Color);
            canvas.drawArc(arcRect, (float) (270 - startAngle), (float) areaAngle, false, paintArea);
        }

        // the arc rectangle is reused for the pointer area drawn in onDraw
        double areaPositionRadius=io.areaPointerRadius;
        double areaPositionWidth=io.areaPointerWidth;
        arcRect.set((float)-(areaPositionRadius*r.width()),(float)-(areaPositionRadius*r.width()),(float)(areaPositionRadius*r.width()),(float)(areaPositionRadius*r.width()));
        paintArea.setStrokeWidth((float)(areaPositionWidth * dx));
        paintArea.setColor(io.areaPointerColor);

        // Transparency 0..100 becomes alpha 0..255, so 40 gives 102; 0 hides the pointer arc
        // completely.
        double alpha=((io.pointerAreaTransparency*2.55D));
        paintArea.setAlpha((int)alpha);
        if(alpha==0)areaPointerShow=false;
        else areaPointerShow=true;


        paintLine.setStrokeWidth(2.0f);
        paintLine.setStyle(Paint.Style.FILL);
        paintLine.setTextAlign(Paint.Align.CENTER);
        paintLine.setTextSize(dx / 15);
        paintLine.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
        paintLine.setColor(componentColors[4]);

        // The radius is negative so that ticks lie straight up from the pivot; small ticks run
        // inward from it by 2.5% of dx, middle ticks also reach diffMiddle further out, and big
        // ticks extend diffBig on both sides.
        double radius = -scaleRadius * r.height();
        double stepDiff = radius + r.width() * 0.025;
        double diffBig = r.height() * 0.025;
        double diffMiddle = r.height() * 0.013;
        double textRadius = -(scaleTextRadius * r.height());

        // Turns the canvas to the first tick; each loop below draws at the top and then rotates by
        // one step.
        canvas.rotate(-(float)angleStart ,0+ dx * 0,0+ dy * 0);

        // A set is skipped if its step is not positive or if it would need more than 1000 steps.
        // With minDiv 1 over 0..100 and a 240-degree sweep, each tick is 2.4 degrees apart and 101
        // ticks are drawn; save and restore return to the start angle for the next set.
        if(!((endValue-startValue)/minDiv>1000) &(minDiv>0.0d)) {
            canvas.save();
            double angle=(minDiv / (endValue - startValue)) * angleInstument;
            for (double value = startValue; value <= endValue; value += minDiv) {
                paintLine.setColor(componentColors[2]);
                paintLine.setStrokeWidth(PublicVoids.dpToPx(1));
                canvas.drawLine((float) 0, (float) radius, (float) 0, (float) stepDiff, paintLine);
                canvas.rotate((float)angle, 0 + dx * 0, 0 + dy * 0);
            }
            canvas.restore();
        }

        // Middle ticks use the same stepping, with their own divisor and colour.
        if(!((endValue-startValue)/middleDiv>1000) &(middleDiv>0.0d)) {
            canvas.save();
            double angle=(middleDiv / (endValue - startValue)) * angleInstument;
            for (double value = startValue; value <= endValue; value += middleDiv) {
                paintLine.setColor(componentColors[3]);
                paintLine.setStrokeWidth(PublicVoids.dpToPx(1));
                canvas.drawLine((float) 0, (float) (radius - diffMiddle), (float) 0, (float) stepDiff, paintLine);
                canvas.rotate((float)angle, 0 + dx * 0, 0 + dy * 0);
            }
            canvas.restore();
        }

        // Big ticks are centred on the scale radius instead of running inward from it.
        if(!((endValue-startValue)/maxDiv>1000) &(maxDiv>0.0d)) {
            canvas.save();
            double angle=(maxDiv / (endValue - startValue)) * angleInstument;
            for (double value = startValue; value <= endValue; value += maxDiv) {
                paintLine.setColor(componentColors[4]);
                paintLine.setStrokeWidth(PublicVoids.dpToPx(1));
                canvas.drawLine((float) 0, (float) (radius - diffBig), (float) 0, (float) (diffBig + radius), paintLine);
                canvas.rotate((float)angle, 0 + dx * 0, 0 + dy * 0);
            }
            canvas.restore();
        }

        // Labels are written at textRadius on the rotated canvas, so each one is turned to follow
        // the scale, and they are formatted with io.scaleDecimal places.
        if(!((endValue-startValue)/textDiv>1000) &(textDiv>0.0d)) {
            canvas.save();
            double angle=(textDiv / (endValue - startValue)) * angleInstument;
            for (double value = startValue; value <= endValue; value += textDiv) {
                paintLine.setStrokeWidth(PublicVoids.dpToPx(1));
                paintLine.setColor(componentColors[5]);
                canvas.drawText(PublicVoids.getNumberFormat(value,io.scaleDecimal), (float) 0, (float) textRadius, paintLine);
                canvas.rotate((float)angle, 0 + dx * 0, 0 + dy * 0);
            }
            canvas.restore();
        }
    }

    /**
     * Paints the prerendered background, then the date when it is enabled and the reading has one,
     * then the readout unless it is hidden, then the pointer arc and needle. Exceptions during
     * this part are swallowed, and the edit frame is drawn afterwards in every case.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try
        {
            if (bmpBackground != null) canvas.drawBitmap(bmpBackground, 0,0,null);

            if(showDate)
            {
                if( displayedValueUnit.date>0)
                {
                    canvas.drawText(instrumentDateFormat.format(displayedValueUnit.date), dateX, dateY,paintDate);
                }
            }

if(io.hideText==0) {
    canvas.drawText(PublicVoids.getNumberFormat(displayedValue, io.decimal) + symbolText, textX, textY, paintDisplay);
}

            double value,angle;
            // Readings outside the io range are pinned to the nearest end; a NaN reading passes
            // neither comparison and then fails the range test, so no needle is drawn.
            if (displayedValue < io.startValue) value = io.startValue;
            else if (displayedValue > io.endValue) value = io.endValue;
            else value = displayedValue;
            if ((value >= io.startValue) & (value <= io.endValue)) {
                // For example, on a 0..100 scale over 240 degrees a value of 25 gives 60 degrees.
                angle = ((value - io.startValue) / valueRange) * angleInstument;
                canvas.save();
                canvas.translate(centerX, centerY);

                // The pointer arc starts where the base arc starts and sweeps the same angle as
                // the needle, using the arcRect bounds left by drawScale.
                if(areaPointerShow)
                canvas.drawArc(arcRect,270-angleStart,(float) angle,false,paintArea);

                if(io.hideNeedle==0) {
                    // This is the same total rotation a tick at this value receives in drawScale;
                    // the needle bitmap is centred on the pivot.
                    canvas.rotate((float) angle - angleStart);
                    if (bitmapNeedle != null)
                        canvas.drawBitmap(bitmapNeedle, -(int) (bitmapNeedle.getWidth() / 2D), -bitmapNeedle.getHeight() / 2, null);
                }
                canvas.restore();
            }
            // A serverID below 1 means no server is assigned, and the error icon is drawn at the
            // top-left.
            if (io.serverID < 1)
                canvas.drawBitmap(bitmap_no_server, 0, 0, null);
        }catch (Exception e){}

        // In edit mode the view gets an outline and a centre dot, drawn red when its index in the
        // parent matches the selected view.
        if(ActivityMain.editMode)
        {
            int myPos= ((RelativeLayout)getParent()).indexOfChild(this);
            if(ActivityMain.selectedView==myPos)paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0,0,getWidth(),0,paintFrame);
            canvas.drawLine(getWidth()-1,0,getWidth()-1,getHeight()-1,paintFrame);
            canvas.drawLine(0,getHeight()-1,getWidth()-1,getHeight()-1,paintFrame);
            canvas.drawLine(0,0,0,getHeight(),paintFrame);
            canvas.drawCircle(getWidth()/2,getHeight()/2,PublicVoids.dpToPx(2),paintFrame);
        }
    }

    boolean areaPointerShow;
    long startClickTime=0;
    boolean clickDown=false;

    @Override
    public void onClick(View view)
    {
    }

    /**
     * In edit mode every event is consumed: down selects the view and starts timing, move drags it
     * after startMoveDelay, and up saves the position and opens settings on a short press. Outside
     * edit mode the base handling applies.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if(ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if(!clickDown) clickDown=true;
                    x0=event.getX();
                    y0=event.getY();
                    ActivityMain.setSelectedView(this);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves that come sooner than startMoveDelay after the press are ignored, so a
                    // short tap does not shift the widget.
                    if(Calendar.getInstance().getTimeInMillis()-startClickTime>startMoveDelay)
                    {
                        dX=this.getX()+ event.getX()-x0;
                        dY=this.getY()+ event.getY()-y0;
                        // Snaps down to the grid; with a grid of 10, a view at 100 dragged 27 px
                        // lands on 120.
                        dX=((int)(dX/ActivityMain.gridSize))*ActivityMain.gridSize;
                        dY=((int)(dY/ActivityMain.gridSize))*ActivityMain.gridSize;
                        if (dX<0)dX=0;
                        // The right edge is clamped to the parent's width, and the left and top
                        // edges to 0; the bottom edge is not limited here.
                        if(dX+this.getWidth()>((View)getParent()).getWidth()){
                            dX=((((View)getParent()).getWidth()-this.getWidth())/ActivityMain.gridSize)*ActivityMain.gridSize;

                        }
                        if(dY<0)dY=0;
                        io.x=dX;
                        io.y=dY;
                        this.animate().x((float) dX).y((float) dY).setDuration(0).start();

                    }
                    break;
                // Recalculates the panel height and saves the final position to the database
                // before checking whether the press was short.
                case MotionEvent.ACTION_UP:
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.update_AI_300_position(io.ID,this.getX(),this.getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown = false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        // click event has occurred
                        Class_IO_settings s = new Class_IO_settings(context_);
                        if(io.type==6000)s.showDialogAnalogInstrument(this,io.type);
                        else  s.showDialogAnalogInstrumentBasic(this,io.type);
                    }
                    break;
            }
            // Stops the parent from taking over the gesture, for example for scrolling, while the
            // widget is being dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        event.getAction();
        return super.onTouchEvent(event);
    }

    /**
     * valueSetState decides the value sent: 0 is the fixed commandValue, 1 and 2 add to or
     * subtract from the target pin's current value within limitUp or limitDown, and 3 sends the
     * displayed value. A negative or unknown state sends nothing.
     */
    private void sendCommand(ClassCommand command)
    {
        boolean userCommand=true;
        double userCommandValue=command.commandValue;
        if(command.valueSetState>=0) {
            switch (command.valueSetState){
                case 0:
                    userCommandValue = command.commandValue;
                    break;
                // For example, a pin at 18 with commandValue 5 and limitUp 20 gives 23, which is
                // above the limit, so nothing is sent; an invalid pin read is also suppressed.
                case 1:
                    userCommandValue = ActivityMain.getPinValue(command.pinMode,command.pin, command.serverID,command.unitID,command.functionID);
                    // 1.65656e-10 marks an invalid read
                    if (userCommandValue != 1.65656e-10) {
                        userCommandValue = userCommandValue + command.commandValue;
                        if(!(userCommandValue <= command.limitUp))userCommand=false;
                    }
                    else userCommand=false;
                    break;
                case 2:
                    userCommandValue = ActivityMain.getPinValue(command.pinMode,command.pin, command.serverID,command.unitID,command.functionID);
                    if (userCommandValue != 1.65656e-10) {
                        userCommandValue = userCommandValue - command.commandValue;
                        if(!(userCommandValue >= command.limitDown))userCommand=false;
                    }
                    else userCommand=false;
                    break;
                case 3:
                    userCommandValue = displayedValue;
                    if(userCommandValue == 1.65656e-10) userCommand=false;
                    break;
                default:
                    userCommand=false;
                    break;
            }

            if(userCommand) {
                ActivityMain.sendCommandToServer(new ClassCommandMini(
                        command.serverID,
                        command.pinMode,
                        command.pin,
                        userCommandValue,
                        command.unitID,
                        command.registerFormat,
                        command.functionID
                ));
            }
        }
    }

    /**
     * Runs on every change of the reading; each command's compareState selects the trigger, and
     * every matching command is sent in list order.
     */
    private void checkCommand(double currentReadValue,double lastReadValue)
    {
        if(io.commandsList.size()>0)
            for(int i=0;i< io.commandsList.size();i++) {
                ClassCommand command=io.commandsList.get(i);
                boolean getCommand = false;
                switch (command.compareState){
                    case 0:
                        if(currentReadValue==command.compareValue1)
                            getCommand=true;
                        break;
                    // Fires only on an upward crossing: with compareValue1 50, going from 48 to 52
                    // fires, but going from 52 to 55 does not.
                    case 1:
                        if(( currentReadValue> command.compareValue1) & (lastReadValue<=command.compareValue1))
                            getCommand=true;
                        break;
                    // The mirror case fires only on a downward crossing.
                    case 2:
                        if(( currentReadValue< command.compareValue1) & (lastReadValue>=command.compareValue1))
                            getCommand=true;
                        break;
                    // Fires on entering the inclusive range, never while the value simply stays
                    // inside it.
                    case 3:
                        boolean now=isInRange(currentReadValue,command.compareValue1,command.compareValue2);
                        boolean old=isInRange(lastReadValue,command.compareValue1,command.compareValue2);
                        if(now & !old)
                            getCommand=true;
                        break;
                    case 4:
                        // Here now means outside the range now and old means inside it before, so
                        // the command fires on leaving the range.
                        now=!isInRange(currentReadValue,command.compareValue1,command.compareValue2);
                        old=isInRange(lastReadValue,command.compareValue1,command.compareValue2);
                        if(now & old)
                            getCommand=true;
                        break;
                    // Fires on every change that reaches this method.
                    case 5:
                        getCommand=true;
                        break;
                }
                if(getCommand) sendCommand(command);

            }
    }

    /**
     * Sends each compareState 6 command again when more than compareValue1 seconds have passed
     * since its lastSendTime, which is kept on the command object between pulses.
     */
    private void checkCommandUpdate(double lastReadValue)
    {
        long currentTimeInMilis = Calendar.getInstance().getTimeInMillis();

        if(io.commandsList.size()>0)
            for(int i=0;i< io.commandsList.size();i++) {
                ClassCommand command=io.commandsList.get(i);
                // A period of 2.5 seconds becomes 2500 ms.
                long timeInterval=(long)(command.compareValue1*1000);
                boolean isUpdate = command.compareState == 6;
                if (isUpdate & (currentTimeInMilis-command.lastSendTime>timeInterval)) {
                    command.lastSendTime=currentTimeInMilis;
                    sendCommand(command);
                }
            }
    }

    /**
     * Called repeatedly; it fetches the pin's reading and scales and rounds it unless it is the
     * invalid marker. Change detection and timed commands run only when the reading carries a
     * date.
     */
    @Override
    public void lifePulse() {
        displayedValueUnit=ActivityMain.getPinValueUnit(io.pinMode,io.pin,io.serverID,io.unitID,io.functionID);
        displayedValue=displayedValueUnit.value;
        if(displayedValue != 1.65656e-10)displayedValue=PublicVoids.round(displayedValue*io.multiplier,io.decimal);
        if(displayedValueUnit.date==0) return;
        // An invalid reading still replaces the old value, but it neither redraws nor runs the
        // command rules; the next valid value therefore counts as a change.
        if(displayedValue !=displayedValueOld)
        {
            if(displayedValue!=1.65656e-10)
            {
                invalidate();
                // The previous value is passed before it is overwritten, which the crossing and
                // range rules need.
                checkCommand(displayedValue,displayedValueOld);
            }
            displayedValueOld= displayedValue;
        }
        if(sendCommandPerSeconds) checkCommandUpdate(displayedValue);

    }

    /**
     * Removes the database row along with its image IDs, then detaches the view from its parent
     * and ignores any failure.
     */
    @Override
    public void onDelete() {
        controller.delete_AI_300(io.ID,io.imagesID,io.imagesNeedleID);
        RelativeLayout parent = (RelativeLayout)getParent();
        try {parent.removeView(this);}catch (Exception e){}
    }

    /**
     * The sentinel makes the first reading after a connection redraw and run the command rules;
     * with the interval set to 0, every poll with a later millis value gets the request.
     */
    @Override
    public void onConnect() {
        super.onConnect();
        displayedValueOld=noValue;
        initInfoCommandList();
        widgetRefreshTime=0;
    }

    /**
     * Builds one read request for the widget's pin, with value 1, except for the two memory pin
     * modes.
     */
    private void initInfoCommandList()
    {
        infoCommandList.clear();
        // pin modes 1010 and 1011 get no info command
        if((io.pinMode!=ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY)&(io.pinMode!=ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE))
            infoCommandList.add(new ClassCommandMini(
                                    io.serverID,
                                    io.pinMode,
                                    io.pin,
                                    1,
                                    io.unitID,
                                    io.registerFormat,
                                    io.functionID
                            ));
    }

    /**
     * Returns null for other servers, after a one-shot request has already been used, or before
     * nextRefreshTime. With an interval of 500 and a send at 10000, a call at 10300 gets null and
     * one at 10501 gets the list. The same list object is returned each time.
     */
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int pinMode, long millis) {
        if (serverID!=io.serverID)return null;
        if(widgetRefreshTime==-1000) return null;
        if(millis>nextRefreshTime)
        {
            nextRefreshTime=millis+widgetRefreshTime;
            if(widgetRefreshTime==-2000)widgetRefreshTime=-1000;
            return infoCommandList;
        }
        return null;
    }

    /**
     * Type 6000 is reported as itself, and any other type is reported as 4000.
     */
    @Override
    public int getType() {

        if(io.type==6000)  return 6000;
        else  return 4000;
    }

    /**
     * Acts only on a matching server: mode 0 detaches the widget from the server and keeps it,
     * while any other mode deletes the widget and removes it from the panel. Only the delete
     * branch returns true.
     */
    @Override
    public boolean clearServer(int serverID, int deleteMode) {
        if(serverID==io.serverID){
            io.serverID=-1;
            if(deleteMode==0)
            {
                controller.clearAnalogInputServerID(io.ID);
                return false;
            }
            else
            {
                controller.delete_AI_300(io.ID,io.imagesID,io.imagesNeedleID);
                onDelete();
                return true;
            }
        }
        return false;
    }

    @Override
    public void saveToPanel(ClassDatabase controller) {
        controller.insert_AI_300(io);
    }

    /**
     * Gives the cloned record the new panel and, when both server IDs are positive and different,
     * moves the widget and each of its commands from the old server to the new one. A view is
     * built only if the database insert returns a positive ID; otherwise the method returns null.
     */
    @Override
    public View cloneOfWidget(ClassDatabase controller, int newPanelID, int newServerID, int oldServerID) {
        try
        {
            ClassComponentAnalogInput io2=(ClassComponentAnalogInput)io.clone();
            io2.panelID=newPanelID;
            if(newServerID>0 & oldServerID>0 & (newServerID!=oldServerID))
            {    if(io2.serverID==oldServerID)io2.serverID=newServerID;
                if(io2.commandsList!=null)
                {
                    for(int g=0;g<io2.commandsList.size();g++)
                    {
                        if(io2.commandsList.get(g).serverID==oldServerID)io2.commandsList.get(g).serverID=newServerID;
                    }
                }
            }

            long newID=controller.insert_AI_300(io2);
            if(newID>0)
            {
                io2.ID=(int)newID;
                return new CustomView_analogInstrument(context_, io2);
            }
        } catch (CloneNotSupportedException e)
        {
            return null;
        }
        return null;
    }

    @Override
    public int getServerID() {
        return io.serverID;
    }

    /**
     * Stores the new position in io and persists it right away.
     */
    @Override
    public void setViewOrder(int newPosition , ClassDatabase controller) {
        io.viewOrder=newPosition;
        controller.update_AI_300_viewOrder(io.ID,io.viewOrder);

    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow() {
        Class_IO_settings s = new Class_IO_settings(context_);
        if(io.type==6000)s.showDialogAnalogInstrument(this,io.type);
        else  s.showDialogAnalogInstrumentBasic(this,io.type);
    }

    /**
     * Both ends are inclusive; a range whose start is above its end never contains any value.
     */
    boolean isInRange(double value,double startValue,double endValue) { return ((value<=endValue) &(value>=startValue)); }

}
