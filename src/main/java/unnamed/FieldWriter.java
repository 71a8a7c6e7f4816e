/*
 * Chainable sink for keyed fields; each write returns a FieldWriter.
 */
package unnamed;

import java.io.IOException;

public interface FieldWriter {
	FieldWriter writeObject(FieldKey field, Object value) throws IOException;
	FieldWriter writeLong(FieldKey field, long value) throws IOException;
}
