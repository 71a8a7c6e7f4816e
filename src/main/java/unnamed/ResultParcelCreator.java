package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResultParcelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        final int parcelableSize = ParcelReader.readHeaderEnd(parcel);
        int perfStatsLevel = -1;
        int elapsedMicrosPending = 0;
        int descriptorChecksum = 0;
        int statusCode = 0;
        int eventType = 0;

        String uploaderCnttoken = null;
        String configPatch = null;
        long dispatchTimeMillis = 0L;
        long uuidLowerBytes = 0L;
        while (parcel.dataPosition() < parcelableSize) {
            int entryHeader = parcel.readInt();
            switch ((char)entryHeader) {

                case '\u0001':
                    elapsedMicrosPending = ParcelReader.readIntField(parcel, entryHeader);
                    break;
                case '\u0002':
                    descriptorChecksum = ParcelReader.readIntField(parcel, entryHeader);
                    break;
                case '\u0003':
                    statusCode = ParcelReader.readIntField(parcel, entryHeader);
                    break;
                case '\u0004':
                    ParcelReader.checkFieldSize(parcel, entryHeader, 8);
                    dispatchTimeMillis = parcel.readLong();
                    break;
                case '\u0005':
                    ParcelReader.checkFieldSize(parcel, entryHeader, 8);
                    uuidLowerBytes = parcel.readLong();
                    break;
                case '\u0006':
                    uploaderCnttoken = ParcelReader.readStringField(parcel, entryHeader);
                    break;
                case '\u0007':
                    configPatch = ParcelReader.readStringField(parcel, entryHeader);
                    break;
                case '\u0008':
                    eventType = ParcelReader.readIntField(parcel, entryHeader);
                    break;
                case '\u0009':
                    perfStatsLevel = ParcelReader.readIntField(parcel, entryHeader);
                    break;
                default:
                    ParcelReader.skipField(parcel, entryHeader);
            }
        }

        ParcelReader.checkEnd(parcel, parcelableSize);
        return new ParcelableLogEntry(elapsedMicrosPending, descriptorChecksum, statusCode, dispatchTimeMillis, uuidLowerBytes, uploaderCnttoken, configPatch, eventType, perfStatsLevel);
    }

    @Override
    public Object[] newArray(int size) {
        return new ParcelableLogEntry[size];
    }
}
