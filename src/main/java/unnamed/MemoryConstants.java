package unnamed;

import libcore.io.Memory;

// Initializing this class references libcore.io.Memory.
public final class MemoryConstants {
    /**
     * Always 0. It is assigned in the same static block that references Memory.
     */
    public final static int DEFAULT_VALUE;
    static {
        DEFAULT_VALUE = 0;
        Class<Memory> memory = Memory.class;
    }
}
