/*
 * Lite message type with one registered default instance; dispatchMethod answers numbered requests
 * with a flag, schema info, a new instance, a builder or the shared default.
 */
package unnamed;

public final class ConfigProtoMessage extends LiteMessage implements SnapshotSource {
    private static final ConfigProtoMessage DEFAULT_INSTANCE;
    private int bitField;
    private String stringValue_ = "";

    static {
        ConfigProtoMessage configProtoMessage = new ConfigProtoMessage();
        DEFAULT_INSTANCE = configProtoMessage;
        // Registration happens once at class load, before any dispatch can use DEFAULT_INSTANCE.
        LiteMessage.registerDefaultInstance(ConfigProtoMessage.class, configProtoMessage);
    }

    @Override
    public final Object dispatchMethod(int i) {
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 == 2) {
            return new MessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", ""});
        }
        if (i2 == 3) {
            return new ConfigProtoMessage();
        }
        if (i2 == 4) {
            return new ForwardingBuilder(DEFAULT_INSTANCE);
        }
        if (i2 == 5) {
            return DEFAULT_INSTANCE;
        }
        // Code 2 and any code outside 1 to 6 end here with a NullPointerException.
        throw null;
    }
}
