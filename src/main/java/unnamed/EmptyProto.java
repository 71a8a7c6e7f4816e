package unnamed;

public final class EmptyProto extends MessageBase implements SnapshotSource {
    private static final EmptyProto DEFAULT_INSTANCE;

    public EmptyProto() {
        
    }

    public static EmptyProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object handleMethod(int i) {
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(EmptyProto.DEFAULT_INSTANCE, "\u0004\u0000", null);
            case 3:
                return new EmptyProto();
            case 4:
                return new DefaultTaskAdapter(EmptyProto.DEFAULT_INSTANCE);
            case 5:
                return EmptyProto.DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }

    static {
        EmptyProto pluginProto = new EmptyProto();
        DEFAULT_INSTANCE = pluginProto;
        MessageBase.registerDefaultInstance(EmptyProto.class, pluginProto);
    }
}
