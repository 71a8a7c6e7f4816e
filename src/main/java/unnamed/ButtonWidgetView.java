/*
 * Base RelativeLayout for widgets, with empty lifecycle and data hooks and getters that return
 * fixed defaults. Its inner BorderView draws a one-pixel frame only while ActivityMain.editMode is
 * set. The frame colour depends on the widget's index among its siblings: it is red when that
 * index equals ActivityMain.selectedView and white otherwise. Touches on the border are passed
 * through rather than consumed, so the frame never blocks interaction with the widget beneath it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;

public class ButtonWidgetView extends RelativeLayout implements View.OnClickListener {
    public boolean selected;
    public BorderView border;

    @Override
    public final void onClick(View view) {
    }

    public final class BorderView extends View {
        public Paint paint;

        public BorderView(Context context) {
            super(context);
        }

        // In edit mode a frame is drawn around the widget, red for the selected one
        @Override
        public final void onDraw(Canvas canvas) {
            // The paint field is not assigned in this class, so it must be set before any draw
            // that happens in edit mode.
            Paint paint = this.paint;
            super.onDraw(canvas);
            if (ActivityMain.editMode) {
                // The border must sit directly inside a WebViewItem whose own parent is a
                // RelativeLayout, or these casts fail.
                WebViewItem itemView = (WebViewItem) getParent();
                // The position of the item among its siblings serves as its selection key, so
                // reordering children changes which item is drawn red.
                int index = ((RelativeLayout) itemView.getParent()).indexOfChild(itemView);
                if (ActivityMain.selectedView == index) {
                    paint.setColor(Color.parseColor("#FF0000"));
                } else {
                    paint.setColor(Color.parseColor("#FFFFFF"));
                }
                // The top, right, bottom and left edges are drawn in turn; the right and bottom
                // edges use width-1 and height-1 so they stay inside the view (width 100 puts the
                // right edge at x=99).
                canvas.drawLine(0, 0, getWidth(), 0, paint);
                canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paint);
                canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);
                canvas.drawLine(0, 0, 0, getHeight(), paint);
            }
        }

        @Override
        public final boolean onTouchEvent(MotionEvent motionEvent) {
            // The base handling still runs, but returning false reports the event as unhandled, so
            // it goes on to the parent.
            super.onTouchEvent(motionEvent);
            return false;
        }
    }

    public ButtonWidgetView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void onDeactivate() {
    }

    public void onActivate() {
    }

    public void onClear() {
    }

    public void onUpdate() {
    }

    public void bindData(ClassDatabase db_interface) {
    }

    public void bindDataAt(int position, ClassDatabase db_interface) {
    }

    /**
     * Id-like getters default to -1 or 0 and createChildView to null.
     */
    public int getType() {
        return -1;
    }

    public int getViewOrder() {
        return 0;
    }

    public int getPin() {
        return -1;
    }

    public int getDatabaseID() {
        return 0;
    }

    public void onReset() {
    }

    public int getServerID() {
        return -1;
    }

    public View createChildView(int index, ClassDatabase db_interface) {
        return null;
    }
}
