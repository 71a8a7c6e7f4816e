/*
 * A panel widget that draws an image button and, outside edit mode, opens ActivityValueViewer on a
 * recorded-values file when tapped; in edit mode it can be selected, dragged on a grid or opened
 * for its settings. The settings object io supplies position, size, images and an optional disable
 * pin, and setSettings turns these into layout, visibility and background. lifePulse polls the
 * disable pin to set the disabled (dimmed) and hidden states, and onDisconnect resets them.
 * isPushed drives the normal or pushed image through setWidgetBackground. The remaining overrides
 * keep the database in step for position, order, deletion, cloning and server removal.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

 public class CustomView_recordedValuesViewerFile extends CustomView_base implements View.OnClickListener {

    public ClassComponentRecordedValuesViewerFile io=null;
    ClassDatabase controller;
    private Context context_;
    private Paint paint;
    Resources res;
    private float dX,dY;
    private float x0,y0;
    private static final int MAX_CLICK_DURATION = 300;
    boolean isPushed=false;
    boolean isDialogShown=false;
    int servertype=0;
    int disableServerType=0;
    boolean isDisabled = false;
    double disablePinValue=-1.8384389698E8;
    double pinValueOld=0;
    ArrayList<String> infoCommandListDisable=new ArrayList<>();
    Paint paintFrame;

    int DX=0,DY=0;
    int imageState=0;
    int imageState_old=-1;
    int imgResourseID=0;

    long startClickTime = 0;

    /**
     * setSettings needs controller and the paints, so it runs only after both are assigned.
     */
    public CustomView_recordedValuesViewerFile(Context context, ClassComponentRecordedValuesViewerFile object) {
        super(context);
        super.setClickable(true);
        setOnClickListener(this);
        io =object;
        this.context_=context;
        controller =ActivityMain.controller;
         res = getResources();
        this.setX((float) io.x);
        this.setY((float) io.y);
        initPaints();
        setSettings();
        }


    public void setSettings(){
        this.setX((float) io.x);
        this.setY((float) io.y);
        // DX and DY are at least 10 and set the size custom drawables are resized to. The layout
        // size is further raised to the app minimum: with sizeX 5 and minViewDX 40, DX is 10 but
        // the view is 40 wide.
        DX =io.sizeX;
        if(DX <10) DX =10;
        DY= io.sizeY;
        if(DY <10) DY=10;
        int DX_use= DX;
        int DY_use= DY;
        if(DX_use<ActivityMain.minViewDX) DX_use= ActivityMain.minViewDX;
        if(DY_use<ActivityMain.minViewDY) DY_use=ActivityMain.minViewDY;
        setLayoutParams(new RelativeLayout.LayoutParams(DX_use,DY_use));

        disableServerType=controller.getServerType(io.disabledServerID);

        initInfoCommandList();
        // With a disable pin and no pin value read yet, the state is worked out as if the pin read
        // 0. The widget is disabled when disabledState_disabled is 0 and hidden when
        // disabledState_hidden is 0.
        if(io.disabledPinMode>=0){
            if(io.disabledState_disabled==0)isDisabled=true;
            else isDisabled=false;

            if(io.disabledState_hidden==0)isHidden=true;
            else isHidden=false;
        }
        else{
            isHidden=false;
            isDisabled=false;
        }
        // A hidden widget stays visible in edit mode so it can still be selected and moved.
        if(isHidden & (!ActivityMain.editMode))this.setVisibility(View.INVISIBLE);
        else this.setVisibility(View.VISIBLE);

        // imgResourseID is a row of ClassImages.fileViewerButtons. Column 1 of that row is the
        // normal image and column 2 the pushed image.
        if(io.imagesDefaultID!=ClassSelectorButtons.CUSTOM_BUTTON) imgResourseID=ClassImages.getImageSetIndexFromID(io.imagesDefaultID, ClassImages.fileViewerButtons);
        // Resetting imageState_old to -1 makes the next setWidgetBackground call reload the
        // images, even if the pushed state has not changed.
        imageState_old=-1;
        setWidgetBackground();
        }
    public void initPaints(){
         paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
        paint = new Paint();
        paint.setAntiAlias(true);
        }

    /**
     * The pushed state maps to 0 (released) or 1 (pushed). The drawable is reloaded only when this
     * differs from the last state applied, so repeated touch events do not reload images.
     */
    private void setWidgetBackground(){
        imageState=0;
        if(isPushed)imageState=1;
        if(imageState==imageState_old)return;

        if(imageState==1) {
            Drawable drawable=null;
            if(io.imagesDefaultID !=ClassSelectorButtons.CUSTOM_BUTTON) {
                drawable=getResources().getDrawable(ClassImages.fileViewerButtons[imgResourseID][2]);

            }else {
                drawable = controller.getButtonDrawableResized(io.imagesID, DX, DY, 1);
            }
            // A null pushed drawable leaves the previous background in place.
            if(drawable!=null)this.setBackground(drawable);
        } else {
            Drawable drawable;
            if(io.imagesDefaultID !=ClassSelectorButtons.CUSTOM_BUTTON) drawable=getResources().getDrawable(ClassImages.fileViewerButtons[imgResourseID][1]);
            else drawable=controller.getButtonDrawableResized(io.imagesID,DX, DY,0);
            this.setBackground(drawable);
        }
        // Alpha 155 dims a disabled widget, and 255 restores full opacity.
        if(getBackground()!=null) {
            if (isDisabled) getBackground().setAlpha(155);
            else getBackground().setAlpha(255);
        }

        imageState_old=imageState;

    }
    /**
     * Reapplies only the dimming, for state changes that do not affect the pushed image.
     */
    private void setWidgetBackgroundAlpha(){
        if(getBackground()!=null) {
            if (isDisabled) getBackground().setAlpha(155);
            else getBackground().setAlpha(255);
        }
    }
    @Override
    protected void onDraw (Canvas canvas)
    {
        super.onDraw(canvas);
        if(ActivityMain.editMode) {
            // The selected widget is matched by its child index in the parent RelativeLayout. Its
            // frame is red and every other frame is white.
            int id=((RelativeLayout) this.getParent()).indexOfChild(this);
            if (ActivityMain.selectedView==id) {
                paintFrame.setColor(Color.parseColor("#FF0000"));
            }
            else paintFrame.setColor(Color.parseColor("#FFFFFF"));
            // The four lines trace the view's border. The right and bottom edges use width-1 and
            // height-1 so they stay inside the canvas.
            canvas.drawLine(0,0,getWidth(),0,paintFrame);
            canvas.drawLine(getWidth()-1,0,getWidth()-1,getHeight()-1,paintFrame);
            canvas.drawLine(0,getHeight()-1,getWidth()-1,getHeight()-1,paintFrame);
            canvas.drawLine(0,0,0,getHeight(),paintFrame);
        }
    }
    @Override
    public boolean onTouchEvent (MotionEvent e)
    {
        if (ActivityMain.editMode) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The press time and touch offset are kept for the move and release cases.
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if(!isPushed){
                        isPushed=true;
                        }

                    x0 = e.getX();
                    y0 = e.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case MotionEvent.ACTION_MOVE:
                   long diffTime=Calendar.getInstance().getTimeInMillis()-startClickTime;
                     // Dragging starts only after startMoveDelay, so a quick tap does not shift
                     // the widget.
                     if(diffTime>CustomView_base.startMoveDelay) {
                         // The new position is the view position plus the finger's move, rounded
                         // down to the grid. For example, with gridSize 10, getX 100, e.getX 37
                         // and x0 20, the result is 117 and then 110.
                         dX = this.getX() + e.getX() - x0;
                         dY = this.getY() + e.getY() - y0;
                         dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                         dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                         // Left, top and right are clamped to the parent. The bottom is not
                         // clamped; the panel height is recalculated on release instead.
                         if (dX < 0) dX = 0;
                         if (dX + this.getWidth() > ((View) this.getParent()).getWidth())
                             dX = (((View) this.getParent()).getWidth() - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                         if (dY < 0) dY = 0;
                         io.x = (int) dX;
                         io.y = (int) dY;
                         this.animate().x(dX).y(dY).setDuration(0).start();
                     }
                    break;
                case MotionEvent.ACTION_UP:
                    // On release the panel height is recalculated and the position is saved. A
                    // press shorter than 300 ms, counted from ACTION_DOWN, also opens the settings
                    // dialog.
                    ActivityMain.reCalculatePanelHeight(-1);
                    controller.updateRecordedValuesFileViewerPosition(io.ID, this.getX(), this.getY());
                    long clickDuration = Calendar.getInstance().getTimeInMillis()-startClickTime;
                    isPushed=false;
                    if(clickDuration < MAX_CLICK_DURATION) {
                        //show settings
                        Class_IO_settings ioSettings=new Class_IO_settings(context_);
                        ioSettings.showDialogRecordedValuesViewer(this);

                    }
                    break;
            }
            // Stops the parent from intercepting the gesture during a drag; returning true
            // consumes the event.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }else{
            // A disabled or hidden widget ignores touches outside edit mode.
            if(!isDisabled & !isHidden) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isPushed = true;
                        setWidgetBackground();
                        break;
                    case MotionEvent.ACTION_UP:
                        boolean isInside;
                        double px = e.getX();
                        double py = e.getY();
                        // The viewer opens only if the finger lifts strictly inside the view's
                        // bounds. Sliding off before lifting cancels the tap.
                        isInside = (px > 0) & (px < this.getWidth()) & (py > 0) & (py < this.getHeight());
                        if (isInside)
                            showFileViewer();
                        isPushed = false;
                        setWidgetBackground();

                        break;
                    case MotionEvent.ACTION_CANCEL:
                        isPushed = false;
                        setWidgetBackground();
                        break;
                }
            }
        }
        // Run-mode events also reach super.onTouchEvent; as the view is clickable, a tap calls the
        // empty onClick.
        return super.onTouchEvent(e);
    }

     private void showFileViewer() {
         Intent intent=new Intent(context_,ActivityValueViewer.class);
         // The file and load extras are sent only when set; an empty filename is not passed. The
         // folder is the one the value recorder writes to.
         if(io.filename.length()>0)intent.putExtra("FILENAME", io.filename);
         intent.putExtra("FOLDER", ActivityMain.getDefaultStorageLocation() + ActivityMain.charts_folder);
         if(io.enableLoadFile==1)intent.putExtra("ENABLE_LOAD_FILE", 1);
         context_.startActivity(intent);
     }

     @Override
     public void lifePulse() {
        if(io.disabledPinMode>=0){
            // A pin value equal to disabledState_disabled disables the widget, and one equal to
            // disabledState_hidden hides it; a single value can do both. The state changes only
            // when the value read differs from both constants compared here.
            double disabledPinValue =ActivityMain.getPinValue(io.disabledPinMode, io.disabledPin, io.disabledServerID,-1,0);
            if((disabledPinValue!=disablePinValue) & (disabledPinValue!=1.65656E-10)){
                if(disabledPinValue==io.disabledState_disabled)isDisabled=true;
                else isDisabled=false;
                if(disabledPinValue==io.disabledState_hidden)isHidden=true;
                else isHidden=false;
                if(isHidden& (!ActivityMain.editMode))this.setVisibility(View.INVISIBLE);
                else this.setVisibility(View.VISIBLE);
                // Only the alpha is refreshed here; the image is left as it is.
                setWidgetBackgroundAlpha();

                invalidate();
                }
            }
       }

     @Override
     public void onClick(View v) {
     }

     @Override
     public void onConnect() {
        initInfoCommandList();
    }

    @Override
    public void onDisconnect(int serverID) {
        // Same default as in setSettings, so after losing the connection the widget shows the
        // state it would have if the pin read 0.
        if(io.disabledPinMode>=0){
            if(io.disabledState_disabled==0)isDisabled=true;
            else isDisabled=false;

            if(io.disabledState_hidden==0)isHidden=true;
            else isHidden=false;
        }
        else{
            isHidden=false;
            isDisabled=false;
        }
        if(isHidden & (!ActivityMain.editMode))this.setVisibility(View.INVISIBLE);
        else this.setVisibility(View.VISIBLE);
        setWidgetBackgroundAlpha();
        invalidate();
    }

    @Override
    public int getType() {
        return 31000;
    }
    @Override
    public void onDelete(){
        // Deletes the database row and its stored images, then detaches the view from its panel.
        controller.deleteRecordedValuesFileViewer(io.ID,io.imagesID);
        ((RelativeLayout) this.getParent()).removeView(this);
    }
    private void initInfoCommandList(){
        infoCommandListDisable.clear();
    }
    @Override
    public boolean clearServer(int serverID, int state) {
        // Acts only when the removed server is this widget's disable-pin server. With state 0 the
        // widget is kept with no server and false is returned. Any other state deletes the widget
        // and returns true.
        if (serverID == io.disabledServerID) {
            io.disabledServerID = -1;
            controller.clearRecordedValuesFileViewerServerID(io.ID);
            if(state==0){
                controller.clearRecordedValuesFileViewerServerID(io.ID);
                return false;
            }
            else{
                controller.deleteRecordedValuesFileViewer(io.ID,io.imagesID );
                onDelete();
                return true;
            }
            }
       return false;
    }
    @Override
    public void setViewOrder(int viewOrder, ClassDatabase db) {
        // The order is stored both in io and in the given database.
        io.viewOrder=viewOrder;
        db.updateRecordedValuesFileViewer_viewOrder(io.ID,io.viewOrder);
    }

    @Override
    public ArrayList<ClassCommandMini> getInfoCommandList( int serverID, int mode, long time) {
        // Returns null: this widget sends no info commands, so callers must handle null.
        return null;
    }

    @Override
    public View cloneOfWidget(ClassDatabase db, int panelID, int newServerID,int replacedServerID) {
        try {
            ClassComponentRecordedValuesViewerFile obj_clone=null;
            // The clone is placed on panelID. Its disable server is remapped only when both server
            // IDs are positive and differ, and only if it used the replaced server.
            obj_clone=(ClassComponentRecordedValuesViewerFile) io.clone();
            obj_clone.panelID=panelID;
            if((newServerID!=replacedServerID) & (newServerID>0) & (replacedServerID>0))if((obj_clone.disabledServerID==replacedServerID))obj_clone.disabledServerID=newServerID;
            // Custom button images are loaded into the clone so the insert can copy them. Once
            // stored, the bitmaps are recycled and the list is cleared to free memory.
            if(io.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON)obj_clone.bmpList=controller.getButtonImages(io.imagesID);
            long insertedID= db.insertRecordedValuesFileViewer(obj_clone);
            if(obj_clone.bmpList!=null){
                for(int i=0;i<obj_clone.bmpList.size();i++) {
                    Bitmap bmp= obj_clone.bmpList.get(i);
                    if(bmp!=null){
                        if(!bmp.isRecycled()) bmp.recycle();
                    }
                }
                obj_clone.bmpList=null;
            }
            // A view is returned only for a positive insert ID. A failed insert or a failed clone
            // returns null.
            if(insertedID>0) {
                obj_clone.ID = (int) insertedID;
                return new CustomView_recordedValuesViewerFile(context_,obj_clone);
            }
        }
        catch (CloneNotSupportedException e) {
        }
        return null;
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

     @Override
     public void saveToPanel(ClassDatabase db) {
         // Saves io itself to the given database. It uses the same load, insert and recycle steps
         // for custom images as cloneOfWidget.
         if(io.imagesDefaultID==ClassSelectorButtons.CUSTOM_BUTTON)io.bmpList=controller.getButtonImages(io.imagesID);
         db.insertRecordedValuesFileViewer(io);
         if(io.bmpList!=null){
             for(int i = 0; i< io.bmpList.size(); i++) {
                 Bitmap bmp= io.bmpList.get(i);
                 if(bmp!=null){
                     if(!bmp.isRecycled()) bmp.recycle();
                     }
             }
             io.bmpList=null;
         }
     }

     @Override
     public int getServerID() {
         // Only the disable-pin server is reported, as it is the one server this widget uses.
         return io.disabledServerID;
     }

     @Override
     public int getDatabaseID() {
         return io.ID;
     }

     @Override
     public void showSettingsWindow() {
         Class_IO_settings ioSettings=new Class_IO_settings(context_);
         ioSettings.showDialogRecordedValuesViewer(this);
     }
 }
