/*
 * Parse failure with a fixed message, raised for a message tag whose wire type is invalid.
 */
package unnamed;

public final class InvalidWireTypeException extends MessageParseException {
    public InvalidWireTypeException() {
        super("Protocol message tag had invalid wire type.");
    }
}
