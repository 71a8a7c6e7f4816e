/*
 * Source whose prepare step can fail with SourceException and which hands out its content as a
 * byte array.
 */
package unnamed;

public interface BytesSource {
    public void prepare() throws SourceException;

    public byte[] getBytes();
}
