/*
 * Mutable holder for one int index, so code sharing the same instance sees changes made through
 * it.
 */
package unnamed;

public final class IndexHolder {
   public int index;

   public IndexHolder(int index) {
      this.index = index;
   }
}
