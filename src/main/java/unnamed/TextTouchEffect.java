package unnamed;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

/**
 * Press feedback for text buttons and labels: while the finger is down a TextView's text turns
 * grey (any other view is dimmed), and its own colours come back on release or cancel. It never
 * consumes the event, so the view's click listener still runs.
 */
public class TextTouchEffect extends ButtonTouchEffect {
    public static final int PRESSED_TEXT_COLOR = Color.GRAY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    // The view's own colours are kept in its tag while it is pressed.
                    if (!(textView.getTag(R.id.tag_text_colors) instanceof android.content.res.ColorStateList))
                        textView.setTag(R.id.tag_text_colors, textView.getTextColors());
                    textView.setTextColor(PRESSED_TEXT_COLOR);
                } else view.setAlpha(ButtonTouchEffect.PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (view instanceof TextView) {
                    Object colors = view.getTag(R.id.tag_text_colors);
                    if (colors instanceof android.content.res.ColorStateList) {
                        ((TextView) view).setTextColor((android.content.res.ColorStateList) colors);
                        view.setTag(R.id.tag_text_colors, null);
                    }
                } else view.setAlpha(1f);
                break;
        }
        return false;
    }
}
