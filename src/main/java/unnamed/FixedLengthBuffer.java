/*
 * LengthBuffer subclass that only forwards its int argument to the superclass constructor.
 */
package unnamed;

public final class FixedLengthBuffer extends LengthBuffer {
    public FixedLengthBuffer(int i) {
        super(i);
    }
}
