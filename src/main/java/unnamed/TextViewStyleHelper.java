/*
 * Applies styled attributes and caps/autosize settings to a TextView through an
 * EmojiTextViewHelper made for the same view. Every apply call is forwarded to the helper's inner
 * helper.
 */
package unnamed;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

public final class TextViewStyleHelper {
    public final EmojiTextViewHelper helper;
    public final TextView textView;

    public TextViewStyleHelper(TextView textView) {
        this.textView = textView;
        helper = new EmojiTextViewHelper(textView);
    }

    public final void applyAttributes(AttributeSet attrs, int defStyleAttr) {
        // Defaults to true when the style does not set the attribute.
        boolean enabled = true;

        // Attributes are resolved from the given set and the default style attribute, with no
        // default style resource.
        TypedArray obtainStyledAttributes = textView.getContext().obtainStyledAttributes(attrs, StyleableArrays.textView, defStyleAttr, 0);
        try {
            // Only the attribute at index 14 is read. A missing value keeps the default of true.
            if (obtainStyledAttributes.hasValue(14)) {
                enabled = obtainStyledAttributes.getBoolean(14, true);
            }
        } finally {
            // The TypedArray is recycled in finally, so it is released even if reading it throws.
            obtainStyledAttributes.recycle();
        }
        // The resolved flag is applied only after the array has been recycled.
        applyAutoSize(enabled);
    }

    public final void applyAllCaps(boolean allCaps) {
        helper.helper.applyAllCaps(allCaps);
    }

    public final void applyAutoSize(boolean enabled) {
        helper.helper.applyAutoSize(enabled);
    }
}
