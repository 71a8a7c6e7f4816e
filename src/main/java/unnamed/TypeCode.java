/*
 * Defines a fixed set of numeric type codes, each appended to the static registry as it is
 * constructed. Every constructor call grows registry by one entry through a full array copy, so
 * the registry order is the construction order.
 */
package unnamed;

public final class TypeCode {

  /**
   * All defined type codes in declaration order.
   */
  public static TypeCode[] registry = new TypeCode[0];

  /**
   * registry is declared above these fields, so it is already an empty array when they are built;
   * declared below them, the constructor would read null. LIMIT_LOW lands at index 0 and LIMIT_MAX
   * at index 1.
   */
  public static final TypeCode LIMIT_LOW = new TypeCode(0x7fee);

  public static final TypeCode LIMIT_MAX = new TypeCode(0x7fff);

  public static final TypeCode CODE_192;

  public static final TypeCode CODE_12;

  public static final TypeCode CODE_64;

  /**
   * Numeric code for this type.
   */
  public final int code;

  static {
    // This block adds 59 more codes, so after class initialization registry holds 61 entries:
    // CODE_192 at index 4, CODE_12 at index 8 and CODE_64 last at index 60. The unnamed codes are
    // reachable only through registry.
    new TypeCode(9);
    new TypeCode(0);
    CODE_192 = new TypeCode(192);
    new TypeCode(8);
    new TypeCode(10);
    new TypeCode(11);
    CODE_12 = new TypeCode(12);
    new TypeCode(13);
    new TypeCode(14);
    new TypeCode(15);
    new TypeCode(16);
    new TypeCode(17);
    new TypeCode(18);
    new TypeCode(19);
    new TypeCode(20);
    new TypeCode(21);
    new TypeCode(22);
    new TypeCode(23);
    new TypeCode(24);
    new TypeCode(25);
    new TypeCode(26);
    new TypeCode(27);
    new TypeCode(28);
    new TypeCode(29);
    new TypeCode(30);
    new TypeCode(31);
    new TypeCode(32);
    new TypeCode(33);
    new TypeCode(34);
    new TypeCode(35);
    new TypeCode(36);
    new TypeCode(37);
    new TypeCode(38);
    new TypeCode(39);
    new TypeCode(40);
    new TypeCode(41);
    new TypeCode(42);
    new TypeCode(43);
    new TypeCode(44);
    new TypeCode(45);
    new TypeCode(46);
    new TypeCode(47);
    new TypeCode(48);
    new TypeCode(49);
    new TypeCode(50);
    new TypeCode(51);
    new TypeCode(52);
    new TypeCode(53);
    new TypeCode(54);
    new TypeCode(55);
    new TypeCode(56);
    new TypeCode(57);
    new TypeCode(58);
    new TypeCode(59);
    new TypeCode(60);
    new TypeCode(61);
    new TypeCode(62);
    new TypeCode(63);
    CODE_64 = new TypeCode(64);
  }

  /**
   * Creates a type code and appends it to {@link #registry}.
   *
   * @param code numeric code for this type
   */
  public TypeCode(int code) {
    this.code = code;
    TypeCode[] sym = registry;
    // Each append allocates an array one slot longer and copies the old one, so n constructions
    // copy about n²/2 references in total.
    registry = new TypeCode[sym.length + 1];
    System.arraycopy(sym, 0, registry, 0, sym.length);
    registry[sym.length] = this;
  }
}
