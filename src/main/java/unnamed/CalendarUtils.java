package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

/**
 * Small helpers that each bundle a few calls into one: calendar fields, dialogs, closing a query
 * and throwing a state error.
 */
public final class CalendarUtils {
    /** Sets two calendar fields, e.g. SECOND and MILLISECOND to 0, and returns the time in ms. */
    public static long setFieldsAndGetTime(Calendar calendar, int field1, int value1, int field2, int value2) {
        calendar.set(field1, value1);
        calendar.set(field2, value2);
        return calendar.getTimeInMillis();
    }

    public static long calendarMillis(Calendar calendar, int field1, int value1, int field2, int value2) {
        return setFieldsAndGetTime(calendar, field1, value1, field2, value2);
    }

    public static long setFieldsAndGetMillis(Calendar calendar, int field1, int value1, int field2, int value2) {
        return setFieldsAndGetTime(calendar, field1, value1, field2, value2);
    }

    public static long setAndGetTime(Calendar calendar, int field1, int value1, int field2, int value2) {
        return setFieldsAndGetTime(calendar, field1, value1, field2, value2);
    }

    public static long setTimeFields(Calendar calendar, int field1, int value1, int field2, int value2) {
        return setFieldsAndGetTime(calendar, field1, value1, field2, value2);
    }

    /** A dialog with the window feature (1 = no title) and layout; false keeps it open on a touch outside. */
    public static Dialog createDialog(Context context, int windowFeature, int layoutResId, boolean canceledOnTouchOutside) {
        return DialogHelper.createDialog(context, windowFeature, layoutResId, canceledOnTouchOutside);
    }

    public static Dialog newDialog(Context context, int windowFeature, int layoutResId, boolean canceledOnTouchOutside) {
        return DialogHelper.createDialog(context, windowFeature, layoutResId, canceledOnTouchOutside);
    }

    public static Dialog createLayoutDialog(Context context, int windowFeature, int layoutResId, boolean canceledOnTouchOutside) {
        return DialogHelper.createDialog(context, windowFeature, layoutResId, canceledOnTouchOutside);
    }

    public static void closeQuery(Cursor cursor, SQLiteDatabase database) {
        cursor.close();
        database.close();
    }

    public static void closeResource(Object resource) throws Exception {
        if (resource instanceof AutoCloseable) ((AutoCloseable) resource).close();
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }
}
