/*
 * Supplies the shared base for plain widget views: every hook returns a neutral value or does
 * nothing, so subclasses override only what they use. Edit-mode visibility is the one behaviour
 * shared by all: isHidden plus the global edit-mode flag decide whether the view shows.
 * startMoveDelay is static, so its value is common to all widgets of this type.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class CustomView_base  extends View implements View.OnClickListener {
    /**
     * Milliseconds a press must last before subclasses start dragging.
     */
    static int startMoveDelay=300;
    private Context context_;
    boolean isHidden = false;    //hidden outside edit mode

    public CustomView_base(Context context) {
        super(context);
        context_=context;
    }
    public CustomView_base(Context context, AttributeSet attr) {
        super(context, attr);
        context_=context;
    }
//////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    public void lifePulse(){

    }
    public void reloadData(){
    }
    public int getPin(){
        return -1;
    }
    public int getType() {
        return -1;
    }
    public int getServerID() {
        return -1;
    }
    public int getViewOrder(){
        return 0;
    }
    public int getDatabaseID() {
        return 0;
    }
    public void onEditModeChanged(){
        // A hidden widget turns INVISIBLE only outside edit mode, so it stays placeable while
        // editing; INVISIBLE keeps its layout space.
        if (isHidden & !ActivityMain.editMode)
            this.setVisibility(View.INVISIBLE);
        else this.setVisibility(View.VISIBLE);
        invalidate();
    }
    public void setSettings(){
    }
    /**
     * Right edge of the view in parent coordinates, the x position plus the current width.
     */
    public float getMaxXpos(){
        return getX()+getWidth();
    }
    public void onDestroy(){
    }
    /**
     * Default null means no commands; callers must handle null.
     */
    public ArrayList<ClassCommandMini> getInfoCommandList(int serverID, int memoryID, long time){
        return null;
    }
    public boolean hasModifiedParameters(){
        return false;
    }
    @Override
    public void onClick(View view) {

    }
    public void onDeleteExtra(){}
    public void onDelete(){}
    public void showSettingsWindow(){
    }
    public void onDisconnect(int serverID){
    }
    public void onConnect(){
    }
    public void saveToPanel(ClassDatabase db){}
    public void setViewOrder(int viewOrder, ClassDatabase db){}
    public boolean clearServer(int serverID, int state){
        return false;
    }
    public View cloneOfWidget(ClassDatabase controller, int ID_panel_new, int newServerID, int replacedServerID) {
        return null;
    }
    public void reloadPinSettings(){}
    public void executeEvent(int eventType, int event ) {
    }


}
