/*
 * Checked exception whose message is either the given text or "flavor = " followed by the flavor's
 * string form.
 */
package unnamed;

public class FlavorException extends Exception {
    public FlavorException(Flavor f) { super("flavor = " + f); }

    public FlavorException(String detailMessage) { super(detailMessage); }
}
