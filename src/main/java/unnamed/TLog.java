package unnamed;

import android.os.Build;
import android.util.Log;

/**
 * {@link Log} wrapper that handles max tag length restriction on older versions of Android.
 */
public final class TLog {

  /**
   * Writes a debug message, if logcat is configured for debug level.
   *
   * @param tag Used to identify the source of a log message.
   * @param message The format-specified message to send to the log.
   * @param arg An argument to be formatted in message.
   */
  public static void debug(String tag, String message, Object arg) {
    tag = tagFor(tag);
    if (Log.isLoggable(tag, Log.DEBUG)) {
      // The message is formatted only when debug logging is on for this tag.
      Log.d(tag, String.format(message, arg));
    }
  }

  /**
   * Writes an error/exception to stream, if logcat is configured for error level.
   *
   * @param tag Used to identify the source of a log message.
   * @param message The message to send to the log.
   * @param t An exception to log.
   */
  public static void error(String tag, String message, Exception t) {
    tag = tagFor(tag);
    if (Log.isLoggable(tag, Log.ERROR)) {
      Log.e(tag, message, t);
    }
  }

  /**
   * Adds the "TRuntime." prefix and, before Android O, truncates to the max allowed characters.
   *
   * @param tag The tag to make compatible.
   * @return the prefixed tag, at most 23 characters long before Android O
   */
  public static String tagFor(String tag) {
    // Below API 26, Log.isLoggable throws for tags over 23 characters. The 9-character prefix
    // leaves 14 for the caller's tag, so "SchedulerConfigurator" becomes
    // "TRuntime.SchedulerConfi".
    if (Build.VERSION.SDK_INT < 26) {
      final int MAX_TAG_LENGTH = 23;
      tag = "TRuntime.".concat(tag);
      if (tag.length() > MAX_TAG_LENGTH) {
        tag = tag.substring(0,MAX_TAG_LENGTH);
      }
    }
    else{
      tag = "TRuntime.".concat(tag);
    }
    return tag;
  }
}
