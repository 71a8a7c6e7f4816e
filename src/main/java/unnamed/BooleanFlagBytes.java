/*
 * Encodes the flag as two bytes: the BOOLEAN_FLAG category code, then 1 for true or 0 for false.
 */
package unnamed;

public final class BooleanFlagBytes extends ByteEncodable {
    public boolean flag;
    @Override
    public final byte[] toBytes() {
        byte code = TriggerCategory.BOOLEAN_FLAG.getCode();
        byte value = (byte) (flag ? 1 : 0);
        return new byte[]{code, value};
    }
}
