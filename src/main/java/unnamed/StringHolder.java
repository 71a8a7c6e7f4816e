/*
 * Mutable holder for one string; text starts as null.
 */
package unnamed;

public final class StringHolder {
    public String text;

    public StringHolder() {
    }

}
