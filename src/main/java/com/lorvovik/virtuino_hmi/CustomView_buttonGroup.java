/*
 * Draws a row or column of bitmap buttons with one shown as selected, writes the chosen button's
 * value to server pins on tap, and polls those pins to keep the selection in sync. setSettings
 * loads the button items from the database, sizes their images, computes each button's offset and
 * sizes the view; onDraw and the hit tests read those same lists. In edit mode onTouchEvent drags
 * the widget on a grid and opens the settings dialog on a short tap; otherwise it maps the tap to
 * a button index and calls sendCommand. lifePulse derives the selected index and the
 * disabled/hidden flags from pin values, and getInfoCommandList hands out the read commands built
 * by initInfoCommandList, throttled by the widget's refresh time.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomView_buttonGroup extends CustomView_base implements View.OnClickListener
{
    public ClassComponentButtonGroup io;
    private Context context_;
    ClassDatabase controller;
    int buttonHeight;
    int buttonWidth;
    /**
     * In edit mode a touch released sooner than this after ACTION_DOWN opens the settings dialog.
     */
    private static final int MAX_CLICK_DURATION = 300; //max duration of a click in milliseconds
    long startClickTime;
    Resources res;
    Paint paintFrame;
    private Paint paint;
    private float dX;
    private float dY;
    private float x0;
    private float y0;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP; lifePulse returns early while it is true, so a
     * polled value cannot replace the selection the user is pressing.
     */
    boolean isPushed = false;
    boolean drawFrame = false;
    int servertype = 0;
    Bitmap bitmap_no_server;
    boolean isDisabled = false;
    double disabledValue;
    /**
     * lifePulse updates visibility and background alpha only when the disabled-pin value differs
     * from this remembered value.
     */
    double disabledValueOld = 0;
    ArrayList<ClassCommandMini> infoCommandList = new ArrayList<>();
    /**
     * Copied from io.refreshTime in setSettings; -1000 means no polling and -2000 means poll once
     * (see getInfoCommandList).
     */
    long widgetRefreshTime = 0;
    /**
     * Clock time in milliseconds after which getInfoCommandList returns commands again; onConnect
     * resets it to 0.
     */
    long nextRefreshTime = 0;

    /**
     * Offsets of each button inside the view, indexed like buttonsList and rebuilt by setSettings.
     */
    ArrayList<Float> buttonsPositionY;
    ArrayList<Float> buttonsPositionX;
    int buttonsCount = 2;
    /**
     * Index of the button drawn with its "on" image; -1 means none.
     */
    int selectedButton = 0;
    ArrayList<ClassButtonGroupActionItem> buttonsList;


    public CustomView_buttonGroup(Context context, ClassComponentButtonGroup  io_) {
        super(context);
        buttonsPositionY = new ArrayList<>();
        buttonsPositionX = new ArrayList<>();
        buttonsList = new ArrayList<>();
        startClickTime = 0;
        disabledValue = 0;
        // Alow the user to click on this widget
        super.setClickable(true);
        //and define the click event handler
        this.setOnClickListener(this);
        disabledValueOld = 0;
        io = io_;
        context_ = context;
        controller = new ClassDatabase(context_);
        res = this.getResources();
        this.setX((float) io.x);
        this.setY((float) io.y);
        try
        {
            // On OutOfMemoryError the icon stays null and onDraw skips it; setSettings rescales it
            // only if this decode succeeded.
            bitmap_no_server = BitmapFactory.decodeResource(res, R.drawable.icon_server_error);
        }
        catch (OutOfMemoryError e) {
            bitmap_no_server =null;
        }
        setSettings();
    }

    @Override
    public void setSettings()
    {
        this.setX((float) io.x);
        this.setY((float) io.y);

        int buttonSize = io.sizeX;
        // Button size is clamped to at least 5 px.
        if (buttonSize < 5) buttonSize = 5;

        //buttons
        buttonsList =  controller.getAllButtonGroupItems(io.buttonsIDList);
        // A default item is added when the database returns none, so buttonsList has at least one
        // element; firstButton and buttonsList.get(0) in initInfoCommandList depend on that.
        if (buttonsList.size() == 0)buttonsList.add(new ClassButtonGroupActionItem());
        buttonsCount =  buttonsList.size();
        buttonWidth = buttonSize;
        buttonHeight = buttonSize;


        //set default button image for widget appearance
        ClassButtonGroupActionItem firstButton=null;
        for (int i=0; i<buttonsList.size();i++){
            ClassButtonGroupActionItem button = buttonsList.get(i);
            if (i==0) firstButton=button;
            // A button without its own image set shares the first button's bitmaps; for index 0
            // this assigns the first button to itself, so its images stay as loaded.
            if (button.useDifferentImageSet == 0){
                button.imageNormal = firstButton.imageNormal;
                button.imageNormalOn = firstButton.imageNormalOn;
            }else{
                if (button.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON ) {
                    button.imageNormal=ClassImages.getResizedBitmap(button.imageNormal,buttonSize,0, true);
                    button.imageNormalOn=ClassImages.getResizedBitmap(button.imageNormalOn,buttonSize,0, true);
                }else{
                    // Entries 1 and 2 of the image set are used as the normal and "on" drawable
                    // resources.
                    Integer[] imageset = ClassImages.getImageSetFromID(button.imagesDefaultID,ClassImages.buttons);
                    button.imageNormal=ClassImages.getResizedBitmapFromResource(this.getResources(), imageset[1], buttonSize, 0);
                    button.imageNormalOn=ClassImages.getResizedBitmapFromResource(this.getResources(), imageset[2], buttonSize, 0);
                }
            }
        }

        // The first button's bitmap height sets the height used for stacking and hit testing of
        // every button.
        if (firstButton.imageNormal != null)buttonHeight = firstButton.imageNormal.getHeight();
        int heightSize = buttonHeight;

        // If the list shrank and the old selection no longer exists, the selection is cleared.
        if (selectedButton >= buttonsCount) selectedButton = -1;

        int dX = buttonSize;
        // Gap between buttons is a fraction of the button size: size 100 with buttonSpace 0.2
        // gives 20 px.
        double spaceDX = dX*io.buttonSpace;

        // Type 0 stacks buttons vertically: 3 buttons of height 100 with a 20 px gap give a view
        // height of 340 and Y offsets 0, 120, 240.
        if (io.type == 0) {
            heightSize=(int)((double)buttonHeight * buttonsList.size() + spaceDX * (buttonsCount - 1));
            buttonsPositionY.clear();
            buttonsPositionX.clear();
            for (int i = 0; i < buttonsCount; i++) {
                buttonsPositionY.add((float) (i * ((double) buttonHeight + spaceDX)));
                buttonsPositionX.add((float)0.0);
            }
            dX = buttonSize;

        }else{
            // Any other type lays buttons out horizontally: 3 buttons of width 100 with a 20 px
            // gap give a width of 340 and X offsets 0, 120, 240.
            dX = (int)((double)buttonSize * buttonsList.size() + spaceDX * (buttonsCount - 1));
            buttonsPositionY.clear();
            buttonsPositionX.clear();
            for (int i = 0; i < buttonsCount; i++) {
                buttonsPositionY.add((float)0.0);
                buttonsPositionX.add((float) (i * ((double) buttonSize + spaceDX)));
            }
        }


        // Both dimensions are raised to the activity's minimum view size; drawFrame is set when
        // either one ends up equal to that minimum.
        if (dX < ActivityMain.minViewDX) dX = ActivityMain.minViewDX;
        if (heightSize < ActivityMain.minViewDY) heightSize = ActivityMain.minViewDY;
        this.setLayoutParams(new RelativeLayout.LayoutParams(dX,heightSize));

        if (dX == ActivityMain.minViewDX || heightSize == ActivityMain.minViewDY) drawFrame=true;
        else drawFrame=false;


        try
        {
            // The error icon is rebuilt at a quarter of the button size plus one, e.g. 100 px
            // buttons give a 26 px icon.
            if (bitmap_no_server != null)bitmap_no_server = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, R.drawable.icon_server_error), (buttonSize/4)+1, (buttonSize/4)+1, false);
        }
        catch (OutOfMemoryError | Exception e) {
            bitmap_no_server =null;
        }

        servertype = controller.getServerType(io.serverID);
        //Paints
        initPaints();
        // Must run after buttonsList is loaded, because the poll commands are built from the
        // buttons' pins.
        this.initInfoCommandList();
        widgetRefreshTime = io.refreshTime;
        // Hidden widgets stay visible in edit mode so they can still be selected and moved.
        if (isHidden & !ActivityMain.editMode){
            this.setVisibility(View.INVISIBLE);
        }else{
            this.setVisibility(View.VISIBLE);
        }
        setWidgetBackgroundAlpha();
    }
    public void  initPaints(){
        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paint = new Paint();
        paint.setAntiAlias(true);
    }
    private void setWidgetBackgroundAlpha(){
        // Disabled widgets get a faded background, enabled ones a fully opaque one.
        if (this.getBackground() == null) return;
        if (isDisabled){
            this.getBackground().setAlpha(ActivityMain.disabledAlpha);
        }else{
            this.getBackground().setAlpha(255);
        }
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);

        for (int i=0; i<buttonsCount;i++){
            ClassButtonGroupActionItem  button = buttonsList.get(i);
            if (i == selectedButton){
                if (button.imageNormalOn != null)canvas.drawBitmap(button.imageNormalOn, buttonsPositionX.get(i), buttonsPositionY.get(i), paint);
            }else{
                if (button.imageNormal != null)canvas.drawBitmap(button.imageNormal, buttonsPositionX.get(i), buttonsPositionY.get(i), paint);
            }
        }


        // A widget with no server assigned shows the error icon in its top-left corner.
        if( io.serverID < 1) {
            if (bitmap_no_server != null)canvas.drawBitmap(bitmap_no_server, 0, 0, paint);
        }

        //draw frame in edit mode
        if (ActivityMain.editMode) {
            // The selected widget is tracked by its child index in the parent layout; the matching
            // widget gets a red frame, all others a white one.
            int thisViewIndex = ((RelativeLayout) this.getParent()).indexOfChild(this);
            if (ActivityMain.selectedView == thisViewIndex) paintFrame.setColor(Color.parseColor("#FF0000"));
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));

            canvas.drawLine(0,0,this.getWidth(),0, paintFrame);
            canvas.drawLine(this.getWidth()-1,0,this.getWidth()-1,this.getHeight()-1, paintFrame);
            canvas.drawLine(0,this.getHeight()-1,this.getWidth()-1,this.getHeight()-1,paintFrame);
            canvas.drawLine(0,0,0,this.getHeight(),paintFrame);
        }

    }

    @Override
    public void onClick(View v) {
    }
    @Override
    public boolean onTouchEvent(MotionEvent event){

        if (ActivityMain.editMode) {

            switch (event.getAction()) {
                //touch down code
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!isPushed) {
                        isPushed = true;
                    }
                    x0 = event.getX();
                    y0 = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                //touch move code
                case MotionEvent.ACTION_MOVE:
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // Movement is ignored until the press has lasted startMoveDelay, so a quick
                    // tap does not shift the widget.
                    if ( clickDuration > startMoveDelay ) {
                        dX = this.getX() + event.getX() - x0;
                        dY = this.getY() + event.getY() - y0;
                        //check grid
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;

                        if (dX < 0) dX = 0;
                        // If the right edge would pass the parent's width, the widget is pinned to
                        // the last grid step that fits; only the top and left are clamped at 0.
                        if (dX + this.getWidth() > ((View) this.getParent()).getWidth())
                            dX = (((View) this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        if (dY < 0 ) dY = 0;
                        io.x = (int) dX;
                        io.y = (int) dY;
                        this.animate().x(dX).y(dY).setDuration(0).start();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // After a drag the panel height is recomputed and the new position is saved to
                    // the database.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateButtonGroupPosition(io.ID,this.getX(),this.getY());

                    long clickDurationup = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    isPushed = false;
                    if (clickDurationup < MAX_CLICK_DURATION) {
                        new Class_IO_settings(context_).showDialogButtonGroup(this);//show dialog
                    }
                    break;
                default: break;
            }
            // Keeps the parent from taking over the gesture while editing; every event is consumed
            // here.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        //on normal mode ----------------------------------------------------------------------------------------------
        else {
            // Disabled widgets pass touches to the default handler without selecting anything.
            if (isDisabled) return super.onTouchEvent(event);// disable touch screen events
            switch (event.getAction()) {
                //touch down code
                case MotionEvent.ACTION_DOWN:
                    if (!isPushed) {
                        isPushed =true;
                    }
                    int buttonID = -1;
                    if (io.type == 0) buttonID = getSelectedButtonByClick(event.getY());
                    else buttonID = getHorizontalSelectedButtonByClick(event.getX());

                    // A tap in the gap between buttons or outside them gives -1 and leaves the
                    // selection unchanged.
                    if (buttonID != -1){
                        selectedButton = buttonID;
                        invalidate();
                        sendCommand();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    isPushed = false;
                    invalidate();
                    break;
                default: break;
            }
        }

        return super.onTouchEvent(event);
    }


    private int getSelectedButtonByClick(float y){
        for (int i=0; i<buttonsCount;i++){
            // Bounds are strict: with offsets 0, 120, 240 and height 100, y=110 falls in a gap and
            // returns -1, while y=130 returns 1.
            if( y >  buttonsPositionY.get(i) & y <  buttonsPositionY.get(i)+buttonHeight){
                return i;
            }
        }
        return -1;
    }

    private int getHorizontalSelectedButtonByClick(float x){
        for (int i=0; i<buttonsCount;i++){
            if( x >  buttonsPositionX.get(i) & x <  buttonsPositionX.get(i)+buttonWidth){
                return i;
            }
        }
        return -1;
    }


    /**
     * With serverType 0 the selected button's valueON is written to the widget's single pin;
     * otherwise every button's own pin is written, valueON for the selected one and valueOFF for
     * the rest, so 3 buttons produce 3 commands.
     */
    private void sendCommand(){
        boolean isSelected = selectedButton >= 0;
        boolean inEndOfTheList = selectedButton < buttonsCount;
        boolean sendCommand =isSelected & inEndOfTheList;
        if (sendCommand){
                    ClassButtonGroupActionItem button =  buttonsList.get(selectedButton);

                    if (io.serverType == 0) {
                        ActivityMain.sendCommandToServer(new ClassCommandMini(io.serverID,io.pinMode,io.pin,button.valueON,io.unitID,io.registerFormat,io.functionID));
                    }else{

                        for (int i=0; i<buttonsCount;i++){
                            ClassButtonGroupActionItem buttonItem = buttonsList.get(i);
                            if (i == selectedButton){
                                ActivityMain.sendCommandToServer(new ClassCommandMini(buttonItem.serverID,buttonItem.pinMode,buttonItem.pin,buttonItem.valueON,buttonItem.unitID,buttonItem.registerFormat,buttonItem.functionID));
                            }else{
                                ActivityMain.sendCommandToServer(new ClassCommandMini(buttonItem.serverID,buttonItem.pinMode,buttonItem.pin,buttonItem.valueOFF,buttonItem.unitID,buttonItem.registerFormat,buttonItem.functionID));
                            }
                        }
                    }
        }



    }

    /**
     * The selection is recomputed from scratch: if several buttons match the pin value the last
     * one wins, and if none match the selection becomes -1.
     */
    @Override
    public void lifePulse() {
       if( isPushed)return;
        int oldSelected = selectedButton;
        selectedButton =-1;
        double value = 0;
        if (io.serverType == 0) {
            value = ActivityMain.getPinValue(io.pinMode, io.pin, io.serverID, io.unitID, io.functionID);
            for (int i = 0; i < buttonsCount; i++) {
                ClassButtonGroupActionItem button = buttonsList.get(i);
                if (value == button.valueON) {
                    selectedButton = i;
                }
            }
        }else{
            for (int i = 0; i < buttonsCount; i++) {
                ClassButtonGroupActionItem button = buttonsList.get(i);
                value = ActivityMain.getPinValue(button.pinMode,button.pin,button.serverID,button.unitID,button.functionID);
                if (value == button.valueON){
                    selectedButton = i;
                }
            }

        }

        if (oldSelected != selectedButton) invalidate();

        //dissabled pin
        if (io.disabledPinMode >= 0){
            // The disabled pin is read with unit ID -1 and function 0.
            disabledValue =  ActivityMain.getPinValue(io.disabledPinMode,io.disabledPin,io.disableServerID,-1,0);
            if (disabledValue == io.disabledState_disabled ){
                isDisabled = true;
            }else{
                isDisabled = false;
            }

            // Both flags can be set at once when the disabled and hidden states are equal values.
            if (disabledValue == io.disabledState_hidden ){
                isHidden = true;
            }else{
                isHidden = false;
            }
        }else{
            isDisabled = false;
            isHidden = false;
        }

        // When no disabled pin is configured disabledValue keeps its last value, so this block
        // only runs after a disabled-pin reading changes.
        if(disabledValueOld != disabledValue ){
            disabledValueOld = disabledValue;
            if (isHidden & !ActivityMain.editMode){
                this.setVisibility(View.INVISIBLE);
            }else{
                this.setVisibility(View.VISIBLE);
            }
            setWidgetBackgroundAlpha();
            invalidate();
        }
    }

    @Override
    public void onConnect() {
        // Resetting nextRefreshTime to 0 makes the next getInfoCommandList call return the
        // commands at once.
        initInfoCommandList();
        nextRefreshTime = 0;
    }

    @Override
    public void onDisconnect(int specificServerID) {
        // Server ID 0 means every server disconnected; the widget is then shown disabled.
        if( specificServerID == 0 || specificServerID == io.serverID){
            isHidden = false;
            isDisabled =  true;
            invalidate();
        }
    }

    @Override
    public void onDelete() {
        // The group and its button items are removed from the database before the view leaves its
        // parent.
        controller.deleteButtonGroup(io.ID,buttonsList);
        ((RelativeLayout) this.getParent()).removeView(this);
    }

    @Override
    public void showSettingsWindow() {
        new Class_IO_settings(context_).showDialogButtonGroup(this);//show dialog
    }

    @Override
    public int getType() {return 38000;}

    @Override
    public int getViewOrder() {return io.viewOrder; }

    @Override
    public void setViewOrder(int value, ClassDatabase controller) {
        io.viewOrder = value;
        controller.updateButtonGroup_viewOrder(io.ID,io.viewOrder);
    }

    @Override
    public View cloneOfWidget(ClassDatabase controller,int panelID, int serverID, int deletedServerID){
        try{
            ClassComponentButtonGroup settings= (ClassComponentButtonGroup)io.clone();
            settings.panelID = panelID;

            // Server IDs are remapped only when both IDs are positive and different, for the main
            // server and for the disable pin's server.
            if (serverID != deletedServerID & serverID > 0 & deletedServerID > 0){
                if (settings.serverID == deletedServerID) settings.serverID =serverID;
                if (settings.disableServerID == deletedServerID ) settings.disableServerID =serverID;
            }

            ArrayList<Integer> newButtonsIDList = new ArrayList<>();
            for (int i=0;i<buttonsList.size();i++){
                int buttonID = (int) controller.insertButtonGroupItem(buttonsList.get(i));
                // Items whose insert returns a non-positive ID are left out of the new group.
                if (buttonID>0) newButtonsIDList.add(buttonID);
            }
            settings.buttonsIDList = newButtonsIDList;


            long newID =  controller.insertButtonGroup(settings);
            if (newID >0) {
                settings.ID = (int) newID;
                return new CustomView_buttonGroup(context_, settings);
            }
        }catch (CloneNotSupportedException e){ }
        return null;
    }

    @Override
    public void saveToPanel(ClassDatabase controller) {
        try{
            ClassComponentButtonGroup settings= (ClassComponentButtonGroup)io.clone();
            ArrayList<Integer> idlist = new ArrayList<Integer>();

            // Button items are read through this widget's own database and written through the
            // given controller.
            ArrayList<ClassButtonGroupActionItem> buttons = this.controller.getAllButtonGroupItems(io.buttonsIDList);
            for (int i=0;i<buttons.size();i++){
                int newID =(int) controller.insertButtonGroupItem(buttons.get(i));
                if (newID > 0 ) idlist.add(newID);
            }
            settings.buttonsIDList = idlist;

            controller.insertButtonGroup(settings);

        }catch (CloneNotSupportedException e){ }
    }

    @Override
    public int getServerID() {
        return io.serverID;
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }

    /**
     * With serverType other than 0, one read command (value 1) is built per button whose pin mode
     * is not a memory mode, but the list is emptied if the buttons use more than one server;
     * otherwise one command for the widget's own pin.
     */
    private void  initInfoCommandList(){
        //create the command used to send the lifePulse command to all servers
        infoCommandList.clear();
        if (io.serverType != 0){
            ClassButtonGroupActionItem button = buttonsList.get(0);
            if (button.pinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE & button.pinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY) infoCommandList.add(new ClassCommandMini(button.serverID,button.pinMode,button.pin,1,button.unitID,button.registerFormat, button.functionID));
            int serverID =  button.serverID;

            for (int i=1; i<buttonsCount;i++) {
                ClassButtonGroupActionItem buttonItem = buttonsList.get(i);
                if (buttonItem.serverID != serverID) {
                    infoCommandList.clear();//can not be used life pulse
                    return;
                }
                ClassButtonGroupActionItem button2 = buttonsList.get(i);
                // pin modes 1011 and 1010 are not polled
                if (button2.pinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE & button2.pinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY){
                    infoCommandList.add(new ClassCommandMini(button2.serverID, button2.pinMode, button2.pin, 1, button2.unitID, button2.registerFormat, button2.functionID));
                }
            }



        }else{
            if(io.pinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY_RETENTIVE & io.pinMode != ClassArduinoBoardSettings.ARDUINO_PIN_MODE_MEMORY)  infoCommandList.add(new ClassCommandMini(io.serverID,io.pinMode,io.pin,1,io.unitID,io.registerFormat, io.functionID));
        }
    }
    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int servertype,long MILLISECONDS){
        // Only requests for the widget's main serverID are answered.
        if (serverID != io.serverID ) return null;
        // -1000: no updates, -2000: update only once
        if (widgetRefreshTime == -1000) return null;

        // With refresh 500 and nextRefreshTime 0, a call at 10000 returns the list and sets the
        // next time to 10500, so a call at 10200 returns null; with -2000 the first call returns
        // the list and switches to -1000, ending further polls.
        if (MILLISECONDS >  nextRefreshTime){
            nextRefreshTime = MILLISECONDS + widgetRefreshTime;
            if (widgetRefreshTime == -2000) widgetRefreshTime = -1000;
        }else{
            return null;
        }
        return infoCommandList;
    }

    @Override
    public  boolean clearServer(int serverID, int deleteWidget){
        // deleteWidget 0 only clears the stored server ID; any other value deletes the widget and
        // returns true.
        if (serverID == io.serverID) {
            io.serverID = -1;
            if (deleteWidget == 0) {
                controller.clearButtonGroupServerID(io.ID);
            } else {
                controller.deleteButtonGroup(io.ID, buttonsList);
                this.onDelete();
                return true;
            }
        }
        return false;//widget not deleted
    }
}
