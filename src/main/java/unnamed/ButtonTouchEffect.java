package unnamed;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Press feedback for image buttons and other clickable views: while the finger is down an
 * ImageView is tinted grey and any other view is dimmed; both are restored on release or cancel.
 * It never consumes the event, so the view's click listener still runs.
 */
public class ButtonTouchEffect implements View.OnTouchListener {
    public static final int PRESSED_TINT = Color.argb(120, 128, 128, 128);
    public static final float PRESSED_ALPHA = 0.5f;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (view instanceof ImageView) ((ImageView) view).setColorFilter(PRESSED_TINT, PorterDuff.Mode.SRC_ATOP);
                else view.setAlpha(PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (view instanceof ImageView) ((ImageView) view).clearColorFilter();
                else view.setAlpha(1f);
                break;
        }
        return false;
    }
}
