package unnamed;

import android.os.SystemClock;

/**
 * Clock backed by {@link SystemClock#elapsedRealtimeNanos()}.
 */
public final class RealtimeClock extends Clock {

  /**
   * Includes time spent in deep sleep and never goes backwards.
   */
  @Override
  public final long nanoTime() {
    return SystemClock.elapsedRealtimeNanos();
  }
}
