/*
 * Draws a panel button from its stored record `io` and turns touches into pin writes through
 * ActivityMain. It has four behaviours, picked by buttonType: flipping between two values, opening
 * a web link, running a system action, or separate press, release and long-press actions.
 * setSettings sizes the view, scales the images and builds the paints, and it must run before
 * onDraw because onDraw reads all of those. Outside edit mode, onTouchEvent calls buttonClicked,
 * which gets a value from getButtonClickValue, writes it with sendCommand and fires the attached
 * command list through checkCommands. lifePulse polls the server so the on/off image and the
 * disabled or hidden state follow the pin values, and the shared fields buttonValue, isPushed and
 * pushIsActive tie the touch path, the delayed Runnables and the drawing together.
 */
package com.lorvovik.virtuino;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Treats io as the live record: position, server and view order changes are written into it and
 * also stored through controller, so the database row and the view stay in step.
 */
public class CustomView_button extends CustomView_base implements View.OnClickListener {

    public ClassComponentButton io;
    private Paint paint;
    private double dX,dY;
    private Context context_;
    Paint paintFrame ;
    Bitmap bitmap_ON,bitmap_OFF,bitmap_push,bitmap_disabled, bitmap_no_server;
    Resources res;
    double tempValue;
    /**
     * Value that sendCommand writes to the pin; in the flipping mode it is compared with
     * io.value_ON and io.value_OFF to choose the drawn image.
     */
    private double buttonValue = 0;
    /**
     * Set to the last sent or polled value; starts at -1, and onConnect resets it to -1.
     */
    private double buttonValueOld = -1;
    boolean isPushed = false;
    long lastDownButtonTime = 0;
    int downButtonDelay = 500;
    boolean pushUpActive = false;
    boolean pushDownActive = false;
    boolean drawFrame = false;
    boolean isDialogShown = false;
    int servertype = 0;
    boolean isDisabled = false;
    /**
     * Starts at 1e-07, a value lifePulse can never store, because lifePulse maps a 1e-07 reading
     * to 0. The first poll therefore always counts as a change and applies the disabled or hidden
     * state.
     */
    double disabledValueOld = 1e-07;
    /**
     * True while the push-delay timer runs; new presses and the release action are held off until
     * pushButtonUP clears it.
     */
    boolean pushIsActive = false;
    int disabledServertype = 0;
    ClassDatabase controller = null;
    /**
     * Copy of io.type, except that it is forced to 1 when the down action's actionType is 5.
     */
    int buttonType = 0;
    /**
     * Posts longClickRunnable after ActivityMain.longClickButtonMillis; release and second-finger
     * events remove it, so it only fires for a held press.
     */
    private final Handler longClickHandler = new Handler();
    /**
     * Built in setSettings and returned by getInfoCommand; an empty string means nothing is
     * reported for that pin.
     */
    String infoCommand = "", infoCommandDisabled = "";
    public CustomView_button(Context context_,ClassComponentButton io) {
        super(context_);
        super.setClickable(true);
        this.setOnClickListener(this);
        this.io =io;
        this.context_ = context_;
        res = getResources();
        // controller must be set before setSettings, which uses it to look up the server types.
        controller = ActivityMain.controller;
        // Decoded once here; setSettings then rescales it each time it runs.
        bitmap_no_server = BitmapFactory.decodeResource(res, R.drawable.icon_server_error);
        setSettings();

    }


