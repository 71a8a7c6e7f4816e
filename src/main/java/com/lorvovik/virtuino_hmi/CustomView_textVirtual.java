/*
 * Draws configured text items whose compare rule matches a numeric value read from a server pin,
 * as a movable widget on a panel. setSettings copies position and size from the io record,
 * prepares each item's paint, x position and baseline, and rebuilds the single read request.
 * getInfoCommandList hands that request out on the schedule set by onConnect, lifePulse polls the
 * value and redraws on change, and onDraw filters the items through isTextVisible. In edit mode,
 * touches drag the widget on a grid, store the position, and open the settings dialog on a short
 * tap.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_textVirtual extends CustomView_base implements View.OnClickListener{
    String contentDescription;

    int sizeOfText=35,typeOfText=0,colorOfText=0;
    String fontOfText="0";
    String colorOfBackground="#000000";

    /**
     * Holds at most one read request, rebuilt by initInfoCommandList; stays empty for memory and
     * retentive memory pin modes.
     */
    ArrayList<ClassCommandMini> infoCommandList=new ArrayList<>();
    /**
     * widgetRefreshTime is 0 until onConnect copies io.refreshTime; with 0, any call with a time
     * later than the previous one returns the request.
     */
    long widgetRefreshTime=0,nextRefreshTime=0;//in ms

    /**
     * A release within this many milliseconds of the press counts as a tap and opens the settings
     * dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;
    private float dX,dY,x0,y0;
    private String value="Sample Text";
    int DX=30,DY=80;
    /**
     * Latest polled pin value and the one from the previous pulse, compared to detect a change.
     */
    double virtualMemoryValue=0,virtualMemoryValueOld=0;
    int servertype = 0;
    boolean clickDown=false;
    long startClickTime=0;
    Paint paintText,paintFrame;
    private Context context;
    public ClassComponentTextVirtual io;

    Bitmap bitmap_no_server;

    /**
     * setSettings runs last because it reads io, context and the decoded icon; if decoding runs
     * out of memory the icon stays null and is never rescaled or drawn.
     */
    public CustomView_textVirtual(Context context_, ClassComponentTextVirtual io_) {
        super(context_);
        super.setClickable(true);
        setOnClickListener(this);

        context=context_;
        io=io_;
        setWillNotDraw(false);
        paintText =new Paint();
        paintText.setAntiAlias(true);
        paintText.setStyle(Paint.Style.FILL);
        paintFrame=new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth ));

        try {
            bitmap_no_server = BitmapFactory.decodeResource(context_.getResources(), R.drawable.icon_server_error);
        } catch (OutOfMemoryError e) {
            bitmap_no_server=null;
        }

        setSettings();
    }

    @Override
    public void setSettings(){

        setX((float) io.x);
        setY((float) io.y);
        ClassDatabase db=new ClassDatabase(context);
        servertype = db.getServerType(io.serverID);

        // value keeps the first item's text, or empty text when there are no items.
        if (io.textListItems.size()>0)     value=io.textListItems.get(0).text;
        else                               value="";

        setX((float) io.x);
        setY((float) io.y);
        // These local DX and DY, not the fields, are used for text placement: width at least 10,
        // height at least 4.
        int DX=io.width;
        int DY=io.height;
        if (DX<10) DX=10;
        if (DY<4) DY=4;
        if (DX<10) DX=10;
        if (DY<4) DY=4;
        if (DX<10) DX=10;
        if (DY<4) DY=4;
        // The view size uses the raw io size raised to the activity minimums, so it can be larger
        // than the area the text is placed in.
        int viewDX=io.width;
        int viewDY=io.height;
        if (viewDX<ActivityMain.minViewDX) viewDX=ActivityMain.minViewDX;
        if (viewDY<ActivityMain.minViewDY) viewDY=ActivityMain.minViewDY;
        setLayoutParams(new RelativeLayout.LayoutParams(viewDX,viewDY ));
        try {
            // The icon becomes a square a third of the view height, so 90 gives 30x30. Each call
            // scales a freshly decoded copy, not the one kept from the previous call.
            if (bitmap_no_server != null) bitmap_no_server = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_server_error), viewDY / 3, viewDY / 3, false);
        } catch (OutOfMemoryError e) {
            bitmap_no_server=null;
        }

        // Rebuilt here so the read request follows the current pin settings.
        initInfoCommandList();
        for (int i=0;i<io.textListItems.size();i++){
            ClassComponentTextVirtualItem item=io.textListItems.get(i);
            // Each item gets its own Paint; the measured bounds are used only for their height.
            Paint paint=new Paint();
            paint.setTextSize(item.fontSize);
            paint.setColor(item.color );
            paint.setTypeface(ClassSelectorFont.getFontByID(context , item.fontID, item.fontType));
            Rect bounds=new Rect();
            paint.getTextBounds(item.text, 0, item.text.length(), bounds );
            // Example: DX 200 gives xpos 100 centred, 0 left, 200 right. Other align codes leave
            // xpos unchanged and the paint left-aligned.
            switch (item.align){
                case 0: item.xpos=DX/2; paint.setTextAlign(Paint.Align.CENTER);break;
                case 1: item.xpos=0; paint.setTextAlign(Paint.Align.LEFT);break;
                case 2: paint.setTextAlign(Paint.Align.RIGHT); item.xpos=DX; break;
            }
            // The baseline sits at half the height plus a quarter of the text height: DY 80 and a
            // 20 px text gives 40 + 5 = 45.
            item.yPos=(int)((double)(DY /2)+ bounds.height() *0.25);
            item.paint=paint;
        }
    }

    @Override
    public void onConnect(){
        super.onConnect();
        // Restarting from io.refreshTime also re-enables a widget that a one-time read had
        // switched to -1000.
        initInfoCommandList();
        widgetRefreshTime=io.refreshTime;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // This first frame uses whichever colour the previous draw left in paintFrame; the
            // second frame below sets the selection colour.
            if (ActivityMain.editMode){
                canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
                canvas.drawLine(getWidth()-1, 0, getWidth()-1, getHeight()-1, paintFrame);
                canvas.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1, paintFrame);
                canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
            }

            for (int i=0;i<io.textListItems.size();i++){
                ClassComponentTextVirtualItem item=io.textListItems.get(i);
                if (isTextVisible(virtualMemoryValue,item.value1,item.value2,item.compareState))
                    canvas.drawText(item.text,item.xpos,item.yPos,item.paint);
            }

            if (ActivityMain.editMode){
                // Assumes the parent is a RelativeLayout; a failing cast ends the draw inside the
                // catch.
                int viewNumber=((RelativeLayout)getParent()).indexOfChild(this);
                if (ActivityMain.selectedView==viewNumber)  paintFrame.setColor(Color.parseColor("#FF0000"));
                else                                        paintFrame.setColor(Color.parseColor("#FFFFFF"));
                canvas.drawLine(0, 0, getWidth(), 0, paintFrame);
                canvas.drawLine(getWidth()-1, 0, getWidth()-1, getHeight()-1, paintFrame);
                canvas.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1, paintFrame);
                canvas.drawLine(0, 0, 0, getHeight(), paintFrame);
            }

            // The no-server icon is drawn at the top-left when serverID is below 1, such as the -1
            // set by clearServer.
            if (io.serverID<1 ) {
                if (bitmap_no_server!=null)     canvas.drawBitmap(bitmap_no_server, 0, 0, paintFrame);
            }
        } catch (Exception e) {     }
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ActivityMain.editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The press time serves both the move delay and the tap check on release.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) clickDown = true;
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging starts only after startMoveDelay, so short taps do not shift the
                    // widget.
                    if (ActivityMain.editMode && (Calendar.getInstance().getTimeInMillis() - startClickTime) > startMoveDelay) {
                        // Positions snap to a quarter of the grid: gridSize 20 gives step 5, and
                        // 123.7 becomes 120.
                        int move_stepSize = ActivityMain.gridSize / 4;
                        if (move_stepSize < 1) move_stepSize = 1;
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;

                        dX = move_stepSize * ((int) (dX / move_stepSize));
                        dY = move_stepSize * ((int) (dY / move_stepSize));

                        // Only the left, top and right edges are clamped; the right limit is also
                        // rounded down to the step.
                        if (dX < 0) dX = 0;
                        if (dX + getWidth() > ((View) getParent()).getWidth())
                            dX = (((View) getParent()).getWidth() - getWidth()) / move_stepSize * move_stepSize;
                        if (dY < 0) dY = 0;

                        // io follows every move, but the database is written only on release.
                        io.x = dX;
                        io.y = dY;
                        this.animate()
                                .x(dX)
                                .y(dY)
                                .setDuration(0)
                                .start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The position is saved on every release, including a tap that then opens the
                    // dialog.
                    ActivityMain.reCalculatePanelHeight(-1);
                    new ClassDatabase(context).updateTextVirtualPosition(io.ID, getX(), getY());
                    long durationPressed = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown = false;
                    if (durationPressed < MAX_CLICK_DURATION) {
                        new Class_IO_settings(context).showDialog_TextVirtual_setting(this);
                    }
                    break;
            }

            // Keeps the parent from intercepting the gesture while editing; outside edit mode the
            // event is left unhandled.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }



    @Override
    public void lifePulse(){
        virtualMemoryValue=ActivityMain.getPinValue(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
        // The old value is updated even when the marker arrives, so the next real value still
        // counts as a change and redraws.
        if (virtualMemoryValue!= virtualMemoryValueOld){
            // 1.65656e-10 marks an invalid pin value
            if (virtualMemoryValue!=1.65656e-10)    invalidate();
            virtualMemoryValueOld=virtualMemoryValue;
        }
    }

    private void initInfoCommandList(){
        infoCommandList.clear();
        // Requests a single value with the widget's unit, register format and function.
        if ( io.pinMode!=ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY && io.pinMode!=ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE) infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat, io.functionID));
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID,int screenLocation, long currentTime){
        // Null means nothing to request: another server, reads disabled, or not yet due.
        if (serverID!= io.serverID) return null;
        if (widgetRefreshTime==-1000 ) return null;
        // Example: refresh 1000, nextRefreshTime 4000; a call at 5000 returns the list and sets
        // 6000, and a call at 5500 returns null.
        if (currentTime>nextRefreshTime) {
            nextRefreshTime=currentTime+widgetRefreshTime ;
            // -2000: refresh once, then disable (-1000)
            if (widgetRefreshTime==-2000)  widgetRefreshTime = -1000 ;
            return infoCommandList;
        }
        return null;
    }


    @Override
    public boolean clearServer(int serverID,int state){
        // serverID becomes -1 before either branch: state 0 keeps the widget unassigned and
        // returns false, any other state deletes its record and view and returns true.
        if (serverID== io.serverID){
            io.serverID=-1;
            ClassDatabase db=new ClassDatabase(context);

            db.clearTextVirtualServerID(io.ID);


            if (state==0) {
                db.clearTextVirtualServerID(io.ID);
                return false;
            }
            else {
                db.deleteTextVirtual(io.ID);
                onDelete();
                return true;
            }
        }
        return false;
    }


    @Override
    public void onDelete(){
        // The database row is removed first, then base cleanup runs, then the view leaves its
        // parent.
        new ClassDatabase(context).deleteTextVirtual(io.ID);
        super.onDestroy();
        ((RelativeLayout)getParent()).removeView(this);
    }



    @Override
    public int getServerID(){
        return io.serverID;
    }
    @Override
    public void saveToPanel(ClassDatabase db){
        db.insertTextVirtual(io);
    }
    @Override
    public View cloneOfWidget(ClassDatabase db, int newPanelID, int newRemoteServerID, int replaceIfOldIsSame){
        try{
            ClassComponentTextVirtual newIO=(ClassComponentTextVirtual) io.clone();
            newIO.panelID=newPanelID;
            // The server is replaced only when both ids are positive and differ, and the copy uses
            // the old one: new 5, old 3 turns server 3 into 5 but leaves 4 alone.
            boolean replace=(newRemoteServerID>0 & replaceIfOldIsSame>0) & replaceIfOldIsSame!=newRemoteServerID;
            if ( replace && newIO.serverID==replaceIfOldIsSame) newIO.serverID=newRemoteServerID;

            long returnID=db.insertTextVirtual(newIO);
            // A new view is returned only for a positive insert id; a failed insert or clone gives
            // null.
            if (returnID>0){
                newIO.ID=(int)returnID;
                return new CustomView_textVirtual(context ,newIO);
            }
        }
        catch (CloneNotSupportedException e){
        }
        return null;
    }

    @Override
    public void setViewOrder(int ID,ClassDatabase db){
        // The order is kept both in io and in the database row.
        io.viewOrder=ID;
        db.updateTextVirtual_viewOrder(io.ID, io.viewOrder);
    }
    @Override
    public int getViewOrder(){return io.viewOrder;}
    @Override
    public int getType(){return 14000;}
    @Override
    public int getDatabaseID(){return io.ID;}

    @Override
    public void showSettingsWindow(  ){
        new Class_IO_settings(context).showDialog_TextVirtual_setting(this);
    }



    /**
     * Between includes both ends and outside excludes them: with v1 10 and v2 20, value 20 is
     * between, not outside. Unknown codes hide the text.
     */
    private boolean isTextVisible(double value,double v1,double v2,int compare){
        switch (compare){
            case 0: return value==v1; //equal
            case 1: return value!=v1; //not equal to
            case 2: return value>=v1; //greater or equal
            case 3: return value<=v1; //less or equal
            case 4: return value>v1; //greater than
            case 5: return value<v1; //less than
            case 6: return value<=v2 & value>=v1;//between
            case 7: return value<v1 || value>v2;//outside
            default: return false;
        }
    }

}
