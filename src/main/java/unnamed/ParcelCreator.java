/*
 * Rebuilds ParcelData from a parcel laid out as a sequence of tagged fields ending at a recorded
 * end position. Field 1 is the text, 2 the int, 3 the long and 4 the boolean. Unknown ids are
 * skipped, so extra fields don't stop the read.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        boolean flag = false;
        // Values used when a field is absent: false, −1, null and 0.
        long longValue = -1;
        String text = null;
        int end = ParcelReader.readHeaderEnd(parcel);
        int intValue = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The field id is the low 16 bits of the header
            switch ((char) header) {
                case 1:
                    text = ParcelReader.readString(parcel, header);
                    break;
                case 2:
                    intValue = ParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    // The long field's recorded size must be 8 bytes before it is read directly.
                    ParcelReader.checkSize(parcel, header, 8);
                    longValue = parcel.readLong();
                    break;
                case 4:
                    flag = ParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        // Checks the read position against the recorded end once all fields are consumed.
        ParcelReader.ensureAtEnd(parcel, end);
        return new ParcelData(intValue, longValue, text, flag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelData[size];
    }
}