    /**
     * Initialize all required settings of the item and paints
     */
    @Override
    public void setSettings()
    {
        this.setX(io.x);
        this.setY(io.y);
        bitmap_ON = io.imageNormalOn;
        bitmap_OFF = io.imageNormal;
        bitmap_push = io.imagePushed;
        bitmap_disabled = io.imageDisabled;
        double defaultDXDY = 1;
        // The width-to-height ratio of the off image sets the height; without an image the ratio
        // is 1. Example: a 200x100 image with size 80 gives dx 80 and dy 40.
        if(bitmap_OFF!=null) defaultDXDY = (double)bitmap_OFF.getWidth() / (double)bitmap_OFF.getHeight();
        // Only the width is raised to at least 10; dy is computed from the unclamped io.size, so
        // size 6 with ratio 1 gives dx 10 and dy 6.
        int dx = (io.size < 10) ? 10 : io.size;
        int dy = (int) (((double) io.size)/ defaultDXDY);
        // the view is never smaller than the minimum size, the images keep their own size
        int viewDX = (dx < ActivityMain.minViewDX) ? ActivityMain.minViewDX : dx;
        int viewDY = (dy < ActivityMain.minViewDY) ? ActivityMain.minViewDY : dy;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(viewDX, viewDY);
        this.setLayoutParams(lp);
        // Set to true when either side was raised to the minimum view size.
        drawFrame = (viewDX == ActivityMain.minViewDX || viewDY == ActivityMain.minViewDY);
        // Each image is scaled in its own try block. Running out of memory clears that image, so
        // onDraw skips it. Any other exception, such as a missing source image, leaves the field
        // as it was.
        try
        {
            bitmap_ON = Bitmap.createScaledBitmap(bitmap_ON, dx, dy, false);
        }
        catch (java.lang.OutOfMemoryError e) {bitmap_ON=null;
        }
        catch (Exception e){
        }
        try
        {
            bitmap_OFF = Bitmap.createScaledBitmap(bitmap_OFF, dx, dy, false);
        }
        catch (java.lang.OutOfMemoryError e) {bitmap_OFF=null;
        }
        catch (Exception e){
        }
        try
        {
            bitmap_push = Bitmap.createScaledBitmap(bitmap_push, dx, dy, false);
        }
        catch (java.lang.OutOfMemoryError e) { bitmap_push=null;
        }
        catch (Exception e){
        }
        try
        {
            bitmap_disabled = Bitmap.createScaledBitmap(bitmap_disabled, dx, dy, false);
        }
        catch (java.lang.OutOfMemoryError e){ bitmap_disabled=null;
        }
        catch (Exception e){
        }
        try {
            // Scales the server badge to a square a quarter of the width plus one pixel; dx 80
            // gives 21x21.
            bitmap_no_server = Bitmap.createScaledBitmap(bitmap_no_server, dx/4+1, dx/4+1, false);
        }
        catch (java.lang.OutOfMemoryError e){ bitmap_no_server = null;}
        catch (Exception e){}
        servertype = controller.getServerType(io.serverID);
        disabledServertype = controller.getServerType(io.disabledServerID);
        initPaints();
        buttonType = io.type;
        if (io.actionDownParams.actionType==5) buttonType = 1;
        // Hidden buttons stay visible in edit mode so they can still be selected and moved.
        if (isHidden & !ActivityMain.editMode) this.setVisibility(View.INVISIBLE);
        else this.setVisibility(View.VISIBLE);
        // Only the flipping type reports a pin info command. The disabled pin reports one only
        // when disabledPinMode is zero or more.
        infoCommand = ( buttonType == 1)? ActivityMain.getInfoCommandByPinMode(io.pinMode,io.pin):"";
        infoCommandDisabled = (io.disabledPinMode >=0) ? ActivityMain.getInfoCommandByPinMode(io.disabledPinMode,io.disabledPin): "";
    }

   public void initPaints()
   {
       paintFrame = new Paint();
       paintFrame.setColor(Color.parseColor("#FFFFFF"));
       paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
       paint = new Paint();
       paint.setAntiAlias(true);
   }

