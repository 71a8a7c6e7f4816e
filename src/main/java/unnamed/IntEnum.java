package unnamed;

public final class IntEnum{
  /**
   * This declaration must stay above the static block, or the constructor would find values null.
   */
  public static IntEnum[] values = new IntEnum[0];

  public static final IntEnum TWO;

  /** The value of the enum. */
  public final int value;

  static {
    // Creates four instances in order, so values[i].value == i and values.length == 4 afterwards.
    new IntEnum(0);
    new IntEnum(1);
    TWO = new IntEnum(2);
    new IntEnum(3);
  }

  // Every new instance appends itself to values.
  public IntEnum(int value){
    this.value = value;
    IntEnum[] oldValues = values;
    // Every new instance, including ones made outside this class, grows values by one element.
    System.arraycopy(oldValues, 0, values = new IntEnum[oldValues.length + 1], 0, oldValues.length);
    values[oldValues.length] = this;
  }
}
