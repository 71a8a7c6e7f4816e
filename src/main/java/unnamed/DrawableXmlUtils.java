/*
 * Static pass-throughs to the theme-aware drawable XML calls of the framework: building a drawable
 * from a parser, inflating an existing drawable, and reading a TypedArray's changing-configuration
 * mask. Parser and I/O exceptions reach the caller unchanged.
 */
package unnamed;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class DrawableXmlUtils {
    public static Drawable createDrawableFromXml(Resources resources, XmlPullParser xmlPullParser, AttributeSet attributeSet, Resources.Theme theme) throws IOException, XmlPullParserException {
        return Drawable.createFromXmlInner(resources, xmlPullParser, attributeSet, theme);
    }

    public static void inflateDrawable(Drawable drawable, Resources resources, XmlPullParser xmlPullParser, AttributeSet attributeSet, Resources.Theme theme) throws IOException, XmlPullParserException {
        drawable.inflate(resources, xmlPullParser, attributeSet, theme);
    }

    /**
     * The result is a bit mask of configuration-change flags, which callers can combine with other
     * masks using OR.
     */
    public static int getChangingConfigurations(TypedArray typedArray) {
        return typedArray.getChangingConfigurations();
    }
}
