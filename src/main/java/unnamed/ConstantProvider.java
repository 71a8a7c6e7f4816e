/*
 * Factory whose get always returns the single value passed to its constructor.
 */
package unnamed;

public final class ConstantProvider<T> implements Factory<T> {
   public final T value;

    public ConstantProvider(T value) {
      this.value = value;
   }

    @Override
    public final T get() {
      return this.value;
   }
}
