/*
 * Static one-line helpers for arithmetic, string building, closing a database and throwing
 * formatted exceptions; none keeps state, and each can be called on its own.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.security.GeneralSecurityException;
import java.util.Calendar;
import java.util.concurrent.TimeoutException;

import org.bouncycastle.asn1.ASN1Sequence;

/**
 * Small helpers that each bundle a few calls into one. (Its library parts, a transport query,
 * a window-insets callback and a protobuf size sum, stand in MiscUtilsResidue, out of the build.)
 */
public final class MiscUtils {

    public static int sum(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    /**
     * Scales value by numerator/denominator with integer division, adds offset and never returns
     * below minimum: value 7, 3/2, offset 1, minimum 20 gives 21/2 = 10, then 11, then 20. The
     * product is formed first in int, so large inputs can wrap.
     */
    public static int scaleClamp(int value, int numerator, int denominator, int offset, int minimum) {
        return Math.max((numerator * value) / denominator + offset, minimum);
    }

    /**
     * Closes the database first and then reads the wall clock, so the returned milliseconds mark a
     * moment after the close.
     */
    public static long closeAndTimestamp(SQLiteDatabase db) {
        db.close();
        return Calendar.getInstance().getTimeInMillis();
    }

    public static String concatInt(int value, String suffix) {
        return value + suffix;
    }

    /**
     * Appends to the caller's buffer in place, so the result also holds whatever the buffer had
     * before.
     */
    public static String appendException(Exception e, StringBuffer sb) {
        sb.append(e.toString());
        return sb.toString();
    }

    public static String concatWithInt(String prefix, int value) {
        return new StringBuffer(prefix).append(value).toString();
    }

    /**
     * Uses getMessage rather than toString, so only the message text is added; a null message
     * appends "null".
     */
    public static String appendSecurityError(GeneralSecurityException e, StringBuffer sb) {
        sb.append(e.getMessage());
        return sb.toString();
    }

    public static String appendSequenceSize(ASN1Sequence seq, StringBuffer sb) {
        sb.append(seq.size());
        return sb.toString();
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder concatBuilder(String a, String b) {
        StringBuilder sb = new StringBuilder();
        sb.append(a);
        sb.append(b);
        return sb;
    }

    /**
     * Always throws; the message is value1, then " for ", then value2.
     */
    public static void throwTimeout(Object value1, Object value2) throws TimeoutException {
        throw new TimeoutException(value1 + " for " + value2);
    }

    /**
     * Always throws IllegalStateException with prefix followed by value as its message.
     */
    public static void throwIllegalState(Object value, String prefix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value);
        throw new IllegalStateException(sb.toString().toString());
    }
}
