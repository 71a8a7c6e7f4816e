/*
 * A panel widget that, outside edit mode, is hidden and on each lifePulse call fills a text
 * template with current pin values, then sends the result to its server when it differs from the
 * last send. In edit mode it draws a labelled box that can be dragged on the panel grid and tapped
 * to open its settings dialog. setSettings sizes the view from the shared io component and
 * rebuilds the read-command list. getInfoCommandList hands that list to the caller at the refresh
 * interval, and lifePulse reads the values those commands fetch. Dragging writes io.x and io.y,
 * while saving, cloning, reordering and deleting go through ClassDatabase by io.ID.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_textScript extends CustomView_base  implements View.OnClickListener
{
    //--------------------------
    private Context context_;
    public ClassComponentTextScript io ;
    Paint paintFrame;
    boolean isPushed=false;
    int DX,DY;
    int viewDX,viewDY;    //panel grid sizes. To display on the edit mode
    int textY;
    Resources res;
    boolean drawFrame=false;//drawFrame frame
    //----------
    //---ON MOVE
    private float dX,dY;
    private float x0;
    private float y0;
    private static final int MAX_CLICK_DURATION =300;//max click duration to show the settings (millisecond)
    long startClickTime=0;
    //------
    ArrayList<ClassCommandMini>infoCommandList=new ArrayList<>();
    /**
     * Copied from io.refreshTime: -1000 stops manual sends, and -2000 sends once and then switches
     * to -1000.
     */
    long widgetRefreshTime=0;
    long nextRefreshTime=0;
    //-------
    ClassDatabase controller=null;
    /**
     * Last script sent; a send happens only when the filled script differs, and onConnect resets
     * it so the next pulse resends any non-empty script.
     */
    String lastScript="";
    boolean isDisabled=false;
