/*
 * A lite protocol message whose value field is a oneof. Each static setter stores its argument in
 * oneofValue and records the member number in valueCase, so setting one member replaces any other.
 * The options field is separate and marks its presence in bit 0 of bitField. A default instance is
 * made and registered when the class loads, and dynamicMethod hands it, new instances, builders
 * and schema information to the runtime.
 */
package unnamed;

public final class ValueMessage extends LiteMessage implements SnapshotSource {

  private int bitField;
  private Object oneofValue;
  private DeviceInfo options;
  private SecondaryMessage secondary;
  /**
   * 0 means no oneof member has been set.
   */
  private int valueCase = 0;

  public static void setSettings(ValueMessage builder, ProtoSettings value) {
    builder.oneofValue = value;
    builder.valueCase = 8;
  }

  public static void setFieldFourValue(ValueMessage builder, FieldFourValue value) {
    builder.oneofValue = value;
    builder.valueCase = 4;
  }

  /**
   * The builder starts from the registered default instance.
   */
  public static RequestTask newBuilder() {
    return (RequestTask) DEFAULT_INSTANCE.createBuilder();
  }

  public static void setFieldTwoValue(ValueMessage builder, FieldTwoValue value) {
    builder.oneofValue = value;
    builder.valueCase = 2;
  }
  public static void setFieldThreeValue(ValueMessage builder, FieldThreeValue value) {
    builder.oneofValue = value;
    builder.valueCase = 3;
  }
  public static void setEmptyProto(ValueMessage builder, EmptyProto value) {
    value.getClass();  // null check
    builder.oneofValue = value;
    builder.valueCase = 7;
  }
  public static void setFieldFiveValue(ValueMessage builder, FieldFiveValue value) {
    builder.oneofValue = value;
    builder.valueCase = 5;
  }

  private static final ValueMessage DEFAULT_INSTANCE;
  static {
    ValueMessage defaultInstance = new ValueMessage();
    DEFAULT_INSTANCE = defaultInstance;
    LiteMessage.registerDefaultInstance(ValueMessage.class, defaultInstance);
  }
  public static void setOptions(ValueMessage builder, DeviceInfo value) {
    value.getClass();  // null check
    builder.options = value;
    builder.bitField |= 1;
  }

    @Override
    public final Object dynamicMethod(int method) {
        // Runtime requests are numbered from 1: 1 asks whether the message is initialized (always
        // 1 here), 3 asks for the schema, 4 for a new message, 5 for a new builder and 6 for the
        // default instance; any other request throws a NullPointerException.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            default:
                throw null;
            case 2:
                ValueMessage defaultInstance = DEFAULT_INSTANCE;
                Object[] objects = new Object[]{
                        "", "", "", "", FieldTwoValue.class, FieldThreeValue.class, FieldFourValue.class, FieldFiveValue.class, "", EmptyProto.class, ProtoSettings.class
                };

                return new MessageSchemaInfo(defaultInstance, "", objects);
            case 3:
                return new ValueMessage();
            case 4:
                return new RequestTask(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }
}
