package unnamed;

import android.os.SystemClock;

public final class ElapsedClock {
    /**
     * Chosen once at class load and shared by every user.
     */
    public static final Clock CLOCK;

    static {
        Clock clock;
        // Falls back to the millisecond clock when the nanosecond one is unavailable.
        try {
            SystemClock.elapsedRealtimeNanos();
            clock = new RealtimeClock();
        } catch (Throwable e) {
            // Probe call only; if this throws too, class initialization fails.
            SystemClock.elapsedRealtime();
            clock = new MillisClock();
        }
        CLOCK = clock;
    }
}
