/*
 * Draws a rounded alarm box that shows a threshold value or a fixed text. On each lifePulse it
 * reads a pin, compares the reading with the threshold, and acts only when the comparison changes.
 * On a rising edge it records an alarm, may send email, messages, SMS or calls, and sends the
 * commands with compareState 0; a falling edge sends those with state 1, and a disabling pin value
 * sends those with state 2. Settings live in io, which the view changes in place and writes back
 * through controller. In edit mode a drag moves the view on a grid; otherwise a long press opens a
 * dialog for the threshold and switches.
 */
package com.lorvovik.virtuino_hmi;

import com.lorvovik.virtuino.R;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Registers itself as its own click listener. All persistent state goes through the io object and
 * this view's own ClassDatabase.
 */
public class CustomView_alarm extends CustomView_base implements View.OnClickListener  {

    /**
     * Target position of an edit-mode drag, snapped to the grid before it is applied.
     */
    private float dX,dY;
    /**
     * Drawing size in pixels, copied from io.sizeX/sizeY and never smaller than 10 by 5.
     */
    int DX=30,DY=80;
    /**
     * Touch-down point inside the view; subtracting it on move keeps the same spot of the view
     * under the finger.
     */
    private float x0,y0;
    /**
     * An edit-mode touch released within this many milliseconds counts as a tap and opens the
     * settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300;
    /**
     * initPaint remaps typeOfText to a Typeface style; the constants have the same numbers 0 to 3,
     * so calling it again leaves the value as it is.
     */
    int sizeOfText=35,typeOfText=0;
    int colorOfText=0;
    String fontOfText="0";
    float textX=0,textY=0;
    Paint paintTextNormal,paintTextActive,paintBackgroundNormal,paintBackgroundActive,paintTextDisabled,paintBackgroundDisabled,paintBorder,paintFrame;
    RectF rectF_Border;
    String valueString="";
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    /**
     * widgetRefreshTime is the gap in ms between info requests and nextRefreshTime the earliest
     * time for the next one; -2000 allows one request and then becomes -1000, which blocks all
     * later ones.
     */
    long widgetRefreshTime = 0, nextRefreshTime = 0;
    /**
     * Last text reading seen. It starts as a placeholder, so the first real text normally counts
     * as a change.
     */
    String textValueOld=".....87..66";
    long widgetRefreshTime2 = 0;
    /**
     * Starting values that setSettings, onConnect and the dialog reset again, so the next reading
     * is compared from scratch.
     */
    double valueOld=-0.00000012330,disabledValueOld=-0.00000012330;
    /**
     * Either flag greys the widget in onDraw and stops alarm evaluation in lifePulse.
     */
    boolean isDisabled=false,allStatesDisabled=false;
    boolean isActive=false;
    /**
     * Timestamps for rate limiting; checkTwitter and checkSMS share lastSmsDate and io.smsDelay.
     */
    long lastSmsDate=0,lastEmailDate=0;
    ClassDatabase controller=null;
    /**
     * While true, lifePulse still handles the value and disable pins but returns before any alarm
     * evaluation.
     */
    boolean delayOnConnect=true;
    /**
     * Latest reading already multiplied by io.multiplier.
     */
    private double alarmValue=0;
    private Context context;
    public ClassComponentAlarmView io;

    Bitmap transparentBitmap;



