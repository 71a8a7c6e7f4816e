/*
 * A cached byte array whose computeBytes builds its content from an empty string.
 */
package unnamed;

public final class EmptyContent extends CachedByteArray {
    @Override
    public final byte[] computeBytes() {
        return ByteSource.bytesOf("");
    }

    public EmptyContent(byte[] bytes) {
        super(bytes);
    }
}
