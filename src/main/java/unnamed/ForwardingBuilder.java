/*
 * Builder that only passes its message instance on to MessageBuilderBase.
 */
package unnamed;

public final class ForwardingBuilder extends MessageBuilderBase implements SnapshotSource {

    public ForwardingBuilder(MessageBase delegate) {
        super(delegate);
    }
}
