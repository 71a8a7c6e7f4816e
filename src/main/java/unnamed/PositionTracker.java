package unnamed;

/**
 * Records a requested position and applies it to x and y, swapping the axes while flipped; the
 * anchor fields are not touched here.
 */
public final class PositionTracker {
    public boolean flipped;
    public boolean pending;
    public int pendingX;
    public int pendingY;
    public int x;
    public int y;
    public int anchorX;
    public int anchorY;

    // Integer.MIN_VALUE leaves the matching coordinate unchanged; when flipped the two are swapped
    public final void setPendingPosition(int x, int y) {
        // The pending values keep exactly what the caller passed, including MIN_VALUE and the
        // unswapped order.
        this.pendingX = x;
        this.pendingY = y;
        this.pending = true;
        
        // For example, when flipped, (5, MIN_VALUE) leaves x as it was and sets y to 5.
        if (this.flipped) {
            if (y != Integer.MIN_VALUE) {
                this.x = y;
            }
            if (x != Integer.MIN_VALUE) {
                this.y = x;
            }
        } else {
            if (x != Integer.MIN_VALUE) {
                this.x = x;
            }
            if (y != Integer.MIN_VALUE) {
                this.y = y;
            }
        }
    }
}
