/*
 * Rebuilds a ParcelItem from a parcel written as a sequence of tagged fields.
 * ParcelReader.readHeader gives the end position, then each field header is read and dispatched by
 * its id until that position is reached. Fields 1, 4 and 5 are ints and fields 2 and 3 are
 * booleans. Unknown ids are skipped, and absent fields keep their defaults of 0 or false.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableCreator implements Parcelable.Creator
{
    @Override
    public final Object[] newArray(final int size) {
        // Typed as ParcelItem[] so that arrays read from a parcel get the right element type.
        return new ParcelItem[size];
    }
    
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        final int end = ParcelReader.readHeader(parcel);
        int firstInt = 0;
        boolean firstFlag = false;
        boolean secondFlag = false;
        int secondInt = 0;
        int thirdInt = 0;
        while (parcel.dataPosition() < end) {
            final int header = parcel.readInt();
            // The char cast keeps the low 16 bits of the header as the field id; for example, a
            // header of 0x00080004 selects field 4.
            switch ((char)header) {
                default: {
                    ParcelReader.skipField(parcel, header);
                    continue;
                }
                case 5: {
                    thirdInt = ParcelReader.readInt(parcel, header);
                    continue;
                }
                case 4: {
                    secondInt = ParcelReader.readInt(parcel, header);
                    continue;
                }
                case 3: {
                    secondFlag = ParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 2: {
                    firstFlag = ParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 1: {
                    firstInt = ParcelReader.readInt(parcel, header);
                    continue;
                }
            }
        }
        ParcelReader.checkEnd(parcel, end);
        // Arguments follow field ids 1 through 5 in order.
        return new ParcelItem(firstInt, firstFlag, secondFlag, secondInt, thirdInt);
    }
}
