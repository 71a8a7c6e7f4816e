/*
 * Writes values into a Parcel as framed fields and reads them back by field id. writeField closes
 * the previous field, remembers where the new one starts, and writes a zero length followed by the
 * id; closeField later seeks back to patch in the real length. On reading, hasField walks these
 * headers from position toward frameEnd, jumping by each stored length, and the typed read methods
 * then consume the value at the parcel's data position. createChild makes a nested helper over the
 * same parcel and caches, with a prefix two spaces longer.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

/**
 * Reads and writes values to a parcel. Each field is written as its length in bytes, its id and
 * its value.
 */
public final class ParcelHelper extends ParcelHelperBase {
    public final String prefix;
    public final Parcel parcel;

    public final int frameStart, frameEnd;
    public final SparseIntArray offsets = new SparseIntArray();
    public int position;
    public int currentField = -1, currentFieldId = -1;

    public ParcelHelper(Parcel p) {
        this(p, p.dataPosition(), p.dataSize(), "", new LookupMap<String, Method>(), new LookupMap<String, Method>(), new LookupMap<String, Class>());
    }

    public ParcelHelper(Parcel p, int s, int e, String insertBefore, LookupMap<String, Method> readMethodCache, LookupMap<String, Method> writeMethodCache, LookupMap<String, Class> classCache) {
        super(readMethodCache, writeMethodCache, classCache);
        parcel = p;
        position = frameStart = s;
        frameEnd = e;
        prefix = insertBefore;
    }

    @Override
    public final ParcelHelper createChild() {
        // If no field header has been scanned yet, the child may run to this frame's end;
        // otherwise it stops where the next field's header begins.
        int e = position == frameStart ? frameEnd : position;
        return new ParcelHelper(parcel, parcel.dataPosition(), e, StringHelper.appendStrings(new StringBuilder(), prefix, "  "), readMethodCache, writeMethodCache, classCache);
    }

    @Override
    public final boolean readBoolean() {
        return parcel.readInt() != 0;
    }

    @Override
    public final byte[] readByteArray() {
        Parcel p = parcel;
        int i = p.readInt();
        // A negative length is the null marker that writeByteArray writes as -1.
        if (i < 0) return null;
        byte[] b = new byte[i];
        p.readByteArray(b);
        return b;
    }

    @Override
    public final CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    /**
     * Skips forward field by field until the given field id is found or a larger one is reached.
     */
    @Override
    public final boolean hasField(int fieldId) {
        while (position < frameEnd) {
            if (currentFieldId == fieldId) return true;
            // Ids are compared as decimal strings, so the order is lexicographic: with current id
            // 10 and sought id 9, "10" sorts before "9" and the scan goes on.
            if (String.valueOf(currentFieldId).compareTo(String.valueOf(fieldId)) > 0) break;
            int pos = position;
            Parcel p = parcel;
            p.setDataPosition(pos);
            int b = p.readInt();
            currentFieldId = p.readInt();
            // The stored length counts from the header start, so position lands on the next
            // field's header while the data position stays just after the id, ready for the value
            // read.
            position += b;
        }
        return currentFieldId == fieldId;
    }

    @Override
    public final int readInt() {
        return parcel.readInt();
    }

    @Override
    public final <T extends Parcelable> T readParcelable() {
        ClassLoader loader = ParcelHelper.class.getClassLoader();
        return parcel.readParcelable(loader);
    }

    @Override
    public final String readString() {
        return parcel.readString();
    }

    /**
     * Closes the previous field, records the current offset for the given field id and writes a
     * length placeholder followed by the field id.
     */
    @Override
    public final void writeField(int fieldId) {
        // Only the previous field is closed here, so the last field written keeps length 0 until
        // closeField is called directly.
        closeField();
        int p = parcel.dataPosition();
        currentField = fieldId;
        offsets.put(fieldId, p);
        writeInt(0);
        writeInt(fieldId);
    }

    @Override
    public final void writeBoolean(boolean b) {
        parcel.writeInt(b ? 1 : 0);
    }

    @Override
    public final void writeByteArray(byte[] b) {
        Parcel p = parcel;
        if (b != null) {
            p.writeInt(b.length);
            p.writeByteArray(b);
        } else {
            p.writeInt(-1);
        }
    }

    @Override
    public final void writeCharSequence(CharSequence cs) {
        TextUtils.writeToParcel(cs, parcel, 0);
    }

    @Override
    public final void writeInt(int i) {
        parcel.writeInt(i);
    }

    @Override
    public final void writeParcelable(Parcelable p) {
        parcel.writeParcelable(p, 0);
    }

    @Override
    public final void writeString(String s) {
        parcel.writeString(s);
    }

    // Writes the length of the current field into its placeholder.
    public final void closeField() {
        int x = currentField;
        if (x < 0) return;
        int offset = offsets.get(x);
        Parcel p = parcel;
        int end = p.dataPosition();
        p.setDataPosition(offset);
        // The length includes the 8-byte header: a field starting at offset 100 that holds one int
        // ends at 112 and stores 12.
        p.writeInt(end - offset);
        p.setDataPosition(end);
    }
}
