/*
 * Formats strings without letting argument failures escape. lenientToString turns one object into
 * text and replaces a throwing toString with a placeholder. lenientFormat fills each "%s" in a
 * template from the arguments in order, using lenientToString, and lists any arguments left over
 * in brackets at the end.
 */
package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class FormatUtil {
    public static String lenientToString(Object obj) {
        if (obj == null) {
            // A null object becomes the four-character text "null" rather than an exception.
            return "null";
        }
        try {
            return obj.toString();
        } catch (Exception e) {
            // The fallback names the object by class and hex identity hash, which avoids calling
            // the toString that just failed.
            String str = obj.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(obj));
            Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for ".concat(str), e);
            String name = e.getClass().getName();
            // The extra 9 characters cover "<" (1), " threw " (7) and ">" (1).
            StringBuilder sb = new StringBuilder(name.length() + str.length() + 9);
            sb.append("<");
            sb.append(str);
            sb.append(" threw ");
            sb.append(name);
            sb.append(">");
            return sb.toString();
        }
    }

    // Replaces each "%s" with the next argument; remaining arguments are appended in brackets
    public static String lenientFormat(String str, Object... objArr) {
        int i = 0;
        // The capacity estimate allows 16 characters per argument plus the template length.
        StringBuilder sb = new StringBuilder((objArr.length * 16) + str.length());
        int i3 = 0;
        while (true) {
            if (i >= objArr.length) {
                break;
            }
            int indexOf = str.indexOf("%s", i3);
            if (indexOf == -1) {
                break;
            }
            sb.append(str, i3, indexOf);
            sb.append(lenientToString(objArr[i]));
            // The scan restarts just past the two-character placeholder.
            i3 = indexOf + 2;
            i++;
        }
        // The rest of the template is kept as written, so "a=%s b=%s" with one argument 1 gives
        // "a=1 b=%s".
        sb.append(str, i3, str.length());
        // For example, "x=%s" with arguments 1, 2, 3 fills "x=1" and then appends " [2, 3]".
        if (i < objArr.length) {
            String separator = " [";
            while (i < objArr.length) {
                sb.append(separator);
                sb.append(lenientToString(objArr[i]));
                i++;
                separator = ", ";
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
