/*
 * Parcelable record of nine values, two of them strings, written as a numbered object through
 * ParcelWriter with ids 1 to 9 in field order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableLogEntry extends ParcelBase {

    /**
     * Creator instance that the Parcelable machinery uses to rebuild entries from a parcel.
     */
    public static final Parcelable.Creator<ParcelableLogEntry> CREATOR = new ResultParcelCreator();

    public final int    rowId;
    public final int    kind;
    public final int    priority;
    public final long   startTime;
    public final long   endTime;
    public final String title;
    public final String message;
    public final int    code;
    public final int    flags;

    public ParcelableLogEntry(int rowId, int kind, int priority, long startTime, long endTime, String title, String message, int code, int flags) {
        this.rowId     = rowId;
        this.kind      = kind;
        this.priority  = priority;
        this.startTime = startTime;
        this.endTime   = endTime;
        this.title     = title;
        this.message   = message;
        this.code      = code;
        this.flags     = flags;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int header = ParcelWriter.beginObject(dest, 20293);
        // Ints carry a declared size of 4 and longs a size of 8 ahead of the value. The strings at
        // ids 6 and 7 go through writeString, with no header call made here.
        ParcelWriter.writeHeader(dest, 1, 4); dest.writeInt(rowId);
        ParcelWriter.writeHeader(dest, 2, 4); dest.writeInt(kind);
        ParcelWriter.writeHeader(dest, 3, 4); dest.writeInt(priority);
        ParcelWriter.writeHeader(dest, 4, 8); dest.writeLong(startTime);
        ParcelWriter.writeHeader(dest, 5, 8); dest.writeLong(endTime);
        ParcelWriter.writeString(dest, 6, title);
        ParcelWriter.writeString(dest, 7, message);
        ParcelWriter.writeHeader(dest, 8, 4); dest.writeInt(code);
        // this.flags is required because the parameter named flags hides the field. Without the
        // prefix, the parcel write flags would be stored instead of the entry's own value.
        ParcelWriter.writeHeader(dest, 9, 4); dest.writeInt(this.flags);
        ParcelWriter.finishObject(dest, header);
    }
}
