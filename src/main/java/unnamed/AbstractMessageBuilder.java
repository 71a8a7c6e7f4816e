/*
 * Declares an abstract, cloneable builder base whose type parameters tie each message type to its
 * concrete builder subtype.
 */
package unnamed;

public abstract class AbstractMessageBuilder<MessageType extends BaseMessage<MessageType, BuilderType>, BuilderType
    extends AbstractMessageBuilder<MessageType, BuilderType>>
    implements Cloneable, SnapshotSource {}
