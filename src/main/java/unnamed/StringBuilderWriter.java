/*
 * Writer that appends everything to a StringBuilder. Char-array writes go through one reused
 * CharArrayView, so the requested slice is appended without first copying the whole array into a
 * String. String and single-char writes append directly. StringBuilder implements neither
 * Closeable nor Flushable, so close and flush do nothing.
 */
package unnamed;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.Writer;
import java.util.Objects;

public final class StringBuilderWriter extends Writer {

  public static final class CharArrayView implements CharSequence {

    public char[] chars;
    /**
     * Caches the full-array String; write resets it because the array changes on each call.
     */
    public String cachedString;

    @Override
    public char charAt(final int index) {
      return chars[index];
    }

    @Override
    public int length() {
      // Length covers the whole array, not just the written range, so write passes offset and
      // offset + length as indexes into the full array.
      return chars.length;
    }

    @Override
    public CharSequence subSequence(final int start, final int end) {
      return new String(chars, start, end - start);
    }

    @Override
    public String toString() {
      if (cachedString == null) {
        cachedString = new String(chars);
      }
      return cachedString;
    }

  }

  public final StringBuilder target;
  public final CharArrayView charBuffer = new CharArrayView();

  public StringBuilderWriter(final StringBuilder target) {
    this.target = target;
  }

  @Override
  public Writer append(final CharSequence csq) throws IOException {
    target.append(csq);
    return this;
  }

  @Override
  public Writer append(final CharSequence csq, final int start, final int end)
      throws IOException {
    target.append(csq, start, end);
    return this;
  }

  @Override
  public void close() throws IOException {
    if ((Object) target instanceof Closeable) {
      ((Closeable) (Object) target).close();
    }
  }

  @Override
  public void flush() throws IOException {
    if ((Object) target instanceof Flushable) {
      ((Flushable) (Object) target).flush();
    }
  }

  @Override
  public void write(final char[] value, final int offset, final int length) throws IOException {
    // The single view is repointed on every call and keeps referring to the last array afterwards.
    charBuffer.chars = value;
    charBuffer.cachedString = null;
    target.append((CharSequence) charBuffer, offset, offset + length);
  }

  @Override
  public void write(final String value, final int offset, final int length) throws IOException {
    // A null string throws NullPointerException before anything is appended.
    target.append((CharSequence) Objects.requireNonNull(value), offset, offset + length);
  }

  @Override
  public void write(final int c) throws IOException {
    // Only the low 16 bits are kept, so 0x10041 appends 'A'.
    target.append((char) c);
  }

}