//-------------------
    public CustomView_textScript(Context context_, ClassComponentTextScript io_)
    {
        super(context_);
        super.setClickable(true);
        setOnClickListener(this);
        io=io_;
        this.context_=context_;
        res = getResources();
        controller= ActivityMain.controller;
        this.setX((float) io.x);
        this.setY((float) io.y);
        paintFrame=new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setTextAlign(Paint.Align.CENTER);
        isHidden=true;
        setWillNotDraw(false);
        // Runs last so position, size, visibility and the read list all come from io.
        setSettings();
    }
    @Override
    public void setSettings()
    {
        this.setX((float) io.x);
        this.setY((float) io.y);
        DX=io.sizeX;
        // Height is a third of the width, e.g. sizeX 120 gives DY 40, text size 13 and textY 20
        // before the baseline shift below.
        DY=DX/3;
        if (DX<8) DX=8;
        if (DY<8) DY=8;
        //--------------
        viewDX=DX;
        viewDY=DY;
        // The view may be larger than the widget's own size so small widgets stay grabbable, and
        // drawFrame is set whenever the view sits at the minimum in either direction.
        if (viewDX<ActivityMain.minViewDX) viewDX=ActivityMain.minViewDX;
        if (viewDY<ActivityMain.minViewDY) viewDY=ActivityMain.minViewDY;
        this.setLayoutParams(new RelativeLayout.LayoutParams(viewDX, viewDY));
        if (viewDX==ActivityMain.minViewDX || viewDY==ActivityMain.minViewDY) drawFrame=true; else drawFrame=false;
        int textSize=DY/3;
        paintFrame.setTextSize(textSize);
        textY=DY/2;
        // Ascent is negative, so subtracting half of descent plus ascent lowers the baseline until
        // the text is vertically centred around DY/2.
        textY-=(int)((paintFrame.descent() + paintFrame.ascent()) / 2);
        widgetRefreshTime= io.refreshTime ;
        // The widget is only seen while editing; at run time it works without any visible view.
        if (ActivityMain.editMode)
        {
            setVisibility(VISIBLE);
        }
        else
        {
            setVisibility(GONE);
        }
        invalidate();
        initInfoCommandList();
    }
    /**
     * Builds a fresh paint without the text size, antialiasing or centre alignment that the
     * constructor and setSettings apply.
     */
    public void initPaints()
    {
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
    }
    //------- DRAW
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.drawText ("TEXT SCRIPT",getWidth()/2, textY, paintFrame);
        // A widget with no server (ID below 1) gets the no-server bitmap drawn at its top-left.
        if (io.serverID<1) canvas.drawBitmap( ActivityMain.noServerBitmap, 0, 0, paintFrame);
        if (ActivityMain.editMode)
        {
            // Selection is tracked as a child index, so this cast needs the parent to be a
            // RelativeLayout.
            RelativeLayout viewContainer = (RelativeLayout) getParent();
            int index = viewContainer.indexOfChild(this);
            // The colour stays set on paintFrame, so the next frame's label is drawn in the same
            // colour.
            if (ActivityMain.selectedView == index) paintFrame.setColor(Color.parseColor("#FF0000"));else  paintFrame.setColor(Color.parseColor("#FFFFFF"));
            //top line
            canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
            //right
            canvas.drawLine(getWidth()-1, 0, getWidth()-1, getHeight()-1, paintFrame);
            //bottom
            canvas.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1, paintFrame);
            //left line
            canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
        }
    }
    //------- TOUCH LISTENER
    @Override
    public void onClick(View v)
    {

    }
    //-------
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touches are consumed only in edit mode; in run mode false lets them pass on.
        if (ActivityMain.editMode)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) isPushed=true;
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_UP:
                    ActivityMain.reCalculatePanelHeight(-1);
                    // The position is written to the database only on release, although io.x and
                    // io.y change during every drag step.
                    controller.updateTextScriptPosition(io.ID,this.getX(),this.getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed=false;
                    // A press released within MAX_CLICK_DURATION counts as a tap and opens
                    // settings.
                    if(clickDuration < MAX_CLICK_DURATION)
                    {
                        //SHOW THE SETTINGS DIALOG-----------
                        Class_IO_settings settings=new Class_IO_settings(context_);
                        settings.showDialogTextScriptSettings(this);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves start only after startMoveDelay, so a quick tap does not shift the
                    // widget.
                    if (Calendar.getInstance().getTimeInMillis() -startClickTime > startMoveDelay)           //prevent quick tap
                    {
                        // Event coordinates are relative to the view, so adding getX keeps the
                        // grab point under the finger, e.g. view at 40, grabbed at 10, finger at
                        // 35 gives 65, snapped to 60 with gridSize 20.
                        dX = this.getX() + event.getX() - x0;
                        dY = this.getY() + event.getY() - y0;
                        //-----------
                        dX = (int) (dX / ActivityMain.gridSize) * ActivityMain.gridSize;
                        dY = (int) (dY / ActivityMain.gridSize) * ActivityMain.gridSize;
                        //check view limits
                        if (dX < 0) dX = 0;
                        // The right-edge limit is also snapped down to the grid so the view stays
                        // inside the parent.
                        if (dX + this.getWidth() > ((View) this.getParent()).getWidth()) dX = (((View) this.getParent()).getWidth() - this.getWidth() )/ ActivityMain.gridSize* ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        //-----
                        io.x=dX;
                        io.y=dY;
                        //------------------
                        this.animate()
                                .x(dX)
                                .y(dY)
                                .setDuration(0)
                                .start();
                    }
                    break;
                default:
                    break;
            }
            // Stops the parent, such as a scrolling container, from taking over the gesture.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        else
        {
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    }
    //-------------------
    @Override
    public void lifePulse()
    {
        //-----------DISABLED MODE--------------------
        if (io.disabledPinMode>0)
        {
            // While the disabled pin equals io.disabledPinValue the pulse ends here, so nothing is
            // sent and lastScript is kept.
            double disabledValue = ActivityMain.getPinValue(io.disabledPinMode,io.disabledPin,  io.disabledServerID,-1, 0);
            if (disabledValue==io.disabledPinValue)
            {
                return; //DISABLED
            }
        }
        //--------------------------------------------
        String script=io.script;
        //get values ---------
        for (int i=io.inputList.size()-1;i>=0;i--)
        {
            ClassInputTextScriptVariables item=io.inputList.get(i);
            ClassValueUnit valueUnit= ActivityMain.getPinValueUnit(item.pinMode, item.pin, item.serverID,item.unitID,item.functionID);
            String valueString="";
            // A value equal to this exact constant marks a text result, so the unit's text is used
            // instead of a number.
            if (valueUnit.value==1.65656e-10) valueString=valueUnit.text;
            else
            {
                // Below 20 decimals the value is formatted to that many places; 20 or more uses
                // doubleToString.
                if (item.decimals<20) valueString= PublicVoids.getNumberFormat(valueUnit.value, item.decimals);
                else valueString=ActivityMain.doubleToString(valueUnit.value);
            }
            script=script.replace("#value"+(i+1),valueString);
        }
        if (!script.equals(lastScript))
        {
            lastScript=script;
            // The filled script goes to the widget's own server, pin mode and pin, not to the
            // input pins.
            ClassCommandMini command = new ClassCommandMini(io.serverID,io.pinMode,io.pin,script);
            ActivityMain.sendCommandToServer(command);
        }
    }
    //------------------------
    @Override
    public void onConnect()
    {
        // Rebuilds reads and forces the next pulse to resend after a reconnect.
        initInfoCommandList();
        lastScript="";
    }
    //------------------------
    @Override
    public void onDisconnect(int serverID)
    {
    }
    //-----------
    @Override
    public void onDelete()
    {
        controller.deleteTextScript(io.ID);
        ((RelativeLayout) getParent()).removeView(this);
    }
    //------------------------
    private void initInfoCommandList()
    {
        infoCommandList.clear();
        for (int i=0;i<io.inputList.size();i++)
        {
            ClassInputTextScriptVariables item=io.inputList.get(i);
            if (item.pinMode!=ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY && item.pinMode!=ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE)
            {
                // Each command reads a single value (count 1) with the input's unit, register
                // format and function.
                ClassCommandMini command = new ClassCommandMini(item.serverID,item.pinMode,item.pin, 1,item.unitID, item.registerFormat,item.functionID);
                infoCommandList.add(command);
            }
        }
    }
    //----------
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int panelType, long currentTime)
    {
        ArrayList<ClassCommandMini> infoCommandListSend = null;
        // Returns null, not an empty list, for other servers and in auto mode, so callers must
        // check for null.
        if (serverID!=io.serverID) return infoCommandListSend;//wrong serverID
        if (widgetRefreshTime==-1000) return infoCommandListSend;//auto mode
        //-------------MANUAL MODE -------------MANUAL MODE -------------MANUAL MODE -------------MANUAL MODE
        if (currentTime>nextRefreshTime)//refresh
        {
            nextRefreshTime=currentTime+widgetRefreshTime;
            infoCommandListSend=infoCommandList;
            if (widgetRefreshTime==-2000) widgetRefreshTime=-1000;//auto mode
        }
        return infoCommandListSend;
    }
    //-----------
    @Override
    public boolean clearServer(int serverID, int clearMode)
    {
        if (serverID==io.serverID)
        {
            io.serverID=-1;
            controller.clearTextScriptServerID(io.ID);//update database
            // With clearMode 0 the widget stays on the panel with server ID -1 and false is
            // returned; otherwise it is deleted and true tells the caller it was removed.
            if(clearMode==0)
            {
                controller.clearTextScriptServerID(io.ID);//update database
                return false;
            }
            //--------destroy the widget
            controller.deleteTextScript(io.ID);//database
            onDelete();
            return true;
        }
        else
            return false;
    }
    //-----------
    @Override
    public void saveToPanel(ClassDatabase db)
    {
        db.insertTextScript(io);
    }
    //--------
    @Override
    public View cloneOfWidget(ClassDatabase db,int newPanelID,int newServerID,int replacedServerID)
    {
        ClassComponentTextScript newio;
        try
        {
            newio=(ClassComponentTextScript)io.clone();
        }
        catch (CloneNotSupportedException e)
        {
            return null;
        }
        // The copy moves to the new panel; a replaced server ID is swapped for the new one.
        newio.panelID=newPanelID;
        // Only a widget bound to the replaced server is re-pointed; others keep their server ID.
        if (newio.serverID==replacedServerID) newio.serverID=newServerID;
        long newID=db.insertTextScript(newio);
        // A failed insert yields no view, so the caller gets null and no widget is created.
        if (newID<=0) return null;
        newio.ID=(int)newID;
        return new CustomView_textScript(context_, newio);
    }
    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db)
    {
        // The new order is kept in io and written to the database at once.
        io.viewOrder=viewOrder;
        db.updateTextScript_viewOrder(io.ID,io.viewOrder);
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
        // Opens the same dialog as a short tap in edit mode.
        Class_IO_settings settings=new Class_IO_settings(context_);
        settings.showDialogTextScriptSettings(this);
    }
    //-----------
    @Override
    public int getType() {
        return 45000;
    }
    //-----------
}
