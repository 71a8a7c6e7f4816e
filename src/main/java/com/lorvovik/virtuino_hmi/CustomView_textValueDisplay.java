/*
 * Shows a text value read from a server pin, or a fixed default text, on a panel, inside an
 * optional rounded border and background, and lets the user send a new text value back to that
 * pin. setSettings sizes the view from the component record io and builds the paints and a
 * background bitmap; onDraw then draws the text, a no-server marker and, in edit mode, a selection
 * frame. The panel calls lifePulse to pull the current value and the hide-pin state from
 * ActivityMain, and calls getInfoCommandList to learn when the pin read command is due. In edit
 * mode a touch drags the view on the grid or, if short, opens the settings dialog; otherwise a
 * click or long press goes through an optional password pad to a text editor whose result is sent
 * to the server. Position, view order and server links are saved through ClassDatabase.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements OnClickListener because, outside edit mode, super.onTouchEvent turns a short touch
 * into a call to onClick.
 */
public class CustomView_textValueDisplay extends CustomView_base implements View.OnClickListener
{

    /**
     * Finger position inside the view at ACTION_DOWN, so a drag keeps the same grab offset.
     */
    private float x0, y0 ;
    private float dX, dY;
    /**
     * DX/DY is the drawing size (at least 8 px); viewDX/viewDY is the layout size, raised to the
     * ActivityMain minimum when smaller.
     */
    private int DX, DY, viewDX, viewDY;
    public ClassComponentTextValueDisplay io;
    private Context context_;
    ClassDatabase controller; //database for accessing database tables

    /**
     * Last value fetched in lifePulse; its text is drawn when io.type is 0 and is the starting
     * text of the value editor.
     */
    private ClassValueUnit displayedValueUnit=new ClassValueUnit(0,0);
    /**
     * Text of the last redraw, compared in lifePulse to skip redundant invalidates; onConnect
     * resets it so the first value after connecting always repaints.
     */
    private String displayedTextValueOld=".........";
    Paint paintBorder,paintBackground;
    RectF rectF_Border;
    int servertype=0;
    boolean drawFrame=false;            //TRUE when the view is stretched to the minimum view size
    int textX,textY;                    //place of text into view
    Paint paint,paintFrame; //  Paint for shape representation
    private  Bitmap bitmap_no_server;
    boolean sendCommandPerSeconds=false;
    String symbolText="";
    ArrayList<ClassCommandMini> infoCommandList=new ArrayList<ClassCommandMini>();
    /**
     * Interval in ms between read commands, copied from io.refreshTime; getInfoCommandList gives
     * the values -1000 and -2000 special handling.
     */
    long widgetRefreshTime=0;
    long nextRefreshTime=0;
    private SimpleDateFormat instrumentDateFormat;
    /**
     * Long-press delay in ms, io.clickType*1000; 0 means ordinary clicks are used instead.
     */
    private int longClickDuration=3000;

    double hiddenValueOld=0.0000001;//previous hide value. Is used to identify if widget hidden by a server pin
    boolean clickDown=false;
    long startClickTime=0;//hold time when button pressed or mouse click is pressed
    private static final int MAX_CLICK_DURATION = 300;  //max click time in edit mode to open the settings, in milliseconds

    /**
     * Created on the thread that builds the view, so the long-press runnable is posted back to
     * that thread.
     */
    final Handler handler = new Handler();
    /**
     * Posted on ACTION_DOWN and removed on up, cancel or leaving the view, so clickEvent only runs
     * if the finger stays down for longClickDuration.
     */
    Runnable mLongPressed = new Runnable() {
        public void run() {
            clickEvent();
        }
    };

    public CustomView_textValueDisplay(Context context, ClassComponentTextValueDisplay io_)
    {
        super(context);
        // Clickable is needed so super.onTouchEvent produces click events that reach onClick.
        super.setClickable(true);
        setOnClickListener(this);
        io=io_;
        context_ = context;
        controller = new ClassDatabase(this.context_);
        bitmap_no_server=ActivityMain.noServerBitmap;

        paintFrame =new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        // Runs last because it reads io and context_, both assigned above.
        setSettings();

    }

  //Recalculates position, size and paints of the widget from its settings

