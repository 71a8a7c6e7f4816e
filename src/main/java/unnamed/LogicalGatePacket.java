/*
 * Serializes a logical-gate trigger. After prepare, it marks every task closed, then prepends a
 * three-byte header to the base body: the envelope category code in byte 0, and the body length
 * written from byte 1.
 */
package unnamed;

public final class LogicalGatePacket extends BaseTrigger {

	@Override
	public final byte[] serialize() {
		this.prepare();
		for(int i = 0; i < this.tasks.length; ++i) {
			CancellableTask task = this.tasks[i];
			task.closed = true;
		}

		byte[] body = super.serialize();
		// header: type byte followed by the body length
		byte[] output = new byte[body.length + 3];
		System.arraycopy(body, 0, output, 3, body.length);
		output[0] = TriggerCategory.ENVELOPE.getCode();
		ByteUtils.writeLength(body.length, 1, output);
		return output;
	}

	@Override
	public final int getTypeCode() {
		return 1;
	}

	@Override
	public final TriggerCategory getMessageType() {
		return TriggerCategory.LOGICAL_GATE;
	}
}