    /**
     * Creates its own database helper and applies the settings at once, so the view is ready to
     * draw as soon as it exists.
     */
    public CustomView_alarm(Context context,ClassComponentAlarmView io_) {
        super(context);
        super.setClickable(true);
        this.setOnClickListener(this);
        this.context = context;
        this.io = io_;
        controller= new ClassDatabase(context);
        setSettings();
    }
    @Override
    public void setSettings(){
        setX((float) io.x);
        setY((float) io.y);
        // Text height is a fraction of the widget height; for example textHeight 0.4 with sizeY 80
        // gives 32 px.
        sizeOfText=(int)(io.textHeight*io.sizeY);
        DX=io.sizeX;
        DY=io.sizeY;
        if(DX<10)DX=10;
        if(DY<5)DY=5;
        initPaint();

        Rect result = new Rect();
        paintTextNormal.getTextBounds("12.5g", 0, 5, result);
        // the layout is never smaller than the minimum view size, the drawing keeps DX/DY
        int layoutDX=DX, layoutDY=DY;
        if(layoutDX<ActivityMain.minViewDX)layoutDX= ActivityMain.minViewDX;
        if(layoutDY<ActivityMain.minViewDY/2)layoutDY= ActivityMain.minViewDY/2;
        setLayoutParams(new RelativeLayout.LayoutParams(layoutDX,layoutDY));

        // displayStatus 0 shows the threshold (the number with io.decimal places, or the alarm
        // text in text mode); any other value shows displayText.
        if(io.displayStatus==0){
            if(io.valueType==0){
                valueString = PublicVoids.getNumberFormat(io.value1, io.decimal);
            }
            else{
                valueString=io.textAlarmValue;
            }
        }
        else{
            valueString=io.displayText;
        }


        // If the bitmap cannot be allocated the view keeps working with transparentBitmap set to
        // null.
        try {
            transparentBitmap=Bitmap.createBitmap(DX, DY, Bitmap.Config.ARGB_8888);
            transparentBitmap.eraseColor(Color.TRANSPARENT);
        } catch (OutOfMemoryError e) {
            transparentBitmap=null;
        }

        widgetRefreshTime = io.refreshTime;
        widgetRefreshTime2 = io.refreshTime2;
        // Resetting this makes the next lifePulse apply the disable and hide state again, even if
        // the pin value has not changed.
        disabledValueOld=-0.00000012330;
        setDisabledState();
        if(io.alwaysHide==1)isHidden=true;
        else isHidden=false;
        // Hidden widgets stay visible in edit mode so they can still be selected and moved.
        if(isHidden & !ActivityMain.editMode){
            this.setVisibility(View.INVISIBLE);
        }
        else{
            this.setVisibility(View.VISIBLE);
        }
        initInfoCommandList();
        // Already connected, so no five-second wait is needed before alarms are evaluated.
        if(ActivityMain.connectionState==1)delayOnConnect=false;
    }
    void setDisabledState(){
        // True only when none of the four switches equals 1; for example all four at 0 greys the
        // widget and stops evaluation.
        if((io.onOffStatus==1 || io.smsOnOff==1 || io.emailOnOff==1 || io.smsSendState==1 ))allStatesDisabled=false;
        else allStatesDisabled=true;
    }
    public void initPaint(){
        paintTextNormal = new Paint();paintTextNormal.setAntiAlias(true);paintTextNormal.setStyle(Paint.Style.FILL);paintTextNormal.setTextSize(sizeOfText);paintTextNormal.setColor(io.colorTextNormal);
        if(typeOfText==1)typeOfText=Typeface.BOLD;else if(typeOfText==2)typeOfText=Typeface.ITALIC;else if(typeOfText==3)typeOfText=Typeface.BOLD_ITALIC;else typeOfText=Typeface.NORMAL;
        Typeface font = ClassSelectorFont.getFontByID(context, io.fontID, typeOfText);paintTextNormal.setTypeface(font);
        if(io.align==1)paintTextNormal.setTextAlign(Paint.Align.LEFT);else if(io.align==2)paintTextNormal.setTextAlign(Paint.Align.RIGHT);else paintTextNormal.setTextAlign(Paint.Align.CENTER);
        // Text anchor from fractions of the size; textX 0.5 with DX 120 gives 60.
        textX=(int)(io.textX*(DX));
        textY=(int)(io.textY*(DY));
        // Ascent is negative, so this moves the baseline down to centre the glyphs on textY;
        // ascent -28 and descent 7 give offset -10.5, truncated to -10, so textY grows by 10.
        float offset = (paintTextNormal.descent() + paintTextNormal.ascent()) / 2;textY=textY-(int)offset;
        paintTextActive = new Paint(paintTextNormal);paintTextActive.setColor(io.colorTextActive);
        paintTextDisabled = new Paint(paintTextNormal);paintTextDisabled.setColor(io.colorTextDisabled);
        paintBackgroundNormal = new Paint();paintBackgroundNormal.setAntiAlias(true);paintBackgroundNormal.setStyle(Paint.Style.FILL);paintBackgroundNormal.setColor(io.colorBackgroundNormal);
        paintBorder = new Paint();paintBorder.setAntiAlias(true);paintBorder.setStyle(Paint.Style.STROKE);
        // The rectangle is inset by half the stroke so the border stays inside DX by DY; border 4
        // gives an inset of 2.
        float s=io.border/2f;rectF_Border=new RectF(s,s, DX-s,DY-s);
        paintBorder.setStrokeWidth(io.border);paintBorder.setColor(io.colorBorder);
        paintBackgroundActive = new Paint(paintBackgroundNormal);paintBackgroundActive.setColor(io.colorBackgroundActive);
        paintBackgroundDisabled = new Paint(paintBackgroundNormal);paintBackgroundDisabled.setColor(io.colorBackgroundDisabled);
        paintFrame = new Paint();paintFrame.setColor(Color.parseColor("#FFFFFF"));;paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth ));
    }
    @Override
    protected void onDraw(Canvas canvas)    {
        super.onDraw(canvas);
        // The disabled look takes priority over the active look. In every branch the border is
        // drawn after the fill so it lies on top.
        if(isDisabled || allStatesDisabled){
            canvas.drawRoundRect(rectF_Border, io.roundCorners, io.roundCorners, paintBackgroundDisabled);
            if(io.border>0)canvas.drawRoundRect(rectF_Border, io.roundCorners, io.roundCorners, paintBorder);
            canvas.drawText( valueString, textX,textY,paintTextDisabled);
        }
        else {
            if (isActive) {
                canvas.drawRoundRect(rectF_Border, io.roundCorners, io.roundCorners, paintBackgroundActive);
                if(io.border>0)canvas.drawRoundRect(rectF_Border, io.roundCorners, io.roundCorners, paintBorder);
                canvas.drawText( valueString, textX,textY,paintTextActive);
            } else {
                canvas.drawRoundRect(rectF_Border, io.roundCorners, io.roundCorners, paintBackgroundNormal);
                if(io.border>0)canvas.drawRoundRect(rectF_Border, io.roundCorners, io.roundCorners, paintBorder);
                canvas.drawText( valueString, textX,textY,paintTextNormal);
            }
        }

        // Edit-mode outline, red when this view's child index in its parent equals
        // ActivityMain.selectedView.
        if(ActivityMain.editMode){
            int index = ((RelativeLayout) this.getParent()).indexOfChild(this);
            if(ActivityMain.selectedView == index)paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawLine(0,0,getWidth(),0, paintFrame);
            canvas.drawLine(getWidth()-1,0,getWidth()-1,getHeight()-1, paintFrame);
            canvas.drawLine(0,getHeight()-1,getWidth()-1,getHeight()-1, paintFrame);
            canvas.drawLine(0,0,0,getHeight(), paintFrame);
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(ActivityMain.editMode){
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The start time lets ACTION_UP tell a tap from a drag, and lets ACTION_MOVE
                    // ignore early small movements.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) {
                        clickDown = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;

                case MotionEvent.ACTION_UP:
                    // The position is saved on every release, even after a plain tap.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateAlarmViewPosition(io.ID,getX(),getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    clickDown=false;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        new Class_IO_settings(context).showDialogAlarm(this);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Moves within startMoveDelay of touch-down are ignored, so a tap does not
                    // nudge the widget.
                    if (Calendar.getInstance().getTimeInMillis() - startClickTime > startMoveDelay){
                        int gridSize = ActivityMain.gridSize;
                        if(gridSize<1)gridSize=1;
                        // New left edge is the current X plus how far the finger moved since
                        // touch-down.
                        dX = getX() + event.getX() - x0;
                        dY = getY() + event.getY() - y0;
                        // Snaps to the grid by truncation; with gridSize 10, 137.6 becomes 130.
                        // Negative results are then clamped to 0.
                        dX=(int)(dX/gridSize)*gridSize;dY=(int)(dY/gridSize)*gridSize;
                        if(dX<0) dX=0;
                        // The view is pushed back once any of it passes the parent's right edge.
                        // Only the top is clamped vertically.
                        if(dX+getWidth()>((View) getParent()).getWidth())dX=((((View) getParent()).getWidth()-getWidth())/gridSize)*gridSize;
                        if(dY<0) dY=0;
                        // io is updated during the drag, but the database is written only on
                        // ACTION_UP.
                        io.x = dX;
                        io.y = dY;
                        animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
            }
            // Stops the parent from taking over the gesture, for example as a scroll, while the
            // widget is being dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        else{
            switch ( event.getAction() ) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    x0 = event.getX();
                    y0 = event.getY();
                    clickDown=true;
                    // The long press exists only when allowUserChangeValue is 1, and fires after
                    // io.longClickTime ms if the finger is still down.
                    if(io.allowUserChangeValue==1)longClickHandler.postDelayed(pushButtonDown, (io.longClickTime ));
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    clickDown=false;
                    // Cancels the pending long press, so a release before the timeout opens
                    // nothing.
                    longClickHandler.removeCallbacks(pushButtonDown);
                    break;

            }
            // Outside edit mode the base View handles the event, which keeps normal click
            // handling.
            return super.onTouchEvent(event);
        }
    }
    private void checkAlarms(String alarmValue_, long alarmDate, int valueType_){
        // Records history only when the global alarm state is non-zero and this widget's alarm
        // switch is on. The unit symbol is attached only for numeric alarms.
        if(ActivityMain.alarmState()!=0 && io.onOffStatus!=0) {
            String unit;
            if(valueType_==0)unit=io.symbol;
            else unit="";
            ClassAlarmInfo alarmInfo = new ClassAlarmInfo(io.ID, io.name, alarmDate, io.serverID, io.pinMode, io.pin, io.soundDuration, io.soundID, io.priority, io.soundDurationState, io.message, alarmValue_, unit, valueType_);
            ActivityMain.addAlarmNew(alarmInfo);
        }
    }
    private String alarmText(String number_){
        // Numeric alarms show the number; text alarms show the configured alarm text instead.
        return io.valueType==0 ? number_ : io.textAlarmValue;
    }
    private void checkEmail(double alarmValue_){
        // Sends at most once per io.emailDelay ms, measured from currentTime, which lifePulse sets
        // just before calling.
        if(ActivityMain.emailState() && io.emailOnOff!=0  && currentTime - lastEmailDate > io.emailDelay) {
            ActivityMain.sendWidgetEmail(io.name, io.message + alarmText(ActivityMain.doubleToString(alarmValue_)) + io.symbol);
            PublicVoids. showToast(context, io.message + alarmText(ActivityMain.doubleToString(alarmValue_)));
            lastEmailDate=currentTime;
        }
    }
    private void checkTwitter(double alarmValue_){
        // Gated by smsOnOff and limited by the same lastSmsDate and smsDelay as checkSMS.
        if(ActivityMain.sendTwitter && io.smsOnOff!=0  && currentTime - lastSmsDate > io.smsDelay) {
            ActivityMain.sendTwitterMessage(io.name, io.message + alarmText(ActivityMain.doubleToString(alarmValue_)) +io.symbol);
            lastSmsDate=currentTime;
        }
    }
    /**
     * Sends every command in list order whose compareState equals state: 0 when activated, 1 when
     * deactivated, 2 when disabled.
     */
    private void checkCommand(int state){
        if(io.commandsList.size()>0){
            for( int i=0;i<io.commandsList.size();i++) {
                ClassCommand command = io.commandsList.get(i);
                if(command.compareState==state){
                    ActivityMain.sendCommandToServer(new ClassCommandMini(command.serverID,command.pinMode,command.pin,command.commandValue,command.unitID,command.registerFormat,command.functionID));
                }
            }
        }
    }
    private void checkSMS(double alarmValue_){
        // SMS needs the global switch, smsSendState on, at least one number, and more than
        // smsDelay ms since the last send.
        if(ActivityMain.smsSendEnabled & (io.smsSendState!=0) && ActivityMain.numbersToSendList.size()>0 && currentTime - lastSmsDate > io.smsDelay) {
            StringBuilder message = new StringBuilder();
            message.append(io.message).append('\n').append(context.getResources().getString(R.string.public_value) + "= " + alarmText(PublicVoids.getNumberFormat(alarmValue_, io.decimal)) + io.symbol);

            //-------SEND SMS
            if (!PublicVoids.doesUserHaveSmsSendPermission(ActivityMain.appContext))PublicVoids.makePermitionRequest_sendSMS(ActivityMain.appContext);
            // Blank entries in the number list are skipped.
            for( int n=0;n<ActivityMain.numbersToSendList.size();n++) {
                String phone = ActivityMain.numbersToSendList.get(n);
                if(phone.trim().length()>0){
                    sendSMS_multiple(phone, message.toString());
                }
            }
        }
        //----------CALL MAKE
        if(ActivityMain.callsSendEnabled & (io.smsSendState!=0) && ActivityMain.numbersToCallList.size()>0 && currentTime - lastSmsDate > io.smsDelay) {
            StringBuilder message = new StringBuilder();
            message.append(io.message).append('\n').append(context.getResources().getString(R.string.public_value) + "= " + alarmText(PublicVoids.getNumberFormat(alarmValue_, io.decimal)) + io.symbol);
            for( int n=0;n<ActivityMain.numbersToCallList.size();n++) {
                String phone = ActivityMain.numbersToCallList.get(n);
                if(phone.trim().length()>0){
                    ActivityMain.makeCall(phone);
                    // Each call is logged to the SMS table with the text that would have been
                    // sent.
                    ClassSMS item= new ClassSMS(1,phone,message.toString(), Calendar.getInstance().getTimeInMillis(),2,1,-1,-1,"");
                    controller.insertSMS_item(item);
                }
            }
        }
        // Updated after both blocks even when neither one sent anything, which also delays the
        // next checkTwitter.
        lastSmsDate=currentTime;
    }

    private void sendSMS_multiple(String phone_,String message_) {
        // divideMessage splits the text into parts. sendMultipartTextMessage takes one sent intent
        // and one delivery intent per part, so the same pair is repeated part by part.
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,new Intent("SMS_SENT"), 0);
        PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,new Intent("SMS_DELIVERED"), 0);
        SmsManager smsManager = SmsManager.getDefault();
        ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
        ArrayList<PendingIntent> deliverIntents = new ArrayList<PendingIntent>();
        ArrayList<String> mSMSMessage = smsManager.divideMessage(message_);
        int ct = mSMSMessage.size();
        for (int p=0; p<ct; p++){
            sentIntents.add(sentPI);
            deliverIntents.add(deliveredPI);
        }
        try{
            smsManager.sendMultipartTextMessage(phone_, null, mSMSMessage,sentIntents, deliverIntents);
            PublicVoids.showToast(context,"SMS to "+phone_+"\n"+message_);
            ClassSMS item= new ClassSMS(1,phone_,message_, Calendar.getInstance().getTimeInMillis(),1,1,0,-1,"OK");
            // The successful send is logged with status "OK".
            controller.insertSMS_item(item);

        }catch (Exception ex){
            PublicVoids.showToast(context,ex.getMessage().toString());
            ex.printStackTrace();
            ClassSMS item= new ClassSMS(1,phone_,message_, Calendar.getInstance().getTimeInMillis(),1,1,-1,-1,ex.getMessage().toString());
            controller.insertSMS_item(item);
        }
    }
    /**
     * Time of the latest rising edge, used by the send checks for rate limiting.
     */
    long currentTime=0;

    @Override
    public void lifePulse(){
        // An optional value pin keeps the threshold in step with the device. A changed reading,
        // unless it is the missing-value marker, is saved to the database and to io.value1.
        if(io.valuePinMode>=0){
            ClassValueUnit valueUnit = ActivityMain.getPinValueUnit(io.valuePinMode, io.valuePin, io.valueServerID,-1,0);
            if(io.valueType==0){
                if(valueUnit.value!=1.65656e-10){
                    if(valueUnit.value!=io.value1){
                        controller.updateAlarmValue(io.ID,valueUnit.value);
                        io.value1=valueUnit.value;
                        if(io.displayStatus==0)
                        this.valueString = PublicVoids.getNumberFormat(io.value1,io.decimal);
                        invalidate();
                    }
                }
            }
            else{
                // The text threshold is synced the same way, with the marker check left out.
                if(!valueUnit.text.equals(io.textAlarmValue)){
                    controller.updateAlarmTextValue(io.ID,valueUnit.text);
                    io.textAlarmValue=valueUnit.text;
                    if(io.displayStatus==0)
                    this.valueString=io.textAlarmValue;
                    invalidate();
                }
            }

        }

        // The disable pin is acted on only when its value changes and is not the missing-value
        // marker. A re-enable sends the commands matching the current isActive state.
        if(io.disabledPinMode>=0) {
            double value=ActivityMain.getPinValue(io.disabledPinMode,io.disabledPin,io.disableServerID,-1,0);
            if (disabledValueOld != value ) {
                if(value!=1.65656e-10){
                    disabledValueOld = value;
                    if (value == io.disabledState_disabled) {
                        isDisabled = true;
                        checkCommand(2);
                    }
                    else {
                        isDisabled = false;
                        if(isActive) checkCommand(0);
                        else checkCommand(1);
                    }

                    // The pin controls hiding only when alwaysHide is off; alwaysHide keeps the
                    // value set in setSettings.
                    if(io.alwaysHide==0) {
                        if (value == io.disabledState_hidden) isHidden = true;
                        else isHidden = false;
                        if (isHidden & !ActivityMain.editMode) this.setVisibility(View.INVISIBLE);
                        else this.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
            }
        }
        // During the post-connect delay, stop here so stale or first readings do not fire alarms.
        if(delayOnConnect){
            Log.e("error","=========delayOnConnect");
            return;
        }
        if(isDisabled) return;
        if(allStatesDisabled) return;



        // The main reading also passes unitID and functionID, unlike the value and disable pin
        // reads.
        ClassValueUnit valueUnit = ActivityMain.getPinValueUnit(io.pinMode, io.pin, io.serverID,io.unitID,io.functionID);
        if(io.valueType==0){
            // If value not exist the function returns 1.65656e-10
            alarmValue = valueUnit.value;
            if (alarmValue != 1.65656e-10) {
                // The multiplier applies only to real readings; raw 512 with multiplier 0.1 gives
                // 51.2.
                alarmValue = alarmValue * io.multiplier;
            }
            if (alarmValue != valueOld) {
                if (alarmValue != 1.65656e-10) {
                    // The previous state is recomputed from valueOld against the current
                    // threshold. Only a false-to-true change fires notifications, and a
                    // true-to-false change sends the state 1 commands.
                    isActive = ActivityMain.isAlertActive(alarmValue, io.value1, io.compareState);
                    boolean previousState = ActivityMain.isAlertActive(valueOld, io.value1, io.compareState);
                    if (!previousState & isActive) {
                        currentTime = System.currentTimeMillis();
                        //-------send alarm to history
                        checkAlarms(PublicVoids.getNumberFormat(alarmValue, io.decimal), valueUnit.date, 0);
                        //--------check twitter send state
                        checkTwitter(alarmValue);
                        //--------check email send state
                        checkEmail(alarmValue);
                        if (ActivityMain.SMS_VERSION) checkSMS(alarmValue);
                        //--------Check commands-----------
                        checkCommand(0);
                    } else if (!isActive & previousState) {
                        checkCommand(1);
                    }

                    invalidate();
                }
                // Stored even when the reading is the marker, so the next real reading always
                // counts as a change.
                valueOld = alarmValue;
            }
        }
        else{
            // An empty alarm text turns off text comparison. The alarm is active only when the
            // text matches exactly.
            if(!valueUnit.text.equals(textValueOld) && io.textAlarmValue.length()>0){
                isActive=valueUnit.text.equals(io.textAlarmValue);
                boolean previousState = textValueOld.equals(io.textAlarmValue);
                // Stored before the actions, so a repeated identical text is ignored on later
                // pulses.
                textValueOld=valueUnit.text;
                if (!previousState & isActive) {
                    currentTime = System.currentTimeMillis();
                    //-------send alarm to history
                    checkAlarms(valueUnit.text,valueUnit.date,1);
                    //--------check twitter send state
                    checkTwitter(valueUnit.value);
                    //--------check email send state
                    checkEmail(valueUnit.value);
                    if (ActivityMain.SMS_VERSION)checkSMS(valueUnit.value);
                    //--------Check commands-----------
                    checkCommand(0);

                } else if (!isActive & previousState) {
                    checkCommand(1);
                }
                invalidate();
            }
        }
    }
    /**
     * Pins in the two memory modes get no request command; any other pin gets a single one.
     */
    private void initInfoCommandList() {
        infoCommandList.clear();
        if(io.pinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE && io.pinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY){
            infoCommandList.add(new ClassCommandMini(io.serverID, io.pinMode, io.pin,1,io.unitID,io.registerFormat,io.functionID));
        }
    }
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID,int mode, long time) {
        if(isDisabled)return null;
        if (serverID == io.serverID && widgetRefreshTime != -1000L && time > nextRefreshTime) {
            nextRefreshTime = time + widgetRefreshTime;
            if (widgetRefreshTime == -2000)widgetRefreshTime = -1000;
            return infoCommandList;
        }
        else return null;
    }


    @Override
    public void onConnect(){
        super.onConnect();
        initInfoCommandList();
        nextRefreshTime = 0;
        valueOld=-0.00000012330;
        textValueOld=".... --4.47";
        delayOnConnect=true;
        new Handler().postDelayed(onConnectDelay, 5000);

    }
    @Override
    public void onDisconnect(int serverID_){
        // Blocks alarm evaluation for any server ID until the timer of the next onConnect clears
        // the flag.
        delayOnConnect=true;
    }
    @Override
    public void onDelete() {
        // The database row is removed before the view is detached from its parent.
        controller.deleteAlarmView(io.ID);
        onDestroy();
        ((RelativeLayout) getParent()).removeView(this);
    }
    @Override
    public void saveToPanel(ClassDatabase controller){
        controller.insertAlarmView(io);
    }
    @Override
    public View cloneOfWidget(ClassDatabase controller,int panelID,int ServerID,int defaultParentServerID){
        // Clones io, moves it to the target panel and inserts it. The database row ID becomes the
        // clone's ID, and null is returned if the insert gives no positive ID or cloning fails.
        ClassComponentAlarmView item = null;
        try {
            item = (ClassComponentAlarmView) io.clone();
            item.panelID = panelID;
            long widgetID = controller.insertAlarmView(item);
            if (widgetID > 0) {
                item.ID = (int) widgetID;
                return new CustomView_alarm(context, item);
            }
        } catch (CloneNotSupportedException e) {
            item = null;
        }
        return null;
    }

    @Override
    public void setViewOrder(int viewOrder_,ClassDatabase controller){
        io.viewOrder=viewOrder_;
        // The new order is kept in io and saved to the database at once.
        controller.updateAlarmView_viewOrder(io.ID,io.viewOrder);
    }
    @Override
    public int getViewOrder(){
        return io.viewOrder;
    }

    long startClickTime=0;
    Handler longClickHandler = new Handler();
    boolean clickDown=false;
    /**
     * Fires only if the finger is still down, and clears clickDown so the following release does
     * nothing more.
     */
    public Runnable pushButtonDown = new Runnable() {
        public void run() {
            if (clickDown) {
                showUserSettingsDialog();
                clickDown=false;
                longClickHandler.removeCallbacks(pushButtonDown);
            }
        }
    };
    public Runnable onConnectDelay = new Runnable() {
        public void run() {
            // Ends the post-connect pause that onConnect started.
            delayOnConnect=false;
        }
    };

    public void showUserSettingsDialog() {
        // A switch whose function flag is not 1 is passed as -1; otherwise its current value is
        // passed.
        int alarmOn=-1,smsOn=-1,emailOn=-1,allowUserSendSms=0;
        if(io.alarmFunction==1)alarmOn=io.onOffStatus;
        if(io.smsFunction==1)smsOn=io.smsOnOff;
        if(io.emailFunction==1)emailOn=io.emailOnOff;
        if(ActivityMain.SMS_VERSION){
            if(io.smsSendState==1)allowUserSendSms=1;
        }
        int isDataTypeBool_=io.isDigitalInput;
        // Text alarms are passed to the dialog as boolean-type data.
        if(io.valueType==1)isDataTypeBool_=1; //text string
        ClassSelectorAlarmUserItem dialog= new ClassSelectorAlarmUserItem(context,controller,io.name,io.value1,io.compareState,alarmOn,smsOn,emailOn,allowUserSendSms,isDataTypeBool_,new ClassSelectorAlarmUserItem.CallbackInterface() {
            @Override
            public void onSelect(String cart_name_, double selectedMac_, int oOff_Alarm_, int oOff_sms_, int oOff_email_,int oOff_allowUserSendSms_) {
                // The chosen value is rounded to io.decimal places before the comparison, so a
                // change only in dropped digits does not count.
                double selectedMac=PublicVoids.round(selectedMac_,io.decimal);
                io.name=cart_name_;
                boolean valueChanged=io.value1!=selectedMac;
                io.value1=selectedMac;
                if(io.alarmFunction==1)io.onOffStatus=oOff_Alarm_;
                if(io.smsFunction==1)io.smsOnOff=oOff_sms_;
                if(io.emailFunction==1)io.emailOnOff=oOff_email_;
                // The user's SMS choice is kept only when allowUserToSendSMS is 1.
                if(io.allowUserToSendSMS==1)io.smsSendState=oOff_allowUserSendSms_;

                // Recomputed after the switches change, so turning all of them off greys the
                // widget at once.
                setDisabledState();
                controller.updateAlarmUserSettings(io.ID,io.name,io.value1,io.onOffStatus,io.smsOnOff,io.emailOnOff,io.smsSendState);
                if(io.displayStatus==0) valueString = io.valueType==0 ? PublicVoids.getNumberFormat(io.value1, io.decimal) : io.textAlarmValue;
                else  valueString=io.displayText;


                // The new threshold is written to the value pin only when it changed and a value
                // pin is set.
                if(valueChanged & io.valuePinMode>=0){
                    ActivityMain.sendCommandToServer(new ClassCommandMini(io.valueServerID,io.valuePinMode,io.valuePin,selectedMac,io.unitID,io.registerFormat,io.functionID));
                }
                // Makes the next lifePulse apply the disable-pin state again.
                disabledValueOld=-0.00000012330;
                invalidate();
            }
        });
    }
    @Override
    public int getDatabaseID(){
        return io.ID;
    }
    @Override
    public void showSettingsWindow(){
        new Class_IO_settings(context).showDialogAlarm(this);
    }
    @Override
    public int getType(){
        return 39000;
    }
}
