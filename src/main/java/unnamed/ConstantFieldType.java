/*
 * Field type that always reports wire type 5 and the CONSTANT format.
 */
package unnamed;

public final class ConstantFieldType extends BaseFieldType {
    @Override
    public final int getWireType() {
        return 5;
    }

    @Override
    public final TriggerCategory getFormat() {
        return TriggerCategory.CONSTANT;
    }
}
