package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

// Resolves a color state list from a TypedArray.
public final class ColorStateListResolver {

    public static ColorStateList resolveColorStateList(
            Context context,
            TypedArray a,
            int index
    ) {

        // Prefer the referenced color resource
        if (a.hasValue(index)) {

            // Zero means the attribute is not a resource reference, for example a literal color
            // value.
            int colorId = a.getResourceId(index, 0);

            if (colorId != 0) {

                ColorStateList colorStateList =
                        ColorResources.getColorStateList(context, colorId);

                // A null lookup falls through to reading the attribute value directly.
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }

        // Fall back to the attribute's own value
        return a.getColorStateList(index);
    }
}
