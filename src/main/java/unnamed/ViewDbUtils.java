/*
 * Unrelated static helpers for dialogs, string building, SQL execution, throwing exceptions and
 * registering provider algorithms.
 */
package unnamed;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class ViewDbUtils {
    public static View findDialogView(Dialog dialog, int softInputMode, int viewId) {
        // The soft input mode is set on the dialog's window before the lookup, so the dialog must
        // have a window.
        dialog.getWindow().setSoftInputMode(softInputMode);
        return dialog.findViewById(viewId);
    }

    public static String concat(String first, String second) {
        StringBuffer sb = new StringBuffer();
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    public static String appendTagNumber(ASN1TaggedObject obj, StringBuffer sb) {
        sb.append(obj.getTagNo());
        // Returns the whole buffer, including anything it held before the tag number.
        return sb.toString();
    }

    public static void execAll(SQLiteDatabase db, String sql1, String sql2, String sql3, String sql4) {
        // Statements run in the given order, and if one throws, the later ones are not run.
        db.execSQL(sql1);
        db.execSQL(sql2);
        db.execSQL(sql3);
        db.execSQL(sql4);
    }

    public static void throwNullPointer(String msg) {
        throw new NullPointerException(msg);
    }

    public static void throwIllegalArgument(String prefix, Object arg1, Object arg2, Object arg3) {
        // Arguments are appended with no separators, and null ones show as "null" in the message.
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(arg1);
        sb.append(arg2);
        sb.append(arg3);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void addAlgorithmEntry(String algorithmName, String parameters, String value, StringBuffer sb, ConfigurableProvider provider) {
        sb.append(algorithmName);
        sb.append(parameters);
        // The buffer's full contents, including any earlier text, become the value registered
        // under the key passed as value.
        String algorithmEntry = sb.toString();
        provider.addAlgorithm(value, algorithmEntry);
    }
}
