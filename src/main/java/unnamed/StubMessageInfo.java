/*
 * MessageDescriptor whose three methods each throw NullPointerException through throw null and
 * never return a value.
 */
package unnamed;

public final class StubMessageInfo implements MessageDescriptor {
    @Override
    public final boolean isValid() {
        throw null;
    }

    @Override
    public final int size() {
        throw null;
    }

    @Override
    public final DescriptorKind getType() {
        throw null;
    }
}
