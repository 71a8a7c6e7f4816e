/*
 * Iterator-style reader that reports the current container and frame info, and either reads the
 * current frame into a FrameBuffer or skips it.
 */
package unnamed;

import java.io.IOException;

public interface SegmentReader {
    boolean hasNext();

    boolean isFirst();

    AtomContainer getCurrent();

    FrameData getInfo();

    void skipFrame(FrameBuffer frameBuffer) throws IOException;

    void readFrame(FrameBuffer frameBuffer) throws IOException;
}
