/*
 * Pairs a td0 source with a new, empty SparseIntArray of counts, and passes the source to xw0.b
 * before storing it.
 */
package unnamed;

import android.util.SparseIntArray;

public final class CounterHolder {
   public final SparseIntArray counts;
   public final td0 source;

   public CounterHolder(td0 source) {
      xw0.b(source);
      this.counts = new SparseIntArray();
      this.source = source;
   }
}
