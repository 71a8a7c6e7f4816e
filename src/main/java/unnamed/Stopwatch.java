/*
 * Measures elapsed time with a supplied clock and renders it in the largest time unit that fits.
 * start records the starting tick. While the stopwatch runs, toString adds the live interval to
 * the nanoseconds already accumulated.
 */
package unnamed;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class Stopwatch {
    /**
     * Readings are treated as nanoseconds, because toString compares them against nanosecond
     * constants.
     */
    public final Clock ticker;

    public boolean running;

    public long startTick;
    public long elapsedNanos;

    public Stopwatch(Clock tk) {
        // A null clock is rejected before any field is set.
        if (tk == null) {
            Checks.throwParameterIsNull("ticker");
            throw null;
        }

        this.ticker = tk;
    }

    public final void start() {
        // Starting a stopwatch that is already running is an error, and the first start tick is
        // kept.
        if (!running) {
            running = true;
            startTick = ticker.read();

        } else {
            CalendarUtils.fail("This stopwatch is already running.");
        }

    }

    @Override
    public final String toString() {
        long elapsed;
        if (running) {
            // For example, with startTick 1,000, a reading of 4,500,000 and elapsedNanos 0,
            // elapsed is 4,499,000 ns.
            elapsed = ticker.read() - startTick + elapsedNanos;
        } else {
            elapsed = elapsedNanos;
        }

        // pick the largest unit that fits at least once
        TimeUnit nanos = TimeUnit.NANOSECONDS;
        TimeUnit unit;
        // Each constant is one unit expressed in nanoseconds. For 4,499,000, only the division by
        // 1,000,000 is positive, giving 4, so MILLISECONDS is chosen.
        if (elapsed / 86400000000000L > 0L) {
            unit = TimeUnit.DAYS;
        } else if (elapsed / 3600000000000L > 0L) {
            unit = TimeUnit.HOURS;
        } else if (elapsed / 60000000000L > 0L) {
            unit = TimeUnit.MINUTES;
        } else if (elapsed / 1000000000L > 0L) {
            unit = TimeUnit.SECONDS;
        } else if (elapsed / 1000000L > 0L) {
            unit = TimeUnit.MILLISECONDS;
        } else if (elapsed / 1000L > 0L) {
            unit = TimeUnit.MICROSECONDS;
        } else {
            unit = nanos;
        }

        double num = (double) elapsed;
        // The divisor is the number of nanoseconds in the chosen unit, e.g. 1,000,000 for
        // MILLISECONDS, so the value is 4.499.
        double divisor = (double) nanos.convert(1L, unit);
        Locale locale = Locale.ROOT;
        String formatted = String.format(locale, "", num / divisor);

        String abbreviation;
        switch (unit) {
            case NANOSECONDS:
                abbreviation = "";
                break;
            case MICROSECONDS:
                abbreviation = "";
                break;
            case MILLISECONDS:
                abbreviation = "";
                break;
            case SECONDS:
                abbreviation = "";
                break;
            case MINUTES:
                abbreviation = "min";
                break;
            case HOURS:
                abbreviation = "";
                break;
            case DAYS:
                abbreviation = "";
                break;
            default:
                // All seven TimeUnit values have cases, so this branch cannot be reached.
                throw new AssertionError();
        }

        return formatted + " " + abbreviation;
    }
}
