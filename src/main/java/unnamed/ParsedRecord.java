/*
 * A mutable record of one item's path, timestamp, hash, name, MIME type, size and type.
 */
package unnamed;

public final class ParsedRecord {
    public String path;
    public long timestamp;
    public String hash;
    public String name;
    public String mimeType;

    public int size;
    public int type;
}
