/*
 * Sends diagnostic messages to a shared java.util.logging logger at FINE level. When a debug
 * system property is set, it also prints them to standard output. Callers can check isLoggable
 * first to skip building a message that neither output would take.
 */
package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class ActivationLogger {
    public static boolean debug = false;

    public static final Logger logger;
    public static final Level level;

    static {
        level = Level.FINE;

        try {
            // Boolean.getBoolean is true only when the property text is "true", ignoring case; any
            // refusal to read it leaves debug false.
            debug = Boolean.getBoolean("javax.activation.debug");
        } catch (Throwable t) {
            // ignore any exceptions
        }
        logger = Logger.getLogger("javax.activation");
    }

    public static boolean isLoggable() {
        return (debug || logger.isLoggable(level));
    }

    public static void log(String msg) {
        if (debug)
            System.out.println(msg);
        logger.log(level, msg);
    }

    public static void log(String msg, Exception ex) {
        if (debug) {
            StringBuilder m = new StringBuilder(msg);

            m.append("; Exception: ");
            m.append(ex);
            System.out.println(m.toString());
        }
        logger.log(level, msg, ex);
    }
}
