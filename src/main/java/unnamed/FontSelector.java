/*
 * Maps the font ids 100, 101 and 102 to typefaces and sets up a text view that names the current
 * font. createTypeface finds the index of the id in FONT_IDS, uses the sans-serif system face for
 * index 0 and otherwise loads the asset file at the same index of FONT_FILES. The constructor does
 * the same lookup, stores the found id in fontId, shows the matching name and attaches a
 * FontClickListener that receives this selector, the names and the view.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.widget.TextView;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

public final class FontSelector {

    public static final int[] FONT_IDS = { 100, 101, 102 };
    public static final String[] FONT_FILES = { "default", "fonts/digital-7 (mono).ttf", "fonts/LCDNova.ttf" };
    public int fontId = 100;

    public static Typeface createTypeface(Context context, int fontIdentifier, int style) {
        int fontIndex = 0;
        // An id that is not in the table leaves fontIndex at 0 and falls back to sans serif; for
        // example 101 gives index 1 and loads the first asset file.
        for (int i = 0; i < 3; i++) {
            if (fontIdentifier == FONT_IDS[i]) {
                fontIndex = i;
            }
        }
        if (fontIndex == 0) {
            return Typeface.create(Typeface.SANS_SERIF, style);
        }
        // The style argument is applied only to the sans-serif case; asset fonts are loaded
        // without it.
        return Typeface.createFromAsset(context.getAssets(), FONT_FILES[fontIndex]);
    }

    public FontSelector(int initialFontId, Context context, TextView view) {
        // With a null view the constructor returns early and fontId keeps its default of 100.
        if (view == null) {
            return;
        }

        int fontIndex;
        Resources resources = context.getResources();

        ArrayList<String> names = new ArrayList<String>();

        // The three names must stay in the same order as FONT_IDS, because the same index selects
        // both.
        names.add(resources.getString(R.string.font_name_default));
        names.add(resources.getString( R.string.font_name_digital));
        names.add(resources.getString(R.string.font_name_digital_ru));

        fontIndex = 0;
        int i = 0;
        while (i < 3) {
            if (initialFontId == FONT_IDS[i]) {
                fontIndex = i;
            }
            i++;
        }

        fontId = FONT_IDS[fontIndex];
        view.setText(names.get(fontIndex));
        view.setOnTouchListener(AppUtils.textTouchListener);
        view.setOnClickListener(new FontClickListener(this, context, names, view));

    }

}
