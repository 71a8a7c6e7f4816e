/*
 * Offers a RelativeLayout base for widgets built from child views, mirroring the plain base with
 * the same default hooks and edit-mode visibility rule. It also creates a full-size TouchView
 * whose only job is the edit-mode frame: white normally, red when this widget's child index equals
 * the globally selected index. TouchView declines every touch, so events go to views beneath it.
 * invalidateAll and onEditModeChanged redraw both the layout and that overlay, since the frame
 * colour depends on state the overlay does not watch itself.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class CustomView_baseRelative extends RelativeLayout implements View.OnClickListener {
    static int startMoveDelay=300;
    private Context context_;
    boolean isHidden = false;    //hidden outside edit mode
    /**
     * Overlay for the edit frame; it is sized to match this layout.
     */
    TouchView touchView;

    public CustomView_baseRelative(Context context) {
        super(context);
        context_=context;
        touchView=new TouchView(context_);
        LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        touchView.setLayoutParams(layoutParam);

    }
//////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    /**
     * Redraws the overlay as well, since its frame colour changes with selection and edit mode.
     */
    public void invalidateAll(){
        this.invalidate();
        touchView.invalidate();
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
    public void onEditModeChanged() {
        // Same rule as the plain base: a hidden widget goes INVISIBLE only outside edit mode.
        if (isHidden & !ActivityMain.editMode)  this.setVisibility(View.INVISIBLE);
        else this.setVisibility(View.VISIBLE);
        invalidate();
        touchView.invalidate();
    }

    public void setSettings(){
    }
    public void onDestroy(){
    }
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
    /**
     * True when this widget is the selected child of its panel (its edit frame is drawn red).
     */
    boolean isViewSelected() {
        // Precondition: the parent must be a RelativeLayout, or the cast throws.
        int atIndex = ((RelativeLayout) getParent()).indexOfChild(this);
        return (ActivityMain.selectedView == atIndex);
    }

    private class TouchView extends View {
        Paint myFrame;
        /**
         * Not read in the code here.
         */
        public int value;

        public TouchView(Context context) {
            super(context);
            super.setClickable(true);
            // Combined with the transparent background, only the frame lines are painted over the
            // widget.
            this.setWillNotDraw(true);
            myFrame = new Paint();
            myFrame.setColor(Color.parseColor("#FFFFFF"));
            myFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));
            this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
            this.setBackgroundColor(Color.TRANSPARENT);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The cast requires this overlay to be a direct child of a CustomView_baseRelative.
            if(ActivityMain.editMode) { //draw frame only in edit mode
                //////////draw red frame when is selected and white frame if not selected//////////////
                if (((CustomView_baseRelative)this.getParent()).isViewSelected())
                    myFrame.setColor(Color.parseColor("#FF0000"));
                else myFrame.setColor(Color.parseColor("#FFFFFF"));
                //draw view frame
                canvas.drawLine(0, 0, getWidth(), 0, myFrame);
                canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, myFrame);
                canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, myFrame);
                canvas.drawLine(0, 0, 0,  getHeight(), myFrame);
            }
        }
        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            // The default handling still runs, but returning false reports the event as
            // unconsumed, so the overlay never takes the gesture.
            super.onTouchEvent(motionEvent);
            return false;
        }
        }

}
