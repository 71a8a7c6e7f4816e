/*
 * Pair of double offsets, both starting at zero, set directly by callers.
 */
package unnamed;

public final class Coordinates {
    public double offsetY;
    public double offsetX = 0.0;

    public Coordinates() {
        this.offsetY = 0.0;
    }
}
