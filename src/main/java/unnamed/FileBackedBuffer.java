package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileBackedBuffer implements WritableSink {
  private static final int COPY_MAX_BUFFER_SIZE = 1024;

  public File file;
  public RandomAccessFile randomAccessFile;

  static {
    Logger3.forClass(FileBackedBuffer.class);
  }

  /**
   * Returns the current position in the file.
   */
  @Override
  public final int getPosition() throws IOException {
    // The file pointer is a long; positions above Integer.MAX_VALUE do not fit the int result.
    return (int) randomAccessFile.getFilePointer();
  }

  /**
   * Write at the current position.
   */
  @Override
  public final void write(byte[] bytes) throws IOException {
    randomAccessFile.write(bytes);
  }

  /**
   * Write at a given index in the file, without changing the current position.
   */
  @Override
  public final void writeAt(int index, byte[] bytes) throws IOException {
    final long oldPosition = randomAccessFile.getFilePointer();
    randomAccessFile.seek(index);
    randomAccessFile.write(bytes);
    // Restores the pointer, so later write calls continue where they were.
    randomAccessFile.seek(oldPosition);
  }

  /**
   * Copies the whole content of the file, from its start, to the given stream.
   */
  @Override
  public final void copyTo(FileOutputStream out) throws IOException {
    final byte[] buf = new byte[COPY_MAX_BUFFER_SIZE];
    int c;
    // Starts from offset 0. Afterwards the pointer sits at end of file, so a following write
    // appends.
    randomAccessFile.seek(0);
    while ((c = randomAccessFile.read(buf)) != -1) {
      out.write(buf, 0, c);
    }
  }

  @Override
  public final void close() throws IOException {
    // The stream is closed before the file is deleted; the buffer cannot be used afterwards.
    randomAccessFile.close();
    file.delete();
  }

}