    public void setSettings()
    {
        setX((float) (io.x));
        setY((float) (io.y));
        widgetRefreshTime=io.refreshTime;

        DX=(int)io.sizeX;
        DY=(int)io.sizeY;
        // For example io.sizeX 5 gives DX 8, so later sizes and text height never work from a tiny
        // or zero size.
        if(DX<8)DX=8;if(DY<8)DY=8;//at least 8
        viewDX=DX;
        viewDY=DY;
        // Only the layout size grows: with DX 20 and a minimum of 40, the view is 40 wide but
        // text, border and background are still laid out in the 20 px area.
        if(viewDX<  ActivityMain.minViewDX)viewDX=ActivityMain. minViewDX;      //keep the view at least at the minimum view size
        if(viewDY<  ActivityMain.minViewDY)viewDY=ActivityMain. minViewDY;
        setLayoutParams(new RelativeLayout.LayoutParams(viewDX, viewDY));
        // Set when either side sits exactly at the minimum, which includes sides raised to it.
        if((viewDX==ActivityMain. minViewDX)||(viewDY==ActivityMain. minViewDY))drawFrame=true;
        else drawFrame=false;
        intPaints();
        setVisibility(VISIBLE);         //show view
        invalidate();
        // clickType 0 gives 0 here and uses onClick; clickType 2 gives a 2000 ms long press.
        longClickDuration=io.clickType*1000;
        // Rebuilt so the read command follows the current pin and server settings.
        initInfoCommandList();
    }
                                       //prepare paints to draw widget
    private void intPaints()
    {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // textHeight is a fraction of the drawing height: 0.5 with DY 40 gives a 20 px text size.
        paint.setTextSize((int) (io.textHeight * DY));
        paint.setColor(io.textColor);

        //set font of textview
        int style=Typeface.NORMAL;
        // 1 bold, 2 italic, 3 bold italic, anything else normal.
        switch (io.textType)
        {
            case 1:style=Typeface.BOLD;
                break;
            case 2:style=Typeface.ITALIC;
                break;
            case 3:style=Typeface.BOLD_ITALIC;
                break;

            default:style=Typeface.NORMAL;
                break;
        }
        Typeface font=ClassSelectorFont.getFontByID(this.context_,io.fontID,style);
        paint.setTypeface(font);
        //

        //find text position  and text size
        textX=(int)(DX*io.textX);
        textY=(int)(DY*io.textY);
        // ascent is negative and descent positive; with ascent -15 and descent 4 the sum is -11,
        // (int)(-5.5) is -5, and textY grows by 5 so the text is centred vertically on the anchor.
        float textAscentTmp=(paint.descent()+paint.ascent());
        textY=textY-(int)(textAscentTmp/2);
        //

        switch(io.align)
        {
            case 1:paint.setTextAlign(Paint.Align.LEFT);
                if(io.widgetType==3000) {
                    textX = 0;
                }
                break;
            case 2:paint.setTextAlign(Paint.Align.RIGHT);
                if(io.widgetType==3000) {
                    textX = DX;
                }
                break;
            default: paint.setTextAlign(Paint.Align.CENTER);break;
        }


        paintBorder=null;
        //set borders to leave some space from the inner side of the view canvas, otherwise borders could be cut on the view end
        float strokeWidth=(float)io.borderSize/2.0f;
        int right=DX,bottom=DY;
        rectF_Border=new RectF( strokeWidth, strokeWidth, right-strokeWidth,bottom-strokeWidth);
        if(io.borderSize>0)
        {
            paintBorder = new Paint();
            paintBorder.setAntiAlias(true);
            paintBorder.setStyle(Paint.Style.STROKE);
            paintBorder.setStrokeWidth(Math.round(io.borderSize));
            paintBorder.setColor(io.borderColor);

        }
        paintBackground=null;
        if(io.backgroundColor!=0)
        {
            paintBackground = new Paint();
            paintBackground.setAntiAlias(true);
            paintBackground.setStyle(Paint.Style.FILL);
            paintBackground.setColor(io.backgroundColor);
        }

        // With neither a border nor a background colour the view gets no background bitmap at all.
        if((paintBorder==null)&(paintBackground==null))setBackground (null);// no background if there is no border and the background color is transparent

        else
        {

            // The bitmap covers the whole layout size, while the shape uses rectF_Border from
            // DX/DY, so any area added by the minimum size stays transparent.
            Bitmap bitmap=Bitmap.createBitmap(viewDX,  viewDY, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            int corner=(int)(Math.round(io.borderCorner));
            if(paintBackground!=null) canvas.drawRoundRect(rectF_Border, corner, corner, paintBackground);
            if(io.borderSize>0) canvas.drawRoundRect(rectF_Border, corner, corner, paintBorder);
            BitmapDrawable d = new BitmapDrawable(context_.getResources(),bitmap);
            setBackground (d);       //set the above canvas as background
        }
    }



    @Override
    protected void onDraw(Canvas canvas)// The main drawing function
    {
        super.onDraw(canvas);
        // Type 0 shows the pin value, type 1 the fixed io.defaultText; other types draw no text.
        if(io.type==0) canvas.drawText( displayedValueUnit.text, textX, textY, paint);
        else if(io.type==1) canvas.drawText( io.defaultText, textX, textY, paint);
        // Drawn on top of the text when no server is assigned (serverID below 1).
        if(io.serverID<1)canvas.drawBitmap(bitmap_no_server, 0, 0, paint);

        //draw edit mode frame---------------------------------------------------------------
        if(ActivityMain.editMode)
        {
            // The view's index in its RelativeLayout parent is compared with
            // ActivityMain.selectedView to pick red for the selected view.
            int index= ((RelativeLayout) this.getParent()).indexOfChild(this);
            if(ActivityMain.selectedView==index) paintFrame.setColor(Color.parseColor("#FF0000"));     //color of the selected view
            else  paintFrame.setColor(Color.parseColor("#FFFFFF"));
            // The four edges stop at width-1 and height-1 so the frame stays inside the view.
            canvas.drawLine(0,0,this.getWidth(),0,paintFrame);
            canvas.drawLine(this.getWidth()-1,0,this.getWidth()-1,this.getHeight()-1,paintFrame);
            canvas.drawLine(0,this.getHeight()-1,this.getWidth()-1,this.getHeight()-1,paintFrame);
            canvas.drawLine(0,0,0,this.getHeight(),paintFrame);
        }
    }





    //Override  Class onTouchEvent function. Every time that screen is touched this function is executed
    //----------------------------------------------------------------
    public boolean onTouchEvent( MotionEvent event)
    {

        if(ActivityMain.editMode) //user is in edit mode. Enables widget repositioning and settings menu
        {
            //get coordinates press-------------------
            int type = event.getAction();
            switch ( type )
            {
                case MotionEvent.ACTION_DOWN:
                    // Start time lets ACTION_UP tell a tap from a drag and lets ACTION_MOVE wait
                    // before moving.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if(!clickDown)clickDown=true;
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);   //select this view
                    break;

                case MotionEvent.ACTION_UP:
                    // Runs on every release, even without a move, so the panel height and the
                    // saved position follow the last drag.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateTextValueDisplay_position(io.ID,getX(),getY());
                    if(ActivityMain.editMode)
                    {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        clickDown=false ;
                        // A release within MAX_CLICK_DURATION counts as a tap: 250 ms opens the
                        // settings, 400 ms does not.
                        if(clickDuration < MAX_CLICK_DURATION)
                        {
                            new Class_IO_settings(this.context_).showDialogTextValueDisplaySetting(this);
                        }
                    }

                    break;

                case MotionEvent.ACTION_MOVE:
                    long movingClickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Movement starts only after startMoveDelay, so a quick tap does not nudge the
                    // view.
                    if(movingClickDuration > CustomView_base.startMoveDelay)
                    {
                       // New left edge = current left edge plus how far the finger moved from its
                       // grab point.
                       dX = getX() + event.getX() - x0;
                       dY = getY() + event.getY() - y0;
                       // Snaps down to the grid by truncation: gridSize 10 turns 37 into 30.
                       dX=(int)(dX/ActivityMain.gridSize)*ActivityMain.gridSize;
                       dY=(int)(dY/ActivityMain.gridSize)*ActivityMain.gridSize;

                        if(dX<0) dX=0;
                        // Keeps the right edge inside the parent, then snaps again so the result
                        // stays on the grid.
                        if((dX+this.getWidth())>((View) this.getParent()).getWidth()) { dX=((View) this.getParent()).getWidth()-this.getWidth(); dX=(int)(dX/ActivityMain.gridSize)*ActivityMain.gridSize; }
                        if(dY<0) dY=0;

                        // io is updated during the drag; the database copy is written on
                        // ACTION_UP.
                        io.x=dX;
                        io.y=dY;
                        // A zero-length animation moves the view at once.
                        this.animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
            }
            // Stops a scrolling parent from taking over the gesture while the view is dragged.
            getParent().requestDisallowInterceptTouchEvent(true);   //keep the parent layout from intercepting so the view can be moved
            return true;
        }
        else                       //edit mode false
        {
            int action = event.getAction();
            switch ( action )
            {
                case MotionEvent.ACTION_DOWN:
                    // A long press is only scheduled when the widget has an action and a non-zero
                    // click type.
                    if(longClickDuration>0 & (io.action>0 & io.clickType>0) )
                    {
                        handler.postDelayed(mLongPressed, longClickDuration);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Sliding the finger outside the view cancels the pending long press.
                    if (event.getX() < 0 || event.getY() < 0 || event.getX() > getWidth() || event.getY() > getHeight()) {
                        handler.removeCallbacks(mLongPressed);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    handler.removeCallbacks(mLongPressed);
                    break;
            }
            // With no action the touch is not consumed and passes to views behind; otherwise super
            // handles it and may call onClick.
            if(io.action==0)return false;// do not consume event
            else return super.onTouchEvent(event);// pass the event on so the click listener is called

        }
    }

    @Override
    public void onClick(View v)
    {
        // Only click type 0 uses the plain click; other click types reach clickEvent through the
        // long-press runnable.
        if(io.action>0 & io.clickType==0)  clickEvent();
    }
    public void clickEvent()
    {
        if(ActivityMain.editMode==true)return;// not enable click event if in edit mode
        // Sending a value needs connectionState 1.
        if(ActivityMain.connectionState!=1)return; // no connection to server
        // A password level above 0 puts the password pad in front of the value editor.
        if(io.passwordLevel>0)showKeyboard();
        else showTextValueDialog();
    }

    private void showKeyboard()//show keyboard to enter password
    {
        // The editor opens only from onCorrectCode, so a wrong or cancelled code sends nothing.
        ClassEnterPassword classEnterPassword = new ClassEnterPassword(this.context_, controller,io.passwordLevel, true, new ClassEnterPassword.PasswordCallbackInterface()
        {
            @Override
            public void onCorrectCode(String passCode)// enter correct password code
            {
                showTextValueDialog();
            }
        });
        classEnterPassword.show(); // show the pad to enter the password
    }

    private void showTextValueDialog()
    {
        // The editor starts with the currently shown text; the chosen string is sent unchanged as
        // the value for io's server, pin mode and pin.
        ClassSelectorTextEditor classSelector = new ClassSelectorTextEditor(this.context_,displayedValueUnit.text, io.userValueDialogIntro, -1,
        new ClassSelectorTextEditor.CallbackInterface()
        {
            @Override
            public void onSelect(String value)
            {
                ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID, io.pinMode, io.pin, value));
            }
        });
    }

    public void lifePulse()
    {
        // Fetched on every pulse; for type 1 the value is still read but not drawn.
        displayedValueUnit=ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID, io.unitID,io.functionID  );
        if(io.type==0)
        {
            // Repaints only when the text changed, so a steady value costs no redraw.
            if(displayedValueUnit.text.equals(displayedTextValueOld)==false )
            {
                invalidate();                   // notify the frame to be drawn from scratch
                displayedTextValueOld=displayedValueUnit.text;
            }
        }
        // A hidePinMode of -1 turns hide-by-pin off.
        if(io.hidePinMode>-1) {
            double value = ActivityMain.getPinValue(io.hidePinMode, io.hidePin, io.hideServerID, -1, 0);
            // Acts only when the hide pin's value changes.
            if (value != hiddenValueOld) {
                if (value == 1.65656e-10) {
                    //do nothing if no server connection
                }
                else //server connection OK
                {
                    // isHidden is kept even in edit mode, but the view stays visible there so it
                    // can still be edited.
                    if (value == io.hideValue) isHidden = true;
                    else isHidden = false;
                    if (isHidden & (!ActivityMain.editMode)) this.setVisibility(View.INVISIBLE);     // hide widget
                    else setVisibility(View.VISIBLE);   //show widget

                }
                // Stored in both branches, so a repeated value, including the skipped one, is not
                // processed again.
                hiddenValueOld = value;
            }
        }
    }




