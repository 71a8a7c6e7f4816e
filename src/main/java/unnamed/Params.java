/*
 * Holds one parameter's description: type, min, max, scale and three hints are fixed at
 * construction, while label, lastUpdate, count, step and offset stay mutable. Each constructor
 * fills a different subset and leaves the rest at zero, null, or step 1. clone uses Object.clone,
 * so a copy shares the same label String reference.
 */
package unnamed;

/**
 * Parameters holder class.
 */
public final class Params implements Cloneable {
    public final int type;
    public final int min, max;
    public final int hint1, hint2, hint3;
    public final double scale;
    public String label;
    public long lastUpdate = 0;
    public int count = 0;
    public int step = 1;
    public int offset = 0;

    public Params(int type, String label, int min, int max) {
        this.type = type;
        this.label = label;
        this.min = min;
        this.max = max;
        hint1 = hint2 = hint3 = 0;
        // Only this constructor gives scale a fixed nonzero constant; the three-int constructor
        // gives 0.
        scale = 1.65656E-10;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public Params(int type, int min, int max) {
        this.type = type;
        this.min = min;
        this.max = max;
        hint1 = hint2 = hint3 = 0;
        scale = 0;
    }

    public Params(double scale, int type, int min, int max) {
        label = null;
        lastUpdate = 0;
        count = 0;
        step = 1;
        offset = 0;
        this.type = type;
        this.min = min;
        this.max = max;
        this.scale = scale;
        hint1 = hint2 = hint3 = 0;
    }

    public Params(int type, int min, int max, double scl, int hint1, int hint2, int hint3) {
        label = null;
        lastUpdate = 0;
        count = 0;
        step = 1;
        offset = 0;
        this.type = type;
        this.min = min;
        this.max = max;
        scale = scl;
        this.hint1 = hint1;
        this.hint2 = hint2;
        this.hint3 = hint3;
    }

    /**
     * Takes count from the argument and sets scale to 0, unlike the constructor above, which takes
     * scale and leaves count at 0.
     */
    public Params(int type, int min, int max, int count, int hint1, int hint2, int hint3) {
        scale = 0;
        label = null;
        lastUpdate = 0;
        step = 1;
        offset = 0;
        this.type = type;
        this.min = min;
        this.max = max;
        this.count = count;
        this.hint1 = hint1;
        this.hint2 = hint2;
        this.hint3 = hint3;
    }
}
