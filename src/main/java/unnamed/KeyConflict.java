/*
 * Records a key that was given two values and builds an IllegalArgumentException naming both; for
 * key a with values 1 and 2 the message ends "a=1 and a=2". String.valueOf prints null parts as
 * "null".
 */
package unnamed;

public final class KeyConflict {
    public final Object firstValue;
    public final Object key;
    public final Object secondValue;

    public KeyConflict(Object key, Object firstValue, Object secondValue) {
        this.key = key;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    public final IllegalArgumentException createException() {
        String sk = String.valueOf(this.key);
        String sf = String.valueOf(this.firstValue);
        String ss = String.valueOf(this.secondValue);
        return new IllegalArgumentException("Multiple entries with same key: " + sk + "=" + sf + " and " + sk + "=" + ss);
    }
}
