/*
 * Declares an abstract subclass of base that adds no members of its own.
 */
package unnamed;

public abstract class ViewItemBase extends base {
}
