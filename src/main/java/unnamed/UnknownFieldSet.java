/*
 * Keeps unrecognized protocol-buffer fields as parallel tag and value arrays filled in arrival
 * order, and can size, write, compare and hash them. Each tag packs a field number above a 3-bit
 * wire type, and that type decides the value's class: Long for 0 and 1, ByteBlock for 2, a nested
 * set for group type 3 and Integer for 5. Appends need a mutable set; EMPTY is shared and
 * immutable. getSerializedSize caches its first result in memoizedSize.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

public final class UnknownFieldSet {
    public static final UnknownFieldSet EMPTY = new UnknownFieldSet(0, new int[0], new Object[0], false);
    public int count;
    /**
     * -1 means not yet computed; any other value is returned as is.
     */
    public int memoizedSize = -1;
    public boolean mutable;
    public int[] tags;
    public Object[] values;

    public UnknownFieldSet(int count, int[] tags, Object[] values, boolean mutable) {
        this.count = count;
        this.tags = tags;
        this.values = values;
        this.mutable = mutable;
    }

    public static UnknownFieldSet newInstance() {
        // Starts mutable with room for eight entries, the same as the no-argument constructor.
        return new UnknownFieldSet(0, new int[8], new Object[8], true);
    }

    public final int getSerializedSize() {
        int size;
        int memoized = this.memoizedSize;
        if (memoized != -1) {
            return memoized;
        }
        int total = 0;
        for (int index = 0; index < this.count; index++) {
            int tag = this.tags[index];
            // Tag 25, for example, gives field number 3 and wire type 1.
            int fieldNumber = tag >>> 3;
            int wireType = tag & 7;
            if (wireType == 0) {
                long longValue = ((Long) this.values[index]).longValue();
                // Varint entry: the value's varint length plus the tag's.
                size = IntUtils.varint64Size(longValue) + IntUtils.varint32Size(fieldNumber << 3);
            } else if (wireType == 1) {
                ((Long) this.values[index]).getClass();
                // Fixed 64-bit entry: the tag plus 8 bytes; getClass only forces the Long cast,
                // throwing on a wrong type or null.
                size = IntUtils.varint32Size(fieldNumber << 3) + 8;
            } else if (wireType == 2) {
                ByteBlock bytes = (ByteBlock) this.values[index];
                int tagSize = IntUtils.varint32Size(fieldNumber << 3);
                int length = bytes.size();
                // MiscUtilsResidue.sumOffset computes the length-delimited size from the byte
                // length, the tag size and the running total, and its result replaces total, hence
                // the continue past the addition below.
                total = MiscUtilsResidue.sumOffset(length, length, tagSize, total);
                continue;
            } else if (wireType == 3) {
                int tagSize = IntUtils.varint32Size(fieldNumber << 3);
                // Group entry: the nested size plus the tag size counted twice, once for the start
                // tag and once for the end tag that writeTo emits.
                size = ((UnknownFieldSet) this.values[index]).getSerializedSize() + tagSize + tagSize;
            } else if (wireType == 5) {
                ((Integer) this.values[index]).getClass();
                size = IntUtils.varint32Size(fieldNumber << 3) + 4;
            } else {
                // Wire types 4, 6 and 7 are never valid stored values and abort sizing.
                throw new IllegalStateException(new InvalidWireTypeException());
            }
            total += size;
        }
        this.memoizedSize = total;
        return total;
    }

    public final void addField(int tag, Object value) {
        // An immutable set, such as EMPTY, throws UnsupportedOperationException instead of
        // appending.
        if (this.mutable) {
            ensureCapacity(this.count + 1);
            int[] tagArray = this.tags;
            int position = this.count;
            tagArray[position] = tag;
            this.values[position] = value;
            this.count = position + 1;
            return;
        }
        throw new UnsupportedOperationException();
    }

    public final void writeTo(FieldWriter writer) throws IOException {
        IntUtils output = writer.output;
        // An empty set writes nothing; entries go out in insertion order.
        if (this.count != 0) {
            for (int i = 0; i < this.count; i++) {
                int tag = this.tags[i];
                Object obj = this.values[i];
                int fieldNumber = tag >>> 3;
                int wireType = tag & 7;
                if (wireType == 0) {
                    output.writeVarint64(fieldNumber, (Long) obj);
                } else if (wireType == 1) {
                    output.writeFixed64(fieldNumber, (Long) obj);
                } else if (wireType == 2) {
                    output.writeBytes(fieldNumber, (ByteBlock) obj);
                } else if (wireType == 3) {
                    // A group is framed by a start tag of type 3 and an end tag of type 4, with
                    // the nested fields written recursively through the same writer between them.
                    output.writeTag(fieldNumber, 3);
                    ((UnknownFieldSet) obj).writeTo(writer);
                    output.writeTag(fieldNumber, 4);
                } else if (wireType == 5) {
                    output.writeFixed32(fieldNumber, (Integer) obj);
                } else {
                    // Unlike sizing, an invalid wire type here surfaces as a plain
                    // RuntimeException.
                    throw new RuntimeException(new InvalidWireTypeException());
                }
            }
        }
    }

    public final void ensureCapacity(int i) {
        int[] tagArray = this.tags;
        // Growth happens only when the request exceeds the current array length.
        if (i > tagArray.length) {
            int current = this.count;
            // The new capacity is the larger of the request and 1.5 times count, but at least 8;
            // e.g. count 8 needing 9 grows both arrays to 12.
            int grown = current + (current / 2);
            if (grown >= i) {
                i = grown;
            }
            if (i < 8) {
                i = 8;
            }
            // Both arrays are copied to the same new length, and slots beyond count stay unused.
            this.tags = Arrays.copyOf(tagArray, i);
            this.values = Arrays.copyOf(this.values, i);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equality needs the same count, the same tags in the same order and equal values position
        // by position; spare capacity, the mutable flag and the cached size are ignored.
        if (obj == null || !(obj instanceof UnknownFieldSet)) {
            return false;
        }
        UnknownFieldSet other = (UnknownFieldSet) obj;
        int size = this.count;
        if (size != other.count) {
            return false;
        }
        int[] tagArray = this.tags;
        int[] otherTags = other.tags;
        for (int i = 0; i < size; i++) {
            if (tagArray[i] != otherTags[i]) {
                return false;
            }
        }
        Object[] valueArray = this.values;
        Object[] otherValues = other.values;
        int valueCount = this.count;
        for (int i = 0; i < valueCount; i++) {
            // Values use their own equals, so nested sets compare recursively.
            if (!valueArray[i].equals(otherValues[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int size = this.count;
        // The hash mixes count, tags and values over the same first count entries that equals
        // checks; an empty set hashes to 506991.
        int base = (size + 527) * 31;
        int[] tagArray = this.tags;
        int valuesHash = 17;
        int tagsHash = 17;
        for (int i = 0; i < size; i++) {
            tagsHash = (tagsHash * 31) + tagArray[i];
        }
        int combined = (base + tagsHash) * 31;
        Object[] valueArray = this.values;
        int valueCount = this.count;
        for (int i = 0; i < valueCount; i++) {
            valuesHash = (valuesHash * 31) + valueArray[i].hashCode();
        }
        return combined + valuesHash;
    }

    public UnknownFieldSet() {
        // The no-argument form gives a mutable set with capacity 8.
        this(0, new int[8], new Object[8], true);
    }
}