    private void openWebLink(String url){
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        try {
            Uri webaddress = Uri.parse(url);
            context_.startActivity(new Intent(Intent.ACTION_VIEW, webaddress));
        }catch (Exception e){}
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Drawing priority: the disabled image first, then the pushed image while a finger is down
        // or the push timer runs, and the on/off image last.
        if(isDisabled){
            if(bitmap_disabled!=null)
                canvas.drawBitmap(bitmap_disabled, 0f, 0f, paint);
        }
        else if(isPushed || pushIsActive ){
            if(bitmap_push!=null)
                canvas.drawBitmap(bitmap_push, 0, 0, paint);
        }
        else{
            // "On" means any value other than value_OFF. With value_OFF 0, a buttonValue of 5
            // counts as on, but the on image is used only when io.type is 1.
            boolean ON = buttonValue!=io.value_OFF;
             boolean toggleON = io.type == 1;
            if((ON) & toggleON)
            {
                if(bitmap_ON!=null) canvas.drawBitmap(bitmap_ON, 0, 0, paint);
            }
            else {
                if(bitmap_OFF!=null) canvas.drawBitmap(bitmap_OFF, 0, 0, paint);
            }
        }
        // Draws the badge when no server is assigned; clearServer sets serverID to -1 for this
        // case.
        if(io.serverID<1){canvas.drawBitmap(bitmap_no_server, 0, 0, paint);}


        if (ActivityMain.editMode)
        {

            // Selection is matched by this view's child index in the parent RelativeLayout. The
            // frame is red when selected and white otherwise.
            int flag = ((RelativeLayout)this.getParent()).indexOfChild(CustomView_button.this);
            if(ActivityMain.selectedView == flag) paintFrame.setColor(Color.parseColor("#FF0000"));else paintFrame.setColor(Color.parseColor("#FFFFFF"));

            canvas.drawLine(0, 0, this.getWidth(), 0, paintFrame);
            // The right and bottom lines are drawn one pixel in from the edge so they stay inside
            // the view.
            canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, paintFrame);
            canvas.drawLine(0, 0, 0, this.getHeight(), paintFrame);

        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

       // In edit mode every touch is consumed here and never reaches the button actions.
       if(ActivityMain.editMode)
       {

           switch (event.getAction()) {
               case MotionEvent.ACTION_DOWN:
                   startClickTime = Calendar.getInstance().getTimeInMillis();
                   if(!isPushed) isPushed = true;
                   x0 = event.getX();
                   y0 = event.getY();
                   ActivityMain.setSelectedView(CustomView_button.this);
                   break;
               case MotionEvent.ACTION_MOVE:
                   // Moves within startMoveDelay of the press are ignored, so a tap does not nudge
                   // the widget.
                   if(Calendar.getInstance().getTimeInMillis()-startClickTime<= startMoveDelay) break;
                   // The new position is the view position plus the touch point minus the touch
                   // point at press, snapped down to the grid. Example: with grid 10, getX 40,
                   // touch 27 and x0 5, the value is 62, which snaps to 60.
                   dX = getX() + event.getX();
                   dX-= x0;
                   dY = getY()+event.getY() ;
                   dY-= y0;

                   dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                   dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                   if(dX<0) dX=0;
                   // The right edge is kept inside the parent; integer division snaps the clamped
                   // value to the grid.
                   if(dX+(double)getWidth()>((View)getParent()).getWidth()) dX = (((View)getParent()).getWidth() - getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                   if(dY<0) dY=0;
                   io.x = (int)dX;
                   io.y = (int)dY;
                   this.animate().x((float) dX).y((float) dY).setDuration(0).start();

                   break;
               case MotionEvent.ACTION_UP:
                   // On release the panel height is recalculated and the new position is stored. A
                   // press shorter than MAX_CLICK_DURATION counts as a tap and opens the settings
                   // dialog.
                   ActivityMain.reCalculatePanelHeight(-1);
                   controller.updateButtonPosition(io.ID,this.getX(),this.getY());
                   long diffClicktime = Calendar.getInstance().getTimeInMillis()- startClickTime;
                   isPushed = false;

                   if(diffClicktime<MAX_CLICK_DURATION){
                       new Class_IO_settings(context_).showDialogButtonSetting(CustomView_button.this);
                   }



                   break;
           }
           // Stops the scrolling panel container from taking the gesture, so drags move the widget
           // rather than scroll.
           ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
           return true;

       }

       // A disabled button consumes every touch without acting on it.
       if (isDisabled) {
           ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
           return true;
       }
       Log.e("devuser","=============event.getAction()="+event.getAction());

       switch (event.getAction()){
           case MotionEvent.ACTION_DOWN:
               // A new press is ignored while the push timer is still running.
               if (!pushIsActive)
               {
                   isPushed = true;
                   lastDownButtonTime = Calendar.getInstance().getTimeInMillis();
                   if(io.type != 1){
                       // Asks for a password before acting when one is set. Non-flipping types
                       // check passwordON. The flipping type checks passwordON when switching from
                       // off to on and passwordOFF when switching from on to off. showKeyboard(1)
                       // calls buttonClicked after a correct code.
                       if(io.passwordLevel >0 & io.passwordON == 1){   showKeyboard(1);} else buttonClicked();
                   }else{
                       if(io.passwordLevel >0 & io.passwordON == 1 & buttonValue == io.value_OFF){ showKeyboard(1);} else
                       if(io.passwordLevel >0 & io.passwordOFF == 1 & buttonValue == io.value_ON){ showKeyboard(1);} else
                       buttonClicked();
                   }
               }
               break;
           case MotionEvent.ACTION_UP:
               isPushed = false;
               longClickHandler.removeCallbacks(longClickRunnable);
               // Release actions apply only to buttonType 0 and are skipped while the push timer
               // holds; in that case pushButtonUP or a later release does them.
               if(buttonType == 0){
                   if(!pushIsActive) checkCommands(1);
                   if(!pushIsActive && getButtonClickValue(io.actionUpParams))  sendCommand();
               }
               invalidate();
               break;
           // A second finger going down or up cancels the pending long press.
           case MotionEvent.ACTION_POINTER_UP:
               longClickHandler.removeCallbacks(longClickRunnable);
               break;
           case MotionEvent.ACTION_POINTER_DOWN:
               longClickHandler.removeCallbacks(longClickRunnable);
               break;
           default:
               break;
       }


       ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
       return true;
    }


    /**
     * Flipping type: the value switches between value_ON and value_OFF and is sent, then the
     * commands for state 0 (now on) or state 1 (now off) are fired. Example: value_ON 1, value_OFF
     * 0, current 0 → sends 1, then checkCommands(0).
     */
    private void buttonClicked() {

        if(buttonType == 1) {
            if (buttonValue == io.value_OFF) buttonValue = io.value_ON; else buttonValue = io.value_OFF;

            sendCommand();
            if (buttonValue == io.value_OFF) checkCommands(1); else checkCommands(0);
        }
        else if(buttonType == 2) {
            // An empty link does nothing, so no commands are fired either.
            if(io.link.length()>0) {
                openWebLink(io.link);
                checkCommands(0);
            }
        }
        else if(buttonType == 3) {
            checkSystemAction();
            checkCommands(0);
        }
        else if(buttonType == 0) {
            // The long press is scheduled before the down action, whatever the down action's
            // result. A pushDelay in seconds above 0 starts the timer; 0.5 schedules pushButtonUP
            // after 500 ms.
            longClickHandler.postDelayed(longClickRunnable, ActivityMain.longClickButtonMillis);
            if (getButtonClickValue(io.actionDownParams)) {
                sendCommand();
                checkCommands(0);
                if (io.pushDelay > 0) {
                    pushIsActive = true;
                    new Handler().postDelayed(pushButtonUP, (int) (io.pushDelay * 1000));
                }
            }
        }
        invalidate();
    }

    /**
     * Maps io.systemButtonAction codes 0 to 9 to navigation, connection, popup and app calls; any
     * other code does nothing.
     */
    private void checkSystemAction(){
        switch (io.systemButtonAction){
            case 9:  runApp(); break;
            case 8:  ActivityMain.sentEvent(ActivityMain.EVENT_SHOW_POPUP ,io.popUpID); break;
            case 7:  ActivityServers.autoConnect(context_); break;
            case 6:  ActivityMain.disconnect(); break;
            case 5:  ActivityMain.exitApp(); break;
            case 4:  ActivityMain.selectPanelByIndex(io.selectedPanelID); break;
            case 3:  ActivityMain.selectFirstPanel(); break;
            case 2:  ActivityMain.selectLastPanel(); break;
            case 1:  ActivityMain.selectPreviousPanel(); break;
            case 0:  ActivityMain.selectNextPanel();break;
        }
    }
    /**
     * FLAG_ACTIVITY_NEW_TASK lets the start succeed even when context_ is not an Activity. A toast
     * is shown when no launch intent exists for io.packageRun.
     */
    void runApp(){

        try {
            Intent myAppIntent = context_.getPackageManager().getLaunchIntentForPackage(io.packageRun);
            if(myAppIntent!=null) {
                myAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context_.startActivity(myAppIntent);
            }else{
                PublicVoids.showToast(context_,res.getString(R.string.not_found_app));
            }
        }catch (Exception e){}
    }

    /**
     * Sets buttonValue for the given action and returns whether the caller should send it. Type 4
     * opens a dialog that sends by itself, so it returns false. For pin mode 300 it returns true
     * and leaves the value unchanged. Unknown types return false.
     */
    private boolean getButtonClickValue(ClassButtonActionParams aparams) {
        switch (aparams.actionType){
            case 4:
                if(io.pinMode != 300) {
                    showSetValueDialog(aparams.step,io.limitUp,io.limitDown,aparams.title);
                    return false;
                }
                return true;
            case 3:
                if(io.pinMode != 300) {
                    // Steps from the current pin value read from the server, with a 1e-07 reading
                    // taken as 0, and stops at the limit. Example: 7 plus step 5 with limitUp 10
                    // gives 12, which is clamped to 10.
                    buttonValue = ActivityMain.getPinValue(io.serverID, io.pinMode, io.pin);
                    if (buttonValue == 1e-07) buttonValue = 0;
                    buttonValue = buttonValue - aparams.step;
                    if (buttonValue < io.limitDown) buttonValue = io.limitDown;

                    return true;
                }
                return true;
            case 2:
                if(io.pinMode != 300) {
                    buttonValue = ActivityMain.getPinValue(io.serverID, io.pinMode, io.pin);
                    if (buttonValue == 1e-07) buttonValue = 0;
                    buttonValue = buttonValue + aparams.step;
                    if (buttonValue > io.limitUp) buttonValue = io.limitUp;
                }
                return true;
            case 1:
                buttonValue = aparams.value;
                // For pin mode 300, any non-zero fixed value is sent as 1.
                if(buttonValue!=0 & io.pinMode == 300) buttonValue = 1;
                return true;
        }
        return false;
    }

    /**
     * Writes buttonValue to io's pin. Modes 100 and 1001 are sent formatted to io.decimal places;
     * modes 300, 500 and 1002 are rounded to a whole number. Other modes write nothing, but
     * buttonValueOld is still updated.
     */
    private void sendCommand(){
            switch (io.pinMode){
                    case 1001:
                    case 100:   String df = PublicVoids.getNumberFormat(buttonValue,io.decimal);
                        ActivityMain.setPinValue(io.serverID,io.pinMode,io.pin,buttonValue,df);
                        break;
                    case 1002:
                    case 500:
                    case 300:     String dff = ActivityMain.doubleToString(Math.round(buttonValue));
                        ActivityMain.setPinValue(io.serverID,io.pinMode,io.pin,Math.round(buttonValue),dff);
                           break;
            }
            buttonValueOld=buttonValue;
    }

    /**
     * Fires each attached command whose compareState equals state. Callers pass 0 for a press or
     * switching on, 1 for a release or switching off, and 2 for a long press.
     */
    private void checkCommands(int state) {
        if(io.commandsList.size()>0){
            for(int i=0 ; i<io.commandsList.size();i++){
                ClassCommand cc = io.commandsList.get(i);
                switch (cc.compareState){
                    case 0: if(state ==0) sendCommand(cc);break;
                    case 1: if(state ==1) sendCommand(cc);break;
                    case 2: if(state ==2) sendCommand(cc);break;
                }
            }
        }
    }

    /**
     * Sends the command's fixed value to the command's own server and pin, but formats with this
     * button's io.decimal.
     */
    private void sendCommand(ClassCommand cc){
        double value = cc.commandValue;
        switch (cc.pinMode){
            case 300:
            case 500:  value = Math.round(value);
                String dff = ActivityMain.doubleToString(Math.round(value));
                ActivityMain.setPinValue(cc.serverID, cc.pinMode, cc.pin, Math.round(value), dff);
                break;
            case 1001:
            case 100:   String df = PublicVoids.getNumberFormat(value,io.decimal);
                ActivityMain.setPinValue(cc.serverID, cc.pinMode, cc.pin,value,df);
                break;
            case 1002:              value = Math.round(value);
                String dff2 = ActivityMain.doubleToString(Math.round(value));
                ActivityMain.setPinValue(cc.serverID, cc.pinMode, cc.pin, Math.round(value), dff2);
                break;
        }
    }

    /**
     * Longest edit-mode press, in milliseconds, that still counts as a tap.
     */
    private final static int MAX_CLICK_DURATION = 300;
    private double x0,y0;
    long startClickTime;

    /**
     * After a held press, either asks for a password (state 2) or runs the long-click action and
     * state-2 commands, the latter only for buttonType 0.
     */
    public Runnable longClickRunnable = new Runnable() {
        public void run() {
            if(io.passwordLevel >0 & io.passwordLong == 1){
                showKeyboard(2);

            }else {
                if ((buttonType == 0) & getButtonClickValue(io.actionLongClickParams)) {
                    sendCommand();
                    checkCommands(2);
                }
                invalidate();
            }
        }
    };
    public Runnable longClickRunnableOld = new Runnable() {
        public void run() {
            if((buttonType == 0) & getButtonClickValue(io.actionLongClickParams)){
                sendCommand();
                checkCommands(2);
            }
            invalidate();
        }
    };



     /**
      * Clears pushIsActive first so the pushed image and new presses are released. If the finger
      * is still down it stops there, and the later ACTION_UP runs the release work because
      * pushIsActive is now false; otherwise it runs the release action here.
      */
     public Runnable pushButtonUP = new Runnable() {
        public void run() {
           pushIsActive = false;
            if (isPushed) return;
            {
                if (getButtonClickValue(io.actionUpParams)) sendCommand();
                checkCommands(1);
                invalidate();
            }
        }
    };



    @Override
    public void onClick(View v)
    {
    }


    /**
     * For the flipping type, adopts the server's pin value so changes made elsewhere are redrawn.
     * The disabled pin value 1 disables the button, 2 hides it, and any other value enables and
     * shows it; the state is applied only when the value changes.
     */
    @Override
    public void lifePulse() {
        if (buttonType == 1) {
            double temp = ActivityMain.getPinValue(io.serverID, io.pinMode, io.pin);
            if (temp == 1e-07) temp = 0;
            if (temp != buttonValue) {
                buttonValue = temp;
                invalidate();
                buttonValueOld = buttonValue;
            }
        }
        //CHECK THE DISABLED STATUS
        double valueD = ActivityMain.getPinValue(io.disabledServerID, io.disabledPinMode,io.disabledPin);
        if (valueD == 1e-07) valueD = 0;
        if (valueD != disabledValueOld) {
            disabledValueOld = valueD;
            if (disabledValueOld == 1) isDisabled = true; else isDisabled = false;
            if (disabledValueOld == 2) isHidden =true; else isHidden = false;

            int visibility = (isHidden & !ActivityMain.editMode) ? View.INVISIBLE : View.VISIBLE;
            this.setVisibility(visibility);
            invalidate();
        }
    }

    @Override
    public void onConnect() {
            // Resets the last sent value on each connect.
            buttonValueOld = -1;
    }

    @Override
    public void onDisconnect(int serverID) {
        // Resets the value to 0 when serverID is 0 or matches the button's server.
        if(serverID == 0 || serverID== io.serverID){
            buttonValue = 0;
            invalidate();
        }
    }

    @Override
    public void onDelete() {
        // Removes the database row, then detaches the view from its parent.
        controller.deleteButton(io.ID);
        ((RelativeLayout)getParent()).removeView(this);
    }

    @Override
    public ArrayList<String> getInfoCommand(int serverID, int type_only) {
        // Returns up to two strings: the main one when serverID matches io.serverID, and the
        // disabled one when it matches io.disabledServerID, each only if non-empty.
        ArrayList<String> infoCommandList = new ArrayList<>();
        if( serverID == io.serverID && infoCommand.length()>0){
            infoCommandList.add( infoCommand );
        }
        if( serverID == io.disabledServerID && infoCommandDisabled.length()>0){
            infoCommandList.add( infoCommandDisabled );
        }
        return infoCommandList;
    }

    @Override
    public boolean clearServer(int deletedServerID, int delete) {
        // On a matching server, detaches it (-1) in io and in the database. delete 0 keeps the
        // button and returns false; any other value deletes it and returns true.
        if(deletedServerID == io.serverID){
            io.serverID = -1;
            controller.clearButtonServerID(io.ID);
            if(delete == 0){
                controller.clearButtonServerID(io.ID);
                return false;
            }else{
                controller.deleteButton(io.ID);
                onDelete();
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewOrder(int orderID,ClassDatabase controller) {
        this.io.viewOrder = orderID;
        controller.updateButton_viewOrder(io.ID,io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public void saveToPanel(ClassDatabase controller){
        controller.insertButton(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase controller) {
        // Copies the record onto the active panel and inserts it. A view is built only when the
        // insert returns a positive id, which becomes the copy's ID; otherwise null is returned.
        try {
            ClassComponentButton i = (ClassComponentButton) io.clone();
            i.panelID = ActivityMain.getActivePanelID();
            long id = controller.insertButton(i);
            if(id>0) {
                i.ID = (int) id;
                return new CustomView_button(context_,i);
            }
        }catch (CloneNotSupportedException e){}
        return null;
    }

    @Override
    public int getServerID() {
        return io.serverID;
    }

    public void showSetValueDialog(double step,double limitUp, double limitDown, String title ){
        // isDialogShown stops a second dialog from opening; it is cleared on Set or on cancel.
        if(isDialogShown) return;
        isDialogShown = true;
        final Dialog dialog1 = new Dialog(context_);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.dialog_set_value_old);
        tempValue = buttonValue;
        final EditText ET_value = (EditText)dialog1.findViewById(R.id.ET_analogValue);
        // Integer-only input when io.decimal is 0, signed decimals otherwise.
        if(io.decimal==0)   ET_value.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
        else     ET_value.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        TextView TV_label = (TextView)dialog1.findViewById(R.id.TV_title);
        TextView TV_set= (TextView)dialog1.findViewById(R.id.TV_set);
        TV_label.setText(title);
        ET_value.setText(PublicVoids.getNumberFormat(tempValue,io.decimal));
        final ImageView IV_up = (ImageView)dialog1.findViewById(R.id.IV_increase);
        final ImageView IV_down= (ImageView)dialog1.findViewById(R.id.IV_decrease);
        final ImageView IV_limit_up = (ImageView)dialog1.findViewById(R.id.IV_limitUp);
        final ImageView IV_limit_down= (ImageView)dialog1.findViewById(R.id.IV_limitDown);
        IV_up.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_down.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_limit_up.setOnTouchListener(PublicVoids.imageViewTouchListener);
        IV_limit_down.setOnTouchListener(PublicVoids.imageViewTouchListener);
        TV_set.setOnTouchListener(PublicVoids.textViewTouchListener);

        IV_up.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each arrow parses the typed text first, so typed values are stepped; text that
                // cannot be parsed keeps the last tempValue. Example: step 0.5, text "3", limitUp
                // 3.2 → 3.5, clamped to 3.2.
                double value_new = tempValue;
                String str  = ET_value.getText().toString();
                try{
                    value_new = (double)Double.parseDouble(str);
                }catch (NumberFormatException e){}
                tempValue=value_new;
                tempValue = tempValue+step;
                if(tempValue>limitUp) tempValue=limitUp;
                ET_value.setText(PublicVoids.getNumberFormat(tempValue,io.decimal));
            }
        });
        IV_down.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                double value_new = tempValue;
                try{
                    value_new = (double)Double.parseDouble(ET_value.getText().toString());
                }catch (NumberFormatException e){}
                tempValue=value_new;
                tempValue = tempValue-step;
                if(tempValue<limitDown) tempValue=limitDown;
                ET_value.setText(PublicVoids.getNumberFormat(tempValue,io.decimal));
            }
        });
        IV_limit_up.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tempValue = limitUp;
                ET_value.setText(PublicVoids.getNumberFormat(tempValue,io.decimal));
            }
        });
        IV_limit_down.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tempValue = limitDown;
                ET_value.setText(PublicVoids.getNumberFormat(tempValue,io.decimal));
            }
        });
        TV_set.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clamps to both limits, rounds to io.decimal places and sends. The attached
                // command list is not fired here.
                double value_new = tempValue;
                try{
                    value_new = (double)Double.parseDouble(ET_value.getText().toString());
                }catch (NumberFormatException e){}
                tempValue=value_new;
                if(tempValue>limitUp) tempValue=limitUp;else if(tempValue<limitDown) tempValue=limitDown;
                buttonValue = PublicVoids.round(tempValue,io.decimal);
                dialog1.dismiss();
                sendCommand();
                invalidate();
                isDialogShown = false;
            }
        });
        dialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                isDialogShown = false;
                dialog.dismiss();
            }
        });
        dialog1.show();
    }

    private void showKeyboard(final int state) {
        // Without a connected server it only shows a toast. pushIsActive is cleared because the
        // real action waits for the password.
        if(ActivityMain.getServerByID(io.serverID)==null){PublicVoids.showToast(context_, getResources().getString(R.string.no_connection)); return;  }
        pushIsActive = false;
        ClassEnterPassword pass = new ClassEnterPassword(context_, controller,io.passwordLevel,true,new ClassEnterPassword.PasswordCallbackInterface(){
            @Override
            public void onCorrectCode(String code) {
                // buttonClicked posts a long press for buttonType 0, so it is removed right away
                // to keep the released finger from triggering it.
                if(state ==1) { buttonClicked(); longClickHandler.removeCallbacks(longClickRunnable); }
                else if(state ==2) {
                    if ((buttonType == 0) & getButtonClickValue(io.actionLongClickParams)) {
                        sendCommand();
                        checkCommands(2);
                    }
                }
                invalidate();
            }
        });
        pass.show();
    }



    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    @Override
    public void showSettingsWindow(){
        // Opens the same settings dialog as an edit-mode tap.
        new Class_IO_settings(context_).showDialogButtonSetting(CustomView_button.this);
    }

    @Override
    public int getType() {
        return 1500;
    }



}
