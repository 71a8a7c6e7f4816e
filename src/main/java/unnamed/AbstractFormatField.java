/*
 * Represents a cell-positioned record that carries a format and serializes to six bytes. Before
 * init runs, setFormat only stores the format. init stores the session and parent sheet, then
 * resolves the format against the workbook, and later setFormat calls repeat that resolution. If
 * the reader reports a validation, init narrows the validation range to this field's own cell,
 * attaches a parsed formula, and registers the field in the parent's validatedCells.
 */
package unnamed;

public abstract class AbstractFormatField extends BasePacket implements ResultCallback {

    public static final Logger3 LOG = Logger3.getLogger(AbstractFormatField.class);

    /**
     * Written at offset 0 by toBytes and used as the X bound of the validation range in init.
     */
    public final int width;
    /**
     * Written at offset 2 by toBytes and used as the Y bound of the validation range in init.
     */
    public final int height;
    public DialogFragmentStub reader;
    public BaseDialog session;
    public SheetModel parent;
    /**
     * Stays false until init, so setFormat does not touch the session or parent before they exist.
     */
    public boolean initialized;
    public BaseLayout format;

    /**
     * Height comes before width in the parameter list. The cast means formatIn must be a
     * BaseLayout, or the constructor throws ClassCastException.
     */
    public AbstractFormatField(RecordType type, int heightIn, int widthIn, FormatInfo formatIn) {
        super(type);
        this.width = widthIn;
        this.height = heightIn;
        this.format = (BaseLayout) formatIn;
        this.initialized = false;
    }

    @Override
    public final void setFormat(Event formatIn) {
        this.format = formatIn;
        if (!this.initialized) {
            return;
        }
        Checks.verify(this.session != null);
        this.applyFormat();
    }

    @Override
    public final FormatInfo getFormat() {
        return this.format;
    }

    @Override
    public byte[] toBytes() {
        byte[] bytes = new byte[6];
        ByteUtils.writeShort(this.width, 0, bytes);
        ByteUtils.writeShort(this.height, 2, bytes);
        ByteUtils.writeShort(this.format.index, 4, bytes);
        return bytes;
    }

    /**
     * Needs parent and session from init. Shared constant formats are recognized by identity and
     * replaced with the workbook's own objects.
     */
    public final void applyFormat() {
        FormatRecords formats = this.parent.workbook.formats;
        BaseLayout format = this.format;
        // Shared placeholder formats are swapped for the workbook's own instances.
        if (format == FormatConstants.DEFAULT_FORMAT) {
            format = formats.defaultFormat();
        } else if (format == FormatConstants.ACCENT_FORMAT) {
            // The accent format is built from the workbook's accent font on first use, then cached
            // on the formats object for later calls.
            if (formats.accentFormat == null) {
                synchronized (formats) {
                    formats.accentFormat = new RetryExecutor(formats.accentFont(), Clock2.SystemClock2);
                }
            }
            format = formats.accentFormat;
        } else if (format == FormatConstants.SECONDARY_FORMAT) {
            format = formats.secondaryFormat();
        } else if (format == AbstractFrame.CODEC) {
            format = formats.codecFormat();
        }
        boolean valid = format.ready;
        if (!valid) {
            format.assertReady();
            throw null;
        }
        BaseClient mode = format.font;
        // Placeholder fonts on the format are swapped for the workbook's fonts in the same way.
        if (mode == FormatConstants.STANDARD_FONT) {
            format.font = formats.standardFont();
        } else {
            if (!valid) {
                format.assertReady();
                throw null;
            }
            if (mode == FormatConstants.ACCENT_FONT) {
                format.font = formats.accentFont();
            }
        }
        // The resolved format is stored before it is added, so getFormat and toBytes use the
        // workbook instance.
        this.format = format;
        try {
            // A format is added to the session only once. If the session reports the format limit,
            // the field falls back to the default format, which is not added here.
            if (!format.added) {
                session.addFormat(format);
            }
        }
        catch (FormatLimitException exception) {
            LOG.warn("Maximum number of format records exceeded.  Using default format.");
            this.format = formats.defaultFormat();
        }
    }

    /**
     * The assignments must come before applyFormat, because it reads parent.workbook and session.
     */
    public void init(BaseDialog sessionIn, OutputSheet neverUsed, SheetModel parentIn) {
        this.initialized = true;
        this.parent = parentIn;
        this.session = sessionIn;
        this.applyFormat();
        FeatureSet reader = this.reader;
        if (reader == null) {
            return;
        }
        if (!reader.hasValidation) {
            return;
        }
        try {
            ValidationRange target = reader.validation;
            if (target == null) {
                target = null;
            }
            int height = this.height;
            int width = this.width;
            SheetModel owner = this.parent;
            WorkbookModel workbook = owner.workbook;
            SettingsModel settings = owner.settings;
            // The range collapses to this single cell: width 3 and height 5 give X 3..3 and Y
            // 5..5.
            target.startX = width;
            target.endX = width;
            target.startY = height;
            target.endY = height;
            ValidationFormula instance = new ValidationFormula(null, workbook, workbook, settings);
            (target.formula = instance).parser.parse();
        }
        catch (FormulaException exception) {
            Checks.verify(false);
        }
        // Only fields whose reader has a validation reach this registration.
        this.parent.validatedCells.add(this);
    }

}
