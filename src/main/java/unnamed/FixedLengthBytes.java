package unnamed;

import java.util.Arrays;

public final class FixedLengthBytes extends ByteSequence {

  public final byte[] data;

  public FixedLengthBytes(byte[] data) {
    // The parent receives only the first 25 bytes
    super(Arrays.copyOfRange(data, 0, 25));
    // Copying to length 25 zero-pads shorter input for the parent. The field keeps the whole
    // array.
    this.data = data;
  }

  @Override
  public final byte[] getBytes() {
    // Returns the array passed in, not the 25-byte copy.
    return data;
  }

}
