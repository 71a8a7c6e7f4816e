/*
 * Writes a validation header record followed by every ValidationEntry to a FrameBuffer. writeTo
 * first truncates an oversized list, then builds a VALIDATION_HEADER encoder from startIndex and
 * the list size if none is set yet, and writes nothing when the header's count is zero.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ValidationWriter {

    public static final Logger3 LOG = Logger3.getLogger(ValidationWriter.class);
    public int startIndex;

    public ArrayList validations;

    public DeviceFrameEncoder header;



    public final void writeTo(FrameBuffer frameBuffer) throws IOException {
        // More than 65533 entries are cut to the first 65532.
        if(this.validations.size() > 65533) {
            LOG.warn("Maximum number of data validations exceeded - truncating...");

            // The copy detaches the kept entries from the old list, which a subList view would
            // still depend on.
            final List kept = this.validations.subList(0, 65532);
            this.validations = new ArrayList<>(kept);
            Checks.verify(this.validations.size() <= 65533);
        }

        Iterator iterator;
        // The header is built only once, so its count reflects the list size at the first call and
        // not any later additions.
        if(this.header == null) {
            ValidationHeaderInfo headerInfo = new ValidationHeaderInfo(0);
            int start = this.startIndex;
            final int count = this.validations.size();
            headerInfo.startIndex = start;headerInfo.count = count;headerInfo.enabled = true;
         DeviceFrameEncoder encoder = new DeviceFrameEncoder(RecordType.VALIDATION_HEADER);
            encoder.settings = headerInfo;
            this.header = encoder;
        }

        final ValidationHeaderInfo headerInfo = this.header.settings;
        // A header with null settings is still written; a count of 0 skips both the header and the
        // entries.
        if(headerInfo == null || headerInfo.count > 0) {
            frameBuffer.write(this.header);
            iterator = this.validations.iterator();

            while(iterator.hasNext()) {
               ValidationEntry entry = (ValidationEntry)iterator.next();
                frameBuffer.write(entry);
            }
        }
    }
}
