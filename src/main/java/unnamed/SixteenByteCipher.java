/*
 * Cipher variant whose no-argument constructor sets mode 1 and allocates the 16-byte block that
 * encryptBlock passes to process. The settings constructor leaves block null until it is assigned.
 */
package unnamed;

public final class SixteenByteCipher extends CipherBase {
  public byte[] block;

  public SixteenByteCipher() {
    super(CipherDefaults.sixteenByte);
    settings.mode = 1;
    this.block = new byte[16];
  }

  /**
   * Create a SixteenByteCipher instance.
   * 
   * @param parameters cipher parameters
   */
  public SixteenByteCipher(CipherSettings parameters) {
    super(parameters);
  }

  @Override
  public final byte[] encryptBlock() {
    return process(block);
  }
}
