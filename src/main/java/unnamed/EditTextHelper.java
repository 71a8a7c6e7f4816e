package unnamed;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * Small helpers that each bundle a few calls into one: the text of an edit field, string lists
 * filled from resources, and a few message texts.
 */
public final class EditTextHelper {
    /** The field's text as typed. */
    public static String getText(EditText editText) {
        return editText.getText().toString();
    }

    public static String readText(EditText editText) {
        return getText(editText);
    }

    public static String textOf(EditText editText) {
        return getText(editText);
    }

    public static String getString(EditText editText) {
        return getText(editText);
    }

    /** Adds the three strings to list in the order first, second, third. */
    public static void fillList(Resources resources, int first, ArrayList<String> list, int second, int third) {
        list.add(resources.getString(first));
        list.add(resources.getString(second));
        list.add(resources.getString(third));
    }

    public static void addStringItems(Resources resources, int first, ArrayList<String> list, int second, int third) {
        fillList(resources, first, list, second, third);
    }

    public static void addStrings(Resources resources, int first, ArrayList<String> list, int second, int third) {
        fillList(resources, first, list, second, third);
    }

    /** Shows the refresh time in seconds in the field and returns the dialog's view with the id. */
    public static View setupRefreshTime(long seconds, EditText editText, Dialog dialog, int viewId) {
        editText.setText(String.valueOf(seconds));
        return dialog.findViewById(viewId);
    }

    /** For index errors: (5, 3, "Index:", ", Size:") gives "Index:5, Size:3". */
    public static String formatIndex(int index, int size, String indexLabel, String sizeLabel) {
        return indexLabel + index + sizeLabel + size;
    }

    public static String joinParts(String first, String second, String third) {
        return first + second + third;
    }
}
