/*
 * Message holding a Config and a long, with a bit field recording which of them has been set. A
 * static block builds the shared default instance and registers it with LiteMessage. newBuilder
 * derives builders from that instance, and the static setters write a field together with its
 * presence bit.
 */
package unnamed;

public final class ProtoSettings extends LiteMessage implements SnapshotSource {
    private static final ProtoSettings DEFAULT_INSTANCE;
    /**
     * Presence bits: bit 1 is set by setConfig and bit 2 by setValue.
     */
    private int bitField;
    private Config config;
    private long value;

    static {
         DEFAULT_INSTANCE = new ProtoSettings();
        LiteMessage.registerDefault(ProtoSettings.class, DEFAULT_INSTANCE);
    }

    public static ProtoSettingsBuilder newBuilder() {
        return (ProtoSettingsBuilder) DEFAULT_INSTANCE.createBuilder();
    }


    public static void setConfig(ProtoSettings settings, Config config) {
        settings.config = config;
        settings.bitField |= 1;
    }

    public static void setValue(ProtoSettings settings, long value) {
        settings.bitField |= 2;
        settings.value = value;
    }

    @Override
    public final Object dynamicMethod(int i) {
        // Shifts the request code down by one. Code 1 returns byte 1, 3 returns schema info, 4 a
        // new instance, 5 a builder and 6 the default instance. Any other code, including 2,
        // reaches throw null.
        int i2 = i - 1;
        if (i2 != 0) {
            if (i2 != 2) {
                if (i2 != 3) {
                    if (i2 != 4) {
                        if (i2 != 5) {
                            throw null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new ProtoSettingsBuilder(DEFAULT_INSTANCE);
                }
                return new ProtoSettings();
            } else {
                String str = "";
                Object[] objArr = {"", "", ""};
                ProtoSettings defaultInstance = DEFAULT_INSTANCE;
                return new SchemaInfo(defaultInstance, str, objArr);
            }
        } else {
            return (byte) 1;
        }
    }
}
