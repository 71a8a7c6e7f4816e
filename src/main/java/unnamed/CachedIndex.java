/*
 * Immutable integer wrapper implementing StateHolder, whose level is fixed at construction, with a
 * static table of shared instances for most values from 0 to 49. setLevel ignores its argument,
 * and both status queries always return true, so an instance acts as a permanently ready holder of
 * a constant level. Equality and hashing rest only on the wrapped value.
 */
package unnamed;

public final class CachedIndex implements StateHolder {
    /**
     * The static block leaves slots 23 through 36 null, so shared instances exist only for 0–22
     * and 37–49.
     */
    public static final CachedIndex[] cache = new CachedIndex[50];

    public final int value;

    static {
        cache[0] = new CachedIndex(0);
        cache[1] = new CachedIndex(1);
        cache[2] = new CachedIndex(2);
        cache[3] = new CachedIndex(3);
        cache[4] = new CachedIndex(4);
        cache[5] = new CachedIndex(5);
        cache[6] = new CachedIndex(6);
        cache[7] = new CachedIndex(7);
        cache[8] = new CachedIndex(8);
        cache[9] = new CachedIndex(9);
        cache[10] = new CachedIndex(10);
        cache[11] = new CachedIndex(11);
        cache[12] = new CachedIndex(12);
        cache[13] = new CachedIndex(13);
        cache[14] = new CachedIndex(14);
        cache[15] = new CachedIndex(15);
        cache[16] = new CachedIndex(16);
        cache[17] = new CachedIndex(17);
        cache[18] = new CachedIndex(18);
        cache[19] = new CachedIndex(19);
        cache[20] = new CachedIndex(20);
        cache[21] = new CachedIndex(21);
        cache[22] = new CachedIndex(22);
        cache[37] = new CachedIndex(37);
        cache[38] = new CachedIndex(38);
        cache[39] = new CachedIndex(39);
        cache[40] = new CachedIndex(40);
        cache[41] = new CachedIndex(41);
        cache[42] = new CachedIndex(42);
        cache[43] = new CachedIndex(43);
        cache[44] = new CachedIndex(44);
        cache[45] = new CachedIndex(45);
        cache[46] = new CachedIndex(46);
        cache[47] = new CachedIndex(47);
        cache[48] = new CachedIndex(48);
        cache[49] = new CachedIndex(49);
    }

    public CachedIndex(int value) {
        this.value = value;
    }

    /**
     * The argument is dropped because value is final, so getLevel keeps returning the constructor
     * argument.
     */
    @Override public final void setLevel(int i) {
    }
    @Override public final boolean isActive() {
        return true;
    }
    @Override public final int getLevel() {
        return value;
    }
    /**
     * Two instances are equal when they are the same object or wrap the same value, e.g. new
     * CachedIndex(7) equals cache[7]. hashCode returns that value to stay consistent with this.
     */
    @Override public final boolean equals(Object obj) {
        if (obj != this && (!(obj instanceof CachedIndex) || value != ((CachedIndex)obj).value))
            return false;
        return true;
    }
    @Override public final int hashCode() {
        return value;
    }
    @Override public final boolean isReady() {
        return true;
    }

}
