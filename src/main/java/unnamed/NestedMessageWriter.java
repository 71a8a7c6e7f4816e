/*
 * Writes a nested message as a tag with wire type 2, then its serialized size, then its body
 * through the schema. The constructor links the output back to this writer.
 */
package unnamed;

import java.io.IOException;

public final class NestedMessageWriter {
	public final IntUtils output;

	public NestedMessageWriter(IntUtils output) {
		this.output = output;
		output.writer = this;
	}

	public void writeMessage(int fieldNumber, Object value, MessageSchema schema) throws IOException {
		SerializableMessage message = (SerializableMessage) value;
		IntUtils output = this.output;
		output.writeTag(fieldNumber, 2);
		output.writeUInt32(message.getSerializedSize(schema));
		schema.writeTo(message, this);
	}
}