    @Override
    public void onDelete()//delete the text value display from the local database
    {
        // Removes the database record first, then detaches the view from its parent layout.
        controller.deleteTextValueDisplay( io.ID);
        ((RelativeLayout) this.getParent()).removeView(this);
    }




    private void initInfoCommandList()
    {
        infoCommandList.clear();
        // Memory and retentive-memory pins get no read command, leaving the list empty.
        if((io.pinMode!=ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY)&(io.pinMode!=ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE)) infoCommandList.add(new ClassCommandMini( io.serverID, io.pinMode, io.pin,1, io.unitID,io.registerFormat, io.functionID));
    }
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int deviceType, long currentTime)
    {
        // Only the widget's own server gets its read command.
        if(serverID!= io.serverID)return null;    // do not find any pin to read
        if(widgetRefreshTime==-1000)return null;
        // With a 1000 ms interval: at time 5000 the list is returned and the next time becomes
        // 6000; at 5500 null; after 6000 it is returned again.
        if(currentTime>nextRefreshTime)
        {
            nextRefreshTime=currentTime+widgetRefreshTime;//when a widget timer is expired new query is requested

                // With -2000 the list is returned once and the value becomes -1000, so every later
                // call returns null until onConnect restores io.refreshTime.
                if(widgetRefreshTime==-2000)widgetRefreshTime=-1000;                                    //do not request command again

            return infoCommandList;                                                             //return info command
        }
        else return null;
    }




    @Override
    public void onConnect(){
        super.onConnect();
        // Clearing the old text and setting hiddenValueOld to -19244 make the first value and hide
        // reading after connecting get applied again, unless the hide pin reads exactly -19244.
        displayedValueUnit.date=0;
        displayedTextValueOld="......";
        hiddenValueOld=-19244;
        isHidden=false;
        initInfoCommandList();
        // Restoring the interval and zeroing nextRefreshTime makes the next getInfoCommandList
        // call return the read command, and re-arms a one-shot -2000 read.
        widgetRefreshTime=io.refreshTime;
        nextRefreshTime=0;
    }
    public void onDisconnect(int serverID)
    {
        super.onDisconnect(serverID);
    }



    @Override
    public boolean  clearServer(int ID,int opensavedPanel){
        // Only acts when the server being cleared is this widget's; it then detaches the widget
        // from that server.
        if(ID==io.serverID){
            io.serverID=-1;
            // opensavedPanel 0 keeps the widget and just clears its server in the database,
            // returning false; any other value deletes it and returns true.
            if(opensavedPanel==0){
                controller.clearTextValueDisplayServerID(io.ID);
                return false;
            }
            else{
                controller.deleteTextValueDisplay(io.ID);
                onDelete();// delete view
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewOrder(int viewOrder , ClassDatabase database){
        io.viewOrder=viewOrder;
        // Stored in io and in the database so the order persists.
        database.updateTextValueDiasplay_viewOrder(io.ID,io.viewOrder);
    }
    @Override
    public int getViewOrder(){return io.viewOrder;}

    @Override
    public void saveToPanel(ClassDatabase database){
        database.insertTextValueDisplay(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase database, int newPanelID, int newServerID, int replacedServerID){
        try {
            // Works on a clone so the original widget's settings stay as they were.
            ClassComponentTextValueDisplay io2=(ClassComponentTextValueDisplay) io.clone();
            io2.panelID=newPanelID;
            // Server references are remapped only when both IDs are positive and different, for
            // the widget's own server and for each command in commandsList.
            if(newServerID!=replacedServerID & newServerID>0 & replacedServerID>0 ){
                if(io2.serverID==replacedServerID) io2.serverID=newServerID;
                if(io2.commandsList!=null) {
                    for(int i=0;i<io2.commandsList.size();i++){
                        ClassCommand cc=io2.commandsList.get(i);
                        if(cc.serverID==replacedServerID)cc.serverID=newServerID;
                    }
                }
            }
            // The clone gets its ID from the database insert; a failed insert (ID 0 or below) or a
            // failed clone returns null instead of a view.
            long databaseID=database.insertTextValueDisplay(io2);
            if(databaseID>0)
            {
                io2.ID=(int)databaseID;
                return new CustomView_textValueDisplay(context_, io2);
            }
            else return null;
        }
        catch (CloneNotSupportedException e) {return null;}
    }
    @Override
    public int getServerID(){return io.serverID;}
    @Override
    public int getDatabaseID(){return io.ID;}
    @Override
    public void showSettingsWindow(){
        new Class_IO_settings(this.context_).showDialogTextValueDisplaySetting(this);
    }
    @Override
    public int getType(){return 42000;}
}
