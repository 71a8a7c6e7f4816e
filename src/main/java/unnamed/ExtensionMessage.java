package unnamed;

/**
 * Usable only through the constructor that takes a MessageDescriptor.
 */
public final class ExtensionMessage extends MessageBase implements ExtensionSupport {
	// This constructor is not usable and always fails.
	public ExtensionMessage() {
		super(null);
		throw null;
	}

	public ExtensionMessage(MessageDescriptor descriptor) {
		super(descriptor);
	}

}
