/*
 * Encodes the value as three bytes: the SCALED_VALUE category code, followed by the value as a
 * short.
 */
package unnamed;

public final class ScaledValueMessage extends SettingBase {
    public double value;
    public static final Logger3 LOG = Logger3.forClass(ScaledValueMessage.class);
    public boolean enabled = false;
    public ScaledValueMessage() {}

    @Override
    public final byte[] toBytes() {
        byte[] bytes = new byte[3];
        bytes[0] = TriggerCategory.SCALED_VALUE.getCode();
        // The (int) cast drops the fraction, so 12.9 is written as 12. The short occupies bytes 1
        // and 2.
        ByteUtils.writeShort((int)value,1,bytes);
        return bytes;
    }

    public ScaledValueMessage(int i) {}
}
