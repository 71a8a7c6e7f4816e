/*
 * Concrete IntValueBase that only passes its int to the parent constructor.
 */
package unnamed;

public final class IntBackedWrapper extends IntValueBase {
    public IntBackedWrapper(int wrapped) {
        super(wrapped);
    }
}
