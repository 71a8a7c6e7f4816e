/*
 * Static helpers that add values to string buffers and return the result, plus helpers that always
 * throw a built message.
 */
package unnamed;

import android.widget.EditText;

import com.lorvovik.virtuino_hmi.ActivityMain;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class StringHelper {
	public static String appendFormatted(double version, StringBuilder sb) {
		// ActivityMain.formatNumber turns the number into text before it is added.
		sb.append(ActivityMain.formatNumber(version));
		return sb.toString();
	}

	public static String appendIntAndString(StringBuffer sb, int index, String suffix) {
		sb.append(index);
		sb.append(suffix);
		return sb.toString();
	}

	public static String appendStringsToBuffer(StringBuffer sb, String str1, String str2) {
		sb.append(str1);
		sb.append(str2);
		return sb.toString();
	}

	public static String appendStrings(StringBuilder sb, String str1, String str2) {
		sb.append(str1);
		sb.append(str2);
		return sb.toString();
	}

	/**
	 * Adds str1 to the buffer and registers the whole buffer text as the implementation of
	 * algorithm str2. It then returns a new buffer that starts with str3, so the next registration
	 * can be built from it.
	 */
	public static StringBuffer addAlgorithmAndReset(String str1, String str2, String str3, StringBuffer sb, ConfigurableProvider provider) {
		sb.append(str1);
		provider.addAlgorithm(str2, sb.toString());
		return new StringBuffer(str3);
	}

	/**
	 * Writes the formatted number into the field and returns a fresh, empty builder for the
	 * caller's next string.
	 */
	public static StringBuilder setFormattedText(double version, EditText txt) {
		txt.setText(ActivityMain.formatNumber(version));
		return new StringBuilder();
	}

	/**
	 * Declared void, but it always throws. With prefix "bad: " and value 5, the message is "bad:
	 * 5".
	 */
	public static void throwIllegalArgument(Object value, String prefix) {
		throw new IllegalArgumentException(new StringBuilder(prefix).append(value).toString());
	}

	/**
	 * Always throws. The message is elem followed directly by a and then b, with no separators.
	 */
	public static void throwIllegalState(String elem, Object a, Object b) {
		throw new IllegalStateException(new StringBuilder(elem).append(a).append(b).toString());
	}
}
