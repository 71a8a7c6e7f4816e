/*
 * A packet type that registers itself with TypeRegistry when the class is first initialized.
 */
package unnamed;

public final class NullBytesValue extends BasePacket {
    static {
        TypeRegistry.register(NullBytesValue.class);
    }

    @Override
    public final byte[] toBytes() {
        throw null;
    }

    protected NullBytesValue() {
        super(null);
    }
}
