/*
 * Immutable holder of one wait duration, built by parse from a JSON object. parse accepts the
 * field as either a JSON number or a numeric string and returns on the first match. equals,
 * hashCode and toString all use only that single long.
 */
package unnamed;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.BufferedReader;
import java.io.IOException;

public final class LogResponse {
    /** The duration to wait before sending the next log request. */
    public final long nextRequestWaitMillis;

    public LogResponse(long nextRequestWaitMillis) {
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }

    /** Parses a log response from a reader containing JSON. */
    public static LogResponse parse(BufferedReader in) throws IOException {
        JsonReader reader = new JsonReader(in);
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("nextRequestWaitMillis")) {
                    // Quoted values are accepted too; Long.parseLong throws NumberFormatException
                    // on non-numeric text, which is not an IOException.
                    if (reader.peek() == JsonToken.STRING) {
                        long nextRequestWaitMillis = Long.parseLong(reader.nextString());
                        // Returning here leaves any later fields unread; the finally block still
                        // closes the reader.
                        return new LogResponse(nextRequestWaitMillis);
                    } else {
                        long nextRequestWaitMillis = reader.nextLong();
                        return new LogResponse(nextRequestWaitMillis);
                    }
                } else {
                    // Unknown fields of any type, including nested objects and arrays, are skipped
                    // whole.
                    reader.skipValue();
                }
            }
            // Reached for an empty object or one that lacks the field.
            throw new IOException("Response is missing nextRequestWaitMillis field.");
        } finally {
            // Closing the JsonReader also closes the BufferedReader passed in.
            reader.close();
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof LogResponse) {
            LogResponse other = (LogResponse) o;
            return nextRequestWaitMillis == other.nextRequestWaitMillis;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long value = this.nextRequestWaitMillis;
        // Folds the high 32 bits into the low 32, then XORs with a fixed constant; for example a
        // value of 1 gives 1 ^ 0xf4243 = 0xf4242.
        return (int) (value ^ value >>> 32) ^ 0xf4243;
    }

    @Override
    public final String toString() {
        return "LogResponse{nextRequestWaitMillis=" + nextRequestWaitMillis + "}";
    }
}
