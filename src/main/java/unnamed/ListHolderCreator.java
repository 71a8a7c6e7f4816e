/*
 * Rebuilds a ListParcel from a parcel laid out as tagged fields. The header gives the position
 * where the object ends. Each field header then selects id 1 as the int value and id 2 as a list
 * of ParcelableLogEntry, and any other id is skipped, so unknown fields are tolerated.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ListHolderCreator implements Parcelable.Creator<ListParcel> {
    @Override // android.os.Parcelable.Creator
    public final ListParcel createFromParcel(Parcel parcel) {
        int startPos = ParcelReader.readHeader(parcel);
        int intVal = 0;
        ArrayList<ParcelableLogEntry> arrayList = null;
        while (parcel.dataPosition() < startPos) {
            int field = parcel.readInt();
            // The field id is the low 16 bits of the header int.
            char c = (char) field;
            if (c == 1) {
                intVal = ParcelReader.readIntValue(parcel, field);
            } else if (c != 2) {
                ParcelReader.skipField(parcel, field);
            } else {
                int length = ParcelReader.readFieldSize(parcel, field);
                int start = parcel.dataPosition();
                // An empty field yields null, not an empty list.
                if (length == 0) {
                    arrayList = null;
                } else {
                    arrayList = parcel.createTypedArrayList(ParcelableLogEntry.CREATOR);
                    // Jumps to the field's recorded end, so the next read starts at the next
                    // header.
                    parcel.setDataPosition(start + length);
                }
            }
        }
        ParcelReader.finishRead(parcel, startPos);
        return new ListParcel(arrayList, intVal);
    }

    @Override // android.os.Parcelable.Creator
    public final ListParcel[] newArray(int i) {
        return new ListParcel[i];
    }
}
