/*
 * Two mutable buffer settings, defaulting to four buffers of size 32.
 */
package unnamed;

public final class BufferConfig {
    public int bufferCount = 4;
    public int bufferSize = 32;
}
