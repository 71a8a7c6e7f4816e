package unnamed;

public final class ByteArrayBuilder {
	public byte[] buffer;
	public int size;

	public final void append(byte b) {
		// Grow the buffer if the position is at the end
		while (size + 1 >= buffer.length) {
			var newBuffer = new byte[buffer.length + 1024];
			System.arraycopy(buffer, 0, newBuffer, 0, size);
			buffer = newBuffer;
		}

		// The loop leaves size below buffer.length, so one slot always stays free. buffer must be
		// non-null.
		buffer[size++] = b;
	}
}
