/*
 * Takes an exclusive lock on the file at path and keeps the open channel in channel, so the lock
 * lasts as long as that channel stays open. A call while channel is already set does nothing. On
 * failure, any opened channel is closed, channel is reset to null, and an IllegalStateException
 * naming the path is thrown with the cause attached.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public final class FileLocker {
    public Object channel;

    public Object path;

    public void lockFile() {
        try {
            String filePath = (String) this.path;
            if (((FileChannel) this.channel) == null) {
                try {
                    File file = new File(filePath);
                    File parentFile = file.getParentFile();
                    if (parentFile != null) {
                        parentFile.mkdirs();
                    }
                    // FileOutputStream creates the file if it is absent and truncates an existing
                    // one to zero length.
                    FileChannel fileChannel = new FileOutputStream(file).getChannel();
                    this.channel = fileChannel;
                    if (fileChannel != null) {
                        // Blocks until the exclusive lock is granted; if this JVM already holds a
                        // lock on the same file, the call throws instead and control goes to the
                        // catch below.
                        fileChannel.lock();
                    }
                } catch (Throwable e) {
                    FileChannel openChannel = (FileChannel) this.channel;
                    if (openChannel != null) {
                        openChannel.close();
                    }
                    this.channel = null;
                    throw new IllegalStateException(EditTextHelper.joinParts("Unable to lock file: '", filePath, "'."), e);
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the throwable unchanged, including a checked IOException from close,
            // without wrapping it a second time.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (e.g. from close()) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
