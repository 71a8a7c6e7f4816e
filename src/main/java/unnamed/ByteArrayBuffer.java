/*
 * Growable in-memory byte sink. write appends at count and enlarges the array by growStep as
 * needed, and writeTo flushes only the first count bytes to a file stream.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;

public final class ByteArrayBuffer implements WritableSink {
    public byte[] buffer;
    public int growStep;
    public int count;

    static {
        Logger3.forClass(ByteArrayBuffer.class);
    }

    @Override
    public final void writeAt(int position, byte[] b) {
        // Overwrites in place without growing the array or moving count, so position plus b.length
        // must stay within the array.
        System.arraycopy(b, 0, buffer, position, b.length);
    }

    @Override
    public final void writeTo(FileOutputStream fos) throws IOException {
        fos.write(buffer, 0, count);
    }

    @Override
    public final int getPosition() {
        return this.count;
    }

    @Override
    public final void close() throws IOException {
    }

    @Override
    public final void write(byte[] bytes) {
        // S'assurer que le tampon peut accueillir les nouveaux octets
        while (this.count + bytes.length > this.buffer.length) {
            byte[] newBuf = new byte[this.buffer.length + this.growStep];
            System.arraycopy(this.buffer, 0, newBuf, 0, this.count);
            this.buffer = newBuf;
        }
        // Copier les octets dans le tampon
        System.arraycopy(bytes, 0, this.buffer, this.count, bytes.length);
        this.count += bytes.length;
    }

}
