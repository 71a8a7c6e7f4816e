/*
 * Lite message with a boolean flag, a list field and a string label, whose presence is tracked in
 * bitField0_. One default instance is registered with LiteMessage at class load.
 */
package unnamed;

public final class BoolSettingMessage extends LiteMessage implements SnapshotSource {
    private static final BoolSettingMessage DEFAULT_INSTANCE;
    private int bitField0_;
    private boolean flag_;
    private ImmutableRandomAccessList mode_ = MessageList.EMPTY;
    private String label_ = "";

    static {
        BoolSettingMessage defaultInstance = new BoolSettingMessage();
        DEFAULT_INSTANCE = defaultInstance;
        LiteMessage.registerDefaultInstance(BoolSettingMessage.class, defaultInstance);
    }

    public static BoolSettingMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setFlag(BoolSettingMessage message, boolean value) {
        // Bit value 2 marks flag_ as set; other bits of bitField0_ are kept.
        message.bitField0_ |= 2;
        message.flag_ = value;
    }

    @Override
    public final Object dispatch(int method) {
        // The method number is shifted down by one: 1 returns the byte 1, 3 builds the
        // MessageInfo, 4 a new instance, 5 a builder over the default instance and 6 the default
        // instance itself; 2 and any other number throw a NullPointerException.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                throw null;
            case 2:
                Object[] objects = {"", "", PingSettingsMessage.class, "", ""};
                BoolSettingMessage instance = DEFAULT_INSTANCE;
                return new MessageInfo(instance, "", objects);
            case 3:
                return new BoolSettingMessage();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }
}
