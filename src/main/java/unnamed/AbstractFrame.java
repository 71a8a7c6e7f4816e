/*
 * Abstract field that reports NUMBER as its type and serializes to 14 bytes: the first six bytes
 * of the parent's encoding, then a double 0.0 written at offset 6. A single static RetryExecutor
 * is built when the class loads.
 */
package unnamed;

public abstract class AbstractFrame extends AbstractFormatField {
    @Override
    public final String getLabel() {
        throw null;
    }

    @Override
    public final WorkDatabaseHolder getType() {
        return WorkDatabaseHolder.NUMBER;
    }

    public static final RetryExecutor CODEC;

    static {
        Logger3.getLogger(AbstractFrame.class);
        CODEC = new RetryExecutor(ConstantsHolder.EMPTY_LISTENER);
    }

    @Override
    public final byte[] toBytes() {
        byte[] header = super.toBytes();
        byte[] data = new byte[14];
        // The parent encoding must hold at least 6 bytes; only those are kept, and the remaining 8
        // of the 14 bytes hold the double.
        System.arraycopy(header, 0, data, 0, 6);
        FrameData.writeDouble(0.0, data, 6);
        return data;
    }

    protected AbstractFrame() {
        super((FormatComponent) null, 0, 0, (Opcode) null);
    }
}
