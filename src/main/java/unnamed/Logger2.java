/*
 * Abstract leveled logger with a process-wide default that is created lazily. getInstance builds
 * an AndroidLogger at level 3 under LOCK on the first call and returns that same instance
 * afterwards. tagFor prefixes a tag with "WM-" and cuts it to at most 20 characters, so the result
 * fits in 23.
 */
package unnamed;

import android.util.Log;

public abstract class Logger2 {

    /**
     * Set only under LOCK in getInstance; volatile makes the stored instance visible to other
     * threads.
     */
    public static volatile AndroidLogger logger;
    public static final Object LOCK = new Object();

    public static String tagFor(String tag) {
        int tagLength = tag.length();
        StringBuilder builder = new StringBuilder(23);
        builder.append("WM-");
        // Example: a 25-character tag keeps its first 20 characters, which gives 23 in all; a
        // 12-character tag is kept whole, which gives 15.
        if (tagLength >= 20) {
            builder.append(tag.substring(0, 20));
        } else {
            builder.append(tag);
        }

        return builder.toString();
    }

    public static Logger2 getInstance() {
        synchronized (LOCK) {
            if (logger == null) {
                logger = new AndroidLogger(3);
            }
            return logger;
        }
    }

    public abstract void debug(String s, String message);
    public abstract void debug(String s, String message, Throwable throwable);


     public abstract void error(String s, String message);

    public abstract void error(String s, String message, Throwable throwable);
    public abstract void info(String s, String message);


    public abstract void warn(String s, String message);

    public Logger2() {
    }

    public static final class AndroidLogger extends Logger2 {
        public final int level;


        public AndroidLogger(int level) {
            this.level = level;
        }

        @Override
        public void debug(String tag, String message) {
            // Levels follow the android.util.Log priorities (3 debug, 4 info, 5 warn, 6 error). A
            // call is logged when the logger's level is at or below that call's priority, so level
            // 3 lets all four kinds through.
            if (level <= 3) {
                Log.d(tag, message);
            }
        }

        @Override
        public void debug(String tag, String message, Throwable throwable) {
            if (level <= 3) {
                Log.d(tag, message, throwable);
            }
        }

        @Override
        public void error(String s, String message) {
            if (level<=6) Log.e(s, message);
        }

        @Override
        public  void error(String s, String message, Throwable throwable) {
            if (level<=6) Log.e(s, message, throwable);
        }

        @Override
        public  void  info(String s, String message) {
            if (level<=4) Log.i(s, message);
        }

        @Override
        public void  warn(String s, String message) {
            if (level<=5) Log.w(s, message);
        }
    }
}
