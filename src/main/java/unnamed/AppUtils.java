package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.util.Log;
import android.widget.EditText;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.PublicVoids;
import com.lorvovik.virtuino_hmi.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * The common helpers under the names the newer files call them by. Each job is done once, in
 * PublicVoids (the older files' name for the same helpers); the names here hand on to it.
 */
public class AppUtils extends PublicVoids {
    /** Handler of the main thread, for work that must touch views. */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    // Press effects: image buttons and other views dim while pressed, texts turn grey.
    public static final ButtonTouchEffect touchEffect = imageViewTouchListener;
    public static final ButtonTouchEffect touchListener = imageViewTouchListener;
    public static final ButtonTouchEffect buttonTouchEffect = imageViewTouchListener;
    public static final ButtonTouchEffect buttonTouchListener = imageViewTouchListener;
    public static final ButtonTouchEffect buttonEffect = imageViewTouchListener;
    public static final ButtonTouchEffect buttonTouch = imageViewTouchListener;
    public static final ButtonTouchEffect iconTouchListener = imageViewTouchListener;
    public static final ButtonTouchEffect iconTouchEffect = imageViewTouchListener;
    public static final ButtonTouchEffect imageTouchListener = imageViewTouchListener;
    public static final ButtonTouchEffect defaultTouch = imageViewTouchListener;
    public static final ButtonTouchEffect touchFeedbackListener = imageViewTouchListener;
    public static final ButtonTouchEffect pressEffectListener = imageViewTouchListener;
    public static final ButtonTouchEffect highlightEffect = colorEffeTouchListener;
    public static final ButtonTouchEffect frameTouchEffect = colorEffeTouchListener;
    public static final TextTouchEffect textTouchEffect = textViewTouchListener;
    public static final TextTouchEffect textTouchListener = textViewTouchListener;
    public static final TextTouchEffect tabTouchEffect = textViewTouchListener;
    public static final TextTouchEffect tabTouchListener = textViewTouchListener;
    public static final TextTouchEffect labelTouchEffect = textViewTouchListener;
    public static final TextTouchEffect pressEffect = textViewTouchListener;

    /**
     * A tap on a widget in edit mode opens its settings only while no other settings dialog is
     * open (ActivityMain.isDialogShown is set by an open dialog and cleared when it closes).
     */
    public static boolean isEditAllowed() {
        return !ActivityMain.isDialogShown;
    }

    public static boolean canOpenEditor() {
        return isEditAllowed();
    }

    public static boolean isClickAllowed() {
        return isEditAllowed();
    }

    public static boolean isEditEnabled() {
        return isEditAllowed();
    }

    public static boolean canEdit() {
        return isEditAllowed();
    }

    public static boolean isAllowed() {
        return isEditAllowed();
    }

    public static boolean isLicensed() {
        return isEditAllowed();
    }

    public static boolean isConnected() {
        return isEditAllowed();
    }

    public static boolean isEditorEnabled() {
        return isEditAllowed();
    }

    public static boolean isEditorAllowed() {
        return isEditAllowed();
    }

    public static boolean isEditingAllowed() {
        return isEditAllowed();
    }

    public static void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    //===================================== numbers from edit fields: (default, field) ...
    public static double readDouble(double defaultValue, EditText editText) {
        return getDoubleFromEditText(editText, defaultValue);
    }

    public static double parseDouble(double defaultValue, EditText editText) {
        return getDoubleFromEditText(editText, defaultValue);
    }

    public static double parseDouble(String text, double defaultValue) {
        return getDoubleFromString(text, defaultValue);
    }

    public static double getDoubleValue(double defaultValue, EditText editText) {
        return getDoubleFromEditText(editText, defaultValue);
    }

    public static double parseValue(double defaultValue, EditText editText) {
        return getDoubleFromEditText(editText, defaultValue);
    }

    public static double parseDecimal(double defaultValue, EditText editText) {
        return getDoubleFromEditText(editText, defaultValue);
    }

    public static double getDouble(double defaultValue, EditText editText) {
        return getDoubleFromEditText(editText, defaultValue);
    }

    public static double readValueOr(double defaultValue, EditText editText) {
        return getDoubleFromEditText(editText, defaultValue);
    }

    public static double parseInput(double defaultValue, EditText editText) {
        return getDoubleFromEditText(editText, defaultValue);
    }

    /** The field's number, or the current amount when the field holds none. */
    public static double applyInput(double amount, EditText editText) {
        return getDoubleFromEditText(editText, amount);
    }

    //===================================== ... and (field, default)
    public static int readInt(EditText editText, int defaultValue) {
        return getIntFromEditText(editText, defaultValue);
    }

    public static int parseInt(EditText editText, int defaultValue) {
        return getIntFromEditText(editText, defaultValue);
    }

    public static int getIntValue(EditText editText, int defaultValue) {
        return getIntFromEditText(editText, defaultValue);
    }

    public static int getInt(EditText editText, int defaultValue) {
        return getIntFromEditText(editText, defaultValue);
    }

    public static int parseIntOr(EditText editText, int defaultValue) {
        return getIntFromEditText(editText, defaultValue);
    }

    public static int parseIntField(EditText editText, int defaultValue) {
        return getIntFromEditText(editText, defaultValue);
    }

    //===================================== number text and rounding
    public static String formatValue(double value, int decimals) {
        return getNumberFormat(value, decimals);
    }

    public static String formatNumber(double value, int decimals) {
        return getNumberFormat(value, decimals);
    }

    public static String formatDecimal(double value, int decimals) {
        return getNumberFormat(value, decimals);
    }

    public static double roundValue(double value, int decimals) {
        return round(value, decimals);
    }

    public static double roundToPrecision(double value, int decimals) {
        return round(value, decimals);
    }

    /** A cloud chart's value rounded to the chart's decimals. */
    public static double applyScale(double value, int decimals) {
        return round(value, decimals);
    }

    public static int randomUpTo(int max) {
        return getRandomNumber(0, max);
    }

    /** Sets (level true) or clears one bit of value. */
    public static long setBit(int bit, boolean level, long value) {
        return setBit(value, bit, level ? 1 : 0);
    }

    public static long setBit(int bit, int bitValue, long value) {
        return setBit(value, bit, bitValue);
    }

    /** A file size as text: bytes below 1 KB, else KB or MB with one decimal. */
    public static String formatSize(long bytes) {
        if (bytes < 1024) return bytes + " B";
        if (bytes < 1024 * 1024) return String.format(Locale.ENGLISH, "%.1f KB", bytes / 1024.0);
        return String.format(Locale.ENGLISH, "%.1f MB", bytes / (1024.0 * 1024.0));
    }

    //===================================== sizes in pixels
    public static int toPixels(double dp) {
        return dpToPx(dp);
    }

    public static int dpToPixels(double dp) {
        return dpToPx(dp);
    }

    public static int scale(double dp) {
        return dpToPx(dp);
    }

    public static int scaleSize(double dp) {
        return dpToPx(dp);
    }

    public static int scaleLineWidth(double dp) {
        return dpToPx(dp);
    }

    public static int toStrokeWidth(double dp) {
        return dpToPx(dp);
    }

    public static int getLineWidth(double dp) {
        return dpToPx(dp);
    }

    /** The margin kept free at a panel's right edge. */
    public static int getScreenMargin(double dp) {
        return dpToPx(dp);
    }

    //===================================== text checks
    public static boolean isNotEmpty(String json) {
        return isJSONValid(json);
    }

    public static boolean hasText(String json) {
        return isJSONValid(json);
    }

    public static boolean isJson(String json) {
        return isJSONValid(json);
    }

    public static boolean isValid(String json) {
        return isJSONValid(json);
    }

    public static boolean isValidResponse(String json) {
        return isJSONValid(json);
    }

    public static boolean isValidValue(String json) {
        return isJSONValid(json);
    }

    public static boolean isValidHost(String host) {
        return checkURL(host);
    }

    public static boolean isValidAddress(String host) {
        return checkURL(host);
    }

    public static boolean isValidFileName(String name) {
        return isValidFilename(name);
    }

    public static boolean isValidProjectFile(String path) {
        return isValidSQLite(path);
    }

    public static boolean isProjectFile(String path) {
        return isValidSQLite(path);
    }

    public static String errorText(String message) {
        return getErrorMessage(message);
    }

    /** The value at a JSON path such as "data/items[1]"; "" when the path is not found. */
    public static String getJsonValue(String json, String path) {
        return Tools.getJsonValue(json, path);
    }

    public static String replaceJsonValues(String json, String path) {
        return Tools.getJsonValue(json, path);
    }

    //===================================== messages
    public static void showMessage(Context context, String text) {
        showInfoDialog(context, text);
    }

    public static void showInfo(Context context, String text) {
        showInfoDialog(context, text);
    }

    public static void showAlert(Context context, String text) {
        showInfoDialog(context, text);
    }

    public static void showError(Context context, String text) {
        showInfoDialog(context, text);
    }

    public static void showWarning(Context context, String text) {
        showInfoDialog(context, text);
    }

    public static void showNotice(Context context, String html) {
        showInfoDialogHtml(context, html);
    }

    public static void showStatus(Context context, String text) {
        showToast(context, text);
    }

    public static void showErrorToast(Context context, String text) {
        showToast(context, text);
    }

    public static void showNotification(Context context, String text) {
        showToast(context, text);
    }

    //===================================== bitmaps
    /** A default icon of the app's resources, decoded at about 64 x 64 px. */
    public static Bitmap decodeBitmap(Resources res, int resId) {
        return decodeSampledBitmapFromResource(res, resId, 64, 64);
    }

    public static Bitmap loadBitmap(Resources res, int resId) {
        return decodeSampledBitmapFromResource(res, resId, 64, 64);
    }

    public static Bitmap decodeBitmap(byte[] bytes) {
        return getImage(bytes);
    }

    public static Bitmap bytesToBitmap(byte[] bytes) {
        return getImage(bytes);
    }

    public static Bitmap bitmapFromBytes(byte[] bytes) {
        return getImage(bytes);
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        return getBitmapAsByteArray(bitmap);
    }

    public static byte[] toBlob(Bitmap bitmap) {
        return getBitmapAsByteArray(bitmap);
    }

    //===================================== files
    public static byte[] readFileBytes(String path) {
        return getFileAsByteArray(path);
    }

    public static void copyFile(File source, File destination) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
        }
    }

    /** The name a content uri shows (its display name), or the path of a file uri. */
    public static String getFileName(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String name = cursor.getString(0);
                    if (name != null) return name;
                }
            } catch (Exception e) {
                Log.e(TAG, "getFileName: " + e.getMessage());
            }
        }
        String path = uri.getPath();
        if (path == null) return uri.toString();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The path of a file uri, or the display name of a content uri; both end with the file's extension. */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) return uri.getPath();
        return getFileName(context, uri);
    }

    /** Keeps the read access to a picked document after a restart. */
    public static void persistUriAccess(Activity activity, Uri uri) {
        try {
            activity.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (SecurityException e) {
            Log.e(TAG, "persistUriAccess: " + e.getMessage());
        }
    }
}
