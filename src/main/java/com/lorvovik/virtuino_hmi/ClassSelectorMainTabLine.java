/*
 * Builds and drives a horizontally scrolling row of text tabs, each tied to a panel ID, inside a
 * scroll view the caller supplies. addTab appends each new view to the right of the previous one
 * in a RelativeLayout and resizes all tabs to fit the scroll view's width. A tab tap, or
 * selectTabItem, runs selectTabViewByPosition, which recolours every tab, centres the chosen one
 * and reports its panel ID through the callback; displaySelectedTab does the same highlighting
 * without the callback. selectedTab holds the index of the last highlighted tab.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import android.widget.TextView;

public class ClassSelectorMainTabLine {
    RelativeLayout tabView;
    HorizontalScrollView tabScrollView;
    int tabCount=0, selectedTab=0;
    Context context;
    /**
     * Each tab takes the next ID by pre-increment, so the first tab gets 1001; the counter is
     * never reset, so IDs stay unique within the layout.
     */
    int currentViewID=1000;
    CallbackInterface callBack;

    public interface CallbackInterface {
         void onTabSelected(int selectedPanelID);
    }

    public ClassSelectorMainTabLine(final Context context_, HorizontalScrollView tabScrollView_, CallbackInterface callback_){
        callBack=callback_;
        context=context_;
        tabScrollView=tabScrollView_;
        // Clearing the scroll view first lets a new instance replace an earlier tab row in the
        // same view, since a HorizontalScrollView can host only one direct child.
        tabScrollView_.removeAllViews();

        tabScrollView.setHorizontalScrollBarEnabled(false);
        tabView=new RelativeLayout(context);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabView.setLayoutParams(rl);
        tabScrollView.addView(tabView);
    }

    public void setTabItemsSize(){
         // Width example: with a 700 px scroll view, two tabs get 350 each, three get 233, and
         // four or more get 200 (700/3.5), so about three and a half tabs are visible and the rest
         // are reached by scrolling. The scroll view must already be laid out, because getWidth
         // returns 0 before layout and every tab would then get width 0.
         int scrWidth = tabScrollView.getWidth();
         int width;
        if(tabView.getChildCount()==2) width=scrWidth/2;
         else if(tabView.getChildCount()==3)width=scrWidth/3;
         else if(tabView.getChildCount()>3)width=(int)((double)(scrWidth)/3.5);
         else width=scrWidth;

        for(int i=0;i<tabView.getChildCount();++i){
            // Every child of tabView is cast to CustomTabtextView, which holds as long as tabs are
            // added only through addTab.
            CustomTabtextView cv=(CustomTabtextView) tabView.getChildAt(i);
            cv.setWidth(width);
        }

    }

    public void addTab(final String tabTitle, int panelID){
        CustomTabtextView textView=new CustomTabtextView(context);
        textView.setText(tabTitle);
        textView.setPanelID(panelID);
        textView.setId(++currentViewID);
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        if(tabView.getChildCount()>0) {
            // Anchoring to the last child's ID lays the tabs out left to right in insertion order;
            // the first tab has no anchor and sits at the left edge.
            lp.addRule(RelativeLayout.RIGHT_OF, tabView.getChildAt(tabView.getChildCount() - 1).getId());
        }
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#848484"));
        textView.setClickable(true);
        tabView.addView(textView);
        // Widths are recomputed for all tabs on each add because the width per tab depends on the
        // total count.
        setTabItemsSize();
    }

    public void gone(){
        tabScrollView.setVisibility(View.GONE);
    }

    public void visible(){
        tabScrollView.setVisibility(View.VISIBLE);
    }

    public void setTabText(int tabIndex, final String newTabText){
        // Out-of-range indexes, including negative ones, are ignored without notice.
        boolean valid= (tabIndex>=0 & tabIndex<tabView.getChildCount());
        if(valid){
            CustomTabtextView cv=(CustomTabtextView) tabView.getChildAt(tabIndex);
            cv.setText(newTabText);
        }
    }

    /**
     * This is an index within the row, not a panel ID, and it keeps its last value after
     * removeAllTabs.
     */
    public int getSelectedTabIndex(){
        return selectedTab;
    }

    /**
     * Only the first tab with a matching panel ID is selected; if none matches, nothing changes
     * and no callback fires.
     */
    public void selectTabItem(int panelID){
        for(int i=0;i<tabView.getChildCount();++i){
            CustomTabtextView  cv=(CustomTabtextView) tabView.getChildAt(i);
            if(cv.panelID==panelID){
                selectTabViewByPosition(i);
                break;
            }
        }
    }

    public void removeAllTabs(){
        tabView.removeAllViews();
    }

    /**  automatically scrolls to the selected view     **/
    private final void focusOnView(final HorizontalScrollView scroll,final View view) {
        // Posting to a Handler defers the measurement to a later turn of the thread's message
        // loop, so the view's left and right are read after the current event has finished rather
        // than during it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // get screen position relative to the scrollview
                int left = view.getLeft();
                int right = view.getRight();
                int sdkWidth = scroll.getWidth();
                // Scroll offset that centres the view: with left 400, right 600 and a 700 px wide
                // scroll view, c is (400+600-700)/2 = 150, which puts the tab's midpoint at the
                // middle of the visible area.
                int c = (left + right - sdkWidth)/2 ;
              scroll.smoothScrollTo(c,0);

            }
        });
    }

    /** unselect tab views and select the tab at position pos   **/
    private void selectTabViewByPosition(int pos){
        Log.e("kestrel","===================selectTabView="+pos);
        Log.e("kestrel","===================tabView.getChildCount()="+tabView.getChildCount());
        for(int i=0;i<tabView.getChildCount();++i){
            CustomTabtextView  cv=(CustomTabtextView) tabView.getChildAt(i);
            if(i==pos){
                cv.setTextColor(Color.parseColor("#FFFFFF"));
                Log.e("kestrel","===================childIndex="+i);
                focusOnView(tabScrollView,cv);
                selectedTab=i;
                // The callback runs inside the loop, after this tab is coloured but before later
                // tabs are reset to the unselected colour.
                if(callBack!=null)callBack.onTabSelected(cv.panelID);
            }else{
                cv.setTextColor(Color.parseColor("#848484"));
            }
        }
    }

    /**
     * Highlights by panel ID like selectTabItem but never notifies the callback; if several tabs
     * share the ID, all are highlighted and selectedTab ends on the last one.
     */
    public void displaySelectedTab(int pID){
        for(int i=0;i<tabView.getChildCount();++i){
            CustomTabtextView  cv=(CustomTabtextView) tabView.getChildAt(i);
            if(cv.panelID==pID){
                cv.setTextColor(Color.parseColor("#FFFFFF"));
                Log.e("kestrel","===================childIndex="+i);
                focusOnView(tabScrollView,cv);
                selectedTab=i;
            }else{
                cv.setTextColor(Color.parseColor("#848484"));
            }
        }
    }


    /**
     * A tab view that carries its panel ID and draws a divider along its right edge.
     */
    class CustomTabtextView extends TextView {
        Paint paint=new Paint();
        int panelID=0;


        public CustomTabtextView(Context context) {
            super(context);
            paint.setColor(Color.parseColor("#2D2D39"));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3f);
        }

        public void setPanelID(int pID){
            this.panelID=pID;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Draws a full-height vertical line at x = getWidth(), the view's right edge, as the
            // divider between neighbouring tabs.
            canvas.drawLine(getWidth(),0,getWidth(),getHeight(),paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action=event.getAction();
            if(action==MotionEvent.ACTION_UP){
                int childIndex=-1;
                RelativeLayout parent=(RelativeLayout) getParent();
                for(int i=0;i<parent.getChildCount();++i){
                    // The tab finds its own index by scanning its parent, because
                    // selectTabViewByPosition takes a position rather than a view.
                    if(parent.getChildAt(i).equals(this)){
                        childIndex=i;
                        break;
                    }
                }
                selectTabViewByPosition(childIndex);
                return true;
            }else if(action==MotionEvent.ACTION_MOVE){
                invalidate();
            }
            // Returning true for every action, including ACTION_DOWN, keeps the later move and up
            // events coming to this view, which is what lets ACTION_UP select the tab.
            return true;
        }
    }
}
