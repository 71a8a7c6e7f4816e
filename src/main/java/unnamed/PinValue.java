/*
 * Pairs a double value with a HostActivity reference; it has no logic.
 */
package unnamed;

public final class PinValue {
   public double value;
   public HostActivity source;

   public PinValue() {
   }
}
