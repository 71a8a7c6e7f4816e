/*
 * Lite message with one int field and a presence bit; static helpers create builders from the
 * registered default instance and set the value, while dispatchMethod serves numbered requests.
 */
package unnamed;

public final class ProtoConfigMessage extends LiteMessage implements SnapshotSource {
    private static final ProtoConfigMessage DEFAULT_INSTANCE;
    private int bitField;
    private int value_;

    static {
        ProtoConfigMessage protoConfigMessage = new ProtoConfigMessage();
        DEFAULT_INSTANCE = protoConfigMessage;
        LiteMessage.registerDefaultInstance(ProtoConfigMessage.class, protoConfigMessage);
    }

    public static ProtoConfigBuilder newBuilder() {
        return (ProtoConfigBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static void setValue(ProtoConfigMessage protoConfigMessage, int i) {
        // The stored value is one less than the argument, e.g. setValue(m, 3) stores 2, and bit 0
        // of bitField marks it as set.
        protoConfigMessage.value_ = i - 1;
        protoConfigMessage.bitField |= 1;
    }

    @Override
    public final Object dispatchMethod(int i) {
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 == 2) {
            return new MessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ValueVerifier.INSTANCE});
        }
        if (i2 == 3) {
            return new ProtoConfigMessage();
        }
        if (i2 == 4) {
            return new ProtoConfigBuilder(DEFAULT_INSTANCE);
        }
        if (i2 == 5) {
            return DEFAULT_INSTANCE;
        }
        // Code 2 and any code outside 1 to 6 throw a NullPointerException.
        throw null;
    }
}
