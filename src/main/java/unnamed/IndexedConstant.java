/*
 * Adds every constructed instance to the static values array, in creation order.
 */
package unnamed;

public final class IndexedConstant {
  /**
   * Declared before zero because static initializers run in textual order; once the class is
   * loaded, values holds the instances for 0, 1 and 2.
   */
  public static IndexedConstant[] values = new IndexedConstant[0];

  public static final IndexedConstant zero = new IndexedConstant(0);

  public final int value;

  static {
    new IndexedConstant(1);
    new IndexedConstant(2);
  }

  /** Appends every new instance to {@link #values}. */
  public IndexedConstant(int value) {
    this.value = value;
    IndexedConstant[] oldValues = values;
    int size = oldValues.length;
    IndexedConstant[] newValue = new IndexedConstant[size + 1];
    System.arraycopy(oldValues, 0, newValue, 0, size);
    newValue[size] = this;
    values = newValue;
  }
}
