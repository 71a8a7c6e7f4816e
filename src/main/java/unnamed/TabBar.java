/*
 * Manages a horizontal row of Tab views held in tabContainer inside scrollView. A touch lifted on
 * a tab finds the tab's child index and calls selectTab, which colours that tab white and the rest
 * grey, posts a DeferredAction for the scroll view, stores selectedIndex and passes the tab's own
 * tabIndex to ActivityMain.onTabSelected. updateTabWidths sizes every tab from the scroll view's
 * current width, so it needs a laid-out view. Every child of tabContainer must be a Tab, because
 * both methods cast them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.lorvovik.virtuino_hmi.ActivityMain;

public final class TabBar {
    public int tabCount = 0, selectedIndex = 0;
    public HorizontalScrollView scrollView;
    public RelativeLayout tabContainer;
    public Context context;

    public final class Tab extends StyledTextView {

        public final Paint borderPaint = new Paint();
        public int tabIndex = 0;

        public Tab(Context context) {
            super(context, null);

            borderPaint.setColor(Color.parseColor("#2D2D39"));
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(3);
        }


        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Draws a vertical divider along the right edge of each tab.
            canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), borderPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent _event) {
            int action = _event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    invalidate();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_UP:
                    RelativeLayout parent = (RelativeLayout) getParent();
                    int index = -1;
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View view = parent.getChildAt(i);
                        if (view.equals(this)) {
                            index = i;
                            break;
                        }
                    }
                    // If this view is not found, index stays -1 and selectTab greys every tab
                    // without sending any notification.
                    selectTab(index);
                    break;
                default:
                    break;
            }

            // Returning true claims the whole gesture, so ACTION_UP still arrives and selects the
            // tab even after a move.
            return true;
        }
    }

    public void selectTab(int index) {
        Log.e("tabbar", "===================selectTabView=" + index);
        ViewGroup tabView = tabContainer;
        Log.e("tabbar", "===================tabView.getChildCount()=" + tabView.getChildCount());
        for (int i = 0; i < tabView.getChildCount(); i++) {
            Tab tab = (Tab) tabView.getChildAt(i);
            if (i == index) {
                // Change current tab color
                tab.setTextColor(Color.parseColor("#FFFFFF"));
                Log.e("tabbar", "===================childIndex=" + i);
                final HorizontalScrollView scrollView = this.scrollView;

                // A Handler created with no arguments uses the calling thread's looper, so
                // selectTab must run on a looper thread such as the UI thread; the posted action
                // runs after the current message.
                Handler handler = new Handler();
                handler.post(new DeferredAction(tab, 0, scrollView));
                // Set currently selected tab
                selectedIndex = i;

                ActivityMain.onTabSelected(tab.tabIndex);
            } else {
                tab.setTextColor(Color.parseColor("#848484"));
            }
        }
    }

    public void updateTabWidths() {
        int width = scrollView.getWidth();
        if (tabContainer.getChildCount() == 2) {
            width /= 2;
        } else if (tabContainer.getChildCount() == 3) {
            width /= 3;
        } else if (tabContainer.getChildCount() > 3) {
            // The compound assignment truncates back to int: a width of 700 gives 200, so more
            // than three tabs overflow and scroll. A single tab keeps the full width.
            width /= 3.5;
        }

        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            Tab tab = (Tab) tabContainer.getChildAt(i);
            tab.setWidth(width);
        }
    }
}
