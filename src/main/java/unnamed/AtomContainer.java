/*
 * Models a container atom whose children are parsed lazily from its reader the first time its
 * bytes are requested, then serialized back by concatenation. Parsing walks the container's
 * content one child header at a time, reads each child's type and builds a typed atom. Types with
 * a fixed layout have their fields decoded, and unknown types fall back to GenericAtom. The parsed
 * flag limits the walk to one pass; after that, getBytes only re-serializes the children list,
 * which addChild can extend.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

public class AtomContainer extends Atom {
    /**
     * Children in the order they were found or added; serialization emits them in this order.
     */
    public final ArrayList children;
    public boolean parsed;

    static {
        Logger3.register(AtomContainer.class);
    }

    public AtomContainer(AtomType type) {
        super(type);
        this.reader.lazy = true;
        this.children = new ArrayList();
    }

    @Override
    public final byte[] getBytes() {
        boolean isParsed = this.parsed;
        ArrayList childrenList = this.children;

        if (!isParsed) {
            AtomReader reader = this.reader;
            int offset = reader.start;
            // endLimit is the end of this atom's content, capped at the reader's limit, and
            // content begins 8 bytes after start, past this atom's own header. Example: start 100,
            // size 40 and limit 1000 give endLimit 148 and a first child at 108.
            int endLimit = Math.min(reader.size + 8 + offset, reader.limit);
            offset += 8;

            // Each child starts with an 8-byte header followed by its content
            while (offset < endLimit) {
                Atom parsedChild;
                // Each child reader is opened at the current offset and asked for its type, which
                // picks the atom class below.
                AtomReader childReader = new AtomReader(null, offset);
                AtomType type = childReader.readType();

                if (type == AtomType.TYPE_HEADER) {
                    TableHeaderAtom header = new TableHeaderAtom(childReader);
                    parsedChild = header;

                    header.entries = new ArrayList();
                    byte[] data = header.getContent();

                    // Bytes 4 to 7 hold the entry count and bytes 8 to 11 the table size. Entries
                    // start at byte 16 and take 4 bytes each, as two shorts; with entryCount 2
                    // they sit at bytes 16 to 19 and 20 to 23.
                    header.entryCount = ByteUtils.readInt(data[4], data[5], data[6], data[7]);
                    header.tableSize = ByteUtils.readInt(data[8], data[9], data[10], data[11]);
                    byte reserved0 = data[12];
                    byte reserved1 = data[13];
                    byte reserved2 = data[14];
                    byte reserved3 = data[15];

                    int position = 16;
                    for (int i = 0; i < header.entryCount; i++) {
                        int first = ByteUtils.readShort(data[position], data[position + 1]);
                        int second = ByteUtils.readShort(data[position + 2], data[position + 3]);

                        TableHeaderAtom.Entry entry = new TableHeaderAtom.Entry(first, second);
                        header.entries.add(entry);
                        position += 4;
                    }
                } else if (type == AtomType.TYPE_TABLE) {
                    PairAtom pair = new PairAtom(childReader);
                    parsedChild = pair;
                    byte[] data = pair.getContent();

                    pair.first = ByteUtils.readInt(data[0], data[1], data[2], data[3]);
                    pair.second = ByteUtils.readInt(data[4], data[5], data[6], data[7]);
                } else if (type == AtomType.TYPE_A) {
                    parsedChild = new ReservedAtom(childReader);
                } else if (type == AtomType.TYPE_B) {
                    parsedChild = new ListAtom(childReader);
                } else if (type == AtomType.TYPE_C) {
                    parsedChild = new DefaultConfig(childReader);
                } else if (type == AtomType.TYPE_D) {
                    parsedChild = new SixteenByteCipher(childReader);
                } else if (type == AtomType.TYPE_E) {
                    SizeAtom size = new SizeAtom(childReader);
                    parsedChild = size;
                    byte[] data = size.getContent();
                    size.width = ByteUtils.readInt(data[0], data[1], data[2], data[3]);
                    size.height = ByteUtils.readInt(data[4], data[5], data[6], data[7]);
                } else if (type == AtomType.TYPE_F) {
                    // Fixed-point values: whole part followed by a fractional part
                    MetricsAtom metrics = new MetricsAtom(childReader);
                    parsedChild = metrics;
                    byte[] data = metrics.getContent();

                    metrics.version = ByteUtils.readShort(data[0], data[1]);

                    // Scale fractions are divided by 1024 and offset fractions by 256. Example:
                    // whole 2 with fraction 512 gives scaleX 2.5, and whole 3 with fraction 64
                    // gives offsetX 3.25.
                    int scaleXWhole = ByteUtils.readShort(data[2], data[3]);
                    metrics.scaleX = ByteUtils.readShort(data[4], data[5]) / 1024.0 + scaleXWhole;

                    int offsetXWhole = ByteUtils.readShort(data[6], data[7]);
                    metrics.offsetX = ByteUtils.readShort(data[8], data[9]) / 256.0 + offsetXWhole;

                    int scaleYWhole = ByteUtils.readShort(data[10], data[11]);
                    metrics.scaleY = ByteUtils.readShort(data[12], data[13]) / 1024.0 + scaleYWhole;

                    int offsetYWhole = ByteUtils.readShort(data[14], data[15]);
                    metrics.offsetY = ByteUtils.readShort(data[16], data[17]) / 256.0 + offsetYWhole;
                } else if (type == AtomType.TYPE_G) {
                    parsedChild = new TrackAtom(childReader);
                } else if (type == AtomType.TYPE_H) {
                    // Setting atom with typecode-based style
                    SettingAtom setting = new SettingAtom(childReader);
                    parsedChild = setting;

                    // The kind is the first StyleKind in ALL whose code equals the reader's
                    // typeCode, and it stays DEFAULT when none matches. flag is always reset to
                    // false, and value comes from content bytes 24 to 27.
                    int typeCode = childReader.typeCode;
                    StyleKind selectedKind = StyleKind.DEFAULT;
                    StyleKind[] kinds = StyleKind.ALL;

                    for (int i = 0; i < kinds.length; i++) {
                        StyleKind kind = kinds[i];
                        if (kind.code == typeCode) {
                            selectedKind = kind;
                            break;
                        }
                    }

                    setting.kind = selectedKind;
                    setting.flag = false;
                    byte[] data = setting.getContent();

                    setting.value = ByteUtils.readInt(data[24], data[25], data[26], data[27]);
                } else if (type == AtomType.TYPE_I) {
                    // Text list with count
                    TextListAtom textList = new TextListAtom(childReader);
                    parsedChild = textList;

                    // The record count comes from the reader's typeCode, not from the content
                    // bytes.
                    textList.count = childReader.typeCode;
                    textList.records = new ArrayList();
                    byte[] data = textList.getContent();

                    int position = 0;
                    for (int i = 0; i < textList.count; i++) {
                        // Each record takes 6 bytes, a 2-byte flags word then a 4-byte value. The
                        // low 14 bits of flags give the first field and bits 14 and 15 the two
                        // booleans, so flags 0xC005 gives 5 with both true.
                        int flags = ByteUtils.readShort(data[position], data[position + 1]);

                        int value = ByteUtils.readInt(data[position + 2], data[position + 3], data[position + 4], data[position + 5]);

                        int offset1 = flags & 0x3FFF;
                        boolean hasFlag1 = (flags & 0x4000) != 0;
                        boolean hasFlag2 = (flags & 0x8000) != 0;
                        TextListAtom.Record record = new TextListAtom.Record(offset1, value, hasFlag1, hasFlag2);

                        position += 6;
                        textList.records.add(record);
                    }

                    // Text bodies follow the record table in record order, so position carries on
                    // from the end of the 6-byte records, and only records with hasText consume
                    // bytes.
                    Iterator recordsIter = textList.records.iterator();

                    while (recordsIter.hasNext()) {
                        TextListAtom.Record record = (TextListAtom.Record) recordsIter.next();

                        if (record.hasText) {
                            // Half of record.length, counted in two-byte units; 2 * length bytes
                            // are decoded with TextEncoder.CHARSET, and if that charset is
                            // unsupported the text stays empty.
                            int length = record.length / 2;

                            String charset = TextEncoder.CHARSET;

                            String text = "";
                            try {
                                byte[] textData = new byte[2 * length];
                                System.arraycopy(data, position, textData, 0, 2 * length);
                                text = new String(textData, charset);
                            } catch (UnsupportedEncodingException e) {
                            }

                            record.text = text;

                            position += record.length;
                        }
                    }
                } else if (type == AtomType.TYPE_J) {
                    parsedChild = new WorkPayloadAtom(childReader);
                } else if (type == AtomType.TYPE_K) {
                    parsedChild = new ImageAtom(childReader);
                } else {
                    parsedChild = new GenericAtom(childReader);
                }

                childrenList.add(parsedChild);

                // Skips the child's content plus its 8-byte header, so a child of size 12 at
                // offset 108 moves the next read to 128.
                offset += parsedChild.reader.size + 8;
            }
            // Set after the walk so that later calls go straight to serialization and do not add
            // the same children again.
            this.parsed = true;
        }

        byte[] data = new byte[0];
        Iterator childIter = childrenList.iterator();

        while (childIter.hasNext()) {
            Atom child = (Atom) childIter.next();
            // Null results are skipped, and each non-null one is appended by copying both parts
            // into a fresh array of the combined length.
            byte[] atomBytes = child.getBytes();

            if (atomBytes != null) {
                byte[] combined = new byte[data.length + atomBytes.length];
                System.arraycopy(data, 0, combined, 0, data.length);
                System.arraycopy(atomBytes, 0, combined, data.length, atomBytes.length);
                data = combined;
            }
        }

        return wrapBytes(data);
    }

    public final void addChild(Atom child) {
        this.children.add(child);
    }

    /**
     * Builds a container over existing data; children stay empty until the first getBytes parses
     * them.
     */
    public AtomContainer(AtomReader reader) {
        super(reader);
        this.parsed = false;
        this.children = new ArrayList();
    }
}
