/*
 * Trims text and lowercases it under US locale rules; null yields an empty string.
 */
package unnamed;

import java.util.Locale;

public final class TextNormalizer {


    public static final byte[] keyBytes = new byte[28];

    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        return text.trim().toLowerCase(Locale.US);
    }
}
