/*
 * Counts bytes without storing or forwarding them. It adds one for each single-byte write and the
 * array length or len for each array write.
 */
package unnamed;

import java.io.OutputStream;

public final class ByteCountingStream extends OutputStream {

    public long bytesWritten;

    @Override
    public void write(int c) {
        bytesWritten += 1;
    }

    @Override
    public void write(byte[] b) {
        bytesWritten += b.length;
    }

    @Override
    public void write(byte[] b, int off, int len) {
        // The (off + len) < 0 test catches int overflow.
        if ((off < 0) || (off > b.length) || (len < 0)
                || ((off + len) > b.length) || ((off + len) < 0)) {
            throw new IndexOutOfBoundsException();
        }
        bytesWritten += len;
    }
}
