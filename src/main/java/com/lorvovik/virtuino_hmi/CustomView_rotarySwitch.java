/*
 * Shows a rotary selector knob on a panel: a needle bitmap rotates over a background to one of
 * several stored positions, and each position carries the values to write to a server. setSettings
 * loads the geometry, images and position list from the database. In edit mode, touches drag the
 * view on a grid and a short tap opens its settings. Otherwise a drag inside the needle area turns
 * a continuous analogValue, and on release this is rounded, sent through sendCommand, and drawn by
 * onDraw. lifePulse reads the server values back to move the needle and to apply the disabled and
 * hidden states, and it yields while a drag is in progress.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_rotarySwitch extends CustomView_base implements View.OnClickListener {
    private static final int MAX_CLICK_DURATION = 300;
    /**
     * Continuous knob position measured in positions, from 0 to positionsCount - 1; fractions
     * occur only while dragging.
     */
    private double analogValue = 0;
    boolean drawFrame = false;
    int servertype = 0;
    /**
     * True from a touch-down inside the needle area until 200 ms after release; while true,
     * lifePulse does not overwrite the position.
     */
    private boolean moveMaster = false;
    boolean isDisabled = false;
    /**
     * Pivot of the needle in view pixels, from io.centerX and io.centerY taken as fractions of the
     * configured size.
     */
    float centerX, centerY;
    float startAngle=0f;
    float instumentAngle=240;
    /**
     * Sweep of the dial in radians, recomputed from instumentAngle in setSettings; the drag step
     * in onTouchEvent divides by it.
     */
    float rotationAngle=4.186f;

    private float dX;
    private float dY;

    /**
     * x_master and y_master are the top-left corner of the needle rectangle; a drag only starts
     * from a touch inside it. x0 and y0 hold the last touch-down point.
     */
    private float x_master, x0;
    private float y_master, y0;
    private int DX, DY;
    private float dx_master, dy_master;
    /**
     * Sign of the previous drag movement, -1 or 1; its default of 0 means the first move event
     * after creation applies no step.
     */
    private float rotationDrection;
    /**
     * Angle of the previous touch, shifted into the range used by onTouchEvent, so each move step
     * compares against the last event.
     */
    private float startGonia=0f;
    double storedStep=0;

    /**
     * Last reading of the disable pin; the disabled and hidden states are reapplied only when a
     * new reading differs from it.
     */
    double disabledValueOld=0;
    int selectedPosition=0;
    int positionsCount=2;
    ArrayList<ClassRotarySwitchItem> positionsList=new ArrayList<>();
    ArrayList<ClassCommandMini>infoCommandList=new ArrayList<>();
    long widgetRefreshTime =0;//-1000 no more reading, -2000 one reading then -1000, otherwise refresh interval
    long nextRefreshTime=0;
    boolean clickDown=false;
    /**
     * Touch-down time in ms; in edit mode it separates a short tap (settings dialog) from a drag.
     */
    long startClickTime=0;

    private Context context_;
    ClassDatabase controller;
    public ClassComponentRotarySwitch io;
    private Bitmap  bmpButton, bitmap_no_server;
    Paint paintFrame;

    public CustomView_rotarySwitch(Context context,ClassComponentRotarySwitch io_) {
        super(context);
        super.setClickable(true);
        this.setOnClickListener(this);
        context_ = context;
        controller=new ClassDatabase(context_);
        io=io_;
        this.setX(((float) io.x));
        this.setY(((float) io.y));
        bitmap_no_server= ActivityMain.noServerBitmap;

        paintFrame = new Paint();
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paintFrame.setAntiAlias(true);
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        setSettings();

    }

    @Override
    public void setSettings() {
        this.setX((float) io.x);
        this.setY((float) io.y);
        Resources res = getResources();
        servertype = controller.getServerType(io.serverID);
        DX = io.sizeX;
        DY = io.sizeY;
        // The layout size is raised to the minimum view size, but DX and DY keep the configured
        // size, so the needle and background geometry follow the configured values.
        int viewWidth=DX;
        int viewHeight=DY;
        if (viewWidth < ActivityMain.minViewDX)
            viewWidth = ActivityMain.minViewDX;
        if (viewHeight < ActivityMain.minViewDY)
            viewHeight = ActivityMain.minViewDY;
        this.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, viewHeight));

        setWidgetBackground();
        io.buttonBmp=null;
        int imageID=io.imagesDeedleDefaultID;
        // A built-in image index outside the resource table falls back to image 0. A custom image
        // is read from the database instead, and a failed decode leaves the bitmap null, so no
        // needle is drawn.
        if(imageID != ClassSelectorImageWithLoadder.CUSTOM_IMAGE){
            if ((imageID < 0) | (imageID >= ClassImages.rotaryButton.length)) imageID = 0;
            try {
                io.buttonBmp = BitmapFactory.decodeResource(res, ClassImages.rotaryButton[imageID]);
            }catch (OutOfMemoryError e){
            }
        }else {
            io.buttonBmp=controller.getBitmap(io.imagesNeedleID);
        }
        bmpButton = io.buttonBmp;

        // The needle is io.buttonDimension of the width, and its height keeps the image aspect.
        // For example, DX 200 and buttonDimension 0.5 give 100 px wide, and a 50x80 image gives
        // ratio 1.6 and 160 px tall.
        dx_master = (float)(io.buttonDimension*DX);
        dy_master = dx_master;
        if(bmpButton!=null) {
            int imageWidth = bmpButton.getWidth();
            int imageHeight = bmpButton.getHeight();
            float ratio=(float)imageHeight/  (float)imageWidth;
            boolean imageLoaded = (imageWidth > 0) & (imageHeight > 0);
            if (imageLoaded) {
                dy_master = (int) (dx_master * ratio);
            }
        }
        // The hit rectangle is centred on the pivot and is computed before the sizes are clamped
        // to at least 1 px.
        x_master = (float) (io.centerX * DX) - dx_master /2;
        y_master = (float) (io.centerY * DY) - dy_master /2;
        if (dx_master < 1) dx_master = 1;
        if (dy_master < 1) dy_master = 1;
        if(bmpButton!=null){
            try {
                bmpButton =  Bitmap.createScaledBitmap( bmpButton, (int)dx_master, (int) dy_master, false);
            } catch (OutOfMemoryError e) {
                bmpButton=null;
            }
        }

        centerX = (float)(io.centerX * DX);
        centerY = (float)(io.centerY * DY);
        startAngle=(float)io.startAngle;
        instumentAngle=(float)io.instumentAngle;
        rotationAngle=(float)(instumentAngle*Math.PI/180);
        int minVIEW_DX= PublicVoids.dpToPx(20);
        int minVIEW_DY= PublicVoids.dpToPx(20);
        if(minVIEW_DX>DX){

        }
        if(minVIEW_DY>DY){

        }
        initInfoCommandList();
        widgetRefreshTime= io.refreshTime;
        positionsList= controller.getAllRoterySwitchItems(io.buttonsIDList);
        // An empty list gets one default item, so positionsCount is at least 1 and the list
        // lookups in lifePulse and sendCommand have an entry.
        if(positionsList.size()==0) positionsList.add(new ClassRotarySwitchItem());
        positionsCount=positionsList.size();
        // Hidden widgets become invisible only outside edit mode, so they can still be selected
        // while editing.
        boolean hideEnabled=!((!ActivityMain.editMode) & (this.isHidden));
        if(hideEnabled )this.setVisibility(View.VISIBLE); else
            this.setVisibility(View.INVISIBLE);

    }
    private void setWidgetBackground(){

        Drawable dr=null;
        // Built-in index 5 draws a dial with position marks through getbackground. Other built-in
        // indices from 1 to the table length get a resource drawable, and index 0 leaves the
        // background empty.
        if(io.imagesDefaultID != ClassSelectorImageWithLoadder.CUSTOM_IMAGE) {
            if(this.io.imagesDefaultID==5) {
                Bitmap bitmapROSE=getbackground();
                Resources res = getResources();
                BitmapDrawable bimapDrawableROSE= new BitmapDrawable(res,bitmapROSE);
                this.setBackground(bimapDrawableROSE);
                return;
            }
            boolean customImageLoaded=(this.io.imagesDefaultID > 0) & (this.io.imagesDefaultID < ClassImages.getRotaryButtonBackground.length);
            if(customImageLoaded){
                dr = getResources().getDrawable(ClassImages.getRotaryButtonBackground [this.io.imagesDefaultID]);
            }
        }else{
            try{
                // A custom background is read resized to the configured size, and any failure
                // clears the background.
                dr= controller.getBitmapDrawableResized(io.imagesID,DX,DY);
            } catch (Exception ex) {
                dr=null;
            }
        }
        this.setBackground (dr);

    }

    public Bitmap getbackground(){
        Bitmap bitmap=null;
        try {
            // Running out of memory here shrinks the view to the fallback size and returns null,
            // which the caller wraps in a drawable anyway.
            bitmap = Bitmap.createBitmap(DX, DY, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            this.setLayoutParams(new RelativeLayout.LayoutParams(ActivityMain.bitmapoutOfMemory_DX, ActivityMain.bitmapoutOfMemory_DY));
            return null;
        }
        int positionCount=io.buttonsIDList.size();
        // Marks are spaced in whole degrees. For example, 240 degrees over 5 positions gives 60
        // between marks.
        int angleStep=(int)(io.instumentAngle/(positionCount-1)); ;

        Paint p=new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.DKGRAY);
        Canvas canvasBitmap = new Canvas(bitmap);

        Bitmap mip=BitmapFactory.decodeResource(getResources(),ClassImages.getRotaryButtonBackground[this.io.imagesDefaultID]);
        Bitmap mipScaled=null;
        try {
            if (mip != null) mipScaled = Bitmap.createScaledBitmap(mip, DX, DY, false);
        } catch (OutOfMemoryError e) {
        }
        if (mipScaled != null) canvasBitmap.drawBitmap(mipScaled,0,0,p);

        // Mark drawing works around the centre: the canvas is rotated to startAngle and then one
        // step per mark, so mark i sits at startAngle + i * angleStep.
        canvasBitmap.translate(DX/2,DY/2);
        canvasBitmap.save();

        double angle=io.startAngle;
        // Negative offset places each mark above the centre near the rim. For example, DY 200
        // gives 8 - 100 = -92, and with DX 200 the marks have radius 5 and centre at -87.
        double gonia=((DY*0.04)-(DY)/2)*1;
        canvasBitmap.rotate((float)angle);
        int wd=DX/40;
        // The number of marks comes from io.buttonsIDList rather than positionsList, so the
        // default item added in setSettings draws no mark.
        for(int i=0;i<io.buttonsIDList.size();i++){
           canvasBitmap.drawCircle(0,(float)gonia+wd,wd,p);
           canvasBitmap.rotate((float)angleStep);
        }
        canvasBitmap.restore();
        return bitmap;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(0, 0);
            try {
            if (selectedPosition < 0) selectedPosition = 0;
            // The save comes after the translate, so restore keeps the origin at the pivot; the
            // edit frame below then translates back to the view corner.
            canvas.translate(centerX, centerY);
            canvas.save();
            double analog=analogValue;
            long analogLong=Math.round(analogValue);
            // The needle snaps to a position when within 0.25 of it. For example, 1.2 rounds to 1
            // and 1.8 to 2, but 1.4 stays at 1.4.
            double rest=analog-(int)analogLong;
            if ((rest > 0) & (rest < 0.25))analog=(int)Math.round(analogValue); else
            if ((rest >-0.25) & (rest < 0)) analog=(int)Math.round(analogValue);
            // The position fraction scales the sweep. For example, startAngle -120, sweep 240, 5
            // positions and analog 2 give v 0.5 and a rotation of 0 degrees.
            double v=(positionsCount > 1) ? analog/(positionsCount-1) : 0;
            canvas.rotate(startAngle+(float)(v*(double)instumentAngle));

            if (bmpButton != null) {
                canvas.drawBitmap(bmpButton, -bmpButton.getWidth() / 2,
                        -bmpButton.getHeight() / 2, paintFrame);
            }
            canvas.restore();



            // A widget without a server shows the no-server bitmap in its corner.
            if (io.serverID < 1)
                canvas.drawBitmap(bitmap_no_server, 0, 0, null);
            if (ActivityMain.editMode) {
                canvas.translate(-centerX, -centerY);
                int viewIndex= ((RelativeLayout)getParent()).indexOfChild(this);
                // The selected widget gets a red frame and the others a white one. paintFrame is
                // shared with the needle drawing, so the needle is drawn with whichever colour was
                // set last.
                if (ActivityMain.selectedView == viewIndex)
                    paintFrame.setColor(Color.parseColor("#FF0000"));
                else
                    paintFrame.setColor(Color.parseColor("#FFFFFF"));
                canvas.drawLine(0, 0, this.getWidth(), 0, paintFrame);
                canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
                canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
                canvas.drawLine(0, 0, 0, this.getHeight(), paintFrame);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In edit mode every touch is consumed and the parent is told not to intercept it, so the
        // knob never turns while editing.
        if (ActivityMain.editMode) {
            int action = event.getAction();

            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) clickDown = true;
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_UP:
                    ActivityMain.reCalculatePanelHeight(-1);
                    // On release the current position is stored, whether the touch was a tap or a
                    // drag.
                    controller.updateRotarySwitchPosition(io.ID, getX(), getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown = false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        Class_IO_settings pmDialog = new Class_IO_settings(context_);
                        pmDialog.showDialogRotarySwitchSetting(this);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    long clickDuration2 = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Dragging starts only after startMoveDelay, so a quick tap does not shift the
                    // widget.
                    if (clickDuration2 > startMoveDelay) {
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        // Positions snap down to the grid and are clamped at the left, top and
                        // right edges of the parent; io.x and io.y follow, so the next store
                        // writes the snapped value.
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        if ((dX + this.getWidth()) > ((View) getParent()).getWidth())
                            dX = ((((View) getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize) * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        io.x = dX;
                        io.y = dY;
                        this.animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
            }
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }

        if (!isDisabled) {
            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    x0 = event.getX();
                    y0 = event.getY();
                    // A touch outside the needle rectangle does not start a drag, but storedStep
                    // is still reset to the current value.
                    boolean insideframe = (x0 >= x_master) & (x0 <= (x_master + dx_master)) & (y0 >= (y_master)) & (y0 <= (y_master + dy_master));
                    if (insideframe) {
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        float x = event.getX() - centerX;
                        float y = (event.getY() - centerY) * (-1);
                        // y is flipped so that up is positive. The shift makes the angle grow
                        // counter-clockwise from the bottom: right maps to 1.57, up to 3.14, left
                        // to 4.71, and just left of straight down wraps near 6.28.
                        startGonia = (float) Math.atan2(y, x);//gonia circle
                        if (startGonia > -1.57)
                            startGonia = (float) (startGonia + 1.57);
                        else
                            startGonia = (float) (startGonia + 7.85);
                        moveMaster = true;
                    }
                    storedStep = analogValue;
                    break;
                case MotionEvent.ACTION_UP:
                    if (moveMaster) {
                        // Release rounds to the nearest position, sends it, and keeps moveMaster
                        // set for 200 ms so lifePulse does not snap the needle back to a reading
                        // taken before the write.
                        analogValue = Math.round(analogValue);
                        invalidate();
                        selectedPosition = (int) analogValue;
                        sendCommand(selectedPosition);
                        waitToWriteValueToMemory();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (moveMaster) {
                        float xx = event.getX() - centerX;
                        float yy = (event.getY() - centerY) * (-1);
                        float g = (float) Math.atan2(yy, xx);
                        if (g > -1.57)
                            g = (float) (g + 1.57);
                        else
                            g = (float) (g + 7.85);
                        // Clockwise motion lowers the angle, so diff is positive and the value
                        // rises. A move whose sign differs from the previous one only records the
                        // new direction and adds no step.
                        float diff = startGonia - g;
                        if (((diff < 0) & (rotationDrection < 0)) | ((diff > 0) & (rotationDrection > 0))) {
                            // Worked numbers: 5 positions over 240 degrees (4.19 rad) with a 0.1
                            // rad drag gives (5 - 1) / 4.19 * 0.1 = about 0.095 positions.
                            double step = (positionsCount - 1) / rotationAngle * diff;
                            analogValue = (float) (analogValue + step);
                        }

                        // Clamping keeps the value within the existing positions, from 0 to
                        // positionsCount - 1.
                        if (analogValue < 0) analogValue = 0;
                        else if (analogValue >= positionsCount-1) analogValue = positionsCount - 1;
                        startGonia = g;
                        if (diff < 0) rotationDrection = -1;
                        else rotationDrection = 1;
                        invalidate();
                        // storedStep tracks the nearest whole position during the drag, but no
                        // command is sent until release.
                        int dd = (int) Math.round(analogValue);
                        if (dd != storedStep) {
                            storedStep = dd;
                        }
                        getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    public void waitToWriteValueToMemory() {
        Runnable task = new Runnable() {
            public void run() {
                // Runs on the thread that created the Handler; clearing the flag lets lifePulse
                // update the position again.
                moveMaster = false;
            }
        };
        Handler worker = new Handler();
        worker.postDelayed(task, 200);
    }

    @Override
    public void lifePulse() {
     // Skipped during a drag and for 200 ms after it, so the reading cannot fight the user's
     // input.
     if(moveMaster)return;
     int tmpSelectedPosition=selectedPosition;
     int newPosition=-1;
     // Server type 0 reads one pin and matches it against each position's valueON. Other types
     // read each position's own pin. In both cases the first matching position wins, and no match
     // leaves the needle unchanged.
     if(io.serverType==0){
         double reading= ActivityMain.getPinValue(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
         for(int i=0;i<positionsCount;i++){
             if(reading==positionsList.get(i).valueON){
                 newPosition=i;
                 break;
             }
         }
     }else {
         for(int i=0;i<positionsCount;i++){
             double reading= ActivityMain.getPinValue(positionsList.get(i).pinMode, positionsList.get(i).pin, positionsList.get(i).serverID, positionsList.get(i).unitID,positionsList.get(i).functionID);
             if(reading==positionsList.get(i).valueON){
                 newPosition=i;
                 break;
             }
         }
     }
     if((newPosition!=-1) & (tmpSelectedPosition!=newPosition)){
         selectedPosition=newPosition;
         // A remote change sets analogValue to a whole position, so the needle jumps straight to
         // it.
         analogValue=selectedPosition;
         invalidate();
        }
    double disabledNewValue= ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin,io.disableServerID,-1,0);
    if(disabledValueOld!=disabledNewValue){
        // A reading equal to this literal leaves the disabled and hidden states as they are, but
        // disabledValueOld is still updated below.
        if((disabledNewValue!=1.65656e-10)){
            if(disabledNewValue==io.disabledState_disabled) {
                isDisabled=true;
            }else{
                isDisabled=false;
            }
            if(disabledNewValue==io.disabledState_hidden) this.isHidden=true;
            else this.isHidden=false;
            boolean hideEnabled=!((!ActivityMain.editMode) & (this.isHidden));
            if(hideEnabled )this.setVisibility(View.VISIBLE); else
                this.setVisibility(View.INVISIBLE);
            invalidate();
        }
        disabledValueOld=disabledNewValue;
    }
    }

    @Override
    public void onDelete() {
        try {
            controller.deleteRotarySwitch(io.ID, io.imagesID, io.imagesNeedleID);
            ((RelativeLayout) this.getParent()).removeView(this);
        } catch (Exception e) {
        }
    }

    //======================================================= connection to server

    private void sendCommand(int position) {
        // Positions outside the list are ignored, so nothing is sent.
        if ((position < 0) | (position >= positionsCount))return;
        double valueON = positionsList.get(position).valueON;

        if (io.serverType == 0) {
            ClassCommandMini ci = new ClassCommandMini(io.serverID, io.pinMode, io.pin, valueON, io.unitID,io.registerFormat,io.functionID);
            ActivityMain.sendCommandToServer(ci);
        }
        else{
            // Each position has its own pin here: the chosen one gets valueON and every other one
            // gets valueOFF, so positionsCount commands are sent for one selection.
            for(int i=0;i<positionsCount;i++){
                ClassRotarySwitchItem it=positionsList.get(i);
                if(i==position){
                        ClassCommandMini ci = new ClassCommandMini(it.serverID, it.pinMode, it.pin,  it.valueON, it.unitID, it.registerFormat,it.functionID);
                        ActivityMain.sendCommandToServer(ci);
                }else{
                        ClassCommandMini ci = new ClassCommandMini(it.serverID, it.pinMode, it.pin,  it.valueOFF, it.unitID, it.registerFormat,it.functionID);
                        ActivityMain.sendCommandToServer(ci);
                }
            }
        }
    }

    @Override
    public void onConnect() {
        super.onConnect();
        // Rebuilding the list and resetting widgetRefreshTime restores a one-time read (-2000)
        // that an earlier poll had switched to -1000.
        initInfoCommandList();
        widgetRefreshTime= io.refreshTime;
    }

    private void initInfoCommandList(){
        infoCommandList.clear();
        // Memory pin modes get no poll command, so getInfoCommandList returns an empty list for
        // them.
        if((io.pinMode!= ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY)&(io.pinMode!= ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE)) {
            ClassCommandMini ci2 = new ClassCommandMini(io.serverID, io.pinMode, io.pin, 1, io.unitID, io.registerFormat,io.functionID);
            infoCommandList.add(ci2);
        }
    }
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int reference, long milliseconds) {
        // Only the widget's own server is polled. The first due call sets the next time to now
        // plus the interval; for -2000 the mode then turns into -1000, so later calls return null.
        if(serverID!=io.serverID) return null;
        if(widgetRefreshTime==-1000) return null;
        if(milliseconds>nextRefreshTime){
            nextRefreshTime=milliseconds+widgetRefreshTime;
            if(widgetRefreshTime==-2000)widgetRefreshTime= -1000;
            return  infoCommandList;
        }
        return null;
    }

    @Override
    public boolean clearServer(int compoID_, int delete) {

        boolean deleted=false;
        // Only a widget on the cleared server is affected: its server becomes -1, and the result
        // is true only when delete is non-zero and the widget has been deleted.
        if(compoID_!=io.serverID) return deleted;
        io.serverID=-1;
        controller.clearRotarySwitchServerID(io.ID);
        if(delete==0){
            controller.clearRotarySwitchServerID(io.ID);
        }else{
            controller.deleteRotarySwitch(io.ID, io.imagesID, io.imagesNeedleID);
            onDelete();
            deleted=true;
        }
        return  deleted;
    }

    @Override
    public void saveToPanel(ClassDatabase controller_) {
        // the copy's images belong to controller_: the widget keeps its own
        try {
            // A failed clone adds nothing to the target database.
            controller_.insertRotarySwitch((ClassComponentRotarySwitch) io.clone());
        } catch (CloneNotSupportedException e) {
        }
    }

    @Override
    public View cloneOfWidget(ClassDatabase controller_, int panelID,int serverReplacement,int serverToBeReplaced) {

        try {
            ClassComponentRotarySwitch ioNew =(ClassComponentRotarySwitch)io.clone();
            ioNew.panelID=panelID;
            // The server IDs are remapped only when both IDs are positive and different, and both
            // the main server and the disable-pin server are remapped.
            boolean updateServer=(serverReplacement!=serverToBeReplaced)&(serverReplacement>0)&(serverToBeReplaced>0);
            if(updateServer){
                if(ioNew.serverID==serverToBeReplaced) ioNew.serverID=serverReplacement;
                if(ioNew.disableServerID==serverToBeReplaced) ioNew.disableServerID=serverReplacement;
            }
            // The copy gets the ID returned by the insert; a non-positive ID yields null and no
            // new view.
            long newID = controller_.insertRotarySwitch(ioNew);
            if (newID > 0) {
                ioNew.ID = (int) newID;
                return new CustomView_rotarySwitch(context_,ioNew);
            }else return null;
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }

    @Override
    public void setViewOrder(int order, ClassDatabase controller_) {
        io.viewOrder = order;
        // The new order is kept in memory and also written to the given database.
        controller_.updateRotarySwitch_viewOrder(io.ID, io.viewOrder);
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
        Class_IO_settings pmDialog = new Class_IO_settings(context_);
        pmDialog.showDialogRotarySwitchSetting(this);
    }

    @Override
    public int getType() {
        return 9001;
    }

}
