/*
 * Builds a horizontally scrolling row of text tabs inside the given HorizontalScrollView, held in
 * a RelativeLayout where each new tab is placed right of the previous one. Tabs are sized from the
 * scroll view's width and selected by touch or by index. Selection recolours every tab, centres
 * the chosen one by scrolling and reports its index to the callback. selectedTab is the only
 * stored selection state; on screen it shows only as text colour.
 */
package com.lorvovik.virtuino;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import androidx.appcompat.widget.AppCompatTextView;

public class ClassSelectorMainTabLine {
    HorizontalScrollView tabScrollView = null;
    RelativeLayout tabView = null;
    Context context = null;
    CallbackInterface callBack;
    int tabCount = 0;

    int selectedTab = 0;
    /**
     * Counter for generated view ids; addTab pre-increments it, so the first tab gets 1001 and
     * each RIGHT_OF rule can point at the previous tab's id.
     */
    int currentViewID = 1000;


    public ClassSelectorMainTabLine(Context context_, HorizontalScrollView tabScrollView_, CallbackInterface callBack_) {
        callBack = callBack_;
        context = context_;
        tabScrollView = tabScrollView_;
        // A HorizontalScrollView accepts only one direct child, so old content is cleared before
        // the new RelativeLayout becomes that child.
        tabScrollView.removeAllViews();
        tabScrollView.setHorizontalScrollBarEnabled(false);
        tabView = new RelativeLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tabView.setLayoutParams(params);
        tabScrollView.addView(tabView);
    }

    public void setTabItemsSize() {
        // getWidth() is 0 before the scroll view is laid out, so sizing that early gives every tab
        // width 0.
        int tabsPanelWidth = tabScrollView.getWidth();
        int tabWinth;
        // Two or three tabs share the width evenly and one tab takes all of it; four or more use
        // width / 3.5, e.g. 700 px gives 200 px each, so three and a half tabs are visible at
        // once.
        if (tabView.getChildCount() == 2) tabWinth = tabsPanelWidth / 2;
        else if (tabView.getChildCount() == 3) tabWinth = tabsPanelWidth / 3;
        else if (tabView.getChildCount() > 3) tabWinth = (int) ((double) tabsPanelWidth / (double) 3.5d);
        else tabWinth = tabsPanelWidth;

        for (int i = 0; i < tabView.getChildCount(); i++) {
            // The cast assumes every child of tabView was added by addTab.
            CustomTabtextView ctv = (CustomTabtextView) tabView.getChildAt(i);
            ctv.setWidth(tabWinth);
        }
    }


    public void addTab(String name) {
        CustomTabtextView ctv = new CustomTabtextView(context);
        ctv.setText(name);
        ctv.setId(++currentViewID);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The first tab gets no RIGHT_OF rule and sits at the left edge; each later one chains to
        // the last child's id.
        if (tabView.getChildCount() > 0) params.addRule(RelativeLayout.RIGHT_OF, tabView.getChildAt(tabView.getChildCount() - 1).getId());
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        ctv.setLayoutParams(params);
        ctv.setGravity(Gravity.CENTER);
        ctv.setTextColor(Color.parseColor("#848484"));
        ctv.setClickable(true);

        tabView.addView(ctv);
        // Every tab is resized, since adding one changes the per-tab width for all of them.
        setTabItemsSize();
    }

    public void gone() {
        tabScrollView.setVisibility(View.GONE);
    }

    public void visible() {
        tabScrollView.setVisibility(View.VISIBLE);
    }

    public void setTabText(int tabIndex, String txt) {
        // Out-of-range indices are ignored without any effect.
        if (tabIndex < 0 | tabIndex >= tabView.getChildCount()) return;
        CustomTabtextView cptv = (CustomTabtextView) tabView.getChildAt(tabIndex);
        cptv.setText(txt);
    }

    public int getSelectedTabIndex() {
        return selectedTab;
    }

    /**
     * Invalid indices fall back to tab 0 rather than being ignored, so the callback still fires
     * whenever any tab exists; with no tabs nothing is selected.
     */
    public void selectTabItem(int index) {
        if (index < 0 | index >= tabView.getChildCount()) {
            selectTabView(0);
            return;
        }
        selectTabView(index);
    }

    /**
     * selectedTab and currentViewID are not reset, so ids keep growing across rebuilds.
     */
    public void removeAllTabs() {
        tabView.removeAllViews();
    }

    /**
     * Deferred with a Handler post, so the tab's edges are read later rather than during the
     * current call; the scroll puts the tab's centre at the view's centre, e.g. a tab spanning 400
     * to 600 in a 300 px view scrolls to (400 + 600 - 300) / 2 = 350.
     */
    private final void focusOnView(final HorizontalScrollView scroll, final View targetView) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int vLeft = targetView.getLeft();
                int vRight = targetView.getRight();
                int sWidth = scroll.getWidth();
                scroll.smoothScrollTo(((vLeft + vRight - sWidth) / 2), 0);
            }
        });
    }


    /**
     * The callback fires on every call, even for the tab already selected; an index matching no
     * child, e.g. -1, dims all tabs, leaves selectedTab unchanged and sends no callback.
     */
    private void selectTabView(int index) {
        for (int i = 0; i < tabView.getChildCount(); i++) {
            CustomTabtextView cptv = (CustomTabtextView) tabView.getChildAt(i);
            if (i == index) {
                cptv.setTextColor(Color.parseColor("#FFFFFF"));
                focusOnView(tabScrollView, cptv);
                selectedTab = index;
                if (callBack != null) callBack.onTabSelected(index);
            } else cptv.setTextColor(Color.parseColor("#848484"));
        }
    }


    class CustomTabtextView extends AppCompatTextView {
        /**
         * Draws a 3 px dark divider along the tab's right edge.
         */
        Paint paint;

        public CustomTabtextView(Context context) {
            super(context);
            paint = new Paint();
            paint.setColor(Color.parseColor("#2E2E2E"));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
        }

        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int index = -1;
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // finger touches the screen
                    break;
                case MotionEvent.ACTION_MOVE:
                    // finger moves on the screen
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // finger leaves the screen
                    RelativeLayout tabs = (RelativeLayout) getParent();
                    for (int i = 0; i < tabs.getChildCount(); i++) {
                        if (tabs.getChildAt(i).equals(this)) {
                            index = i;
                            break;
                        }
                    }
                    selectTabView(index);
                    return true;
            }
            // Returning true for every event, ACTION_DOWN included, keeps the view receiving the
            // gesture so that ACTION_UP reaches it.
            return true;
        }
    }

    public interface CallbackInterface {
        public void onTabSelected(int selected);
    }
}
